// Stand-in for the barcode reader SDK's decoder enum ScanAngleType (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum ScanAngleType {
	Narrow, Wide, Horizontal, Vertical, NotSupport
}
