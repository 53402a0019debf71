package com.milerel.kclientlibv50;

import com.google.zxing.oned.Code93Writer;

// Code 93: 9 modules per character (with both check characters), then a termination bar
public class CodeWeights extends BarcodeBase
{
	public CodeWeights()
	{
		super();
		type = 6;
	}

	// Number of characters drawn, including start/stop and check characters (0: data Code 93 can't encode)
	static int measureWidth(String data)
	{
		return (encode(new Code93Writer(), data).length - 1) / 9;
	}

	// Draw the barcode for the current data
	void render()
	{
		drawModules(encode(new Code93Writer(), data));
	}
}
