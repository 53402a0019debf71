/*
 * Holds the UKPostal reader settings, the on/off flag and whether the check digit is sent, and
 * passes them between processes as a Parcelable. Both start TRUE, and SetIneffective sets both to
 * NotSupport. writeToParcel writes enable before transmitCheckDigit, and readFromParcel must read
 * them back in that same order.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * UKPostal のリーダ設定に関するクラス。<br>
 * <br>
 *<b>バーコードタイプ固有の設定</b><br>
 *transmitCheckDigit：チェックデジットを付加するか<br>
 *
 */
public class UKPostal implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;
    /**
     *
     * チェックデジットを付加するか<br>
     * <br>
     * 初期値：TRUE<br>
     */
    public com.mellerix.barcode.decoder.Enable_State transmitCheckDigit;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE<br>
     * transmitCheckDigit：TRUE<br>
     *
     */
    public UKPostal() {
        this.enable = Enable_State.TRUE;
        // Unlike the symbologies that only have an on/off flag, UKPostal sends its check digit by
        // default.
        this.transmitCheckDigit = Enable_State.TRUE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.UKPostal
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.UKPostal;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
        this.transmitCheckDigit = Enable_State.NotSupport;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.enable);
        dest.writeSerializable(this.transmitCheckDigit);
    }

    /**
     * Both values are Enable_State, so reading them in the wrong order would not fail and would
     * simply swap the on/off flag and the check-digit setting.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
        this.transmitCheckDigit = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<UKPostal> CREATOR
            = new Parcelable.Creator<UKPostal>() {
        public UKPostal createFromParcel(Parcel in) {
            return new UKPostal(in);
        }

        public UKPostal[] newArray(int size) {
            return new UKPostal[size];
        }
    };

    /**
     * Used by CREATOR. Both fields come straight from the parcel, with no TRUE defaults applied
     * first.
     */
    public UKPostal(Parcel in) {
        readFromParcel(in);
    }
}
