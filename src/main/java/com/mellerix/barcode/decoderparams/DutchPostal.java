/*
 * Keeps the enable setting for Dutch postal decoding, TRUE on construction, and makes it
 * Parcelable. SetIneffective sets it to NotSupport. writeToParcel writes the value with
 * writeSerializable, and the Parcel constructor reads it back with a cast to Enable_State.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * DutchPostal
 */
public class DutchPostal implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;

	public DutchPostal() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.DutchPostal;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;
	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// A serialized object of another type at this position fails the cast.
		this.enable = (Enable_State) in.readSerializable();

	}

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are flattened.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

	}
	
	public static final Parcelable.Creator<DutchPostal> CREATOR = new Parcelable.Creator<DutchPostal>() {

		public DutchPostal createFromParcel(Parcel in) {
			return new DutchPostal(in);
		}

		public DutchPostal[] newArray(int size) {
			return new DutchPostal[size];
		}
	};

	public DutchPostal(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
