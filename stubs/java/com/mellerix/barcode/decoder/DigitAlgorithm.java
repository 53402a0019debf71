// Stand-in for the barcode reader SDK's decoder enum DigitAlgorithm (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum DigitAlgorithm {
	DoubleModulo_10, NotSupport
}
