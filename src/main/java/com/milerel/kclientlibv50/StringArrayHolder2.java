/*
 * Bundles a String array, a boolean array and an int count.
 */
package com.milerel.kclientlibv50;

public class StringArrayHolder2
{
    String[] strings;
    boolean[] flags;
    int count;
}
