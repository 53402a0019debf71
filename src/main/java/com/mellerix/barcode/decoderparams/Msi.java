package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.DigitAlgorithm;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.MsiDigitOption;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 *
 * Msi のリーダ設定に関するクラス。<br>
 * <br>
 * バーコードタイプごとに様々なバーコードコードパラメータを持っている。<br>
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
 *   <td><i>length1</i></td>
 *   <td>int</td>
 *   <td>読取り可能なバーコードデータの桁数。</td>
 *  </tr>
 *  <tr>
 *   <td><i>length2</i></td>
 *   <td>int</td>
 *   <td>上記桁数よりも小さい、または等しい桁数を設定する。</td>
 *  </tr>
 *  <tr>
 *   <td><i>checkDigitOption</i></td>
 *   <td>MsiDigitOption</td>
 *   <td>チェックデジット</td>
 *  </tr>
 *  <tr>
 *   <td><i>transmitCheckDigit</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　チェックデジットを付加するか</td>
 *  </tr>
 *  <tr>
 *   <td><i>checkDigitAlgorithm</i></td>
 *   <td>DigitAlgorithm</td>
 *   <td>チェックデジットアルゴリズムの選択</td>
 *  </tr>
 * </table>
 *
 */
public class Msi implements SymbologyInterface, Parcelable {

    /** バーコードタイプを「有効」「無効」で設定する。 */
    public com.mellerix.barcode.decoder.Enable_State enable;
    /**
     *  # of characters 1
     * <br>
     * 読み取り可能なバーコードデータの桁数を設定する。<br>
     * 初期値：4
     */
    public int length1;
    /**
     *  # of characters 2
     * <br>
     * # of characters (length1) で設定された桁数よりも小さい、または等しい桁数を設定する。<br>
     * 初期値：55
     */
    public int length2;

    /**
     *
     * チェックデジット設定。 <br>
     *
     * 初期値：One Digit <br>
     *
     */
    public com.mellerix.barcode.decoder.MsiDigitOption checkDigitOption;
    /**
     *
     * チェックデジットを付加するか<br>
     * <br>
     * 初期値：FALSE <br>
     */
    public com.mellerix.barcode.decoder.Enable_State transmitCheckDigit;
    /**
     *
     * チェックデジットアルゴリズムの選択<br>
     * <br>
     * 初期値：Double Modulo 10 <br>
     */
    public com.mellerix.barcode.decoder.DigitAlgorithm checkDigitAlgorithm;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enable：TRUE<br>
     * length1：4<br>
     * length2：55<br>
     * checkDigitOption：OneDigit<br>
     * transmitCheckDigit：FALSE<br>
     * checkDigitAlgorithm：DoubleModulo_10<br>
     *
     */
    public Msi() {
        this.enable = Enable_State.TRUE;
        // The length defaults are 4 for length1 and 55 for length2.
        this.length1 = 4;
        this.length2 = 55;
        this.checkDigitOption = MsiDigitOption.OneDigit;
        this.transmitCheckDigit = Enable_State.FALSE;
        this.checkDigitAlgorithm = DigitAlgorithm.DoubleModulo_10;
    }

    /**
     * SymbologyType の取得。
     *
     * @return SymbologyType.Msi
     */
    @Override
    public SymbologyType GetSymbologyType() {
        return SymbologyType.Msi;
    }

    /**
     * 全ての値を無効にセットする。
     */
    @Override
    public void SetIneffective(){
        this.enable = Enable_State.NotSupport;
        // The int lengths have no NotSupport value, so -1 marks them unsupported. Consumers must
        // treat -1 as "not set" rather than as a length.
        this.length1 = -1;
        this.length2 = -1;
        this.checkDigitOption = MsiDigitOption.NotSupport;
        this.transmitCheckDigit = Enable_State.NotSupport;
        this.checkDigitAlgorithm = DigitAlgorithm.NotSupport;
    }
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is serializable, int, int, then three serializables. readFromParcel must read
        // the same sequence. Reading an int where a serializable was written shifts every later
        // field.
        dest.writeSerializable(this.enable);
        dest.writeInt(this.length1);
        dest.writeInt(this.length2);
        dest.writeSerializable(this.checkDigitOption);
        dest.writeSerializable(this.transmitCheckDigit);
        dest.writeSerializable(this.checkDigitAlgorithm);
    }

    public void readFromParcel(Parcel in){
        this.enable = (Enable_State)in.readSerializable();
        // readInt carries no type tag, so swapping these two reads raises no error. It just
        // exchanges length1 and length2.
        this.length1 = in.readInt();
        this.length2 = in.readInt();
        this.checkDigitOption = (MsiDigitOption)in.readSerializable();
        // transmitCheckDigit sits between two other enum types, so a misplaced read here shows up
        // as a ClassCastException.
        this.transmitCheckDigit = (Enable_State)in.readSerializable();
        this.checkDigitAlgorithm = (DigitAlgorithm)in.readSerializable();
    }

    /**
     * Found by the name CREATOR during unmarshalling.
     */
    public static final Parcelable.Creator<Msi> CREATOR
            = new Parcelable.Creator<Msi>() {
        public Msi createFromParcel(Parcel in) {
            return new Msi(in);
        }

        public Msi[] newArray(int size) {
            return new Msi[size];
        }
    };

    /**
     * Fields come only from the parcel. The constructor defaults are not applied.
     */
    public Msi(Parcel in) {
        readFromParcel(in);
    }
}
