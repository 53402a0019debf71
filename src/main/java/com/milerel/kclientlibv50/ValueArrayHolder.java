/*
 * Holds a double array by reference, so changes the caller makes to the array show through values.
 */
package com.milerel.kclientlibv50;

public class ValueArrayHolder
{
	public double[] values;
	
	public ValueArrayHolder(double[] values)
	{
		this.values = values;
	}
}
