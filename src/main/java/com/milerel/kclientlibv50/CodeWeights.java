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
		return (modules(data).length - 1) / 9;
	}

	// The modules of the code (none for data Code 93 can't encode)
	static boolean[] modules(String data)
	{
		try
		{
			return new Code93Writer().encode(data);
		}
		catch (IllegalArgumentException e)
		{
			return new boolean[0];
		}
	}

	// Draw the barcode for the current data
	void render()
	{
		drawModules(modules(data));
	}
}
