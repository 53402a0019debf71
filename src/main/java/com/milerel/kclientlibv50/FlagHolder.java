package com.milerel.kclientlibv50;

// Simple holder for a boolean flag
public class FlagHolder {
    public boolean value;

    public FlagHolder(boolean value) {
        this.value = value;
    }
}
