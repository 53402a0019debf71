/*
 * Mutable wrapper for one char, so a method can return a char through a parameter.
 */
package com.milerel.kclientlibv50;

public class CharHolder {
    char value = 0;
    public CharHolder(char v) {
        value = v;
    }
}
