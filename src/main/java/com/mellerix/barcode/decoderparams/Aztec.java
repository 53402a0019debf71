/*
 * Carries the single Aztec enable setting, which is TRUE by default or NotSupport after
 * SetIneffective, and makes it Parcelable so it can cross process boundaries.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Aztec
 */
public class Aztec implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;

	public Aztec() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Aztec;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;
	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// Must stay in step with writeToParcel: one serialized Enable_State is read back and cast.
		this.enable = (Enable_State) in.readSerializable();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

	}
	
	/**
	 * Android needs this field to rebuild Aztec objects from a Parcel; createFromParcel delegates
	 * to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Aztec> CREATOR = new Parcelable.Creator<Aztec>() {

		public Aztec createFromParcel(Parcel in) {
			return new Aztec(in);
		}

		public Aztec[] newArray(int size) {
			return new Aztec[size];
		}
	};

	public Aztec(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
