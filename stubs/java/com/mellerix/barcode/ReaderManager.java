// Stand-in for the barcode reader SDK's ReaderManager (vendor reader service, not available here).
// Off a device there is no reader service: InitInstance answers null, which the drivers report as
// "Error creating ReaderManager object!".
package com.mellerix.barcode;

import android.content.Context;

import com.mellerix.barcode.decoder.BcReaderType;
import com.mellerix.barcode.decoder.ClResult;
import com.mellerix.barcode.decoderparams.ReaderOutputConfiguration;
import com.mellerix.barcode.decoderparams.SymbologyInterface;
import com.mellerix.barcode.decoderparams.UserPreference;

public class ReaderManager {

	private ReaderManager() {
	}

	public static ReaderManager InitInstance(Context context) {
		return null;
	}

	public boolean GetActive() {
		return false;
	}

	public ClResult SetActive(boolean active) {
		return ClResult.Err_NotSupport;
	}

	public ClResult SoftScanTrigger() {
		return ClResult.Err_NotSupport;
	}

	public ClResult ResetReaderToDefault() {
		return ClResult.Err_NotSupport;
	}

	public BcReaderType GetReaderType() {
		return BcReaderType.None;
	}

	public ClResult Get_Symbology(SymbologyInterface symbology) {
		symbology.SetIneffective();
		return ClResult.Err_NotSupport;
	}

	public ClResult Set_Symbology(SymbologyInterface symbology) {
		return ClResult.Err_NotSupport;
	}

	public ClResult Get_UserPreferences(UserPreference preferences) {
		return ClResult.Err_NotSupport;
	}

	public ClResult Set_UserPreferences(UserPreference preferences) {
		return ClResult.Err_NotSupport;
	}

	public ClResult Get_ReaderOutputConfiguration(ReaderOutputConfiguration configuration) {
		return ClResult.Err_NotSupport;
	}

	public ClResult Set_ReaderOutputConfiguration(ReaderOutputConfiguration configuration) {
		return ClResult.Err_NotSupport;
	}

	public void Release() {
	}
}
