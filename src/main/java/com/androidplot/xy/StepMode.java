package com.androidplot.xy;

/**
 * Used to specify the method of determining gridline density.
 */
public enum StepMode {
    /**
     * Subdivide the axis into the specified number of parts.
     */
    SUBDIVIDE,

    /**
     * Space gridline by the specified number of axis values.
     */
    INCREMENT_BY_VAL,

    /**
     * Space gridline by the specified number of pixels.
     */
    INCREMENT_BY_PIXELS
}
