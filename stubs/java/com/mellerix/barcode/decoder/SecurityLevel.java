// Stand-in for the barcode reader SDK's decoder enum SecurityLevel (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum SecurityLevel {
	Zero, One, Two, Three, NotSupport
}
