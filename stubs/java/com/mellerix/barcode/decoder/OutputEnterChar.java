// Stand-in for the barcode reader SDK's decoder enum OutputEnterChar (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum OutputEnterChar {
	Return, NotSupport
}
