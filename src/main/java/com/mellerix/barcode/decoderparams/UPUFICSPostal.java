/*
 * Holds the UPUFICSPostal reader setting as one Enable_State flag, enabled by default, and makes
 * it Parcelable so it can cross process boundaries. SetIneffective replaces the flag with
 * NotSupport. writeToParcel stores it with writeSerializable, and CREATOR restores it through the
 * Parcel constructor and readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * UPUFICSPostal のリーダ設定に関するクラス。<br>
 * <br>
 *<b>バーコードタイプ固有の設定</b><br>
 *UPUFICSPostal ではバーコードタイプ固有の設定項目はない。<br>
 *
 */
public class UPUFICSPostal implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE
     *
     */
    public UPUFICSPostal() {
        this.enable = Enable_State.TRUE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.UPUFICSPostal
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.UPUFICSPostal;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
    }

    /**
     * Returns 0 because only a serialized enum is written and no file descriptors.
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
     * Matches the single write in writeToParcel. Any other type at this position fails the cast.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<UPUFICSPostal> CREATOR
            = new Parcelable.Creator<UPUFICSPostal>() {
        public UPUFICSPostal createFromParcel(Parcel in) {
            return new UPUFICSPostal(in);
        }

        public UPUFICSPostal[] newArray(int size) {
            return new UPUFICSPostal[size];
        }
    };

    /**
     * Fills the flag only from the parcel and does not start from TRUE.
     */
    public UPUFICSPostal(Parcel in) {
        readFromParcel(in);
    }
}
