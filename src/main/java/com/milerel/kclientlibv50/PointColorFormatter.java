/*
 * Colors each bar of an androidplot bar chart by its point index. It looks up the SeriesColors
 * whose series is the same object as the one being drawn and uses colors[index] for both values
 * passed to PlotRendererFactory.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;

class PointColorFormatter extends com.androidplot.xy.BarRenderer<PlotRendererFactory>
{
	SeriesColors[] series = null;
			
	public PointColorFormatter(com.androidplot.xy.XYPlot plot, SeriesColors[] series)
	{
		super(plot);
		this.series = series;
	}

	@Override
	public PlotRendererFactory getFormatter(int index, com.androidplot.xy.XYSeries series)
	{
		try
		{
			// Series are matched by reference (==), not by equals.
			for (int xindex = 0; xindex < this.series.length; xindex++)
				if (this.series[xindex].series == series)
					return new PlotRendererFactory(this.series[xindex].colors[index], this.series[xindex].colors[index], this.series);
			
			return new PlotRendererFactory(Color.BLUE, Color.BLUE, null);
		}
		catch (Exception ex)
		{
			return new PlotRendererFactory(Color.BLUE, Color.BLUE, null);
		}
	}
}
