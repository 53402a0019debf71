// Stand-in for the barcode reader SDK's decoder enum AddonsType (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum AddonsType {
	IgnoresAddons, DecodesAddons, AutoDiscriminate, AutoDiscriminatesAddons, Requires2Addons, Requires5Addons, NotSupport
}
