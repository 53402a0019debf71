// Stand-in for the barcode reader SDK's decoder enum InterCharacterGapSize (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum InterCharacterGapSize {
	Normal, Large, NotSupport
}
