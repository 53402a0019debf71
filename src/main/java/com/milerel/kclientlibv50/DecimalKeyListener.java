package com.milerel.kclientlibv50;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

import java.util.Locale;

// Digits key listener that takes the project's decimal separator instead of the locale's one
public class DecimalKeyListener extends DigitsKeyListener
{
	private final char[] accepted;

	public DecimalKeyListener(Locale locale, boolean sign, boolean decimal, String separator)
	{
		super(locale, sign, decimal);
		String chars = "0123456789" + (sign ? "-+" : "") + (decimal ? separator : "");
		accepted = chars.toCharArray();
	}

	@Override
	protected char[] getAcceptedChars()
	{
		return accepted;
	}

	@Override
	public int getInputType()
	{
		// a text keyboard, so the separator key is offered whatever the locale
		return InputType.TYPE_CLASS_TEXT;
	}
}
