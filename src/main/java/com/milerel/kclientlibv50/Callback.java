package com.milerel.kclientlibv50;

// interface for callback routine
public interface Callback
{
    /**
     * Single callback entry point; takes no arguments and returns no result.
     */
    void execute();
}
