// Stand-in for the zxing Barcode Scanner app's CaptureActivity (zxing's "android" app module, not published
// as a library). Like the app it answers com.google.zxing.client.android.SCAN/KSCAN with SCAN_RESULT and
// SCAN_RESULT_FORMAT; instead of a live camera preview it takes one picture with the device's camera app
// (MediaStore.ACTION_IMAGE_CAPTURE into a cache file, shared through the app's FileProvider) and decodes that
// picture with zxing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class CaptureActivity extends Activity {

	private static final int TAKE_PICTURE = 1;

	private File pictureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pictureFile = new File(getCacheDir(), "zxing-scan.jpg");
		pictureFile.delete();
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pictureFile));
		capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(capture, TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Result result = null;
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && pictureFile.exists())
			result = decode(pictureFile);
		if (result == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent answer = new Intent(getIntent().getAction());
			answer.putExtra("SCAN_RESULT", result.getText());
			answer.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
			setResult(RESULT_OK, answer);
		}
		finish();
	}

	// Decodes the picture with the formats and options the caller asked for (null if no code found)
	private Result decode(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		String formats = getIntent().getStringExtra("SCAN_FORMATS");
		if (formats != null && formats.length() > 0) {
			Set<BarcodeFormat> possible = EnumSet.noneOf(BarcodeFormat.class);
			for (String name : formats.split(","))
				possible.add(BarcodeFormat.valueOf(name.trim()));
			hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
		}
		if (getIntent().getBooleanExtra("ASSUME_GS1", false))
			hints.put(DecodeHintType.ASSUME_GS1, Boolean.TRUE);
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(image, hints);
		} catch (Exception e) {
			return null;
		}
	}
}
