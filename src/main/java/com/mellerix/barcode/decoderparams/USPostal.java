/*
 * Holds the USPostal reader settings and passes them between processes as a Parcelable. There is
 * no single enable field; PLANET and POSTNET reading are switched on and off separately, alongside
 * the check-digit flag. All three start TRUE, and SetIneffective sets all three to NotSupport.
 * writeToParcel writes them in the order enablePlanet, enablePostnet, transmitCheckDigit, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that order.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * USPostal のリーダ設定に関するクラス。<br>
 * <br>
 *<b>バーコードタイプ固有の設定</b><br>
 *<br>
 * <table border="1">
 *  <tr>
 *   <td><em>設定項目</em></td>
 *   <td><em>データ型</em></td>
 *   <td><em>解説</em></td>
 *  </tr>
 *  <tr>
 *   <td><i>enablePlanet</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　PLANETコードを読み取り</td>
 *  </tr>
 *  <tr>
 *   <td><i>enablePostnet</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　POSTNETコードを読み取り</td>
 *  </tr>
 *  <tr>
 *   <td><i>transmitCheckDigit</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　チェックデジットを付加するか</td>
 *  </tr>
 * </table>
 */
public class USPostal implements SymbologyInterface, Parcelable {

    /**
     * PLANETコードを読み取り<br>
     * <br>
     * 初期値：TRUE
     */
    public com.mellerix.barcode.decoder.Enable_State enablePlanet;
    /**
     *
     * POSTNETコードを読み取り<br>
     * <br>
     * 初期値：TRUE
     */
    public com.mellerix.barcode.decoder.Enable_State enablePostnet;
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
     * enablePlanet：TRUE<br>
     * enablePostnet：TRUE<br>
     * transmitCheckDigit：TRUE<br>
     *
     */
    public USPostal() {
        // With both PLANET and POSTNET TRUE, a new instance reads both code variants, and turning
        // off one leaves the other active.
        this.enablePlanet = Enable_State.TRUE;
        this.enablePostnet = Enable_State.TRUE;
        this.transmitCheckDigit = Enable_State.TRUE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.USPostal
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.USPostal;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        // Because this class has no enable field, marking it unsupported means setting each of the
        // three flags separately.
        this.enablePlanet = Enable_State.NotSupport;
        this.enablePostnet = Enable_State.NotSupport;
        this.transmitCheckDigit = Enable_State.NotSupport;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These three writes define the parcel layout that readFromParcel must follow.
        dest.writeSerializable(this.enablePlanet);
        dest.writeSerializable(this.enablePostnet);
        dest.writeSerializable(this.transmitCheckDigit);
    }

    /**
     * All three values are Enable_State, so the casts cannot catch an order mistake. Reading them
     * in a different order than writeToParcel would silently move, for example, the PLANET setting
     * into enablePostnet.
     */
    public void readFromParcel(Parcel in){
        this.enablePlanet = (Enable_State)in.readSerializable();
        this.enablePostnet = (Enable_State)in.readSerializable();
        this.transmitCheckDigit = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<USPostal> CREATOR
            = new Parcelable.Creator<USPostal>() {
        public USPostal createFromParcel(Parcel in) {
            return new USPostal(in);
        }

        public USPostal[] newArray(int size) {
            return new USPostal[size];
        }
    };

    /**
     * Takes all three flags from the parcel, with no TRUE defaults applied before reading.
     */
    public USPostal(Parcel in) {
        readFromParcel(in);
    }
}
