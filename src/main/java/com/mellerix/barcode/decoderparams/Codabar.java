/*
 * Holds the Codabar decoder settings with fixed defaults and moves them between processes as an
 * Android Parcelable. SetIneffective overwrites every field: each enum gets its NotSupport
 * constant and the two ints get -1. writeToParcel and readFromParcel share one field order.
 * CREATOR rebuilds objects by passing the Parcel to the Parcel constructor, which reads the fields
 * in that order.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.CodabarDigitAlgorithm;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.NOTISEditingType;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Codabar
 */
public class Codabar implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;
	/**
	 * These are plain ints with defaults of 4 and 55, and they become -1 after SetIneffective.
	 * They travel with readInt and writeInt, while every other field is a serialized enum.
	 */
	public int length1 = 4;
	public int length2 = 55;
	public Enable_State clsiEditing = Enable_State.FALSE;
	public Enable_State notisEditing = Enable_State.FALSE;
	public Enable_State transmitCheckDigit = Enable_State.TRUE;
	public CodabarDigitAlgorithm verifyCheckDigit = CodabarDigitAlgorithm.None;
	public NOTISEditingType notisEditingType = NOTISEditingType.None;

	public Codabar() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Codabar;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;

		this.length1 = -1;

		this.length2 = -1;

		this.clsiEditing = Enable_State.NotSupport;

		this.notisEditing = Enable_State.NotSupport;

		this.transmitCheckDigit = Enable_State.NotSupport;

		this.verifyCheckDigit = CodabarDigitAlgorithm.NotSupport;

		this.notisEditingType = NOTISEditingType.NotSupport;

	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// Reads in exactly the write order: enable, the two ints, three flags, then the two enums.
		// Changing one side without the other shifts every later value into the wrong field.
		this.enable = (Enable_State) in.readSerializable();

		this.length1 = in.readInt();

		this.length2 = in.readInt();

		this.clsiEditing = (Enable_State) in.readSerializable();

		this.notisEditing = (Enable_State) in.readSerializable();

		this.transmitCheckDigit = (Enable_State) in.readSerializable();

		this.verifyCheckDigit = (CodabarDigitAlgorithm) in.readSerializable();

		this.notisEditingType = (NOTISEditingType) in.readSerializable();

	}

	@Override
	public int describeContents() {
		// Zero means there are no file descriptors in the flattened data.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

		dest.writeInt(this.length1);

		dest.writeInt(this.length2);

		dest.writeSerializable(this.clsiEditing);

		dest.writeSerializable(this.notisEditing);

		dest.writeSerializable(this.transmitCheckDigit);

		dest.writeSerializable(this.verifyCheckDigit);

		dest.writeSerializable(this.notisEditingType);

	}
	
	/**
	 * Android locates this field by name to unparcel Codabar.
	 */
	public static final Parcelable.Creator<Codabar> CREATOR = new Parcelable.Creator<Codabar>() {

		public Codabar createFromParcel(Parcel in) {
			return new Codabar(in);
		}

		public Codabar[] newArray(int size) {
			return new Codabar[size];
		}
	};

	public Codabar(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
