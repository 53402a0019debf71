package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.AddonsType;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.Preamble;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * 固有の読み取り設定を扱うクラスのひとつです。
 * The class takes care of symbology-specific settings.
 *
 */
public class UpcA implements SymbologyInterface, Parcelable 
{
	/**
	 * 読み取りの有効/無効を設定します。
	 * Specifies if decoding of the symbology is enabled/disabled.
	 *
	 * TRUE = Enable(default) /FALSE = Disable
	 */
	public Enable_State enable;

	/**
	 * アドオンの有効/無効を設定します。
	 * Specifies whether or not an add-on code must be decoded together with this symbol. 
	 * If this parameter is not applicable to the symbol,
	 * the add-on code is decoded separately or ignored, depending on the setting of the AddonSegment parameter(in System Parameters.)
	 * 
	 * <p>
	 * 	・AddonsType.IgnoresAddons =アドオンは無視します。
	 * 	  The add-on codes are ignored even when they exist on the barcode.
	 * 	・AddonsType.DecodesAddons=常にアドオンをデコードします。
	 *    Add-on codes must be decoded together with this symbol.
	 * 	・AddonsType.AutoDiscriminatesAddons=アドオンが付与されたバーコードのみを読み取ります。
	 * 	  Decoding combined barcodes and add-on barcodes (including both two- and five-digit add-ons)
	 * 	・AddonsType.Requires2Addons=必ず２桁アドオンを付加してください。
	 * 	  This product is added to the add-on code and can have only two digits.
	 *    Two-digit add-ons.
	 * 	・AddonsType.Requires5Addons=必ず５桁アドオンを付加してください。
	 * 	  This product is added to the add-on code and can have only five digits.
	 *    Five-digit add-on code.
	 * </p>
	 * 
	 * Defaultは、AddonsType.IgnoresAddons(アドオンは無視します)。
	 */
	public AddonsType addon2;

	/**
	 * アドオンの有効/無効を設定します。
	 * Specifies whether or not an add-on code must be decoded together with this symbol. 
	 * If this parameter is not applicable to the symbol,
	 * the add-on code is decoded separately or ignored, depending on the setting of the AddonSegment parameter(in System Parameters.)
	 * 
	 * <p>
	 * 	・AddonsType.IgnoresAddons =アドオンは無視します。
	 * 	  The add-on codes are ignored even when they exist on the barcode.
	 * 	・AddonsType.DecodesAddons=常にアドオンをデコードします。
	 *    Add-on codes must be decoded together with this symbol.
	 * 	・AddonsType.AutoDiscriminatesAddons=アドオンが付与されたバーコードのみを読み取ります。
	 * 	  Decoding combined barcodes and add-on barcodes (including both two- and five-digit add-ons)
	 * 	・AddonsType.Requires2Addons=必ず２桁アドオンを付加してください。
	 * 	  This product is added to the add-on code and can have only two digits.
	 *    Two-digit add-ons.
	 * 	・AddonsType.Requires5Addons=必ず５桁アドオンを付加してください。
	 * 	  This product is added to the add-on code and can have only five digits.
	 *    Five-digit add-on code.
	 * </p>
	 * 
	 * Defaultは、AddonsType.IgnoresAddons(アドオンは無視します)。
	 */
	public AddonsType addon5;

	/**
	 * チェックデジットを送信するか否かを設定します。
	 * Selects whether the check digit is transmitted or not(USC)
	 *
	 * Enable=チェックデットを送信します。/ Disable= チェックディットを送信しません。
	 * Enable = The check digit is transmitted with the decoded data. /
	 * Disable= The check digit is not transmitted with the decoded data.
	 *
	 * Defaultは、Enable(チェックデットを送信します)。
	 * Default is Enable(The check digit is transmitted with the decoded data).
	 */
	public Enable_State transmitCheckDigit;

	/**
	 * データキャラクタに変換する方法を設定します。
	 * Selects the system character transmission for UPC.
	 *
	 *  ・ Preamble.TransmitsNothing = システムキャラクタとデータキャラクタは変換されません。
	 *  	(System and Country) Neither the System Charactoer nor the Country Code are transmitted with the barcode data to be decoded.
	 * ・ Preamble.SysNumOnly = システムキャラクタだけを変換します。
	 *     (System Number)Only the System Character is transmitted with the barcode data.
	 * ・Preamble. TransmitsWith0CountryCode = 変換するデータの最初にシステムキャラクタと国コード"0"だけをを付与します。
	 *     (System and Country) Only both the System Character and the Country Code (0) are transmitted with the barcode data to be decoded.
	 * Defaultは、Preamble.SysNumOnly。
	 */
	public Preamble transmitSystemNumber;

