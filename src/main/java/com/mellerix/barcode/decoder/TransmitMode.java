/*
 * Selectable ways of transmitting decoded symbols, plus a NotSupport value.
 */
package com.mellerix.barcode.decoder;

public enum TransmitMode {

	BufferAllSymbols,
	TransmitAnySymbolInSet,
	PassthroughAllSymbols,

	NotSupport,
}
