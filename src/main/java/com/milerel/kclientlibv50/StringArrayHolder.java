/*
 * Wraps a String array; the constructor stores the given reference itself.
 */
package com.milerel.kclientlibv50;

public class StringArrayHolder
	{
	public String[] values;

	public StringArrayHolder(String[] value)
		{
		this.values = value;
		}
	}
