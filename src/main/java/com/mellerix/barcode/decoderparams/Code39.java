/*
 * Holds the Code 39 decoder settings and parcels them for Android. In both writeToParcel and
 * readFromParcel, six serialized enum flags come first and the two ints come last. SetIneffective
 * moves every flag to NotSupport and each int to -1. CREATOR rebuilds objects by handing the
 * Parcel to the Parcel constructor.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Code39
 */
public class Code39 implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;
	public Enable_State checkDigitVerification = Enable_State.FALSE;
	public Enable_State transmitCheckDigit = Enable_State.FALSE;
	public Enable_State fullASCII = Enable_State.FALSE;
	public Enable_State convertToCode32 = Enable_State.FALSE;
	public Enable_State convertToCode32Prefix = Enable_State.FALSE;
	/**
	 * Defaults are 4 and 55, and SetIneffective sets both to -1; this class does not check them
	 * against each other.
	 */
	public int length1 = 4;
	public int length2 = 55;

	public Code39() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Code39;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;

		this.checkDigitVerification = Enable_State.NotSupport;

		this.transmitCheckDigit = Enable_State.NotSupport;

		this.fullASCII = Enable_State.NotSupport;

		this.convertToCode32 = Enable_State.NotSupport;

		this.convertToCode32Prefix = Enable_State.NotSupport;

		this.length1 = -1;

		this.length2 = -1;

	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// Six readSerializable calls are followed by two readInt calls, matching writeToParcel.
		// Reordering one side alone puts flags into the wrong fields or reads enum data as ints.
		this.enable = (Enable_State) in.readSerializable();

		this.checkDigitVerification = (Enable_State) in.readSerializable();

		this.transmitCheckDigit = (Enable_State) in.readSerializable();

		this.fullASCII = (Enable_State) in.readSerializable();

		this.convertToCode32 = (Enable_State) in.readSerializable();

		this.convertToCode32Prefix = (Enable_State) in.readSerializable();

		this.length1 = in.readInt();

		this.length2 = in.readInt();

	}

	@Override
	public int describeContents() {
		// Zero declares that the flattened object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

		dest.writeSerializable(this.checkDigitVerification);

		dest.writeSerializable(this.transmitCheckDigit);

		dest.writeSerializable(this.fullASCII);

		dest.writeSerializable(this.convertToCode32);

		dest.writeSerializable(this.convertToCode32Prefix);

		dest.writeInt(this.length1);

		dest.writeInt(this.length2);

	}
	
	/**
	 * Android needs this public static field to unparcel Code39; newArray returns null slots.
	 */
	public static final Parcelable.Creator<Code39> CREATOR = new Parcelable.Creator<Code39>() {

		public Code39 createFromParcel(Parcel in) {
			return new Code39(in);
		}

		public Code39[] newArray(int size) {
			return new Code39[size];
		}
	};

	public Code39(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
