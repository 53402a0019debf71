/*
 * Holds whether the Chinese 2 of 5 symbology is set, starting at TRUE, and parcels that one value.
 * SetIneffective replaces it with NotSupport. writeToParcel stores it with writeSerializable, and
 * the Parcel constructor restores it through readFromParcel.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * Chinese2Of5
 */
public class Chinese2Of5 implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;

	public Chinese2Of5() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Chinese2Of5;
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
		// Zero means the flattened form holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

	}
	
	/**
	 * Android looks this field up by name when unparceling; newArray returns null slots.
	 */
	public static final Parcelable.Creator<Chinese2Of5> CREATOR = new Parcelable.Creator<Chinese2Of5>() {

		public Chinese2Of5 createFromParcel(Parcel in) {
			return new Chinese2Of5(in);
		}

		public Chinese2Of5[] newArray(int size) {
			return new Chinese2Of5[size];
		}
	};

	public Chinese2Of5(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
