// Stand-in for the barcode reader SDK's decoder enum Enable_State (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum Enable_State {
	TRUE, FALSE, NotSupport
}
