/*
 * Pairs an index with a label; copy returns a new object with both fields.
 */
package com.milerel.kclientlibv50;

public class ItemInfo
{
	int index;
	String label;

	ItemInfo copy()
	{
		ItemInfo a = new ItemInfo();
		a.index = index;
		a.label = label;
		return a;
	}
}
