package com.milerel.kclientlibv50;

// Holder for the flags of a variable list: true where the variable holds a string
public class StringVariableList
	{
	public boolean[] flags;

	public StringVariableList(boolean[] value)
		{
		this.flags = value;
		}
	}
