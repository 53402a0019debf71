package com.milerel.kclientlibv50;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.taltatro.MSSSmartPhoneV51.R;

// The splash a project shows while it opens: the image its PRJ_SPLASH property names (a file or RESOURCE(id.type)).
// KClientDlg starts it with request 9 and opens the project's first page when it returns.
public class CSplashInicioDlg extends Activity {
	static final int SPLASH_MILLIS = 2000;
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csplashiniciodlg);
		ImageView imageView = findViewById(R.id.splashImageView);
		String splash = CUtil.getProjectProperty(new DbQuery2(CDadosCarregados.mainDb), "PRJ_SPLASH", null);
		Bitmap bitmap = BitmapFactory.decodeFile(ResourceCache.resolveFilePath(splash, ""));
		if (bitmap != null) imageView.setImageBitmap(bitmap);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
