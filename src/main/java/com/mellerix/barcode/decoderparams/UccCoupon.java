package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * 固有の読み取り設定を扱うクラスのひとつです。
 * The class takes care of symbology-specific settings.
 *
 */
public class UccCoupon implements SymbologyInterface, Parcelable
{
	/**
	 * 読み取りの有効/無効を設定します。
	 * Specifies if decoding of the symbology is enabled/disabled.
	 *
	 * TRUE = Enable /FALSE = Disable(default)
	 */
	public Enable_State enable;

	/**
	 * コンストラクタです。
	 * 初期値を設定します。
	 * 
	 * This is the constructor.
	 * It sets the default values.
	 */
	public UccCoupon(){
		// Decoding of this symbology stays off until a caller enables it, whereas UpcA and UpcE
		// start enabled.
		enable = Enable_State.FALSE;
	}

	public SymbologyType GetSymbologyType(){
	    return SymbologyType.UccCoupon;
	}

	/**
	 * NotSupport is a separate constant from FALSE, so after this call the setting reads as
	 * unavailable rather than merely switched off.
	 */
	public void SetIneffective(){
	    enable = Enable_State.NotSupport;
	}


	/**
	 * このアイテムの種類を記述するオブジェクトを返します。
	 * The method returns the kind of object flattened in the parcel.
	 *
	 * @return 0 が常に返されます。
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Every field comes from the parcel alone; the defaults of the no-argument constructor are not
	 * applied first.
	 */
	public UccCoupon(Parcel source){
		readFromParcel(source);
	}

	/**
	 * Reads back the single value writeToParcel writes. A field added later must be written and
	 * read at the same position on both sides.
	 */
	public void readFromParcel(Parcel source) {
		// enable
		enable = (Enable_State) source.readSerializable();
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
	}

	/**
	 * Android finds this field by name when unparcelling, so it must stay public, static and named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<UccCoupon> CREATOR = new Parcelable.Creator<UccCoupon>() {
        /**
         *  データ（Parcel）からオブジェクトを取り込みます。
         *
         *  Importing an object from DATA (Parcel).
         */
		public UccCoupon createFromParcel(Parcel source) {
			return new UccCoupon(source);
		}

		/**
		 * 配列を構築します。
		 * The method for building an array.
		 *
		 * @param size 配列のサイズです。
         *             The size of the array.
		 */
		public UccCoupon[] newArray(int size) {
			return new UccCoupon[size];
		}
	};

}
