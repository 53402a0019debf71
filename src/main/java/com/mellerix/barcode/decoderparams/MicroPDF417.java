/*
 * Holds the MicroPDF417 reader settings, the symbology on/off flag and the Code 128 emulation
 * flag, and passes them between processes as a Parcelable. Both flags start FALSE, so this
 * symbology stays off until a caller turns it on, and SetIneffective sets both to NotSupport.
 * writeToParcel and readFromParcel carry the two enums in a fixed order, enable first, and CREATOR
 * rebuilds the object through the Parcel constructor.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * MicroPDF417 のリーダ設定に関するクラス。本クラスの配下には、Enable_Stateが配置する。<br>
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
 *  <tr>
 *   <td><i>code128Emulation</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　コード128のエミュレーションモード</td>
 *  </tr>
 * </table>
 *
 *
 */
public class MicroPDF417 implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;
    /** コード128のエミュレーションモードを「有効」「無効」を選択する。 */
    public com.mellerix.barcode.decoder.Enable_State code128Emulation;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：FALSE<br>
     * code128Emulation：FALSE
     *
     */
    public MicroPDF417() {
        this.enable = Enable_State.FALSE;
        this.code128Emulation = Enable_State.FALSE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.MicroPDF417
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.MicroPDF417;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
        this.code128Emulation = Enable_State.NotSupport;
    }
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.enable);
        dest.writeSerializable(this.code128Emulation);
    }

    /**
     * Must read enable before code128Emulation, as writeToParcel wrote them. If either side
     * swapped the order, each value would land in the other field without any error, because both
     * are Enable_State and the casts still succeed.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
        this.code128Emulation = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<MicroPDF417> CREATOR
            = new Parcelable.Creator<MicroPDF417>() {
        public MicroPDF417 createFromParcel(Parcel in) {
            return new MicroPDF417(in);
        }

        public MicroPDF417[] newArray(int size) {
            return new MicroPDF417[size];
        }
    };

    /**
     * Fills the fields only from the parcel. The FALSE defaults of the no-argument constructor are
     * never applied first.
     */
    public MicroPDF417(Parcel in) {
        readFromParcel(in);
    }
}
