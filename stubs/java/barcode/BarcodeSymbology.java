// Stand-in for the Urovo/Unitech device framework's scanner symbology enum (vendor framework class,
// present only on those devices): the constants the driver uses.
package barcode;

public enum BarcodeSymbology {
	AZTEC, CHINESE25, CODABAR, CODE11, CODE128, CODE32, CODE39, CODE93, DATAMATRIX, DISCRETE25, EAN13, EAN8, GS1_128, GS1_14, GS1_EXP, GS1_LIMIT, INTERLEAVED25, MATRIX25, MAXICODE, MICROPDF417, MSI, PDF417, POSTAL_AUSTRALIAN, POSTAL_JAPAN, POSTAL_PLANET, POSTAL_POSTNET, POSTAL_ROYALMAIL, QRCODE, TRIOPTIC, UPCA, UPCE, UPCE1
}
