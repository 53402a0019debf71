package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.graphics.Rect;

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
		boolean[] modules = new Code93Writer().encode(data);
		for (int i = 0; i < modules.length; i++)
		{
			paint.setColor(modules[i] ? Color.BLACK : Color.WHITE);
			canvas.drawRect(
				new Rect(horizontalMargin, verticalMargin,
					horizontalMargin + barWidth, verticalMargin + height), paint);
			horizontalMargin += barWidth;
		}
	}
}
