/*
 * Holds the Code 93 enable setting and two int settings, and parcels them for Android. New objects
 * start at TRUE, 4 and 55. SetIneffective sets enable to NotSupport and both ints to -1.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Code93
 */
public class Code93 implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;
	public int length1 = 4;
	public int length2 = 55;

	public Code93() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Code93;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;

		this.length1 = -1;

		this.length2 = -1;

	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// Reads a serialized enum and then two ints, the order writeToParcel uses; any other order
		// shifts values between fields.
		this.enable = (Enable_State) in.readSerializable();

		this.length1 = in.readInt();

		this.length2 = in.readInt();

	}

	@Override
	public int describeContents() {
		// There are no special objects, such as file descriptors, in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

		dest.writeInt(this.length1);

		dest.writeInt(this.length2);

	}
	
	/**
	 * Android finds CREATOR by name; createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Code93> CREATOR = new Parcelable.Creator<Code93>() {

		public Code93 createFromParcel(Parcel in) {
			return new Code93(in);
		}

		public Code93[] newArray(int size) {
			return new Code93[size];
		}
	};

	public Code93(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
