// Stand-in for the barcode reader SDK's decoder enum OutputEnterWay (vendor library, not available): the constants the code uses.
package com.mellerix.barcode.decoder;

public enum OutputEnterWay {
	SuffixData, NotSupport
}
