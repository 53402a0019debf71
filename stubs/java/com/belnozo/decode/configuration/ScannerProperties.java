// Stand-in for Datalogic's SDK ScannerProperties (vendor library, not available): the properties the driver edits.
package com.belnozo.decode.configuration;

import com.belnozo.decode.BarcodeManager;

/**
 * edit ignores its manager and returns new defaults on each call; store ignores its arguments,
 * saves nothing and returns 0.
 */
public class ScannerProperties {

	public static class Property<T> {
		private T value;

		Property(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}
	}

	public static class DisplayNotification {
		public Property<Boolean> enable = new Property<>(Boolean.TRUE);
	}

	public static class Format {
		public Property<String> labelPrefix = new Property<>("");
		public Property<String> labelSuffix = new Property<>("");
		public Property<Boolean> removeNonPrintableChars = new Property<>(Boolean.FALSE);
	}

	public static class KeyboardWedge {
		public Property<Boolean> enable = new Property<>(Boolean.TRUE);
	}

	public static class ScannerOptions {
		public Property<Boolean> picklistEnable = new Property<>(Boolean.FALSE);
	}

	public DisplayNotification displayNotification = new DisplayNotification();
	public Format format = new Format();
	public KeyboardWedge keyboardWedge = new KeyboardWedge();
	public ScannerOptions scannerOptions = new ScannerOptions();

	public static ScannerProperties edit(BarcodeManager manager) {
		return new ScannerProperties();
	}

	public int store(BarcodeManager manager, boolean save) {
		return 0;
	}
}
