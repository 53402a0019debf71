// Stand-in for the barcode reader SDK's decoder enum Preamble (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum Preamble {
	None, SysNumOnly, SysNumAndCtyCode, TransmitsNothing, TransmitsWith0CountryCode, NotSupport
}
