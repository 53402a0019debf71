/*
 * Holds the PDF417 reader settings and carries them between processes as a Parcelable. The
 * settings are the on/off flag, the transmit mode, escape-character handling, and whether the
 * control header is sent. A new instance is enabled, passes all symbols through and leaves both
 * optional flags FALSE, while SetIneffective turns every field into its type's NotSupport marker.
 * The four values travel as serialized enums in one fixed order, enable, transmitMode,
 * escapeCharacter, transmitControlHeader, which readFromParcel must mirror.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;
import com.mellerix.barcode.decoder.TransmitMode;

/**
 *
 * PDF417 のリーダ設定に関するクラス。本クラスの配下には、Enable_Stateが配置する。<br>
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
 *   <td><i>transmitMode</i></td>
 *   <td>TransmitMode</td>
 *   <td>全シンボルのデータを送信、または禁止シンボルのデータ送信禁止</td>
 *  </tr>
 *  <tr>
 *   <td><i>escapeCharacter</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　エスケープ処理を行う</td>
 *  </tr>
 *  <tr>
 *   <td><i>transmitControlHeader</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　コントロール・ヘッダを伝送</td>
 *  </tr>
 * </table>
 *
 */
public class PDF417 implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;
    /**
     *
     * 全シンボルのデータを送信、または禁止シンボルのデータ送信<br>
     * <br>
     * 初期値：Passthrough ALL Symbol IDS<br>
     */
    public com.mellerix.barcode.decoder.TransmitMode transmitMode;
    /**
     *
     * エスケープ処理を行う<br>
     * <br>
     * 初期値：FALSE
     */
    public com.mellerix.barcode.decoder.Enable_State escapeCharacter;
    /**
     * コントロール・ヘッダを伝送<br>
     * <br>
     * 初期値：FALSE
     */
    public com.mellerix.barcode.decoder.Enable_State transmitControlHeader;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE<br>
     * transmitMode：PassthroughAllSymbols<br>
     * escapeCharacter：FALSE<br>
     * transmitControlHeader：FALSE<br>
     *
     */
    public PDF417() {
        this.enable = Enable_State.TRUE;
        // Only this field uses TransmitMode, and the others are Enable_State.
        this.transmitMode = TransmitMode.PassthroughAllSymbols;
        this.escapeCharacter = Enable_State.FALSE;
        this.transmitControlHeader = Enable_State.FALSE;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.PDF417
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.PDF417;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
        // TransmitMode has its own NotSupport constant, so each field gets the marker from its own
        // enum type.
        this.transmitMode = TransmitMode.NotSupport;
        this.escapeCharacter = Enable_State.NotSupport;
        this.transmitControlHeader = Enable_State.NotSupport;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these four writes is the wire layout that readFromParcel depends on.
        dest.writeSerializable(this.enable);
        dest.writeSerializable(this.transmitMode);
        dest.writeSerializable(this.escapeCharacter);
        dest.writeSerializable(this.transmitControlHeader);
    }

    /**
     * Reads the four values in the order they were written. A misplaced transmitMode fails its
     * cast, but swapping two of the three Enable_State fields would pass unnoticed and change the
     * settings.
     */
    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
        this.transmitMode = (TransmitMode)in.readSerializable();
        this.escapeCharacter = (Enable_State)in.readSerializable();
        this.transmitControlHeader = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<PDF417> CREATOR
            = new Parcelable.Creator<PDF417>() {
        public PDF417 createFromParcel(Parcel in) {
            return new PDF417(in);
        }

        public PDF417[] newArray(int size) {
            return new PDF417[size];
        }
    };

    /**
     * Used by CREATOR. Every field comes from the parcel, and the constructor defaults are not
     * applied.
     */
    public PDF417(Parcel in) {
        readFromParcel(in);
    }
}
