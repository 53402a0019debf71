/*
 * Converts one axis's step setting into gridline spacing. computeStep takes the domain mode and
 * value with the rect's width, or the range mode and value with its height, and passes them to
 * computeStepForMode. That method sets stepCount, pixelStep and valueStep from the StepMode. It
 * links pixels to values through ValueScale.valuePerPixel over min..max and the pixel length, then
 * wraps the results in a StepInfo.
 */
package com.androidplot.xy;

import android.graphics.RectF;

import util.ValueScale;

public class StepCalculator {
    public StepCalculator() {

    }

    public static StepInfo computeStep(XYPlot xyPlot, BluetoothScanner axis, RectF rect, Number min, Number max) {
        StepInfo result = null;
        // result stays null for any axis value other than DOMAIN and RANGE.
        switch(axis) {
            case DOMAIN:
                result = computeStepForMode(xyPlot.getDomainStepMode(), rect.width(), xyPlot.getDomainStepValue(), min ,max);
                break;
            case RANGE:
                result = computeStepForMode(xyPlot.getRangeStepMode(), rect.height(), xyPlot.getRangeStepValue(), min, max);
                break;
        }
        return result;
    }

    public static StepInfo computeStepForMode(StepMode mode, float pixLen, double stepValue, Number min, Number max) {
        float stepCount = 0;
        float pixelStep = 0;
        double valueStep = 0;
        switch(mode) {
            case SUBDIVIDE:
                stepCount = new Double(stepValue).floatValue();
                // Dividing by stepCount - 1 puts gridlines at both ends: stepValue 5 over 400
                // pixels gives 400 / 4 = 100 pixels apart; a stepValue of 1 divides by zero and
                // yields an infinite float.
                pixelStep = pixLen / (stepCount - 1);
                double valMeanPerPix = ValueScale.valuePerPixel(min.doubleValue(), max.doubleValue(), pixLen);
                valueStep = valMeanPerPix * pixelStep;
                break;
            case INCREMENT_BY_VAL:
                double ppu = ValueScale.valuePerPixel(min.doubleValue(), max.doubleValue(), pixLen);
                valueStep = stepValue;
                // The pixel step is the value step divided by the valuePerPixel result: stepValue
                // 10 with 0.5 gives 20 pixels, and over 400 pixels stepCount is 20.
                pixelStep = (float) (valueStep / ppu);
                stepCount = pixLen / pixelStep;
                break;
            case INCREMENT_BY_PIXELS:
                pixelStep = new Double(stepValue).floatValue();
                // With a 50-pixel step over 400 pixels, stepCount is 8 and need not be whole.
                stepCount = pixLen / pixelStep;
                valueStep = ValueScale.valuePerPixel(min.doubleValue(), max.doubleValue(), pixLen) * pixelStep;
                break;
        }
        return new StepInfo(stepCount, pixelStep, valueStep);
    }
}
