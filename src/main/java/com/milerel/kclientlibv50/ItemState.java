package com.milerel.kclientlibv50;

// Open query of one of the page's data tables (FieldDefinition.validator): the cursor and where it stands
public class ItemState
{
	/** Current record, -1 before the first. */
	int depth;
	/** The open cursor: a DbQuery2 on a local database, the result of ConnectionPool on a remote one. */
	Object payload;
	/** Records read. */
	int count;
	/** Columns read. */
	int index;
	/** The table lives on a remote database. */
	boolean selected;
}
