/*
 * Holds one byte in a field that stays mutable after construction.
 */
package com.milerel.kclientlibv50;

public class ByteHolder2
	{
	byte  value;
	
	public ByteHolder2(byte value)
		{
		this.value = value;
		}
	}
