/*
 * A bar formatter whose renderer class and renderer instances are PointColorFormatter, each built
 * with the plot and the SeriesColors array passed in; edge and strip go straight to BarFormatter.
 */
package com.milerel.kclientlibv50;

class PlotRendererFactory
  extends com.androidplot.xy.BarFormatter
{
  SeriesColors[] series = null;
  
  public PlotRendererFactory(int edge, int strip, SeriesColors[] points)
  {
    super(edge, strip);
    series = points;
  }
  
  @Override
  public Class<? extends com.androidplot.ui.SeriesRenderer> getRendererClass()
  {
    return PointColorFormatter.class;
  }
  
  @Override
  public com.androidplot.ui.SeriesRenderer getRendererInstance(com.androidplot.xy.XYPlot plot)
  {
    return new PointColorFormatter(plot, series);
  }
}