	/**
	 * UPCAをEAN13に変換して出力します。
	 * Converts data to EAN-13.
	 *
	 * Enable = UPCAをEAN13に変換します。 / Disable= 変換しません。
	 *
	 * Defaultは、Disable(変換しません)。
	 * Default is Disable (It is transmitted as read).
	 */
	public Enable_State convertToEan13;

	public UpcA(){
		enable = Enable_State.TRUE;
		// One chained assignment gives both add-on fields the same default. They remain separate
		// fields and can be set to different values afterwards.
		addon5 = addon2 = AddonsType.IgnoresAddons;
		transmitCheckDigit = Enable_State.TRUE;
		transmitSystemNumber = Preamble.SysNumOnly;
		// Off by default, so UPC-A data is passed on as read unless a caller turns the conversion
		// on.
		convertToEan13 = Enable_State.FALSE;
	}

	public SymbologyType GetSymbologyType(){
		return SymbologyType.UpcA;
	}

	/**
	 * Every field gets its NotSupport constant, the add-ons and the EAN-13 flag included, so no
	 * default from the constructor is left after this call.
	 */
	public void SetIneffective(){
		enable = Enable_State.NotSupport;
		addon5 = addon2 = AddonsType.NotSupport;
		transmitCheckDigit = Enable_State.NotSupport;
		transmitSystemNumber = Preamble.NotSupport;
		convertToEan13 = Enable_State.NotSupport;
	}


	/**
	 * このアイテムの種類を記述するオブジェクトを返します。
	 * The method returns the kind of object flattened in the parcel.
	 *
	 * @return 0 が常に返されます。
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Builds the object from the parcel alone. The no-argument constructor's defaults are not
	 * applied, so each field holds exactly what was parcelled, including any NotSupport values.
	 */
	public UpcA(Parcel source){
		readFromParcel(source);
	}

	/**
	 * Reads six values in the order writeToParcel writes them: enable, addon2, addon5,
	 * transmitCheckDigit, transmitSystemNumber, convertToEan13. Swapping two entries of the same
	 * type, such as addon2 and addon5, passes every cast and silently exchanges the two settings.
	 * Swapping entries of different types fails with a ClassCastException at the cast.
	 */
	public void readFromParcel(Parcel source) {
		// enable
		enable = (Enable_State) source.readSerializable();

		// addon2
		addon2 = (AddonsType) source.readSerializable();

		// addon5
		addon5 = (AddonsType) source.readSerializable();

		// transmitCheckDigit
		transmitCheckDigit = (Enable_State) source.readSerializable();

		// transmitSystemNumber
		transmitSystemNumber = (Preamble) source.readSerializable();

		// convertToEan13
		convertToEan13 = (Enable_State) source.readSerializable();

	}

	/**
	 * 現在のオブジェクトを、指定されたオブジェクトまたは {@link Parcel}に保存します。
	 * Method for flattening the object in a Parcel.
	 *
	 * @param dest 現在のオブジェクトを保存するParcelです。
	 *             The Parcel in which the object shall be flattened.
	 * @param flags このオブジェクトの戻り値の説明を含める場合は {@link Parcel#PARCELABLE_WRITE_RETURN_VALUE}を指定します。
	 *        {@link Parcel#PARCELABLE_WRITE_RETURN_VALUE} can be used to include the description of the return value of the object.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// enable
		dest.writeSerializable(enable);

		// addon2
		dest.writeSerializable(addon2);

		// addon5
		dest.writeSerializable(addon5);

		// transmitCheckDigit
		dest.writeSerializable(transmitCheckDigit);

		// transmitSystemNumber
		dest.writeSerializable(transmitSystemNumber);

		// convertToEan13
		dest.writeSerializable(convertToEan13);
	}

	/**
	 * Android looks this field up by name during unparcelling, so it must stay public, static,
	 * final and named CREATOR.
	 */
	public static final Parcelable.Creator<UpcA> CREATOR = new Parcelable.Creator<UpcA>() {
	    /**
	     *  データ（Parcel）からオブジェクトを取り込みます。
	     *
	     *  Importing an object from DATA (Parcel).
	     */
		public UpcA createFromParcel(Parcel source) {
			return new UpcA(source);
		}

		/**
		 * 配列を構築します。
		 * The method for building an array.
		 *
		 * @param size 配列のサイズです。
		 *             The size of the array.
		 */
		public UpcA[] newArray(int size) {
			// The returned array holds only null entries.
			return new UpcA[size];
		}
	};

}
