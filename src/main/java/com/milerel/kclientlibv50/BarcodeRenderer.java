/*
 * Draws a barcode onto the inherited canvas by turning each character of data into an eight-letter
 * pattern and painting one rectangle per letter. Rectangles alternate black and white, starting
 * black for each character, and advance horizontalMargin so successive characters sit side by
 * side.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.graphics.Rect;

public class BarcodeRenderer extends BarcodeBase
{
	public BarcodeRenderer()
	{
		type = 0; //CODABAR
	}

	/**
	 * Characters with no pattern yield an empty string and so draw nothing, leaving no gap.
	 */
	void render()
	{
		for (int i = 0; i < data.length(); i++)
			drawPattern(encodeDigit(data.charAt(i)));
	}

	void drawPattern(String pattern)
	{
		for (int i = 0; i < pattern.length(); i++)
		{
			int width;
			
			if (pattern.charAt(i) == 'n')
				width = barWidth;
			
			else width = spacing;

			// Even positions paint black and odd ones white, so in "nnnnnwwn" letter 5 is a white
			// rectangle spacing wide and letter 6 a black one spacing wide.
			int color = (i % 2 == 0) ? Color.BLACK : Color.WHITE;
			paint.setColor(color);

			Rect rect = new Rect(horizontalMargin, verticalMargin, horizontalMargin + width, verticalMargin + height);
			canvas.drawRect(rect, paint);

			// horizontalMargin acts as the drawing cursor, so after render it points past the last
			// rectangle and a second render starts from there.
			horizontalMargin += width;
		}
	}

	String encodeDigit(char digit)
	{
		String encoding = "";

		if (digit == '0')
			encoding = "nnnnnwwn";

		else if (digit == '1')
			encoding = "nnnnwwnn";

		else if (digit == '2')
			encoding = "nnnwnnwn";

		else if (digit == '3')
			encoding = "wwnnnnnn";

		else if (digit == '4')
			encoding = "nnwnnwnn";

		else if (digit == '5')
			encoding = "wnnnnwnn";

		else if (digit == '6')
			encoding = "nwnnnnwn";

		else if (digit == '7')
			encoding = "nwnnwnnn";

		else if (digit == '8')
			encoding = "nwwnnnnn";

		else if (digit == '9')
			encoding = "wnnwnnnn";

		else if (digit == '-')
			encoding = "nnnwwnnn";

		else if (digit == '$')
			encoding = "nnwwnnnn";

		else if (digit == ':')
			encoding = "wnnnwnwn";

		else if (digit == '/')
			encoding = "wnwnnnwn";

		else if (digit == '.')
			encoding = "wnwnwnnn";

		else if (digit == '+')
			encoding = "nnwnwnwn";

		else if (digit == 'A')
			encoding = "nnwwnwnn";

		else if (digit == 'B')
			encoding = "nwnwnnwn";

		else if (digit == 'C')
			encoding = "nnnwnwwn";

		else if (digit == 'D')
			encoding = "nnnwwwnn";

		return encoding;
	}
}
