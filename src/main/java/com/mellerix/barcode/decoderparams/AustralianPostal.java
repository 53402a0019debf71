/*
 * Keeps the enable setting for the Australian postal symbology and flattens it into an Android
 * Parcel. A new instance starts at TRUE, and SetIneffective swaps in NotSupport. writeToParcel
 * stores the value as a serialized enum. CREATOR hands the Parcel to the Parcel constructor, which
 * reads that value back through readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * AustralianPostal
 */
public class AustralianPostal implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;

	public AustralianPostal() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.AustralianPostal;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;
	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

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
	 * Android finds this static field by name when unparceling; newArray gives an array of nulls.
	 */
	public static final Parcelable.Creator<AustralianPostal> CREATOR = new Parcelable.Creator<AustralianPostal>() {

		public AustralianPostal createFromParcel(Parcel in) {
			return new AustralianPostal(in);
		}

		public AustralianPostal[] newArray(int size) {
			return new AustralianPostal[size];
		}
	};

	public AustralianPostal(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
