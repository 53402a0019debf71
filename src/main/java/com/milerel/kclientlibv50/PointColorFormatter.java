package com.milerel.kclientlibv50;

import android.graphics.Color;

class PointColorFormatter extends com.androidplot.xy.c_2<PlotRendererFactory>
{
	SeriesColors[] series = null;
			
	public PointColorFormatter(com.androidplot.xy.r_2 plot, SeriesColors[] series)
	{
		super(plot);
		this.series = series;
	}

	@Override
	public PlotRendererFactory k(int index, com.androidplot.xy.t_2 series)
	{
		try
		{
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
