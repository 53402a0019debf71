// Stand-in for Honeywell's AIDC SDK BarcodeReader (vendor device, not available): the calls the driver makes.
// Readers come only from an AidcManager, which is never created off a Honeywell device.
package com.honeywell.aidc;

import java.util.ArrayList;
import java.util.List;

public class BarcodeReader {

	public interface BarcodeListener {
		void onBarcodeEvent(BarcodeReadEvent event);
		void onFailureEvent(BarcodeFailureEvent event);
	}

	public interface TriggerListener {
		void onTriggerEvent(TriggerStateChangeEvent event);
	}

	private BarcodeReader() {
	}

	/**
	 * Dropped here, so no barcode event ever reaches the driver.
	 */
	public void addBarcodeListener(BarcodeListener listener) {
	}

	public void removeBarcodeListener(BarcodeListener listener) {
	}

	public void addTriggerListener(TriggerListener listener) {
	}

	/**
	 * Always throws here; the SDK claims the scanner for the app when the scanner service has it
	 * free.
	 */
	public void claim() throws ScannerUnavailableException {
		throw new ScannerUnavailableException("Scanner unavailable");
	}

	public void release() {
	}

	public void close() {
	}

	public List<String> getProfileNames() {
		return new ArrayList<>();
	}

	public boolean loadProfile(String name) {
		return false;
	}

	public void setProperty(String name, String value) throws UnsupportedPropertyException {
		throw new UnsupportedPropertyException(name);
	}

	public void setProperty(String name, boolean value) throws UnsupportedPropertyException {
		throw new UnsupportedPropertyException(name);
	}

	public boolean getBooleanProperty(String name) throws UnsupportedPropertyException {
		throw new UnsupportedPropertyException(name);
	}

	public void aim(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
		throw new ScannerNotClaimedException("Scanner not claimed");
	}

	public void light(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
		throw new ScannerNotClaimedException("Scanner not claimed");
	}

	public void decode(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
		throw new ScannerNotClaimedException("Scanner not claimed");
	}
}
