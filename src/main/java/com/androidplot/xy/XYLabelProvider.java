/*
 * Builds a map from formatter key to label text. For each formatter in the renderer's series
 * formatter list, it takes each label value and stores that value's label under the key the
 * formatter derives from it. A fresh Hashtable is returned each call; it is empty when no
 * formatter list is set.
 */
package com.androidplot.xy;

import java.util.Hashtable;
import java.util.List;

import chart.SeriesFormatterList;
import chart.SeriesRenderer;

public abstract class XYLabelProvider<XYFormatterType extends BarcodeScanner>
        extends SeriesRenderer<XYPlot,XYSeries,XYFormatterType> {

    public XYLabelProvider(XYPlot xyPlot) {
        super(xyPlot);
    }

    public Hashtable<FormatterKey, String> getFormatterLabels() {
        Hashtable<FormatterKey,String> results = new Hashtable<FormatterKey,String>();
        SeriesFormatterList<XYSeries, XYFormatterType> formatterSet = getSeriesFormatterList();
        if(formatterSet != null) {
            for(XYFormatterType f : formatterSet.getFormatterList()) {
                for(LabelValue lVal : (List<LabelValue>) f.getLabelValues().elements()) {
                    FormatterKey formatterKey = f.getFormatterKey(lVal);
                    // A repeated key overwrites the earlier label, and Hashtable.put throws if the
                    // key or label is null.
                    results.put(formatterKey, lVal.getLabel());
                }
            }
        }
        return results;
    }
}
