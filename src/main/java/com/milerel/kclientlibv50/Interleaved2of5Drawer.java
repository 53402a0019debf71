/*
 * Draws a barcode onto the inherited canvas as a row of rectangles. render emits a start pattern,
 * then one ten-element pattern for each pair of digits in data, then a stop pattern. drawPattern
 * turns each pattern string into alternating black and white rectangles. Each rectangle moves the
 * inherited horizontalMargin to the right, so successive patterns continue where the previous one
 * ended, and the field is left at the barcode's right edge afterwards.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.graphics.Rect;

public class Interleaved2of5Drawer extends BarcodeBase
{
	// Ctor
	public Interleaved2of5Drawer()
	{
		super();
		type = 2;
	}

	// Draw the barcode for the current data
	void render()
	{
		// Draw the start pattern
		drawPattern("nnnn");

		// Draw the pairs of digits
		for (int i = 0; i < data.length(); i += 2)
		{
			// Pairs are read two characters at a time, so data is expected to have an even length
			// and hold only digits. For "47", d1 is 40 and d2 is 47, which selects the pattern
			// "nnnnwnnwww".
			int d1 = ((int)data.charAt(i)   - '0') * 10;
			int d2 = d1 + (int)data.charAt(i+1) - '0';
			drawPattern(getDigitPairPattern(d2));
		}

		// Draw the stop pattern
		drawPattern("wnn");
	}

	// Draw a pattern
	void drawPattern(String pattern)
	{
		// Colour parity restarts at black for every pattern. Start and pair patterns have even
		// lengths, so black and white still alternate across pattern boundaries.
		for (int i = 0; i < pattern.length(); ++i)
		{
			// Only 'n' uses barWidth; 'w', or any other character, takes the width from spacing.
			int width = pattern.charAt(i) == 'n' ? barWidth : spacing;
			int color = i % 2 == 0 ? Color.BLACK : Color.WHITE;
			paint.setColor(color);
			canvas.drawRect(
				new Rect(horizontalMargin, verticalMargin,
					horizontalMargin + width, verticalMargin + height), paint);
			// Advancing the shared margin places the next element directly after this one. A
			// second render call would start from the end of the first barcode.
			horizontalMargin += width;
		}
	}

	// Get a pattern for a pair of barcode digits
	String getDigitPairPattern(int d)
	{
		// The result is the same table entry for the pair value d.
		switch (d)
		{
			case 0: return "nnnnwwwwnn";
			case 1: return "nwnnwnwnnw";
			case 2: return "nnnwwnwnnw";
			case 3: return "nwnwwnwnnn";
			case 4: return "nnnnwwwnnw";
			case 5: return "nwnnwwwnnn";
			case 6: return "nnnwwwwnnn";
			case 7: return "nnnnwnwwnw";
			case 8: return "nwnnwnwwnn";
			case 9: return "nnnwwnwwnn";
			case 10: return "wnnnnwnwwn";
			case 11: return "wwnnnnnnww";
			case 12: return "wnnwnnnnww";
			case 13: return "wwnwnnnnwn";
			case 14: return "wnnnnwnnww";
			case 15: return "wwnnnwnnwn";
			case 16: return "wnnwnwnnwn";
			case 17: return "wnnnnnnwww";
			case 18: return "wwnnnnnwwn";
			case 19: return "wnnwnnnwwn";
			case 20: return "nnwnnwnwwn";
			case 21: return "nwwnnnnnww";
			case 22: return "nnwwnnnnww";
			case 23: return "nwwwnnnnwn";
			case 24: return "nnwnnwnnww";
			case 25: return "nwwnnwnnwn";
			case 26: return "nnwwnwnnwn";
			case 27: return "nnwnnnnwww";
			case 28: return "nwwnnnnwwn";
			case 29: return "nnwwnnnwwn";
			case 30: return "wnwnnwnwnn";
			case 31: return "wwwnnnnnnw";
			case 32: return "wnwwnnnnnw";
			case 33: return "wwwwnnnnnn";
			case 34: return "wnwnnwnnnw";
			case 35: return "wwwnnwnnnn";
			case 36: return "wnwwnwnnnn";
			case 37: return "wnwnnnnwnw";
			case 38: return "wwwnnnnwnn";
			case 39: return "wnwwnnnwnn";
			case 40: return "nnnnwwnwwn";
			case 41: return "nwnnwnnnww";
			case 42: return "nnnwwnnnww";
			case 43: return "nwnwwnnnwn";
			case 44: return "nnnnwwnnww";
			case 45: return "nwnnwwnnwn";
			case 46: return "nnnwwwnnwn";
			case 47: return "nnnnwnnwww";
			case 48: return "nwnnwnnwwn";
			case 49: return "nnnwwnnwwn";
			case 50: return "wnnnwwnwnn";
			case 51: return "wwnnwnnnnw";
			case 52: return "wnnwwnnnnw";
			case 53: return "wwnwwnnnnn";
			case 54: return "wnnnwwnnnw";
			case 55: return "wwnnwwnnnn";
			case 56: return "wnnwwwnnnn";
			case 57: return "wnnnwnnwnw";
			case 58: return "wwnnwnnwnn";
			case 59: return "wnnwwnnwnn";
			case 60: return "nnwnwwnwnn";
			case 61: return "nwwnwnnnnw";
			case 62: return "nnwwwnnnnw";
			case 63: return "nwwwwnnnnn";
			case 64: return "nnwnwwnnnw";
			case 65: return "nwwnwwnnnn";
			case 66: return "nnwwwwnnnn";
			case 67: return "nnwnwnnwnw";
			case 68: return "nwwnwnnwnn";
			case 69: return "nnwwwnnwnn";
			case 70: return "nnnnnwwwwn";
			case 71: return "nwnnnnwnww";
			case 72: return "nnnwnnwnww";
			case 73: return "nwnwnnwnwn";
			case 74: return "nnnnnwwnww";
			case 75: return "nwnnnwwnwn";
			case 76: return "nnnwnwwnwn";
			case 77: return "nnnnnnwwww";
			case 78: return "nwnnnnwwwn";
			case 79: return "nnnwnnwwwn";
			case 80: return "wnnnnwwwnn";
			case 81: return "wwnnnnwnnw";
			case 82: return "wnnwnnwnnw";
			case 83: return "wwnwnnwnnn";
			case 84: return "wnnnnwwnnw";
			case 85: return "wwnnnwwnnn";
			case 86: return "wnnwnwwnnn";
			case 87: return "wnnnnnwwnw";
			case 88: return "wwnnnnwwnn";
			case 89: return "wnnwnnwwnn";
			case 90: return "nnwnnwwwnn";
			case 91: return "nwwnnnwnnw";
			case 92: return "nnwwnnwnnw";
			case 93: return "nwwwnnwnnn";
			case 94: return "nnwnnwwnnw";
			case 95: return "nwwnnwwnnn";
			case 96: return "nnwwnwwnnn";
			case 97: return "nnwnnnwwnw";
			case 98: return "nwwnnnwwnn";
			case 99: return "nnwwnnwwnn";
		}
		// Values outside 0–99, such as those from non-digit characters, yield an empty pattern, so
		// drawPattern draws nothing for that pair.
		return "";
	}
}
