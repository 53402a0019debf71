/*
 * Holds one double in a mutable object that code can share and change.
 */
package com.milerel.kclientlibv50;

public class DoubleHolder
{
	double value;

	public DoubleHolder(double v)
	{
		value = v;
	}
}
