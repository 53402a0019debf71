/*
 * Plain data holder for one field's display and behaviour settings, read and written directly by
 * package code; it has no methods.
 */
package com.milerel.kclientlibv50;

public class FieldDefinition
{
	String background;
	String colorName;
	String defaultValue;
	CDadosCarregados.ConnectionType displayMode;
	boolean enabled;
	String extra;
	String fontName;
	String format;
	String mask;
	int mode;
	FormDefinition owner;
	String caption;
	String tooltip;
	int index;
	String dataSource;
	String text;
	boolean readOnly;
	boolean required;
	boolean hidden;
	boolean selected;
	boolean dirty;
	String source;
	String title;
	String pattern;
	ItemState validator;
	String mediaName;
	/**
	 * The query clauses default to empty strings rather than null.
	 */
	String whereClause = "";
	String orderClause = "";
}
