package com.milerel.kclientlibv50;

class SeriesColors
{
	public com.androidplot.xy.t_2 series = null;
	public int[] colors = null;

	public SeriesColors(com.androidplot.xy.t_2 series, int[] colors)
	{
		this.series = series;
		this.colors = colors;
	}
}
