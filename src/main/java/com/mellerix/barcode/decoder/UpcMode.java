/*
 * Selectable UPC linking modes used by Composite.enableUpcMode, plus a NotSupport value.
 */
package com.mellerix.barcode.decoder;

public enum UpcMode {

	NeverLinksUPC,
	AlwaysLinksUPC,
	Auto,

	NotSupport,
}
