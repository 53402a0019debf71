/*
 * Holds the pixel and value distance between adjacent gridlines; StepCalculator passes its
 * computed step count as the first constructor argument.
 */
package com.androidplot.xy;

public class StepInfo {
    private final float pixelStep;
    private final double valueStep;

    // the first argument is accepted but not stored
    public StepInfo(float initialPixelMargin, float pixelStep, double valueStep) {
        this.pixelStep = pixelStep;
        this.valueStep = valueStep;
    }

    public float getPixelStep() {
        return pixelStep;
    }
    public double getValueStep() {
        return valueStep;
    }

}
