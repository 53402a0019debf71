package com.milerel.kclientlibv50;

/** Allows passing a mutable int array as a parameter to some other method */
public class IntArrayHolder
{
	/**
	 * Holds the given array itself, so writes by a callee reach the caller.
	 */
	int[] values;
	public IntArrayHolder(int[] value) { this.values = value; }
}
