/*
 * Binds PlotDefaultsBase to ApiException as its type argument and adds nothing.
 */
package com.androidplot.xy;

import chart.ApiException;

public class XYPlotDefaults extends PlotDefaultsBase<ApiException> {}
