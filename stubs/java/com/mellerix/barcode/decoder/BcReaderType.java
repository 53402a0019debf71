// Stand-in for the barcode reader SDK's decoder enum BcReaderType (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum BcReaderType {
	None (0),
	CL_1D_SM1 (1),
	Moto_1D_SE955 (2),
	Moto_1D_SE965 (3),
	Moto_2D_4500 (4);

	private final int value;

	BcReaderType(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
