// Stand-in for the barcode reader SDK's decoder enum InverseType (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum InverseType {
	RegularOnly, InverseOnly, AutoDecode, NotSupport
}
