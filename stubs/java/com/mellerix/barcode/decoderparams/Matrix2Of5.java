// Stand-in for the barcode reader SDK's symbology parameter class Matrix2Of5 (vendor library, not available):
// the members the drivers use, shaped like the SDK classes kept in src/main/java/com/mellerix/barcode/decoderparams.
package com.mellerix.barcode.decoderparams;

import com.mellerix.barcode.decoder.Enable_State;
import com.mellerix.barcode.decoder.SymbologyType;

public class Matrix2Of5 implements SymbologyInterface {

	public Enable_State enable = Enable_State.TRUE;

	@Override
	public SymbologyType GetSymbologyType() {
		return SymbologyType.Matrix2Of5;
	}

	@Override
	public void SetIneffective() {
		this.enable = Enable_State.NotSupport;
	}
}
