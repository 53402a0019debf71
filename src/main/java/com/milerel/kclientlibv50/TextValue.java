package com.milerel.kclientlibv50;

// Simple holder for a text string
public class TextValue {
    /**
     * Public and mutable, so every holder of this instance sees reassignments.
     */
    public String text = null;

    public TextValue(String text) {
        this.text = text;
    }
}
