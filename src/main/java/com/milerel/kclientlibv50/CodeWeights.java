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

	// Number of characters drawn, including start/stop and check characters
	static int measureWidth(String data)
	{
		return (new Code93Writer().encode(data).length - 1) / 9;
	}

	// Draw the barcode for the current data
	void render()
	{
		drawModules(new Code93Writer().encode(data));
	}
}
