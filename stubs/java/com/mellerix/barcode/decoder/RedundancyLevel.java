// Stand-in for the barcode reader SDK's decoder enum RedundancyLevel (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum RedundancyLevel {
	One, Two, Three, Four, NotSupport
}
