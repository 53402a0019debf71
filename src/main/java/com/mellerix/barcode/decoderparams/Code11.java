/*
 * Holds the Code 11 decoder settings and parcels them for Android. Defaults are set at the field
 * declarations. SetIneffective replaces the enums with NotSupport and both ints with -1. CREATOR
 * rebuilds an object through the Parcel constructor, which reads fields back in the order
 * writeToParcel wrote them.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.NumberOfCheck;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Code11
 */
public class Code11 implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;
	/**
	 * Defaults are 4 and 55, with no range check in this class; both become -1 after
	 * SetIneffective.
	 */
	public int length1 = 4;
	public int length2 = 55;
	public NumberOfCheck numberOfCheckDigits = NumberOfCheck.None;
	public Enable_State transmitCheckDigit = Enable_State.FALSE;

	public Code11() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Code11;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;

		this.length1 = -1;

		this.length2 = -1;

		this.numberOfCheckDigits = NumberOfCheck.NotSupport;

		this.transmitCheckDigit = Enable_State.NotSupport;

	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// The order must match writeToParcel: a serialized enum, two ints, then two serialized
		// enums. A mismatch misreads every later field.
		this.enable = (Enable_State) in.readSerializable();

		this.length1 = in.readInt();

		this.length2 = in.readInt();

		this.numberOfCheckDigits = (NumberOfCheck) in.readSerializable();

		this.transmitCheckDigit = (Enable_State) in.readSerializable();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

		dest.writeInt(this.length1);

		dest.writeInt(this.length2);

		dest.writeSerializable(this.numberOfCheckDigits);

		dest.writeSerializable(this.transmitCheckDigit);

	}
	
	/**
	 * Android looks up this field by name to unparcel Code11.
	 */
	public static final Parcelable.Creator<Code11> CREATOR = new Parcelable.Creator<Code11>() {

		public Code11 createFromParcel(Parcel in) {
			return new Code11(in);
		}

		public Code11[] newArray(int size) {
			return new Code11[size];
		}
	};

	public Code11(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
