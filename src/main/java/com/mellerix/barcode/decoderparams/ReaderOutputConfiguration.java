/*
 * Collects the settings that shape how scanned data is sent out and moves them between processes
 * as a Parcelable. They cover the keyboard emulation mode, when and which Enter key is sent,
 * whether the code type and length are sent too, the prefix and suffix key codes, a delimiter
 * character, the output charset name and buffer clearing. The enum fields go through
 * writeSerializable, the three strings through writeString, and the char as an int. readFromParcel
 * must read these ten values in exactly the order writeToParcel writes them. SetIneffective uses
 * NotSupport for the enums, but the strings and the char have no such marker and are cleared
 * instead.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.KeyboardEmulationType;
import com.mellerix.barcode.decoder.OutputEnterChar;
import com.mellerix.barcode.decoder.OutputEnterWay;

/**
 *
 * リーダ出力設定に関するクラス。<br>
 *
 *<br>
 * <table border="1">
 *  <tr>
 *   <td><em>設定項目</em></td>
 *   <td><em>データ型</em></td>
 *   <td><em>解説</em></td>
 *  </tr>
 *  <tr>
 *   <td><i>enableKeyboardEmulation</i></td>
 *   <td>KeyboardEmulationType.</td>
 *   <td>キーボードエミュレーションを、無効・有効で設定する。</td>
 *  </tr>
 *  <tr>
 *   <td><i>autoEnterWay</i></td>
 *   <td>OutputEnterWay.</td>
 *   <td>エンターキーの送出タイミングを選択する。</td>
 *  </tr>
 *  <tr>
 *   <td><i>autoEnterChar</i></td>
 *   <td>OutputEnterChar.</td>
 *   <td>エンターキーの種類を選択する。</td>
 *  </tr>
 *  <tr>
 *   <td><i>showCodeType</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　読取ったバーコードのタイプを一緒に送出する</td>
 *  </tr>
 *  <tr>
 *   <td><i>showCodeLen</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　読取ったバーコードの桁数を一緒に送出する</td>
 *  </tr>
 *  <tr>
 *   <td><i>szPrefixCode</i></td>
 *   <td>String</td>
 *   <td>バーコードデータの前に付加するキーの、キーコードを設定する。</td>
 *  </tr>
 *  <tr>
 *   <td><i>szSuffixCode</i></td>
 *   <td>String</td>
 *   <td>バーコードデータの後に付加するキーの、キーコードを設定する。</td>
 *  </tr>
 *  <tr>
 *   <td><i>useDelim</i></td>
 *   <td>char</td>
 *   <td>「区切り文字」</td>
 *  </tr>
 *  <tr>
 *   <td><i>szCharsetName</i></td>
 *   <td>String</td>
 *   <td>送出時の文字コード</td>
 *  </tr>
 *  <tr>
 *   <td><i>clearPreviousData</i></td>
 *   <td>Enable_State.</td>
 *   <td>[有効/無効]　「データバッファクリア設定」</td>
 *  </tr>
 * </table>
 *
 */
public class ReaderOutputConfiguration implements Parcelable {

    /** キーボードエミュレーションを、無効・有効で設定する。 */
    public com.mellerix.barcode.decoder.KeyboardEmulationType enableKeyboardEmulation;
    /** エンターキーの送出タイミングを選択する。 */
    public com.mellerix.barcode.decoder.OutputEnterWay autoEnterWay;
    /** エンターキーの種類を選択する。 */
    public com.mellerix.barcode.decoder.OutputEnterChar autoEnterChar;
    /** 読取ったバーコードのタイプを一緒に送出する。 */
    public com.mellerix.barcode.decoder.Enable_State showCodeType;
    /** 読取ったバーコードの桁数を一緒に送出する。 */
    public com.mellerix.barcode.decoder.Enable_State showCodeLen;
    /** バーコードデータの前に付加するキーの、キーコードを設定する。 */
    public java.lang.String szPrefixCode;
    /** バーコードデータの後に付加するキーの、キーコードを設定する。 */
    public java.lang.String szSuffixCode;
    /** 区切り文字 */
    public char useDelim;
    /** 送出時の文字コード変換設定 */
    public java.lang.String szCharsetName;
    /** バーコード読取時のバッファ自動クリア */
    public com.mellerix.barcode.decoder.Enable_State clearPreviousData;

