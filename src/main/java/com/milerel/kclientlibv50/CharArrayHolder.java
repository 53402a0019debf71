/*
 * Holds one char array reference, set by the constructor in a package-visible field.
 */
package com.milerel.kclientlibv50;

public class CharArrayHolder
{
	char[] chars;
	
	public CharArrayHolder(char[] _chars)
	{
		chars = _chars;
	}
}
