/*
 * A mutable box holding one Object reference.
 */
package com.milerel.kclientlibv50;

public class ObjectHolder
{
	Object value;
	
	public ObjectHolder(Object value)
	{
		this.value = value;
	}
}
