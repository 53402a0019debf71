/*
 * Holds the composite symbology settings, made up of four Enable_State flags and one UpcMode, and
 * parcels them for Android. enableCc_C starts at TRUE, the other flags at FALSE, and enableUpcMode
 * at AlwaysLinksUPC. SetIneffective sets every field to its NotSupport constant. All five fields
 * travel as serialized enums in one fixed order.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;
import com.mellerix.barcode.decoder.UpcMode;

/**
 * Composite
 */
public class Composite implements SymbologyInterface, Parcelable {

	public Enable_State enableCc_C = Enable_State.TRUE;
	public Enable_State enableCc_AB = Enable_State.FALSE;
	public Enable_State enableTlc39 = Enable_State.FALSE;
	/**
	 * This is the only field typed UpcMode; its cast in readFromParcel must stay in the fourth
	 * slot to match writeToParcel.
	 */
	public UpcMode enableUpcMode = UpcMode.AlwaysLinksUPC;
	public Enable_State enableEmulationMode = Enable_State.FALSE;

	public Composite() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Composite;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enableCc_C = Enable_State.NotSupport;

		this.enableCc_AB = Enable_State.NotSupport;

		this.enableTlc39 = Enable_State.NotSupport;

		this.enableUpcMode = UpcMode.NotSupport;

		this.enableEmulationMode = Enable_State.NotSupport;

	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		// Five readSerializable calls run in write order. Swapping two Enable_State reads would
		// not throw; it would silently exchange those settings.
		this.enableCc_C = (Enable_State) in.readSerializable();

		this.enableCc_AB = (Enable_State) in.readSerializable();

		this.enableTlc39 = (Enable_State) in.readSerializable();

		this.enableUpcMode = (UpcMode) in.readSerializable();

		this.enableEmulationMode = (Enable_State) in.readSerializable();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enableCc_C);

		dest.writeSerializable(this.enableCc_AB);

		dest.writeSerializable(this.enableTlc39);

		dest.writeSerializable(this.enableUpcMode);

		dest.writeSerializable(this.enableEmulationMode);

	}
	
	/**
	 * Android uses this field to rebuild Composite objects from a Parcel.
	 */
	public static final Parcelable.Creator<Composite> CREATOR = new Parcelable.Creator<Composite>() {

		public Composite createFromParcel(Parcel in) {
			return new Composite(in);
		}

		public Composite[] newArray(int size) {
			return new Composite[size];
		}
	};

	public Composite(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
