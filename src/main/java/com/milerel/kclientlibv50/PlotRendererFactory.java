package com.milerel.kclientlibv50;

class PlotRendererFactory
  extends com.androidplot.xy.b_2
{
  SeriesColors[] series = null;
  
  public PlotRendererFactory(int edge, int strip, SeriesColors[] points)
  {
    super(edge, strip);
    series = points;
  }
  
  @Override
  public Class<? extends m1.j_2> a()
  {
    return PointColorFormatter.class;
  }
  
  @Override
  public m1.j_2 b(com.androidplot.xy.r_2 plot)
  {
    return new PointColorFormatter(plot, series);
  }
}
