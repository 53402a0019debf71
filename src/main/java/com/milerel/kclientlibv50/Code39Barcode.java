/*
 * render draws the start/stop character '*', then each data character upper-cased, skipping any
 * that have no pattern, then '*' again. measureWidth counts characters by the same rules, so a
 * width can be known before drawing. drawPattern paints a pattern's elements left to right in
 * alternating black and white. It uses horizontalMargin as the drawing cursor, so each call
 * continues where the previous one ended.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.graphics.Rect;

// Code 39: each character is 5 bars and 4 spaces, 3 of them wide, then a narrow gap
public class Code39Barcode extends BarcodeBase
{
	public Code39Barcode()
	{
		super();
		type = 3;
	}

	// Number of characters drawn, including the start/stop characters
	static int measureWidth(String data)
	{
		// Starts at 2 for the start and stop characters; for "ab-?" three of the four data
		// characters have patterns, so the result is 5.
		int n = 2;
		for (int i = 0; i < data.length(); i++)
		{
			if (getPattern(Character.toUpperCase(data.charAt(i))) != null)
				n++;
		}
		return n;
	}

	// Draw the barcode for the current data
	void render()
	{
		drawPattern(getPattern('*'));
		for (int i = 0; i < data.length(); i++)
		{
			String pattern = getPattern(Character.toUpperCase(data.charAt(i)));
			if (pattern != null)
				drawPattern(pattern);
		}
		drawPattern(getPattern('*'));
	}

	// Draw a character and the gap after it
	void drawPattern(String pattern)
	{
		// Runs one step past the pattern: the extra step, index 9 for a nine-letter pattern, is
		// the gap, drawn barWidth wide.
		for (int i = 0; i <= pattern.length(); ++i)
		{
			int width = (i == pattern.length() || pattern.charAt(i) == 'n') ? barWidth : spacing;
			// Even indices are black and odd ones white, which makes the final gap at index 9
			// white.
			paint.setColor(i % 2 == 0 ? Color.BLACK : Color.WHITE);
			canvas.drawRect(
				new Rect(horizontalMargin, verticalMargin,
					horizontalMargin + width, verticalMargin + height), paint);
			// The cursor is never reset here, so a second render would start to the right of the
			// first drawing.
			horizontalMargin += width;
		}
	}

	// Pattern of a character (null if Code 39 has none)
	static String getPattern(char c)
	{
		switch (c)
		{
			case '0': return "nnnwwnwnn";
			case '1': return "wnnwnnnnw";
			case '2': return "nnwwnnnnw";
			case '3': return "wnwwnnnnn";
			case '4': return "nnnwwnnnw";
			case '5': return "wnnwwnnnn";
			case '6': return "nnwwwnnnn";
			case '7': return "nnnwnnwnw";
			case '8': return "wnnwnnwnn";
			case '9': return "nnwwnnwnn";
			case 'A': return "wnnnnwnnw";
			case 'B': return "nnwnnwnnw";
			case 'C': return "wnwnnwnnn";
			case 'D': return "nnnnwwnnw";
			case 'E': return "wnnnwwnnn";
			case 'F': return "nnwnwwnnn";
			case 'G': return "nnnnnwwnw";
			case 'H': return "wnnnnwwnn";
			case 'I': return "nnwnnwwnn";
			case 'J': return "nnnnwwwnn";
			case 'K': return "wnnnnnnww";
			case 'L': return "nnwnnnnww";
			case 'M': return "wnwnnnnwn";
			case 'N': return "nnnnwnnww";
			case 'O': return "wnnnwnnwn";
			case 'P': return "nnwnwnnwn";
			case 'Q': return "nnnnnnwww";
			case 'R': return "wnnnnnwwn";
			case 'S': return "nnwnnnwwn";
			case 'T': return "nnnnwnwwn";
			case 'U': return "wwnnnnnnw";
			case 'V': return "nwwnnnnnw";
			case 'W': return "wwwnnnnnn";
			case 'X': return "nwnnwnnnw";
			case 'Y': return "wwnnwnnnn";
			case 'Z': return "nwwnwnnnn";
			case '-': return "nwnnnnwnw";
			case '.': return "wwnnnnwnn";
			case ' ': return "nwwnnnwnn";
			case '$': return "nwnwnwnnn";
			case '/': return "nwnwnnnwn";
			case '+': return "nwnnnwnwn";
			case '%': return "nnnwnwnwn";
			case '*': return "nwnnwnwnn";
			default: return null;
		}
	}
}
