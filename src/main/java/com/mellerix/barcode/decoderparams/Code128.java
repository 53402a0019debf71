package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Code128
 */
public class Code128 implements SymbologyInterface, Parcelable {

	/**
	 * Enabled by default; the only setting this class carries.
	 */
	public Enable_State enable = Enable_State.TRUE;

	public Code128() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Code128;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;
	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// Single value, matching the single write in writeToParcel.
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
	 * Android requires this public static field to be named CREATOR.
	 */
	public static final Parcelable.Creator<Code128> CREATOR = new Parcelable.Creator<Code128>() {

		public Code128 createFromParcel(Parcel in) {
			return new Code128(in);
		}

		public Code128[] newArray(int size) {
			return new Code128[size];
		}
	};

	public Code128(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
