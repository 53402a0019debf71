/*
 * Looks up strings in a raw Map; getValue returns null for a null map, a non-String value or a
 * failing lookup.
 */
package com.milerel.kclientlibv50;

import java.util.Map;

public class StringMapLookup
{
	Map values = null;

	public StringMapLookup(Map aValues)
	{
		values = aValues;
	}
	
	String getValue(String key)
	{
		try
		{
			return (String) values.get(key);
		}
		catch (Exception exc)
		{
			return null;
		}
	}

}
