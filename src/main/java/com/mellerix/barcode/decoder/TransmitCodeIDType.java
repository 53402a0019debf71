/*
 * Selectable kinds of code identifier to transmit, plus a NotSupport value.
 */
package com.mellerix.barcode.decoder;

public enum TransmitCodeIDType {

	None,
	AimCodeId,
	NotSupport,
}
