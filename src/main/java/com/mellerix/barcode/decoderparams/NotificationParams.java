package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.BeepType;
import com.mellerix.barcode.decoder.Enable_State;

/**
 *
 * Readerイベント機能
 * <br>
 * 読み取りOK・NOKを通知する。<br>
 *
 *<br>
 * <table border="1">
 *  <tr>
 *   <td><em>設定項目</em></td>
 *   <td><em>データ型</em></td>
 *   <td><em>解説</em></td>
 *  </tr>
 *  <tr>
 *   <td><i>ReaderBeep</i></td>
 *   <td>BeepType.</td>
 *   <td>読み取り時のビープ音</td>
 *  </tr>
 *  <tr>
 *   <td><i>enableVibrator</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　読み取り時の振動使用 (今後の拡張用)</td>
 *  </tr>
 *  <tr>
 *   <td><i>vibrationCounter</i></td>
 *   <td>int</td>
 *   <td>読み取り時の振動回数 (今後の拡張用)</td>
 *  </tr>
 *  <tr>
 *   <td><i>ledDuration</i></td>
 *   <td>int</td>
 *   <td>読み取り時のLED点灯時間 (今後の拡張用)</td>
 *  </tr>
 * </table>
 *
 */
public class NotificationParams implements Parcelable {

    /**
     * 読み取り時のビープ音 <br>
     *
     * 初期値：Default
     */
    public com.mellerix.barcode.decoder.BeepType ReaderBeep;

    /**
     * 読み取り時の振動使用 (今後の拡張用)<br>
     * <br>
     * 初期値：FALSE
     */
    public com.mellerix.barcode.decoder.Enable_State enableVibrator;

    /**
     * EnableVibrator が TRUE の場合に使用される。        <br>
     * (今後の拡張用)<br>
     * <br>
     * 初期値：1
     */
    public int vibrationCounter;

    /**
     * 読み取り時のLED点灯時間 (今後の拡張用) <br>
     * <br>
     * 初期値：0
     */
    public int ledDuration;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * ReaderBeep：Default<br>
     * enableVibrator：FALSE<br>
     * vibrationCounter：1<br>
     * ledDuration：0<br>
     *
     */
    public NotificationParams() {
        // This class is not a SymbologyInterface and has no symbology type. It only holds the
        // read-notification settings.
        this.ReaderBeep = BeepType.Default;
        this.enableVibrator = Enable_State.FALSE;
        this.vibrationCounter = 1;
        this.ledDuration = 0;
    }

    /**
     * 全ての値を無効にセットする。
     */
    public void SetIneffective(){
        // BeepType is set to Mute, while the other fields use NotSupport or -1. An "ineffective"
        // object therefore still carries a valid beep choice.
        this.ReaderBeep = BeepType.Mute;
        this.enableVibrator = Enable_State.NotSupport;
        // -1 marks the int settings unsupported. A vibrationCounter of -1 is not a count.
        this.vibrationCounter = -1;
        this.ledDuration = -1;
    }
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is two serializables then two ints. readFromParcel must mirror this order
        // exactly. Swapping the two int reads gives no error, only exchanged values.
        dest.writeSerializable(this.ReaderBeep);
        dest.writeSerializable(this.enableVibrator);
        dest.writeInt(this.vibrationCounter);
        dest.writeInt(this.ledDuration);
    }

    public void readFromParcel(Parcel in){
        this.ReaderBeep = (BeepType)in.readSerializable();
        this.enableVibrator = (Enable_State)in.readSerializable();
        this.vibrationCounter = in.readInt();
        this.ledDuration = in.readInt();
    }

    /**
     * Found by the name CREATOR during unmarshalling.
     */
    public static final Parcelable.Creator<NotificationParams> CREATOR
            = new Parcelable.Creator<NotificationParams>() {
        public NotificationParams createFromParcel(Parcel in) {
            return new NotificationParams(in);
        }

        public NotificationParams[] newArray(int size) {
            return new NotificationParams[size];
        }
    };

    /**
     * Fields come only from the parcel. The defaults are not applied.
     */
    public NotificationParams(Parcel in) {
        readFromParcel(in);
    }
}
