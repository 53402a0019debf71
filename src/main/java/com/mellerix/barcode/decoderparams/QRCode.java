/*
 * Holds the QRCode reader setting as one Enable_State flag, enabled by default, and makes it
 * Parcelable for passing to another process. SetIneffective marks the flag NotSupport.
 * writeToParcel writes the enum with writeSerializable, and CREATOR restores it through the Parcel
 * constructor and readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * QRCode のリーダ設定に関するクラス。<br>
 * <br>
 * 本クラスの配下には、Enable_Stateが配置する。<br>
 *
 *<br>
 * <table border="1">
 *  <tr>
 *   <td><em>設定項目</em></td>
 *   <td><em>データ型</em></td>
 *   <td><em>解説</em></td>
 *  </tr>
 *  <tr>
 *   <td><i>enable</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　バーコードタイプ</td>
 *  </tr>
 * </table>
 *
 */
public class QRCode implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE
     *
     */
    public QRCode() {
        this.enable = Enable_State.TRUE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.QRCode
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.QRCode;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
    }

    /**
     * Returns 0 since no file descriptors are written, only the serialized enum.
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
     * Mirrors writeToParcel, which writes exactly one value. A non-Enable_State object at this
     * position makes the cast throw.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<QRCode> CREATOR
            = new Parcelable.Creator<QRCode>() {
        public QRCode createFromParcel(Parcel in) {
            return new QRCode(in);
        }

        public QRCode[] newArray(int size) {
            return new QRCode[size];
        }
    };

    /**
     * Leaves the field as read from the parcel, including NotSupport or null, with no fallback to
     * TRUE.
     */
    public QRCode(Parcel in) {
        readFromParcel(in);
    }
}
