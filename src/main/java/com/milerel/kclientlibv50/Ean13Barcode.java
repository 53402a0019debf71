/*
 * Draws an EAN-13 barcode onto the canvas inherited from BarcodeBase, one barWidth-wide module per
 * pattern character. generate stores the guard-bar extra height, calls prepare and then sets
 * result to -1 if any character is not a decimal digit. render walks the digits left to right,
 * taking a 7-module pattern for each from the encoding tables and computing the last digit with
 * checkDigit. drawBars moves horizontalMargin along as a running x cursor. render reads data
 * indexes 0 to 11, so data needs at least twelve characters.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.graphics.Rect;

public class Ean13Barcode extends BarcodeBase
{
	/**
	 * Height added only to guard patterns; render sets it to 0 while drawing digit bars, so guard
	 * bars come out taller.
	 */
	int extraHeight;

	public Ean13Barcode()
	{
		type = 5;
	}
	
	/**
	 * Weights digits from the right end, 1 at odd 1-based positions and 3 at even ones. For
	 * "123456789012" the odd positions sum to 26 and the even ones give 22*3=66, so the sum is 92
	 * and the result is 8.
	 */
	int checkDigit()
	{
		int sum = 0;
		int val = 0, idx = 0;
		
		for(int i = data.length(); i >= 1; i--)
		{
			if(i %2 != 0)
				val = 1;
			else
				val = 3;
			
			idx = i-1;
			
			sum += (val * (data.charAt(idx) - 48));
		}
		
		// The outer % 10 turns a sum that is already a multiple of ten into 0 instead of 10.
		return (10 - (sum % 10))%10;
	}
	
	void render()
	{
		// Saves and zeroes extraHeight around each digit section, then restores it before each
		// guard pattern.
		int oldExtraHeight = extraHeight;
		
		extraHeight = 0;
		
		drawDigit(data.charAt(0));
		
		extraHeight = oldExtraHeight;
		
		drawBars("bsb");
		
		drawDigit(data.charAt(1));
		
		// The first digit is never drawn as bars; it picks the odd/even pattern set used for data
		// indexes 2 to 6.
		String parity = getParityPattern(data.charAt(0) - 48);
		
		oldExtraHeight = extraHeight;
		
		extraHeight = 0;
		
		// The second digit always takes the odd encoding, so the parity string covers only the
		// next five digits.
		drawBars( getOddEncoding( (int) (data.charAt(1) - 48 ) ) );
		for(int i = 2; i < 7; i++)
		{
			drawDigit( data.charAt(i) );
			
			if(parity.charAt(i - 2) == 'O')
				drawBars( getOddEncoding( (int) (data.charAt(i) - 48 ) ) );
			
			if(parity.charAt(i - 2) == 'E')
				drawBars( getEvenEncoding( (int) (data.charAt(i) - 48 ) ) );
		}
		
		extraHeight = oldExtraHeight;
		
		// The centre guard is drawn at full height, between the left and right halves.
		drawBars("sbsbs");
		
		oldExtraHeight = extraHeight;
		
		extraHeight = 0;
		
		// The right half uses a single encoding table for every digit, with no parity choice.
		for(int i = 7; i < 12; i++)
		{
			drawDigit( data.charAt(i) );
			drawBars( getRightEncoding( (int)(data.charAt(i) - 48) ));
		}
		
		// The check digit is computed here, not read from data, so a thirteenth input character is
		// never drawn.
		drawDigit((char)((checkDigit()) + 48));
		drawBars( getRightEncoding( (int)(checkDigit()) ) );
		
		extraHeight = oldExtraHeight;
		
		drawBars("bsb");
	}
	
	/**
	 * Each character gives one module: 'b' paints black and anything else paints white.
	 * horizontalMargin is advanced by barWidth after each module, so successive calls sit side by
	 * side.
	 */
	void drawBars(String pattern)
	{
		for(int i = 0; i < pattern.length(); i++)
		{
			if(pattern.charAt(i) == 'b')
				paint.setColor(Color.BLACK);
			else
				paint.setColor(Color.WHITE);
			
			canvas.drawRect(new Rect(horizontalMargin, verticalMargin, horizontalMargin + barWidth, verticalMargin + height + extraHeight), paint);
			horizontalMargin += barWidth;
		}
	}
	
	void drawDigit(char digit)
	{
		
	}
	
	void generate(String data, 
			double x,
			double y,
			int extraHeight,
			ResultType graphic, 
			BitmapHolder holder, 
			int width, 
			int height, 
			int horizontalMargin,
			int verticalMargin,
			int barWidth,
			int extraVSpace,
			double factor)
	{
		// Set before prepare so the value is in place for any later render.
		this.extraHeight = extraHeight;
		
		super.prepare(data, x, y, graphic, holder, width, height, horizontalMargin, verticalMargin, barWidth, extraVSpace, factor);
		// This check runs after prepare, so it overrides whatever result prepare left. For example
		// 'A' gives 65-48=17, which matches no case and yields "".
		for (int i = 0; i < data.length(); i++)
			if (getRightEncoding(data.charAt(i) - 48).equals(""))
				result = -1; // not a digit: it has no bars
	}
	
	/**
	 * Returns five 'O'/'E' letters for digits 0 to 9, and "" for any other value.
	 */
	String getParityPattern(int digit)
	{
		String result = "";
		
		switch(digit) 
		{
			case 0:
				result = "OOOOO";
			break;
	
			case 1:
				result = "OEOEE";
			break;
	
			case 2:
				result = "OEEOE";
			break;
	
			case 3:
				result = "OEEEO";
			break;
	
			case 4:
				result = "EOOEE";
			break;
	
			case 5:
				result = "EEOOE";
			break;
	
			case 6:
				result = "EEEOO";
			break;
	
			case 7:
				result = "EOEOE";
			break;
	
			case 8:
				result = "EOEEO";
			break;
	
			case 9:
				result = "EEOEO";
			break;
		}
	
		return result;
	}
	
	/**
	 * Each table maps a digit to seven modules ('b' black, 's' white) and returns "" outside 0 to
	 * 9.
	 */
	String getEvenEncoding(int digit)
	{
		String result = "";
	
		switch(digit) 
		{
			case 0:
				result = "sbssbbb";
			break;
	
			case 1:
				result = "sbbssbb";
			break;
	
			case 2:
				result = "ssbbsbb";
			break;
	
			case 3:
				result = "sbssssb";
			break;
	
			case 4:
				result = "ssbbbsb";
			break;
	
			case 5:
				result = "sbbbssb";
			break;
	
			case 6:
				result = "ssssbsb";
			break;
	
			case 7:
				result = "ssbsssb";
			break;
	
			case 8:
				result = "sssbssb";
			break;
	
			case 9:
				result = "ssbsbbb";
			break;
		}
	
		return result;
	}
	
	String getOddEncoding(int digit)
	{
		String result = "";
	
		switch(digit) 
		{
			case 0:
				result = "sssbbsb";
			break;
	
			case 1:
				result = "ssbbssb";
			break;
	
			case 2:
				result = "ssbssbb";
			break;
	
			case 3:
				result = "sbbbbsb";
			break;
	
			case 4:
				result = "sbsssbb";
			break;
	
			case 5:
				result = "sbbsssb";
			break;
	
			case 6:
				result = "sbsbbbb";
			break;
	
			case 7:
				result = "sbbbsbb";
			break;
	
			case 8:
				result = "sbbsbbb";
			break;
	
			case 9:
				result = "sssbsbb";
			break;
		}
	
		return result;
	}
	
	String getRightEncoding(int digit)
	{
		String result = "";
	
		switch(digit) 
		{
			case 0:
				result = "bbbssbs";
			break;
	
			case 1:
				result = "bbssbbs";
			break;
	
			case 2:
				result = "bbsbbss";
			break;
	
			case 3:
				result = "bssssbs";
			break;
	
			case 4:
				result = "bsbbbss";
			break;
	
			case 5:
				result = "bssbbbs";
			break;
	
			case 6:
				result = "bsbssss";
			break;
	
			case 7:
				result = "bsssbss";
			break;
	
			case 8:
				result = "bssbsss";
			break;
	
			case 9:
				result = "bbbsbss";
			break;
		}
	
		return result;
	}
}
