/*
 * Plain holder of two public settings, defaulting to IgnoresAddons and TRUE; unlike its
 * neighbours, it is not Parcelable.
 */
package com.mellerix.barcode.decoderparams;

import com.mellerix.barcode.decoder.AddonsType;
import com.mellerix.barcode.decoder.Enable_State;

/**
 * DependencyItems
 */
public class DependencyItems {

	public AddonsType oneAddons = AddonsType.IgnoresAddons;
	public Enable_State oneConvertUpcToEan = Enable_State.TRUE;

}
