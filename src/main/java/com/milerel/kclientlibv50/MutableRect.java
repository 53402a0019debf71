/*
 * Keeps the left and top corner with a width and height; right and bottom are worked out from them
 * on each call rather than stored.
 */
package com.milerel.kclientlibv50;

// Position and size of a control in one layout (left, top, width, height)
public class MutableRect
{
	int left;
	int top;
	int width;
	int height;

	public MutableRect()
	{
	}

	/**
	 * Takes edges, not a size: setBounds(10, 20, 110, 70) stores width 100 and height 50.
	 */
	public void setBounds(int l, int t, int r, int b)
	{
		left = l;
		top = t;
		width = r - l;
		height = b - t;
	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getRight()
	{
		return left + width;
	}

	public int getBottom()
	{
		return top + height;
	}

	/**
	 * Only moves the rectangle: width stays, so getRight shifts by the same amount.
	 */
	public void setLeft(int value)
	{
		left = value;
	}

	public void setTop(int value)
	{
		top = value;
	}

	public void setWidth(int value)
	{
		width = value;
	}

	public void setHeight(int value)
	{
		height = value;
	}
}
