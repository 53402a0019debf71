/*
 * Holds the MaxiCode reader setting as a single Enable_State flag and lets it cross process
 * boundaries as a Parcelable. A new instance starts enabled, and SetIneffective replaces the flag
 * with the NotSupport marker. writeToParcel stores the one enum with writeSerializable, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads it back with
 * readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * MaxiCode のリーダ設定に関するクラス。
 *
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
 *   <td>Enable_State</td>
 *   <td>[有効/無効]　バーコードタイプ</td>
 *  </tr>
 * </table>
 *
 *
 */
public class MaxiCode implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE
     *
     */
    public MaxiCode() {
        this.enable = Enable_State.TRUE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.MaxiCode
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.MaxiCode;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
    }

    /**
     * Returns 0 because the parcel carries only a serialized enum and no file descriptors.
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
     * Reads the single value written by writeToParcel. The cast throws ClassCastException if the
     * parcel holds something other than an Enable_State at this position.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<MaxiCode> CREATOR
            = new Parcelable.Creator<MaxiCode>() {
        public MaxiCode createFromParcel(Parcel in) {
            return new MaxiCode(in);
        }

        public MaxiCode[] newArray(int size) {
            return new MaxiCode[size];
        }
    };

    public MaxiCode(Parcel in) {
        readFromParcel(in);
    }
}
