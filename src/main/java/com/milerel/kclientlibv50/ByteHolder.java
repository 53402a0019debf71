/*
 * Mutable holder that lets methods hand a byte array back through a parameter.
 */
package com.milerel.kclientlibv50;

public class ByteHolder {
    byte[] data;

    public ByteHolder(byte[] data) {
        this.data = data;
    }
}
