/*
 * A plain holder of geometry, text, style and flag fields, all package-private, with no methods
 * and Java default values.
 */
package com.milerel.kclientlibv50;

public class SettingsHolder {
	int height;
	Object tag;
	boolean enabled;
	String caption;
	String fontName;
	String colour;
	int size;
	String hint;
	String format;
	String align;
	String link;
	boolean visible;
	boolean bold;
	int left;
	int top;
	int order;
	boolean locked;
	int width;
}
