/*
 * Holds the TriopticCode39 reader setting, one Enable_State flag, and makes it Parcelable for
 * passing between processes. It starts FALSE, so this symbology is off by default, and
 * SetIneffective marks it NotSupport. The flag is written with writeSerializable and restored
 * through CREATOR, the Parcel constructor and readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * TriopticCode39 のリーダ設定に関するクラス。<br>
 * <br>
 *<b>バーコードタイプ固有の設定</b><br>
 *TriopticCode39 ではバーコードタイプ固有の設定項目はない。<br>
 *
 */
public class TriopticCode39 implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：FALSE
     *
     */
    public TriopticCode39() {
        // Defaults to disabled, unlike MaxiCode, MicroQR, QRCode and the postal classes here.
        this.enable = Enable_State.FALSE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.TriopticCode39
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.TriopticCode39;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.enable);
    }

    /**
     * Reads the single value writeToParcel stored. Any other type at this position makes the cast
     * throw.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<TriopticCode39> CREATOR
            = new Parcelable.Creator<TriopticCode39>() {
        public TriopticCode39 createFromParcel(Parcel in) {
            return new TriopticCode39(in);
        }

        public TriopticCode39[] newArray(int size) {
            return new TriopticCode39[size];
        }
    };

    /**
     * Takes the flag only from the parcel, so the FALSE default is never applied first.
     */
    public TriopticCode39(Parcel in) {
        readFromParcel(in);
    }
}
