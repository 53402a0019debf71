package com.milerel.kclientlibv50;

import com.google.zxing.oned.Code128Writer;

// Code 128 (GS1-128 when gs1 is set); the fnc1 character in the data stands for FNC1
public class LinearBarcodeF extends BarcodeBase
{
	boolean gs1 = false;
	char fnc1 = (char) 29;

	public LinearBarcodeF()
	{
		super();
		type = 4;
	}

	void generate(String data, double barWidth, double height, ResultType result,
			BitmapHolder holder, int width, int horizontalMargin, int verticalMargin,
			int minwidth, int minheight, boolean gs1, char fnc1)
	{
		this.gs1 = gs1;
		this.fnc1 = fnc1;
		prepare(data, barWidth, height, result, holder, width, horizontalMargin, verticalMargin,
				minwidth, minheight, -1, 0);
		if (modules().length == 0)
			this.result = -1; // Code 128 can't encode it
	}

	// The modules of the code (none for data Code 128 can't encode)
	boolean[] modules()
	{
		String contents = (gs1 ? String.valueOf(fnc1) : "") + data;
		return encode(new Code128Writer(), contents.replace(fnc1, '\u00f1'));
	}

	// Draw the barcode for the current data
	void render()
	{
		drawModules(modules());
	}
}
