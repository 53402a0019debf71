/*
 * Plain holder for a code, label, value and index, with index starting at -1.
 */
package com.milerel.kclientlibv50;

public class ConfigValue {
    int code = 0;
    String label = "";
    String value = "";
    int index = -1;
}
