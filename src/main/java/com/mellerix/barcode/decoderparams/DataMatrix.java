/*
 * Holds the DataMatrix enable flag, a field separator string and a mirror-image choice, and
 * parcels them for Android. SetIneffective moves both enums to NotSupport but returns
 * fieldSeparator to the value it starts with, because a String has no NotSupport constant. The
 * parcel order is a serialized enum, then the string, then a serialized enum.
 */
package com.mellerix.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.MatrixMirrorImage;
import com.mellerix.barcode.decoder.SymbologyType;

/**
 * DataMatrix
 */
public class DataMatrix implements SymbologyInterface, Parcelable {

	public Enable_State enable = Enable_State.TRUE;
	public String fieldSeparator = "";
	public MatrixMirrorImage mirrorImage = MatrixMirrorImage.Never;

	public DataMatrix() {

	}

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.DataMatrix;
	}

	@Override
	public void SetIneffective() {
		// here set all members to ineffective
		this.enable = Enable_State.NotSupport;

		this.fieldSeparator = "";

		this.mirrorImage = MatrixMirrorImage.NotSupport;

	}

	// parcelable zone
	public void readFromParcel(Parcel in) {

		this.enable = (Enable_State) in.readSerializable();

		// Strings travel with readString and writeString rather than as serialized objects, so
		// this slot sits between the two enums on both sides.
		this.fieldSeparator = in.readString();

		this.mirrorImage = (MatrixMirrorImage) in.readSerializable();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(this.enable);

		dest.writeString(this.fieldSeparator);

		dest.writeSerializable(this.mirrorImage);

	}
	
	/**
	 * Android locates CREATOR by name to unparcel DataMatrix.
	 */
	public static final Parcelable.Creator<DataMatrix> CREATOR = new Parcelable.Creator<DataMatrix>() {

		public DataMatrix createFromParcel(Parcel in) {
			return new DataMatrix(in);
		}

		public DataMatrix[] newArray(int size) {
			return new DataMatrix[size];
		}
	};

	public DataMatrix(Parcel in) {
		readFromParcel(in);
	}

// parcelable zone end
}
