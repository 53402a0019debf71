// Stand-in for the barcode reader SDK's symbology parameter class Ean8 (vendor library, not available):
// the members the drivers use, shaped like the SDK classes kept in src/main/java/com/mellerix/barcode/decoderparams.
package com.mellerix.barcode.decoderparams;

import com.mellerix.barcode.decoder.AddonsType;
import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

public class Ean8 implements SymbologyInterface {

	public Enable_State enable = Enable_State.TRUE;
	public AddonsType addon2 = AddonsType.IgnoresAddons;
	public AddonsType addon5 = AddonsType.IgnoresAddons;
	public Enable_State transmitCheckDigit = Enable_State.TRUE;

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Ean8;
	}

	@Override
	public void SetIneffective() {
		this.enable = Enable_State.NotSupport;
		this.addon2 = AddonsType.NotSupport;
		this.addon5 = AddonsType.NotSupport;
		this.transmitCheckDigit = Enable_State.NotSupport;
	}
}
