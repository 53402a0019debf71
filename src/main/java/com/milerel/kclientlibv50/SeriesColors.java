/*
 * Pairs a plot series with one color per point, indexed by point position.
 */
package com.milerel.kclientlibv50;

class SeriesColors
{
	public com.androidplot.xy.XYSeries series = null;
	public int[] colors = null;

	public SeriesColors(com.androidplot.xy.XYSeries series, int[] colors)
	{
		this.series = series;
		this.colors = colors;
	}
}
