// Stand-in for the barcode reader SDK's decoder enum ClResult (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum ClResult {
	S_OK, S_ERR, Err_InvalidParameter, Err_NotSupport
}
