/*
 * Loads database rows and shows them as an androidplot pie, bar or line chart placed on an
 * AbsoluteLayout, keeping its size, position, fonts and colors for two layout indexes. reloadData
 * builds and runs a query, or an evaluated source query, and fills parallel per-row arrays of
 * labels, values, colors and series keys. It then calls rebuildChart, which turns those arrays
 * into pie segments or XY series on the UI thread. attachToLayout creates or reuses the plot view,
 * replays the stored properties through the setters and rebuilds the chart, so setters called
 * before attachment only store values. The per-row arrays, itemCount, seriesNames and seriesCount
 * are state shared by reloadData, indexForSeries and rebuildChart, and reloadData must fill them
 * before a rebuild can draw anything.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.List;

public class ChartControl extends BaseControl {
	/**
	 * The plot view, either a PieChart (chart type 1) or an XYPlot (types 2 to 7); it is null
	 * until attachToLayout runs and again after isReady.
	 */
	com.androidplot.Plot chartView = null;
	int fontSize2 = 0; // Font size of axis values and legend
	/**
	 * When non-empty, this color text is used for every row of chart types 1 to 5 instead of the
	 * color column read from each row.
	 */
	String colorExpression = "";

	// Data source (only 2 and 3 load data):
	int dataMode = 0;
	/**
	 * tableName and keyField are passed to loadOdbcConfig in data mode 3, while data mode 2 uses
	 * fromTable.
	 */
	String tableName = "";
	String keyField = "";
	/**
	 * For chart types 6 and 7 this is a token list of value columns, one per series; for the other
	 * types it is a single column name, and when empty the label column is selected in its place.
	 */
	String valueList = "";
	String labelField = "";
	String valueField = "";

	String labelList = "", sqlVersion = "", whereExpression = "",
			orderExpression = "", fromTable = "", sourceQuery = "";
	/**
	 * Number of loaded rows; for chart types 6 and 7 it is the record count times the number of
	 * value columns, because each column is read as its own pass over the records.
	 */
	int itemCount = 0;
	/**
	 * Parallel per-row arrays indexed by the same row number: value text, label text and parsed
	 * color.
	 */
	String valueStrings[] = null, labelStrings[] = null;
	int colors[] = null;
	/**
	 * Series name of each row, used only by chart types 4 to 7 to group rows into series.
	 */
	String seriesKeys[] = null;
	/**
	 * Length of the longest series and its labels; the domain axis formatter of types 4 to 7 reads
	 * its labels from here.
	 */
	int maxSeriesSize = 0;
	String maxSeriesLabels[] = null;

	/**
	 * Distinct series names in the order indexForSeries created them; seriesCount is how many
	 * entries are used.
	 */
	String seriesNames[] = null;
	int seriesCount = 0;

	String domainLabel = "", rangeLabel = "", rangeMaxText = "",
			rangeMinText = "";
	/**
	 * Range axis step for each of the two layout indexes; zero leaves the step to the plot.
	 */
	double axisIncrements[] = new double[2];

	/**
	 * Any value other than 2 hides the horizontal range grid lines by painting them transparent.
	 */
	int legendMode = 2;

	// Chart type:
	// 1: pie
	// 2, 4, 6: bars
	// 3, 5, 7: lines
	// 4 to 7 hold several series
	int chartType;

	/**
	 * Largest absolute value seen by reloadData, used to size the range label column.
	 */
	double maxValue = 0.0;

	/**
	 * Border color used while the skin is STANDARD; attachToLayout sets it to black.
	 */
	int borderColor;

	public ChartControl() {
		mode = 12;
		// One rectangle per layout index; dialog.currentIndex picks which one the getters and
		// setters use.
		parts = new MutableRect[2];
		pageIndex = 0;
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		axisIncrements[0] = 0;
		axisIncrements[1] = 0;

		tag = "";
	}

	/**
	 * Returns the color of the named series, creating the series on first sight. A known name
	 * returns its stored color, so a repeated name never adds a second entry. A new name takes
	 * colorText when that is non-empty, or else a palette color picked by the current seriesCount
	 * starting from foreColor, so the first three new series get palette slots 0, 1 and 2. The
	 * caller must size seriesNames and colors above the number of distinct names; reloadData sizes
	 * them to itemCount.
	 */
	private int indexForSeries(String seriesName, String colorText, int colors[]) {
		for (int i = 0; i < seriesCount; i++) {
			if (seriesName.equals(seriesNames[i])) {
				return colors[i];
			}
		}
		// Create new series
		int newColor;
		if (colorText.equals("")) {
			newColor = CUtil.parseColor(foreColor, dialog.defaultPrefix);
			newColor = CUtil.getPaletteColor(seriesCount, newColor);
		} else {
			newColor = CUtil.parseColor(colorText, dialog.defaultPrefix);
		}
		seriesNames[seriesCount] = seriesName;
		colors[seriesCount] = newColor;

		seriesCount++;
		return newColor;
	}

	private void rebuildChart() {
		// All plot changes happen inside this UI-thread callback, and the view is cleared first so
		// each call starts from no series.
		CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
			@Override
			public void execute() {
				if (chartView != null) {
					chartView.clear();
					// With no rows the chart stays empty, which is the case after reloadData runs
					// with a data mode other than 2 or 3.
					if (itemCount == 0) {
						return;
					}

					if (chartType == 1) {
						for (int i = 0; i < itemCount; i++) {
							// Pie segments are built in row order, each labeled, sized by its
							// parsed value and filled with that row's color.
							com.androidplot.pie.Segment seg = new com.androidplot.pie.Segment(labelStrings[i], CUtil.StringToDouble(valueStrings[i]));
							com.androidplot.pie.SegmentFormatter segFormat = new com.androidplot.pie.SegmentFormatter(colors[i]);
							chartView.addSeries(seg, segFormat);
						}
						((com.androidplot.pie.PieRenderer) chartView.getRenderer(com.androidplot.pie.PieRenderer.class)).setDonutSize(0,
								com.androidplot.pie.PieRenderer.DonutMode.PERCENT);
					} else if (chartType == 2 || chartType == 3) {
						XYPlot plot = (XYPlot) chartView;

						// Single-series charts use the row index as x, so row i is drawn at x = i
						// and labeled through the domain formatter below.
						Number data[] = new Number[itemCount];
						for (int i = 0; i < itemCount; i++) {
							data[i] = CUtil.StringToDouble(valueStrings[i]);
						}

						SimpleXYSeries series = new SimpleXYSeries(
								Arrays.asList(data),
								SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
								"");
						if (chartType == 2) {
							// Caps the lower range boundary at zero so bars are measured from a
							// zero baseline even when all values are positive.
							plot.setRangeBottomMax(
									0);
							SeriesColors levelColors[] = new SeriesColors[1];
							// The bar renderer receives the whole per-row color array, which lets
							// each bar take its own row color.
							levelColors[0] = new SeriesColors(series, colors);

							PlotRendererFactory rendererFactory = new PlotRendererFactory(
									Color.BLUE, Color.BLUE, levelColors);

							plot.addSeries(series, rendererFactory);
						} else if (chartType == 3) {
							plot.addSeries(series,
									new LineAndPointFormatter(
											colors[0], colors[0], null, null));
						}

						// Legend:
						plot.getLegendWidget().setVisible(false);

						plot.setTicksPerRangeLabel(
								1);

						// The step is read for the current layout index, so each layout can have
						// its own spacing.
						if (axisIncrements[dialog.currentIndex] != 0) {
							plot.setRangeStep(
									XYStepMode.INCREMENT_BY_VAL,
									axisIncrements[dialog.currentIndex]);
						}

						if (legendMode != 2) {
							plot.getGraphWidget()
									.getRangeGridLinePaint().setColor(Color.TRANSPARENT);
						}

						// Fixed bounds come from the text fields parsed as integers; an empty
						// field leaves that bound automatic.
						if (!rangeMaxText.equals("")) {
							plot.setRangeUpperBoundary(
									CUtil.StringToInt(rangeMaxText),
									BoundaryMode.FIXED);
						}

						if (!rangeMinText.equals("")) {
							plot.setRangeLowerBoundary(
									CUtil.StringToInt(rangeMinText),
									BoundaryMode.FIXED);
						}

						plot.setRangeLabel(rangeLabel);

						plot.setTicksPerDomainLabel(
								1);
						// One domain step per row, so every row index gets a tick and a label.
						plot.setDomainStepMode(
								XYStepMode.INCREMENT_BY_VAL);
						plot.setDomainStepValue(1);
						plot.setDomainLabel(domainLabel);

						plot.getGraphWidget()
								.getDomainGridLinePaint().setColor(
										Color.TRANSPARENT);

						plot.getGraphWidget()
								.getDomainOriginLinePaint().setColor(
										Color.TRANSPARENT);

						// Determine the left side margin size needed:
						double absVal = Math.max(maxValue,
								Math.abs(CUtil.StringToDouble(rangeMinText)));
						absVal = Math.max(absVal,
								Math.abs(CUtil.StringToDouble(rangeMaxText)));
						// Measure the widest value without its last character
						String absText = CUtil.formatDouble(absVal, 12, 1,
								true);
						absText = CUtil.leftSubstring(absText,
								absText.length() - 1);
						Paint domainPaint = plot.getGraphWidget()
								.getRangeLabelPaint();
						plot.getGraphWidget().setRangeLabelWidth(
								domainPaint.measureText(absText));

						// Need to get the actual Bar Renderer to set its
						// width:
						if (chartType == 2) {
							// Bar width: 80% of the plot width less margins and padding, split per
							// row, then 80% of that slot. A 500 px plot with 40 px of margins
							// gives 400 - 40 = 360, and six rows give 60 px slots and 48 px bars.
							double d = plot.getWidth();
							d *= 0.8;
							PointColorFormatter lineAndPointFormatter = (PointColorFormatter) plot
									.getRenderer(PointColorFormatter.class);
							int width = (int) d;
							width = width - (int) (plot.getGraphWidget().getMarginLeft()
									+ plot.getGraphWidget().getMarginRight()
									+ plot.getGraphWidget().getPaddingLeft()
									+ plot.getGraphWidget().getPaddingRight());
							width /= itemCount;
							float barWidth = width * 0.8f; // Fill bar size
							lineAndPointFormatter.setBarWidthStyle(
									BarRenderer.BarWidthStyle.FIXED_WIDTH,
									barWidth);
							// Half a bar of padding on each side keeps the first and last bars
							// inside the grid; with 48 px bars that is 44 px.
							plot.getGraphWidget().setGridPadding(
									20 + barWidth / 2, 10,
									20 + barWidth / 2, 0);
						} else if (chartType == 3) {
							// Lines span x = 0 to itemCount - 0.8, so five rows give 0 to 4.2 and
							// leave a little room after the last point.
							plot.setDomainBoundaries(
									0, itemCount - 0.8,
									BoundaryMode.FIXED);
						}

						plot.setDomainValueFormat(new NumberFormat() {
							@Override
							public StringBuffer format(double value,
									StringBuffer buffer, FieldPosition field) {
								// Domain values are rounded to the nearest row index, so 2.4 shows
								// the label of row 2.
								return format(Math.round(value), buffer, field);
							}

							@Override
							public StringBuffer format(long value,
									StringBuffer buffer, FieldPosition field) {
								// Indexes past the last row get an empty label; with six rows,
								// tick 7 prints nothing.
								if (value < itemCount) {
									StringBuffer lbl = new StringBuffer(
											labelStrings[(int) value]);
									return lbl;
								} else {
									StringBuffer lbl = new StringBuffer("");
									return lbl;
								}
							}

							@Override
							public Number parse(String string,
									ParsePosition position) {
								throw new UnsupportedOperationException(
										"Not yet implemented.");
							}
						});

						plot.getGraphWidget().refreshLayout();
					} else if (chartType == 4 || chartType == 5 || chartType == 6 || chartType == 7) {
						XYPlot plot = (XYPlot) chartView;

						SeriesColors allSeriesColors[] = new SeriesColors[seriesCount];

						// Recomputed on each rebuild; the domain axis then has as many ticks as
						// the longest series has points.
						maxSeriesSize = 0;
						for (int i = 0; i < seriesCount; i++) {
							int itemCount2 = 0;
							// A first pass counts the rows belonging to series i, so its arrays
							// can be sized exactly.
							for (int j = 0; j < itemCount; j++) {
								if (seriesNames[i].equals(seriesKeys[j])) {
									itemCount2++;
								}
							}

							// Chart type 6 pads a single point series to two
							// points
							if (chartType == 6 && itemCount2 == 1) {
								itemCount2++;
							}

							Number data[] = new Number[itemCount2];
							String itemLabels[] = new String[itemCount2];

							int k = 0;
							int levelColors[] = new int[itemCount2];
							// A second pass copies that series' rows in their loaded order; k ends
							// equal to the real row count.
							for (int j = 0; j < itemCount; j++) {
								if (seriesNames[i].equals(seriesKeys[j])) {
									data[k] = CUtil.StringToDouble(valueStrings[j]);
									itemLabels[k] = labelStrings[j];
									levelColors[k] = colors[j];
									k++;
								}
							}

							if (chartType == 6 && k == 1) {
								// The padding point has value zero and repeats the label and color
								// of the only real point.
								data[1] = 0; // zero
								itemLabels[1] = itemLabels[0];
								levelColors[1] = levelColors[0];
							}

							SimpleXYSeries series = new SimpleXYSeries(
									Arrays.asList(data),
									SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
									"");
							series.setTitle(seriesNames[i]);

							// Bar series all share the allSeriesColors array, which fills up one
							// series at a time as the loop runs.
							if (chartType == 4 || chartType == 6) {
								allSeriesColors[i] = new SeriesColors(series,
										levelColors);
								PlotRendererFactory rendererFactory = new PlotRendererFactory(
										levelColors[0], levelColors[0],
										allSeriesColors);
								plot.addSeries(series, rendererFactory);
							} else if (chartType == 5 || chartType == 7) {
								plot.addSeries(series,
										new LineAndPointFormatter(
												levelColors[0],
												levelColors[0], null, null));
							}

							// k counts real rows only, so a padded single-point series of type 6
							// still counts as size 1. With series A of 3 rows and B of 5, B's
							// labels become the domain labels.
							if (k > maxSeriesSize) {
								maxSeriesSize = k;
								maxSeriesLabels = itemLabels;
							}
						}

						if (chartType == 4 || chartType == 6) {
							plot.setRangeBottomMax(0);
						}

						// Legend:
						plot.getLegendWidget()
								.setVisible(true);

						if (axisIncrements[dialog.currentIndex] != 0) {
							plot.setRangeStep(
									XYStepMode.INCREMENT_BY_VAL,
									axisIncrements[dialog.currentIndex]);
						}

						if (legendMode != 2) {
							plot.getGraphWidget()
									.getRangeGridLinePaint().setColor(Color.TRANSPARENT);
						}

						plot.setTicksPerRangeLabel(
								1);

						if (!rangeMaxText.equals("")) {
							plot.setRangeUpperBoundary(
									CUtil.StringToInt(rangeMaxText),
									BoundaryMode.FIXED);
						}

						if (!rangeMinText.equals("")) {
							plot.setRangeLowerBoundary(
									CUtil.StringToInt(rangeMinText),
									BoundaryMode.FIXED);
						}

						plot.setRangeLabel(rangeLabel);

						plot.setTicksPerDomainLabel(
								1);
						plot.setDomainStepMode(
								XYStepMode.INCREMENT_BY_VAL);
						plot.setDomainStepValue(1);
						plot.setDomainLabel(domainLabel);

						plot.getGraphWidget()
								.getDomainGridLinePaint().setColor(
										Color.TRANSPARENT);

						plot.getGraphWidget()
								.getDomainOriginLinePaint().setColor(
										Color.TRANSPARENT);

						// Determine the left side margin needed:
						double absVal = Math.max(maxValue,
								Math.abs(CUtil.StringToDouble(rangeMinText)));
						absVal = Math.max(absVal,
								Math.abs(CUtil.StringToDouble(rangeMaxText)));
						String absText = CUtil.formatDouble(absVal, 12, 1,
								true);
						// Measure the widest value without its last two
						// characters
						absText = CUtil.leftSubstring(absText,
								absText.length() - 2);
						// The range label width is measured from the formatted value, here without
						// its last two characters.
						Paint domainPaint = plot.getGraphWidget()
								.getRangeLabelPaint();
						plot.getGraphWidget().setRangeLabelWidth(
								domainPaint.measureText(absText));

						// Need to get the actual Bar Renderer to set its
						// width:
						if (chartType == 4 || chartType == 6) {
							double d = plot.getWidth();
							d *= 0.8;
							PointColorFormatter lineAndPointFormatter = (PointColorFormatter) plot
									.getRenderer(PointColorFormatter.class);
							int width = (int) d;
							width = width - (int) (plot.getGraphWidget().getMarginLeft()
									+ plot.getGraphWidget().getMarginRight()
									+ plot.getGraphWidget().getPaddingLeft()
									+ plot.getGraphWidget().getPaddingRight());
							// Slots are sized by the longest series rather than by all rows, since
							// series are drawn side by side at each index. A 360 px usable width
							// and longest series of 4 give 90 px slots and 81 px bars.
							width /= maxSeriesSize;
							float barWidth = width * 0.9f; // Fill bar size
							lineAndPointFormatter.setBarWidthStyle(
									BarRenderer.BarWidthStyle.FIXED_WIDTH,
									barWidth);
							plot.getGraphWidget().setGridPadding(
									20 + barWidth / 2, 10,
									20 + barWidth / 2, 0);

							((PointColorFormatter) plot.getRenderer(PointColorFormatter.class))
									.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
						} else if (chartType == 5 || chartType == 7) {
							// Lines span 0 to maxSeriesSize - 0.8; a longest series of 4 gives 0
							// to 3.2.
							plot.setDomainBoundaries(
									0, maxSeriesSize - 0.8,
									BoundaryMode.FIXED);
						}

						plot.setDomainValueFormat(new NumberFormat() {
							@Override
							public StringBuffer format(double value,
									StringBuffer buffer, FieldPosition field) {
								return format(Math.round(value), buffer, field);
							}

							@Override
							public StringBuffer format(long value,
									StringBuffer buffer, FieldPosition field) {
								// Labels come from the longest series, so shorter series share its
								// labels at each index.
								if (value < maxSeriesSize) {
									StringBuffer lbl = new StringBuffer(
											maxSeriesLabels[(int) value]);
									return lbl;
								} else {
									StringBuffer lbl = new StringBuffer("");
									return lbl;
								}
							}

							@Override
							public Number parse(String string,
									ParsePosition position) {
								throw new UnsupportedOperationException(
										"Not yet implemented.");
							}
						});

						plot.getGraphWidget().refreshLayout();
					}
					// Redraw runs after every branch, including the pie.
					chartView.redraw();
				}
			}
		});
	}

	@Override
	public void setHeight(int aValue) {
		// On layout index 1 with display mode 2 the value is rescaled by the dialog before it is
		// stored.
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
			aValue = dialog.scaleHeight(aValue);
		}
		// The stored value is kept in design units; only the layout params get the device scaling,
		// on axis 2 for vertical values.
		parts[dialog.currentIndex].setHeight(aValue);
		if (chartView != null) {
			AbsoluteLayout.LayoutParams clientUtils = (AbsoluteLayout.LayoutParams) chartView
					.getLayoutParams();
			clientUtils.height = dialog.scaleByDeviceAxis(aValue, 2);
			chartView.setLayoutParams(clientUtils);
		}
	}

	@Override
	public void setAlignment(Alignment aValue) {
		alignment = aValue;
	}

	@Override
	public void setName(String aValue) {
		// Stores the color text in backColor and applies it to the text of the chart: the title
		// and, for XY plots, axis titles, tick labels and legend.
		backColor = aValue;
		if (chartView != null) {
			Paint domainPaint = chartView.getTitleWidget()
					.getLabelPaint();
			if (domainPaint != null) {
				domainPaint.setColor(CUtil.parseColor(aValue, dialog.defaultPrefix));
				chartView.setTitle(chartView.getTitle());
			}
			// Pie charts have no axis or legend widgets of this kind, so only the title is colored
			// for them.
			if (chartType != 1) {
				XYPlot plot = (XYPlot) chartView;
				domainPaint = plot.getDomainLabelWidget().getLabelPaint();
				if (domainPaint != null) {
					domainPaint.setColor(CUtil.parseColor(aValue, dialog.defaultPrefix));
					plot.setDomainLabel(plot.getDomainLabel());
				}
				domainPaint = plot.getRangeLabelWidget().getLabelPaint();
				if (domainPaint != null) {
					domainPaint.setColor(CUtil.parseColor(aValue, dialog.defaultPrefix));
					plot.setRangeLabel(plot.getRangeLabel());
				}
				domainPaint = plot.getGraphWidget()
						.getDomainLabelPaint();
				if (domainPaint != null) {
					domainPaint.setColor(CUtil.parseColor(aValue, dialog.defaultPrefix));
					plot.setRangeLabel(plot.getRangeLabel());
				}
				domainPaint = plot.getGraphWidget()
						.getRangeLabelPaint();
				if (domainPaint != null) {
					domainPaint.setColor(CUtil.parseColor(aValue, dialog.defaultPrefix));
					plot.setRangeLabel(plot.getRangeLabel());
				}
				domainPaint = plot.getLegendWidget().getTextPaint();
				if (domainPaint != null) {
					domainPaint.setColor(CUtil.parseColor(aValue, dialog.defaultPrefix));
					plot.setRangeLabel(plot.getRangeLabel());
				}
			}
		}
	}

	@Override
	public void setTemplate(String aValue) {
		// The same text is stored in format and then becomes the chart title through
		// setDescription.
		format = aValue;
		setDescription(aValue);
	}

	@Override
	public void setWidth(int aValue) {

		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
			aValue = dialog.scaleWidth(aValue);
		}
		parts[dialog.currentIndex].setWidth(aValue);
		if (chartView != null) {
			AbsoluteLayout.LayoutParams clientUtils = (AbsoluteLayout.LayoutParams) chartView
					.getLayoutParams();
			// Horizontal values such as width and left are scaled on device axis 1.
			clientUtils.width = dialog.scaleByDeviceAxis(aValue, 1);
			chartView.setLayoutParams(clientUtils);
		}

	}

	@Override
	public void setLeft(int aValue) {
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
			aValue = dialog.scaleWidth(aValue);
		}
		parts[dialog.currentIndex].setLeft(aValue);
		if (chartView != null) {
			AbsoluteLayout.LayoutParams clientUtils = (AbsoluteLayout.LayoutParams) chartView
					.getLayoutParams();
			clientUtils.x = dialog.scaleByDeviceAxis(aValue, 1);
			chartView.setLayoutParams(clientUtils);
		}
	}

	@Override
	public void setTop(int aValue) {
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) {
			aValue = dialog.scaleHeight(aValue);
		}
		parts[dialog.currentIndex].setTop(aValue);
		if (chartView != null) {
			AbsoluteLayout.LayoutParams clientUtils = (AbsoluteLayout.LayoutParams) chartView
					.getLayoutParams();
			clientUtils.y = dialog.scaleByDeviceAxis(aValue, 2);
			chartView.setLayoutParams(clientUtils);
		}
	}

	@Override
	public void refreshDisplay() {
		if (chartView != null) {

			// Two font sizes: the one from positions for the current layout sizes the title and
			// axis titles, and fontSize2 sizes the tick labels and legend.
			int cellFontSize = positions[dialog.currentIndex];
			int chartFontSize = fontSize2;

			cellFontSize = dialog.scaleByMode(cellFontSize);
			chartFontSize = dialog.scaleByMode(chartFontSize);
			Paint domainPaint = chartView.getTitleWidget()
					.getLabelPaint();
			if (domainPaint != null) {
				domainPaint.setTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix));
				domainPaint.setTextSize(cellFontSize);
				chartView.setTitle(chartView.getTitle());
			}
			if (chartType == 1) {
				// Resize fonts
				com.androidplot.pie.PieChart pie = (com.androidplot.pie.PieChart) chartView;
				// fontName holds the title text, so an empty title gets no top margin.
				if (fontName.length() == 0) {
					pie.getPieWidget().setMarginTop(0.0f);
				} else {
					pie.getPieWidget().setMarginTop(cellFontSize);
				}
			} else {
				// Resize fonts
				XYPlot plot = (XYPlot) chartView;
				if (fontName.length() == 0) {
					// The graph top margin leaves 0.75 of the tick font size, plus the title size
					// when there is a title. With a tick font of 20 and a title font of 24 it is
					// 15 + 24 = 39.
					plot.getGraphWidget()
							.setMarginTop(
									(int) (0.75 * chartFontSize));
				} else {
					plot.getGraphWidget()
							.setMarginTop(
									(int) (0.75 * chartFontSize)
											+ cellFontSize);
				}
				domainPaint = plot.getDomainLabelWidget().getLabelPaint();
				if (domainPaint != null) {
					domainPaint.setTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix));
					domainPaint.setTextSize(cellFontSize);
					plot.setDomainLabel(plot.getDomainLabel());
					// An empty domain title gets a zero-height widget; otherwise the height is 1.2
					// times the title font.
					if (domainLabel.length() == 0) {
						plot.getDomainLabelWidget().setHeight(
								0.0f, com.androidplot.ui.SizeLayoutType.ABSOLUTE);
					} else {
						plot.getDomainLabelWidget().setHeight(
								cellFontSize * 1.20f, com.androidplot.ui.SizeLayoutType.ABSOLUTE);
					}
				}
				domainPaint = plot.getRangeLabelWidget().getLabelPaint();
				if (domainPaint != null) {
					domainPaint.setTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix));
					domainPaint.setTextSize(cellFontSize);
					plot.setRangeLabel(plot.getRangeLabel());
					// The left margin makes room for the vertical range title only when one is
					// set.
					if (rangeLabel.length() == 0) {
						plot.getGraphWidget()
								.setMarginLeft(
										0.0f);
					} else {
						plot.getGraphWidget()
								.setMarginLeft(
										cellFontSize);
					}
				}
				domainPaint = plot.getGraphWidget()
						.getDomainLabelPaint();
				if (domainPaint != null) {
					domainPaint.setTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix));
					domainPaint.setTextSize(chartFontSize);
					plot.setDomainLabel(plot.getDomainLabel());
				}
				domainPaint = plot.getGraphWidget()
						.getRangeLabelPaint();
				if (domainPaint != null) {
					domainPaint.setTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix));
					domainPaint.setTextSize(chartFontSize);
					plot.setRangeLabel(plot.getRangeLabel());
				}
				domainPaint = plot.getLegendWidget().getTextPaint();
				if (domainPaint != null) {
					domainPaint.setTypeface(CUtil.getTypeface(label, fontSize, dialog.defaultPrefix));
					domainPaint.setTextSize(chartFontSize);
					plot.setRangeLabel(plot.getRangeLabel());
					// Only multi-series types (above 3) show a legend row, 1.2 times the tick font
					// tall.
					if (chartType > 3) {
						plot.getLegendWidget().setHeight(
								1.20f * chartFontSize, com.androidplot.ui.SizeLayoutType.ABSOLUTE);
					} else {
						plot.getLegendWidget().setHeight(
								0.0f, com.androidplot.ui.SizeLayoutType.ABSOLUTE);
					}
				}
				// The bottom margin adds up the tick label row, a legend row for types above 3 and
				// the domain title size. For type 5 with a domain title, a title font of 24 and a
				// tick font of 20 give 24 + 20 + 20 = 64.
				if (domainLabel.length() == 0) {
					plot.getGraphWidget()
							.setMarginBottom(
									((chartType > 3) ? chartFontSize : 0)
											+ chartFontSize);
				} else {
					plot.getGraphWidget()
							.setMarginBottom(
									cellFontSize
											+ ((chartType > 3) ? chartFontSize : 0)
											+ chartFontSize);
				}
				plot.getGraphWidget().refreshLayout();
			}
		}
	}

	@Override
	public void setActive(boolean aValue) {
		if (chartView != null)
			chartView.setVisibility(aValue ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Removes all series and the plot's renderer list on the UI thread, so renderers made for an
	 * earlier chart are not reused by the next rebuild.
	 */
	void clearRenderers() {
		if (chartView != null) {
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					chartView.clear();
					List renderers = chartView
							.getRendererList();
					if (renderers != null) {
						renderers.clear();
					}
				}
			});
		}
	}

	/**
	 * Reloads the rows for data modes 2 and 3 and rebuilds the chart, returning an empty string on
	 * success or the error message. Every path that fails after the renderers are cleared clears
	 * them again, so a failed load leaves an empty chart.
	 */
	String reloadData() {
		int seriesCountFile = 0;

		// itemCount starts at zero here, so other data modes reach rebuildChart with no rows and
		// end up with an empty chart.
		itemCount = 0; // Locally controlled
		DbQuery connection = new DbQuery();
		ExpressionEvaluator parser = new ExpressionEvaluator(dialog);

		// The evaluation context starts with a zero error state and the project's variable tables
		// for the dialog prefix, and is used by every expression evaluated below.
		TempVars tempDados = new TempVars();
		tempDados.errorState = new ConfigValue();
		tempDados.errorState.index = 0;
		tempDados.errorState.code = 0;
		tempDados.errorState.label = "";
		tempDados.errorState.value = "";
		tempDados.subProjectPrefix = dialog.defaultPrefix;
		StringArrayHolder variablesIn = new StringArrayHolder(null);
		StringVariableList stringVariablesIn = new StringVariableList(null);
		CDadosCarregados.loadVariableTable(dialog.defaultPrefix,
				variablesIn, stringVariablesIn);
		tempDados.variaveisProject = variablesIn.values;
		tempDados.variaveisStringProject = stringVariablesIn.flags;

		clearRenderers();

		seriesNames = null;
		seriesCount = 0;

		if (dataMode == 2 || dataMode == 3) {
			// Opening database access:
			if (dataMode == 2) {
				if (!connection.loadOdbcConfig(dialog.defaultPrefix, "",
						fromTable, true)) {
					clearRenderers();
					return connection.errorMessage;
				} // if
			} else {
				if (!connection.loadOdbcConfig(keyField, tableName, "", true)) {
					clearRenderers();
					return connection.errorMessage;
				} // if
			} // if else

			CMyToken valueListToken;
			String valueListArray[] = null;
			String labelListArray[] = null;
			boolean labelValueFilled = false;

			if (dataMode == 2) {
				String tableColumns = "";
				// Types 6 and 7 select the label column followed by one column per value-list
				// token; each token is one series.
				if (chartType == 6 || chartType == 7) {
					if (connection.autoCommit) {
						tableColumns = "Select " + '"' + labelField + '"';
					} else {
						tableColumns = "Select " + labelField;
					}
					valueListToken = new CMyToken(valueList, CDadosCarregados.STX);
					while (valueListToken.HasTokens()) {
						String token = valueListToken.GetNextToken();
						if (token.length() == 0) {
							// An empty token selects the empty literal '' so the column positions
							// of the later tokens stay the same.
							token = "''";
						} else {
							// When connection.autoCommit is set, identifiers are wrapped in double
							// quotes; otherwise they are used as given.
							if (connection.autoCommit) {
								token = '"' + token + '"' + "";
							} // if
						} // if else
						tableColumns += ", " + token;
						seriesCountFile++;
					} // while

					// Set the columns, series, and item counts:
					seriesCount = seriesCountFile;
					valueListArray = new String[seriesCount + 1];
					labelListArray = new String[seriesCount + 1];
					CMyToken tokenLabels = new CMyToken(labelList, CDadosCarregados.STX);
					CMyToken tokenValues = new CMyToken(valueField, CDadosCarregados.STX);
					for (int i = 0; i < seriesCount; i++) {
						labelListArray[i] = dialog.CalculaExpressaoStr(
								tokenLabels.GetNextToken(), tempDados);
						valueListArray[i] = dialog.CalculaExpressaoStr(
								tokenValues.GetNextToken(), tempDados);
					} // for
					labelValueFilled = true;
				} else {
					labelValueFilled = !valueList.equals("");

					// Series column in front of the label for chart types 4
					// and 5
					String labelListName = "";
					// Types 4 and 5 select the series column first, which shifts label, value and
					// color to columns 1, 2 and 3.
					if (chartType == 4 || chartType == 5) {
						if (connection.autoCommit) {
							labelListName = '"' + labelList + '"' + ", ";
						} else {
							labelListName = labelList + ", ";
						} // if
					} // if

					if (labelValueFilled) {
						if (connection.autoCommit) {
							tableColumns = "Select " + labelListName + '"' + labelField + '"'
									+ ", " + '"' + valueList + '"' + ", " + '"'
									+ valueField + '"';
						} else {
							tableColumns = "Select " + labelListName + labelField + ", "
									+ valueList + ", " + valueField;
						} // if
					} else {
						// Without a value list the label column is selected twice, so the column
						// after it still sits at the same position as with one.
						if (connection.autoCommit) {
							tableColumns = "Select " + labelListName + '"' + labelField + '"'
									+ ", " + '"' + labelField + '"' + ", " + '"'
									+ valueField + '"';
						} else {
							tableColumns = "Select " + labelListName + labelField + ", "
									+ labelField + ", " + valueField;
						} // if
					} // if else

					if (connection.autoCommit) {
						// Turns a quoted empty literal back into a plain '' so an empty name
						// becomes an empty value instead of a quoted identifier.
						tableColumns = tableColumns.replace("\"''\"", "''");
					} // if
				} // if else

				if (connection.autoCommit) {
					tableColumns = tableColumns + " From " + connection.schemaPrefix
							+ '"' + fromTable + '"';
				} else {
					tableColumns = tableColumns + " From "
							+ connection.schemaPrefix + fromTable;
				} // if
				if (connection.readOnly) {
					tableColumns = tableColumns + " WITH (nolock)";
				} // if

				TextValue sql = new TextValue("");
				// Version 2.4 expands the where and order texts through expandExpression, which
				// may also rewrite the select text held in sql.
				if (sqlVersion.equals("2.4")) {
					sql.text = tableColumns;
					String order = parser.expandExpression(orderExpression, sql,
							connection.autoCommit, connection.readOnly,
							connection.schemaPrefix, tempDados);
					String where = parser.expandExpression(whereExpression, sql,
							connection.autoCommit, connection.readOnly,
							connection.schemaPrefix, tempDados);
					tableColumns = sql.text;

					if (!where.equals("")) {
						where = where.trim();
						// A where text that starts with ORDER BY or GROUP BY, with one or two
						// spaces, is appended as is; anything else gets a Where prefix. "group by
						// region" is appended directly, while "amount > 0" becomes " Where amount
						// > 0".
						if (CUtil.leftSubstring(where, 8).equalsIgnoreCase(
								"ORDER BY")
								|| CUtil.leftSubstring(where, 8).equalsIgnoreCase(
										"GROUP BY")
								|| CUtil.leftSubstring(where, 9).equalsIgnoreCase(
										"ORDER  BY")
								|| CUtil.leftSubstring(where, 9).equalsIgnoreCase(
										"GROUP  BY")) {
							tableColumns = tableColumns + " " + where;
						} else {
							tableColumns = tableColumns + " Where " + where;
						}
					}

					if (!order.equals("")) {
						order = order.trim();
						tableColumns = tableColumns + " Order By " + order;
					}
				} else {
					if (!whereExpression.equals("")) {
						String where = whereExpression;
						// The select text goes in through sql so evalString can change it, and it
						// is read back afterwards.
						sql.text = tableColumns;
						where = parser.evalString(where,
								tempDados, 1, 1, sql, connection.autoCommit,
								connection.readOnly, connection.schemaPrefix,
								null, 0, null, 0);
						tableColumns = sql.text;
						if (!where.equals("")) {
							tableColumns = tableColumns + " Where " + where;
						}
					}

					if (!orderExpression.equals("")) {
						String order = parser.evalString(
								orderExpression, tempDados, 1, 1, null, true,
								false, "", null, 0, null, 0);
						if (!order.equals("")) {
							tableColumns = tableColumns + " Order By " + order;
						}
					}
				}

				// Execute query:
				if (!connection.Execute(tableColumns)) {
					connection.FreeConnection();
					clearRenderers();
					return "Error filling a combo box!\r\n"
							+ connection.errorMessage;
				} // if

				if (chartType == 6 || chartType == 7) {
					// Each record yields one row per value column; 10 records and 3 columns give
					// 30 rows.
					itemCount += connection.GetRecordCount() * seriesCount;
				} else {
					itemCount += connection.GetRecordCount();
				}
			} else {
				// Expanded query:
				String eqsql = parser.evalString(
						sourceQuery, tempDados, 1, 1, null, true, false, "",
						null, 0, null, 0);

				// Set the columns, series, and item counts:
				seriesCount = CUtil.countSubstring(labelList, CDadosCarregados.STX) + 1;
				valueListArray = new String[seriesCount + 1];
				labelListArray = new String[seriesCount + 1];
				CMyToken tokenLabels = new CMyToken(labelList, CDadosCarregados.STX);
				CMyToken tokenValues = new CMyToken(valueField, CDadosCarregados.STX);
				for (int i = 0; i < seriesCount; i++) {
					labelListArray[i] = dialog.CalculaExpressaoStr(tokenLabels.GetNextToken(), tempDados);
					valueListArray[i] = dialog.CalculaExpressaoStr(tokenValues.GetNextToken(), tempDados);
				} // for
				labelValueFilled = true;
				if (!connection.Execute(eqsql)) {
					connection.FreeConnection();
					clearRenderers();
					return "Error filling a combo box!\r\n"
							+ connection.errorMessage;
				} // if

				if (chartType == 6 || chartType == 7) {
					itemCount += connection.GetRecordCount() * seriesCount;
				} else {
					itemCount += connection.GetRecordCount();
				}
			} // if else

			// Compute arrays:
			int seriesColors[] = null;
			if (itemCount > 0) {
				valueStrings = new String[itemCount];
				labelStrings = new String[itemCount];
				colors = new int[itemCount];
				// Series arrays are sized to the row count, which is the most distinct series
				// indexForSeries could ever create.
				if (chartType == 4 || chartType == 5 || chartType == 6 || chartType == 7) {
					seriesKeys = new String[itemCount];
					seriesNames = new String[itemCount];
					seriesColors = new int[itemCount];
				}
			}

			// Get values from user table:
			maxValue = 0;
			int lastColor = Color.BLACK;
			int valuesStartColumn = 0;
			if (chartType == 4 || chartType == 5) {
				valuesStartColumn = 1;
			}

			// Chart types 6 and 7 read the rows once per value column
			int passCount = 1;
			if (chartType == 6 || chartType == 7) {
				passCount = seriesCount;
			}
			seriesCount = 0;

			int row = 0;
			int paletteIndex = 0;
			for (int pass = 0; pass < passCount; pass++) {
				// Each pass rereads every record from the start; pass p reads value column p + 1
				// and uses series name p.
				connection.MoveFirst();
				while (!connection.IsEOF()) {
					if (chartType == 4 || chartType == 5) {
						// Types 4 and 5 take the series name from column 0 and the series color
						// text from column 3.
						seriesKeys[row] = connection.GetFieldValueString(0);
						lastColor = indexForSeries(
								connection.GetFieldValueString(0),
								connection.GetFieldValueString(3),
								seriesColors);
					} else if (chartType == 6 || chartType == 7) {
						seriesKeys[row] = labelListArray[pass];
						lastColor = indexForSeries(
								labelListArray[pass],
								valueListArray[pass], seriesColors);
					}

					labelStrings[row] = connection
							.GetFieldValueString(valuesStartColumn);
					if (chartType == 6 || chartType == 7) {
						valueStrings[row] = connection
								.GetFieldValueString(pass + 1);
					} else {
						if (labelValueFilled) {
							valueStrings[row] = connection
									.GetFieldValueString(valuesStartColumn + 1);
						} else {
							valueStrings[row] = connection
									.GetFieldValueString(valuesStartColumn);
						}
					}

					// Find maximum axis value
					maxValue = Math.max(maxValue,
							Math.abs(CUtil.StringToDouble(valueStrings[row])));
					String color;
					// Types 6 and 7 color every row of a pass with that series' color text; the
					// other types use colorExpression or the color column.
					if (chartType == 6 || chartType == 7) {
						color = valueListArray[pass];
					} else {
						color = colorExpression;
						if (color.equals("")) {
							color = connection
									.GetFieldValueString(valuesStartColumn + 2);
						}
					}
					color = ResourceCache.resolveColorRef(color, dialog.defaultPrefix);

					// When no color resolves, pie slices take successive palette colors,
					// single-series charts use blue, and multi-series charts reuse the series
					// color.
					if (color.equals("")) {
						if (chartType == 1) {
							colors[row] = CUtil.parseColor(foreColor, dialog.defaultPrefix);
							colors[row] = CUtil.getPaletteColor(
									paletteIndex, colors[row]);
							paletteIndex++;
						} else if (chartType == 2 || chartType == 3) {
							colors[row] = Color.BLUE;
						} else if (chartType == 4 || chartType == 5
								|| chartType == 6 || chartType == 7) {
							colors[row] = lastColor;
						}
					} else {
						colors[row] = CUtil.parseColor(color, dialog.defaultPrefix);
					}

					row++;
					connection.MoveNext();
				}
			}

			// Close the user table:
			connection.FreeConnection();
		}

		rebuildChart();

		return "";
	}

	public void setFontSize2(int aValue) {
		fontSize2 = aValue;
		refreshDisplay();
	}

	/**
	 * Draws the chart into a bitmap of its layout size and saves it in the format selected by
	 * mask: 1 BMP, 2 JPEG, 4 PCX, 5 PNG; any other mask saves nothing.
	 */
	public void exportImage(String filePath, int mask) throws Exception {
		try {
			Bitmap bm = Bitmap.createBitmap(
					chartView.getLayoutParams().width,
					chartView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bm);
			chartView.layout(chartView.getLeft(), chartView.getTop(),
					chartView.getRight(), chartView.getBottom());
			// A STANDARD skin is switched off while drawing, so the border takes the background
			// color in the image, and is switched back afterwards.
			boolean skinEnabled = false;
			if (skinType == SkinType.STANDARD) {
				setSkinType(SkinType.NONE);
				skinEnabled = true;
			}
			chartView.draw(c);

			if (skinEnabled) {
				setSkinType(SkinType.STANDARD);
			}
			File file = new File(filePath);

			switch (mask) {
			case 1:
				CUtil.saveBmp(bm, filePath, false, false);
				break;
			case 2:
				file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
				ostream.flush();
				ostream.close();
				break;
			case 4:
				CUtil.savePcx(bm, filePath);
				break;
			case 5:
				file.createNewFile();
				FileOutputStream ostream2 = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, ostream2);
				ostream2.flush();
				ostream2.close();
				break;
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory for the bitmap is reported as a checked Exception that carries
			// the original message.
			throw new Exception("Out of memrory!\r\n" + e.getMessage());
		}
	}

	public void setViewId(int index) {
		selectedIndex = index;
		chartView.setId(index);
	}

	@Override
	public void setHint(String hint) {
		// Both flags are reset on each call, so an empty hint leaves the chart with no click
		// actions.
		hasClickAction = false;
		hasLongClickAction = false;
		if (hint.equals("")) {
			return;
		}
		// Hint tokens are separated by CDadosCarregados.STX; the token X1 turns on the click
		// action and X18 the long-click action, in any letter case.
		CMyToken tempString3 = new CMyToken(hint, CDadosCarregados.STX);
		while (tempString3.HasTokens()) {
			String text = tempString3.GetNextToken();
			if (text.equalsIgnoreCase("X1"))
				hasClickAction = true;
			else if (text.equalsIgnoreCase("X18"))
				hasLongClickAction = true;
		}
	}

	@Override
	public boolean attachToLayout(AbsoluteLayout layout, int nextId,
			Context context, View lastView) {

		if (chartView != null) {
			// A view that is already attached is detached first: isReady removes its listeners and
			// drops the reference.
			isReady();
		}
		// With no view to reuse, a new plot is made for the chart type; multi-series types get a
		// legend 1.2 times its text size tall, the others a zero-height legend.
		if (lastView == null) {
			if (chartType == 1) {
				chartView = new com.androidplot.pie.PieChart(context, "");
			} else if (chartType == 2 || chartType == 3 || chartType == 4 || chartType == 5
					|| chartType == 6 || chartType == 7) {
				chartView = new XYPlot(context,
						"");
				if (chartType == 4 || chartType == 5 || chartType == 6 || chartType == 7) {
					((XYPlot) chartView).getLegendWidget()
							.setHeight(
									1.20f * (float) ((XYPlot) chartView)
											.getLegendWidget().getTextPaint().getTextSize());
				} else {
					((XYPlot) chartView)
							.getLegendWidget().setHeight(0.0f);
				}
			}
		} else {
			chartView = (com.androidplot.Plot) lastView;
		}
		// Stored properties are replayed through their setters; refreshDisplay runs after
		// setDescription so the title margins use the current title.
		chartView.setPlotMargins(0, 0, 0, 0);
		borderColor = Color.BLACK;
		setVisible(visible);

		setAlignment(alignment);
		setName(backColor);
		setForeColor(foreColor);
		setOpacity(opacity);
		setDescription(fontName);
		refreshDisplay();
		setSkinType(skinType);
		setSelectable(enabled);
		rebuildChart();

		// A new view is added with layout params from the current part, while a reused view only
		// has its params updated.
		if (lastView == null) {
			setViewId(nextId);
			layout.addView(
					getView(),
					nextId,
					new AbsoluteLayout.LayoutParams(
							dialog.scaleByDeviceAxis(
									parts[dialog.currentIndex].getWidth(),
									1),
							dialog.scaleByDeviceAxis(
									parts[dialog.currentIndex].getHeight(),
									2), dialog.scaleByDeviceAxis(
									parts[dialog.currentIndex].getLeft(),
									1), dialog.scaleByDeviceAxis(
									parts[dialog.currentIndex].getTop(),
									2)));
		} else {
			AbsoluteLayout.LayoutParams clientUtils = (AbsoluteLayout.LayoutParams) getView()
					.getLayoutParams();
			clientUtils.x = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getLeft(),
					1);
			clientUtils.y = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getTop(),
					2);
			clientUtils.width = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getWidth(),
					1);
			clientUtils.height = dialog.scaleByDeviceAxis(
					parts[dialog.currentIndex].getHeight(),
					2);
			getView().setLayoutParams(clientUtils);
		}
		if (hasClickAction && getView() != null) {
			getView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ScriptCommands dialog2 = new ScriptCommands(
							new Handler(), dialog);
					// The click runs the script for this control's index with action X1 on a
					// separate thread.
					dialog2.executeInThread(dialog.pageId, index,
							"X1");
				}
			});
		}
		if (hasLongClickAction && getView() != null) {
			getView().setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long click first selects the parent's row in its grid when there is one,
					// then runs action X18 and consumes the event.
					GridControl grid = parent.grid;
					if (grid != null) {
						grid.selectRow(parent, false);
					}
					ScriptCommands dialog2 = new ScriptCommands(
							new Handler(), dialog);
					dialog2.executeInThread(dialog.pageId, index,
							"X18");
					return true;
				}
			});
		}
		return true;
	}

	@Override
	public boolean isReady() {
		// Listeners are removed only when they were set, and the view reference is always dropped;
		// the method always returns true.
		if (chartView != null) {
			if (hasClickAction)
				chartView.setOnClickListener(null);
			if (hasLongClickAction)
				chartView.setOnLongClickListener(null);
		}
		chartView = null;
		return true;
	}

	@Override
	public String getCaption() {
		// Before attachment the stored title text is returned; afterwards the title is read on the
		// UI thread, and only for pie charts.
		if (chartView == null)
			return fontName;
		final TextValue text = new TextValue("");

		CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
			@Override
			public void execute() {
				if (chartType == 1)
					text.text = chartView.getTitle();
			}
		});
		return text.text;
	}

	@Override
	public int getCurrentValue() {
		// Returns the number of loaded rows.
		return itemCount;
	}

	@Override
	public int getMaximum() {
		// getMaximum, getMinimum, getCount and getIndex return the current part's height, width,
		// left and top.
		return parts[dialog.currentIndex].getHeight();
	}

	@Override
	public View getView() {
		return chartView;
	}

	@Override
	public String getValue() {
		return getCaption();
	}

	@Override
	public int getMinimum() {
		return parts[dialog.currentIndex].getWidth();
	}

	@Override
	public int getCount() {
		return parts[dialog.currentIndex].getLeft();
	}

	@Override
	public int getIndex() {
		return parts[dialog.currentIndex].getTop();
	}

	@Override
	public void reset() {
		// Re-applies fonts and rebuilds the layout params from the current part, for use after the
		// layout index changes.
		if (chartView != null) {
			refreshDisplay();
			chartView.setLayoutParams(new AbsoluteLayout.LayoutParams(
					dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getWidth(),
							1),
					dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getHeight(),
							2), dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getLeft(),
							1), dialog.scaleByDeviceAxis(
							parts[dialog.currentIndex].getTop(),
							2)));
		}
	}

	@Override
	public void setForeColor(final String aValue) {
		foreColor = aValue;
		if (chartView == null)
			return;
		// The foreground color text fills the view, the plot background and, for XY plots, the
		// graph and grid backgrounds.
		int newColor = CUtil.parseColor(aValue, dialog.defaultPrefix);
		chartView.setBackgroundColor(newColor);
		chartView.getBackgroundPaint().setColor(newColor);

		// Software rendering layer
		chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (chartType == 1) {
			com.androidplot.pie.PieChart pie = (com.androidplot.pie.PieChart) chartView;
		} else if (chartType == 2 || chartType == 3 || chartType == 4 || chartType == 5
				|| chartType == 6 || chartType == 7) {
			XYPlot plot = (XYPlot) chartView;
			plot.getGraphWidget()
					.getBackgroundPaint().setColor(newColor);
			plot.getGraphWidget()
					.getGridBackgroundPaint()
					.setColor(newColor);
		}
		// Re-applied because a non-STANDARD border takes its color from foreColor.
		setSkinType(skinType);
	}

	@Override
	public void setSkinType(SkinType type) {
		skinType = type;
		if (chartView != null) {
			// A STANDARD skin draws the border in borderColor; any other skin paints it the
			// background color, so it does not show.
			if (skinType == SkinType.STANDARD) {
				chartView.getBorderPaint().setColor(borderColor);
			} else {
				int newColor = CUtil.parseColor(foreColor, dialog.defaultPrefix);
				chartView.getBorderPaint().setColor(newColor);
			}
		}
	}

	@Override
	public void setDescription(final String aValue) {
		fontName = aValue;
		if (chartView != null) {
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
				@Override
				public void execute() {
					chartView.setTitle(aValue);
					// The title text and the font settings are applied together on the UI thread.
					setPlacement(label, positions[dialog.currentIndex], fontSize2, fontSize);
				}
			});
		}
	}

	@Override
	public void setSelectable(boolean aValue) {
		enabled = aValue;
	}

	@Override
	public void update() {
		if (chartView != null) {
			chartView.requestFocus();
		}
	}

	boolean hasClickAction = true, hasLongClickAction = true;
}
