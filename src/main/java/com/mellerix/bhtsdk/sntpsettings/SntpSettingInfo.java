/*
 * Holds a read-only snapshot of the SNTP settings: the auto time sync on/off flag, the NTP server
 * name and the sync interval. It is built either with fixed defaults (sync off, 30-minute
 * interval) or with values that SntpSettingsLibrary.getSntpSetting reads back from the service.
 */
package com.mellerix.bhtsdk.sntpsettings;

public class SntpSettingInfo{
    private String serviceServerNm;
    private int serviceInvTime;
    private boolean serviceSntpFlg;

    /**
     *  コンストラクタ
     *  設定値
     *  NTPサーバー : 2.android.pool.ntp.org
     *  自動時刻合わせ：off時間間隔：30分
     */
    public SntpSettingInfo() {
        this.serviceServerNm = "2.android.pool.ntp.org";
        this.serviceInvTime = 30;
        this.serviceSntpFlg= false;
    }

    /**
     *  自動時刻合わせ間隔時間を確認する
     */
    public int getIntrvalTime() {
        return this.serviceInvTime;
    }
    /**
     *  NTPサーバーを確認する
     */
    public String getServerNm() {
        return this.serviceServerNm;
    }

    /**
     *  SNTPの状態を確認する
     */
    public boolean getSntpSyncState() { return this.serviceSntpFlg; }

    /**
     * コンストラクタ
     */
    public SntpSettingInfo(boolean onOff, String serverNm, int intervalTime){
        // Arguments are stored as given, with no null or range check. The parameter order (flag,
        // server, interval) differs from the field order.
        this.serviceServerNm = serverNm;
        this.serviceInvTime = intervalTime;
        this.serviceSntpFlg = onOff;
    }
}
