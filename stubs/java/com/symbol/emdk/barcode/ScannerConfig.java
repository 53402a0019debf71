// Stand-in for Zebra's EMDK ScannerConfig (vendor library, not available): the settings the driver reads and writes.
package com.symbol.emdk.barcode;

public class ScannerConfig {

	public enum PicklistEx {
		DISABLED,
		HARDWARE,
		SOFTWARE
	}

	public static class Symbology {
		/**
		 * Each symbology starts enabled in this stub, whereas the real EMDK's getConfig returns
		 * the scanner's own current settings.
		 */
		public boolean enabled = true;
	}

	public static class I2of5 extends Symbology {
		public int length1 = 14;
		public int length2 = 10;
	}

	public static class UpcE extends Symbology {
		public boolean reportCheckDigit = false;
	}

	public static class Code39 extends Symbology {
		public boolean fullAscii = false;
	}

	public static class Code128 extends Symbology {
		public boolean enableEan128 = true;
		public boolean enableIsbt128 = true;
	}

	public static class UpcEanParams {
		public boolean supplemental2 = false;
		public boolean supplemental5 = false;
		public boolean booklandCode = false;
		public boolean couponCode = false;
	}

	public static class DecoderParams {
		public Symbology australianPostal = new Symbology();
		public Symbology aztec = new Symbology();
		public Symbology canadianPostal = new Symbology();
		public Symbology chinese2of5 = new Symbology();
		public Symbology codaBar = new Symbology();
		public Symbology code11 = new Symbology();
		public Symbology code93 = new Symbology();
		public Symbology d2of5 = new Symbology();
		public Symbology dataMatrix = new Symbology();
		public Symbology dotCode = new Symbology();
		public Symbology dutchPostal = new Symbology();
		public Symbology ean13 = new Symbology();
		public Symbology ean8 = new Symbology();
		public Symbology gs1Databar = new Symbology();
		public Symbology gs1DatabarExp = new Symbology();
		public Symbology gs1DatabarLim = new Symbology();
		public Symbology gs1Datamatrix = new Symbology();
		public Symbology gs1QrCode = new Symbology();
		public Symbology japanesePostal = new Symbology();
		public Symbology korean3of5 = new Symbology();
		public Symbology matrix2of5 = new Symbology();
		public Symbology maxiCode = new Symbology();
		public Symbology microPDF = new Symbology();
		public Symbology microQR = new Symbology();
		public Symbology msi = new Symbology();
		public Symbology pdf417 = new Symbology();
		public Symbology qrCode = new Symbology();
		public Symbology tlc39 = new Symbology();
		public Symbology triOptic39 = new Symbology();
		public Symbology upca = new Symbology();
		public Symbology usPlanet = new Symbology();
		public Symbology usPostNet = new Symbology();
		public I2of5 i2of5 = new I2of5();
		public UpcE upce0 = new UpcE();
		public UpcE upce1 = new UpcE();
		public Code39 code39 = new Code39();
		public Code128 code128 = new Code128();
		public UpcEanParams upcEanParams = new UpcEanParams();
	}

	public static class PicklistSettings {
		public PicklistEx picklistEx = PicklistEx.DISABLED;
	}

	public static class ReaderSpecific {
		public PicklistSettings imagerSpecific = new PicklistSettings();
		public PicklistSettings cameraSpecific = new PicklistSettings();
	}

	public static class ReaderParams {
		public ReaderSpecific readerSpecific = new ReaderSpecific();
	}

	public DecoderParams decoderParams = new DecoderParams();
	public ReaderParams readerParams = new ReaderParams();
}