    /**
     * コンストラクタ。
     * 各プロパティのデフォルト値は以下のとおり。<br>
     *
     * enableKeyboardEmulation：InputMethod<br>
     * autoEnterWay：SuffixData<br>
     * autoEnterChar：Return<br>
     * showCodeType：FALSE<br>
     * showCodeLen：FALSE<br>
     * szPrefixCode：""（空）<br>
     * szSuffixCode：""（空）<br>
     * useDelim：0<br>
     * szCharsetName：windows-1252<br>
     * clearPreviousData：FALSE<br>
     *
     */
    public ReaderOutputConfiguration() {
        // With the defaults, the Enter key is sent after the data, and neither the code type nor
        // the length is added.
        this.enableKeyboardEmulation = KeyboardEmulationType.InputMethod;
        this.autoEnterWay = OutputEnterWay.SuffixData;
        this.autoEnterChar = OutputEnterChar.Return;
        this.showCodeType = Enable_State.FALSE;
        this.showCodeLen = Enable_State.FALSE;
        // Prefix and suffix start as empty strings rather than null.
        this.szPrefixCode = "";
        this.szSuffixCode = "";
        // The delimiter starts as the char with code 0.
        this.useDelim = 0;
        // The charset name is kept as a plain string and is not checked here against the charsets
        // the platform supports.
        this.szCharsetName = "windows-1252";
        this.clearPreviousData = Enable_State.FALSE;
    }

    /**
     * 全ての値を無効にセットする。
     */
    public void SetIneffective(){
        this.enableKeyboardEmulation = KeyboardEmulationType.NotSupport;
        this.autoEnterWay = OutputEnterWay.NotSupport;
        this.autoEnterChar = OutputEnterChar.NotSupport;
        this.showCodeType = Enable_State.NotSupport;
        this.showCodeLen = Enable_State.NotSupport;
        // Strings and the char have no NotSupport value, so SetIneffective clears them to empty
        // strings and 0 instead.
        this.szPrefixCode = "";
        this.szSuffixCode = "";
        this.useDelim = 0;
        // Unlike the constructor, this leaves no charset name at all, only an empty string.
        this.szCharsetName = "";
        this.clearPreviousData = Enable_State.NotSupport;
    }
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten writes below fix the parcel layout: five enums, two strings, one int, one
        // string, then one more enum.
        dest.writeSerializable(this.enableKeyboardEmulation);
        dest.writeSerializable(this.autoEnterWay);
        dest.writeSerializable(this.autoEnterChar);
        dest.writeSerializable(this.showCodeType);
        dest.writeSerializable(this.showCodeLen);
        dest.writeString(this.szPrefixCode);
        dest.writeString(this.szSuffixCode);
        // Parcel has no plain char write here, so the delimiter is widened to an int, for example
        // a comma becomes 44, and readFromParcel narrows it back.
        dest.writeInt((int)this.useDelim);
        dest.writeString(this.szCharsetName);
        dest.writeSerializable(this.clearPreviousData);
    }

    /**
     * Must follow writeToParcel step by step. The five leading enum reads have three distinct
     * types, so a shift there usually fails a cast, but mixing up the three string reads would
     * quietly swap prefix, suffix and charset.
     */
    public void readFromParcel(Parcel in){
        this.enableKeyboardEmulation = (KeyboardEmulationType)in.readSerializable();
        this.autoEnterWay = (OutputEnterWay)in.readSerializable();
        this.autoEnterChar = (OutputEnterChar)in.readSerializable();
        this.showCodeType = (com.mellerix.barcode.decoder.Enable_State)in.readSerializable();
        this.showCodeLen = (com.mellerix.barcode.decoder.Enable_State)in.readSerializable();
        this.szPrefixCode = in.readString();
        this.szSuffixCode = in.readString();
        // Narrowing back to char restores the value exactly, because writeToParcel only ever
        // writes values from 0 to 65535.
        this.useDelim = (char)in.readInt();
        this.szCharsetName = in.readString();
        this.clearPreviousData = (Enable_State)in.readSerializable();
    }

    public static final Parcelable.Creator<ReaderOutputConfiguration> CREATOR
            = new Parcelable.Creator<ReaderOutputConfiguration>() {
        public ReaderOutputConfiguration createFromParcel(Parcel in) {
            return new ReaderOutputConfiguration(in);
        }

        public ReaderOutputConfiguration[] newArray(int size) {
            return new ReaderOutputConfiguration[size];
        }
    };

    /**
     * Used by CREATOR. Fields come only from the parcel, so a null string written by a sender is
     * read back as null and not as an empty string.
     */
    public ReaderOutputConfiguration(Parcel in) {
        readFromParcel(in);
    }
}
