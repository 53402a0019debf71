/*
 * Holds the USPSPostal reader setting, a single Enable_State flag that starts TRUE, and makes it
 * Parcelable for passing between processes. SetIneffective sets the flag to NotSupport. The value
 * travels with writeSerializable and is rebuilt through CREATOR, the Parcel constructor and
 * readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * USPSPostal のリーダ設定に関するクラス。<br>
 * <br>
 *<b>バーコードタイプ固有の設定</b><br>
 *USPSPostalではバーコードタイプ固有の設定項目はない。<br>
 *
 */
public class USPSPostal implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE
     *
     */
    public USPSPostal() {
        this.enable = Enable_State.TRUE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.USPSPostal
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.USPSPostal;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
    }

    /**
     * Returns 0 since nothing but a serialized enum goes into the parcel.
     */
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.enable);
    }

    /**
     * Reads the one value writeToParcel wrote. If the parcel holds another type at this position,
     * the cast throws.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<USPSPostal> CREATOR
            = new Parcelable.Creator<USPSPostal>() {
        public USPSPostal createFromParcel(Parcel in) {
            return new USPSPostal(in);
        }

        public USPSPostal[] newArray(int size) {
            return new USPSPostal[size];
        }
    };

    /**
     * Used by CREATOR. The flag comes only from the parcel and the TRUE default is skipped.
     */
    public USPSPostal(Parcel in) {
        readFromParcel(in);
    }
}
