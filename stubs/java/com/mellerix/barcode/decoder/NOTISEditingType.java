// Stand-in for the barcode reader SDK's decoder enum NOTISEditingType (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum NOTISEditingType {
	None, NotSupport
}
