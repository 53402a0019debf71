package com.milerel.kclientlibv50;

// Width and height of one cell of a grid, per layout
public class SizeSpec
{
	public int width;
	public int height;
}
