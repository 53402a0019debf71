// Stand-in for the barcode reader SDK's decoder enum NumberOfCheck (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum NumberOfCheck {
	None, NotSupport
}
