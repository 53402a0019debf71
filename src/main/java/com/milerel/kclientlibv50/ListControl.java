/*
 * Loads a table control's columns and rows and shows them. build reads the column definitions
 * (loadColumns) and then the rows (reloadData) into column-major arrays, [column][row], whose
 * capacity resizeRows grows. Two counters share that state: rowCount is how many rows are loaded,
 * and rowsAdded is how many the adapter may show. Only refreshRows and attachToLayout, running on
 * the UI thread, copy rowCount into rowsAdded. attachToLayout builds the views and the header
 * buttons. updateColumnWidths turns form-unit widths into pixels and then posts layoutViews.
 * Because of this, columns must be loaded before the views are attached or laid out.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Table control (type 9): rows of cells shown in a list with a column header. The first
 * frozenColumns columns stay in place (mainList) while the others scroll sideways (frozenList
 * inside a ScrollContainer); both lists scroll up and down together. Rows come from SQL or are
 * added by actions. Columns are the control's MFPTD rows.
 */
public class ListControl extends BaseControl {

	/**
	 * Selection modes. setLayoutConfig maps any selectMode other than MODE_MULTI to MODE_SINGLE.
	 * In multi mode, a click copies anchorRow into focusedRow before the row is selected.
	 */
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	/**
	 * These paddings are set on each header button. measureColumn also adds them to measured text,
	 * so 80 px of text becomes 88 px before it is converted back to form units.
	 */
	public static final int CELL_PADDING_LEFT = 4;
	public static final int CELL_PADDING_RIGHT = 4;

	// columns
	public int columnCount = 0;
	/**
	 * Maps a display position to a column index. loadColumns sets it to the identity, and
	 * layoutViews walks it by position, so the first frozenColumns positions go to the frozen
	 * header.
	 */
	public int[] columnOrder = new int[0];
	/** Width of each column in pixels. */
	public int[] columnWidths = new int[0];
	/** Width of each column in form units, one array per layout. */
	int[][] columnSizes = new int[2][0];
	/** 1 for a visible column, 0 for a hidden one (multiplies its width). */
	public int[] columnVisible = new int[0];
	/**
	 * loadColumns sets this to 1 for every column.
	 */
	public int[] columnAlign = new int[0];
	public boolean[] columnMultiline = new boolean[0];
	/**
	 * Type code from dialog.lookupColumnType. The holder passed to it starts at 1, so 1 remains
	 * unless the lookup writes another type.
	 */
	public int[] columnType = new int[0];
	public String[] columnTitles = new String[0];
	/**
	 * Source field of each column (PTDSCI). An empty one is selected as '' so the result columns
	 * keep their positions.
	 */
	String[] columnFields = new String[0];
	/**
	 * One header button per column, created in attachToLayout and restyled by refreshDisplay and
	 * layoutViews.
	 */
	public Button[] columnButtons = new Button[0];

	// rows
	public String[][] cellValues = new String[0][0];
	/**
	 * The four colour arrays run parallel to cellValues. The IntColor pair holds a per-cell back
	 * colour and the BoolColor pair a text colour; a false flag means getCellColors falls back to
	 * the defaults.
	 */
	public boolean[][] cellIntColorSet = null;
	public int[][] cellIntColors = null;
	public boolean[][] cellBoolColorSet = null;
	public int[][] cellBoolColors = null;
	/** Rows loaded. */
	public AtomicInteger rowCount = new AtomicInteger(0);
	/** Rows handed to the lists. */
	public AtomicInteger rowsAdded = new AtomicInteger(0);
	/**
	 * Index of the selected row, -1 for none. addRow and removeRow shift it so it stays on the
	 * same row.
	 */
	int selectedRow = -1;
	/** Selected column in cell selection mode. */
	public int focusedRow = 0;
	/** Column last touched. */
	public int anchorRow = 0;
	/**
	 * Polled every 50 ms by waitForLoad and waitForRows; reloadData clears it in a finally block.
	 */
	public volatile boolean loading = false;
	/** Set by the stop-loading action: the rows read so far are kept. */
	public volatile boolean loadCancelled = false;

	// look
	public boolean headerVisible = false;
	/**
	 * Header settings from setFontConfig. A colour of "-2" makes refreshDisplay leave the button's
	 * own colour.
	 */
	int headerFontSize = 0;
	String headerTextColor = "-2";
	int headerFontStyle = 0;
	String headerBackColor = "-2";
	/**
	 * Worked out by refreshDisplay from label and fontSize, and used by measureColumn to measure
	 * text.
	 */
	public Typeface headerTypeface = Typeface.DEFAULT;
	public int headerStyle = Typeface.NORMAL;
	/**
	 * Only when this is true does setLayoutConfig take the selection colours.
	 */
	public boolean hasExtendedCells = false;
	public int layoutMode = MODE_SINGLE;
	/** Row height in form units, one entry per layout (0 = from the font). */
	public int[] frozenWidthArr = new int[2];
	public boolean flatStyle = false;
	public int rowColorOdd = Color.WHITE;
	public int rowColorEven = Color.WHITE;
	public int selectedColor = Color.rgb(0x33, 0x99, 0xFF);
	public int textColor = Color.WHITE;
	public int backColor2 = Color.WHITE;
	boolean headerLines = false;
	boolean verticalLines = false;
	boolean horizontalLines = false;
	/**
	 * Kept at 0 or more by setLayoutConfig, and at most columnCount by loadColumns.
	 */
	public int frozenColumns = 0;
	/**
	 * Styles 2 and 3 give the lists 1-pixel dividers, as horizontalLines does.
	 */
	public int dividerStyle = 0;
	public int dividerColor = Color.argb(0xFF, 0xB4, 0xB4, 0xB4);

	// data
	public boolean selectionEvents = false;
	boolean clickEvents = false;
	boolean doubleClickEvents = false;
	boolean longClickEvents = false;
	/**
	 * "2.4" makes reloadData build the clauses with expandExpression instead of evalString.
	 */
	public String sqlVersion = "";
	public String whereClause = "";
	public String orderClause = "";
	/**
	 * 0 or below loads no SQL rows. 1 evaluates fieldExpression as the whole statement, and 3
	 * loads the connection config keyed by keyTableName. Other values build a select from
	 * columnFields.
	 */
	public int dataMode = 0;
	public String fieldExpression = "";
	public String tableName = "";
	public String keyTableName = "";

	// views
	ElementLayout container = null;
	LinearLayout frozenHeader = null;
	LinearLayout header = null;
	ScrollContainer scroller = null;
	public SyncListView mainList = null;
	public SyncListView frozenList = null;
	LineAdapter adapter = null;
	/**
	 * Set by updateColumnWidths: true when the visible columns fit within the control's width.
	 */
	public boolean layoutBuilt = false;

	/**
	 * Two bounds rectangles, one per layout, indexed by dialog.currentIndex.
	 */
	public ListControl() {
		mode = 9;
		pageIndex = 0;
		parts = new MutableRect[2];
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		tag = "";
	}

	/** Header: shown, font size, text colour, font style, background colour. */
	public void setFontConfig(boolean visible, int size, String color, int style, String back) {
		// Only stores the values; refreshDisplay applies them to the header buttons.
		headerVisible = visible;
		headerFontSize = size;
		headerTextColor = color;
		headerFontStyle = style;
		headerBackColor = back;
	}

	/** Row look: extended cells (alternate colours, per-cell colours), lines, row height, colours, selection mode, frozen columns. */
	public void setLayoutConfig(boolean extended, boolean lines, int rowHeight, int rowHeight2, boolean flat,
			int oddColor, int evenColor, int selBackColor, int selTextColor, int selectMode,
			boolean headerLine, boolean verticalLine, boolean horizontalLine, int frozen) {
		// The lines flag gates all three line kinds, so each of them needs both its own flag and
		// lines.
		hasExtendedCells = extended;
		frozenWidthArr[0] = rowHeight;
		frozenWidthArr[1] = rowHeight2;
		flatStyle = flat;
		rowColorOdd = oddColor;
		rowColorEven = evenColor;
		// Without extended cells, the selection colours keep their defaults.
		if (extended) {
			selectedColor = selBackColor;
			textColor = selTextColor;
		}
		layoutMode = selectMode == MODE_MULTI ? MODE_MULTI : MODE_SINGLE;
		headerLines = lines && headerLine;
		verticalLines = lines && verticalLine;
		horizontalLines = lines && horizontalLine;
		frozenColumns = Math.max(0, frozen);
	}

	/** Prepares the columns and the rows; attaches the views too unless detached. */
	public void build(AbsoluteLayout layout, int layoutId, Context context, View reuse, boolean detached) {
		// Columns come first because reloadData needs columnCount and columnFields. A column error
		// skips the row load, and a single message reports whichever step failed.
		String error = loadColumns();
		if (error.equals("")) error = reloadData(0);
		if (!error.equals("")) CUtil.showMessage("Error", error, dialog, dialog.uiHandler);
		// Set even when an error was shown.
		refreshed = true;
		if (!detached) attachToLayout(layout, layoutId, context, reuse);
	}

	/** Reads the columns of the table from MFPTD. */
	String loadColumns() {
		// Column definitions of this control (PTDIDC = index) at top level (PTDPAR = 0), in PTDORD
		// order.
		DbQuery2 cursor = new DbQuery2(CDadosCarregados.mainDb);
		if (!cursor.exec("Select PTDTXT, PTDWDT, PTDWD2, PTDVSB, PTDIDP, PTDSCI From " + dialog.defaultPrefix + "MFPTD Where PTDIDC = "
				+ CUtil.intToString(index) + " And PTDPAR = 0 Order By PTDORD Asc")) {
			String error = "Error reading the columns of a table!\r\n" + cursor.lastError;
			cursor.freeResult();
			return error;
		}
		// The arrays are sized from the row count, and the loop also stops at end of data.
		int n = cursor.getRowCount();
		columnCount = n;
		columnOrder = new int[n];
		columnWidths = new int[n];
		columnSizes = new int[2][n];
		columnVisible = new int[n];
		columnAlign = new int[n];
		columnMultiline = new boolean[n];
		columnType = new int[n];
		columnTitles = new String[n];
		columnFields = new String[n];
		cursor.moveFirst();
		for (int i = 0; i < n && !cursor.isEof(); i++) {
			columnOrder[i] = i;
			columnTitles[i] = cursor.getString(0);
			columnSizes[0][i] = CUtil.StringToInt(cursor.getString(1));
			// Second-layout width. displayMode 3 reads PTDWD2, modes 1 and 2 scale the first width
			// through dialog.scaleWidth, and any other mode copies the first width.
			if (CDadosCarregados.displayMode == 3) columnSizes[1][i] = CUtil.StringToInt(cursor.getString(2));
			else if (CDadosCarregados.displayMode == 1 || CDadosCarregados.displayMode == 2) columnSizes[1][i] = dialog.scaleWidth(columnSizes[0][i]);
			else columnSizes[1][i] = columnSizes[0][i];
			// Any nonzero PTDVSB counts as visible (1); zero hides the column (0).
			columnVisible[i] = CUtil.StringToInt(cursor.getString(3)) != 0 ? 1 : 0;
			columnAlign[i] = 1;
			columnFields[i] = cursor.getString(5);
			IndexHolder type = new IndexHolder(1);
			TextValue mask = new TextValue("");
			// An empty PTDIDP means the type is looked up in the control's own tableName.
			dialog.lookupColumnType(cursor.getString(4).equals("") ? tableName : cursor.getString(4), columnFields[i], type, mask);
			columnType[i] = type.index;
			cursor.moveNext();
		}
		cursor.freeResult();
		if (frozenColumns > columnCount) frozenColumns = columnCount;
		// updateColumnWidths posts a relayout. resizeRows(0) reallocates the cell arrays whenever
		// the column count changed, with room for at least 16 rows.
		updateColumnWidths();
		resizeRows(0);
		return "";
	}

	/** Reads the rows from the table's SQL (none when the rows are only added by actions). */
	public String reloadData(int sourceIndex) {
		// Not an error: with no SQL source or no columns, the rows stay as they are and "" comes
		// back.
		if (dataMode <= 0 || columnCount <= 0) return "";
		loading = true;
		// Cleared here so a stop request from an earlier load does not cut this one short.
		loadCancelled = false;
		try {
			// Project variables and an error state for the expression evaluator used to build the
			// SQL.
			TempVars vars = new TempVars();
			vars.errorState = new ConfigValue();
			vars.errorState.index = 0;
			vars.errorState.code = 0;
			vars.subProjectPrefix = dialog.defaultPrefix;
			StringArrayHolder variables = new StringArrayHolder(null);
			StringVariableList stringVariables = new StringVariableList(null);
			CDadosCarregados.loadVariableTable(dialog.defaultPrefix, variables, stringVariables);
			vars.variaveisProject = variables.values;
			vars.variaveisStringProject = stringVariables.flags;
			ExpressionEvaluator evaluator = new ExpressionEvaluator(dialog);
			DbQuery connection = new DbQuery();
			// dataMode 3 passes keyTableName and tableName as the first two arguments. Other modes
			// pass the page prefix first and tableName third.
			boolean connected = dataMode == 3 ? connection.loadOdbcConfig(keyTableName, tableName, "", true)
					: connection.loadOdbcConfig(dialog.defaultPrefix, "", tableName, true);
			if (!connected) return "Error filling a table!\r\n" + connection.errorMessage;
			String sql;
			if (dataMode == 1) {
				sql = evaluator.evalString(fieldExpression, vars, 1, 1, null, true, false, "", null, 0, null, 0);
			} else {
				sql = "Select ";
				for (int i = 0; i < columnCount; i++) {
					if (i > 0) sql += ", ";
					// When connection.autoCommit is set, field and table names are wrapped in
					// double quotes.
					if (columnFields[i].equals("")) sql += "''";
					else if (connection.autoCommit) sql += "\"" + columnFields[i] + "\"";
					else sql += columnFields[i];
				}
				sql += " From " + connection.schemaPrefix + (connection.autoCommit ? "\"" + tableName + "\"" : tableName);
				// When connection.readOnly is set, the table gets a WITH (nolock) hint.
				if (connection.readOnly) sql += " WITH (nolock)";
				// The evaluator gets the statement in text, and the statement is read back from
				// text.text, so whatever the evaluator writes there replaces the select built so
				// far.
				TextValue text = new TextValue(sql);
				if (sqlVersion.equals("2.4")) {
					String order = evaluator.expandExpression(orderClause, text, connection.autoCommit, connection.readOnly, connection.schemaPrefix, vars);
					String where = evaluator.expandExpression(whereClause, text, connection.autoCommit, connection.readOnly, connection.schemaPrefix, vars);
					sql = text.text;
					// Clauses are trimmed, and blank ones add nothing.
					if (!where.trim().equals("")) sql += " Where " + where.trim();
					if (!order.trim().equals("")) sql += " Order By " + order.trim();
				} else {
					// Only the where clause is evaluated against text. The order clause is
					// evaluated without it, with fixed quoting arguments.
					if (!whereClause.equals("")) {
						String where = evaluator.evalString(whereClause, vars, 1, 1, text, connection.autoCommit, connection.readOnly, connection.schemaPrefix, null, 0, null, 0);
						sql = text.text;
						if (!where.equals("")) sql += " Where " + where;
					}
					if (!orderClause.equals("")) {
						String order = evaluator.evalString(orderClause, vars, 1, 1, null, true, false, "", null, 0, null, 0);
						if (!order.equals("")) sql += " Order By " + order;
					}
				}
			}
			// The connection is freed before the error is returned.
			if (!connection.Execute(sql)) {
				String error = "Error filling a table!\r\n" + connection.errorMessage;
				connection.FreeConnection();
				return error;
			}
			// Rows are cleared only once the query has succeeded, so a failed query leaves the old
			// rows in place.
			removeRow(-1);
			int records = connection.GetRecordCount();
			// rowCount is 0 at this point, so any reallocation copies no old rows.
			resizeRows(records);
			// Result columns beyond columnCount are ignored.
			int fields = Math.min(columnCount, connection.GetColumnCount());
			int row = 0;
			connection.MoveFirst();
			// rowCount advances after each row so waitForRows can return early. A set
			// loadCancelled stops the loop and keeps the rows read so far.
			while (!connection.IsEOF() && row < records && !loadCancelled) {
				for (int col = 0; col < fields; col++) cellValues[col][row] = connection.GetFieldValueString(col);
				row++;
				rowCount.set(row);
				connection.MoveNext();
			}
			connection.FreeConnection();
			refreshRows();
			return "";
		} finally {
			// Runs on every return path, including the early error returns.
			loading = false;
		}
	}

	/** Makes room for at least the given number of rows. */
	void resizeRows(int capacity) {
		// Current capacity, taken from the first column.
		int old = cellValues.length > 0 ? cellValues[0].length : 0;
		// Nothing is done when the column count is unchanged and the capacity is already enough.
		if (cellValues.length == columnCount && capacity <= old) return;
		// New capacity is the largest of the request, double the old size and 16. For example, old
		// 16 and request 17 give 32, and old 16 and request 100 give 100.
		int size = Math.max(capacity, Math.max(old * 2, 16));
		String[][] values = new String[columnCount][size];
		boolean[][] backSet = new boolean[columnCount][size], textSet = new boolean[columnCount][size];
		int[][] backs = new int[columnCount][size], texts = new int[columnCount][size];
		int rows = rowCount.get();
		for (int c = 0; c < columnCount; c++) {
			// Filled with "" so unloaded slots are never null.
			for (int r = 0; r < size; r++) values[c][r] = "";
			if (c < cellValues.length) System.arraycopy(cellValues[c], 0, values[c], 0, Math.min(rows, old));
			// Colours are copied only when the previous colour arrays exist and have this column.
			if (cellIntColorSet != null && c < cellIntColorSet.length) {
				System.arraycopy(cellIntColorSet[c], 0, backSet[c], 0, Math.min(rows, old));
				System.arraycopy(cellIntColors[c], 0, backs[c], 0, Math.min(rows, old));
				System.arraycopy(cellBoolColorSet[c], 0, textSet[c], 0, Math.min(rows, old));
				System.arraycopy(cellBoolColors[c], 0, texts[c], 0, Math.min(rows, old));
			}
		}
		cellValues = values;
		cellIntColorSet = backSet;
		cellIntColors = backs;
		cellBoolColorSet = textSet;
		cellBoolColors = texts;
	}

	/** Inserts an empty row at a position (the end when past it); its index goes to newRow. */
	public String addRow(int position, boolean refresh, IndexHolder newRow) {
		if (columnCount <= 0) return "The table has no columns!";
		int rows = rowCount.get();
		// A negative or too large position appends. With 5 rows, position 9 becomes 5.
		if (position < 0 || position > rows) position = rows;
		// Grows first, so that index rows exists for the shift below.
		resizeRows(rows + 1);
		for (int c = 0; c < columnCount; c++) {
			// Moves rows [position, rows) down by one. When appending, that is zero elements.
			System.arraycopy(cellValues[c], position, cellValues[c], position + 1, rows - position);
			System.arraycopy(cellIntColorSet[c], position, cellIntColorSet[c], position + 1, rows - position);
			System.arraycopy(cellIntColors[c], position, cellIntColors[c], position + 1, rows - position);
			System.arraycopy(cellBoolColorSet[c], position, cellBoolColorSet[c], position + 1, rows - position);
			System.arraycopy(cellBoolColors[c], position, cellBoolColors[c], position + 1, rows - position);
			// The new row's colour flags are cleared, so its leftover colour values are ignored.
			cellValues[c][position] = "";
			cellIntColorSet[c][position] = false;
			cellBoolColorSet[c][position] = false;
		}
		rowCount.set(rows + 1);
		// Keeps the selection on the same row after an insert above it.
		if (selectedRow >= position) selectedRow++;
		newRow.index = position;
		if (refresh) refreshRows();
		return "";
	}

	/** Removes a row, or every row for -1. */
	public void removeRow(int row) {
		int rows = rowCount.get();
		// -1 only resets the count and the selection; capacity and old values stay in the arrays.
		if (row == -1) {
			rowCount.set(0);
			selectedRow = -1;
		} else if (row >= 0 && row < rows) {
			for (int c = 0; c < columnCount; c++) {
				// Moves the rows after row up by one. The old last slot is left past rowCount.
				System.arraycopy(cellValues[c], row + 1, cellValues[c], row, rows - row - 1);
				System.arraycopy(cellIntColorSet[c], row + 1, cellIntColorSet[c], row, rows - row - 1);
				System.arraycopy(cellIntColors[c], row + 1, cellIntColors[c], row, rows - row - 1);
				System.arraycopy(cellBoolColorSet[c], row + 1, cellBoolColorSet[c], row, rows - row - 1);
				System.arraycopy(cellBoolColors[c], row + 1, cellBoolColors[c], row, rows - row - 1);
			}
			rowCount.set(rows - 1);
			// Removing the selected row clears the selection.
			if (selectedRow == row) selectedRow = -1;
			else if (selectedRow > row) selectedRow--;
		}
	}

	/** Hands the loaded rows to the lists. */
	public void refreshRows() {
		// Runs on the UI thread. The adapter counts rowsAdded, so the list only grows or shrinks
		// together with notifyDataSetChanged.
		CUtil.runOnUiThread(false, dialog.uiHandler, new Callback() {
			@Override
			public void execute() {
				rowsAdded.set(rowCount.get());
				if (adapter != null) adapter.notifyDataSetChanged();
			}
		});
	}

	public int getRowCount() {
		return rowCount.get();
	}

	public int getItemCount() {
		return rowsAdded.get();
	}

	/**
	 * Blocks the calling thread in 50 ms sleeps until reloadData clears loading, and returns at
	 * once if no load is running.
	 */
	public void waitForLoad() {
		while (loading) CUtil.sleepMillis(50);
	}

	/** Waits until a row is loaded or the load ends. */
	public void waitForRows(int row) {
		while (loading && rowCount.get() <= row) CUtil.sleepMillis(50);
	}

	/**
	 * Bounds are checked against rowCount, not capacity, so slots past the loaded rows read as "".
	 */
	public String getCellValue(int row, int col) {
		if (row < 0 || row >= rowCount.get() || col < 0 || col >= columnCount) return "";
		return cellValues[col][row];
	}

	public void setCellValue(int row, int col, String value, boolean refresh, boolean sync) {
		if (row < 0 || row >= rowCount.get() || col < 0 || col >= columnCount) return;
		cellValues[col][row] = value;
		if (refresh) refreshRows();
	}

	/** Text shown in a cell. */
	public String formatCell(int row, int col, String value) {
		return value == null ? "" : value;
	}

	public boolean getCellColors(int row, int col, IndexHolder backColor, IndexHolder textColor) {
		if (row < 0 || row >= rowCount.get() || col < 0 || col >= columnCount) return false;
		// Without a per-cell back colour, even rows use rowColorEven and odd rows rowColorOdd: row
		// 0 gets the even colour, row 3 the odd one.
		backColor.index = cellIntColorSet[col][row] ? cellIntColors[col][row] : (row % 2 == 0 ? rowColorEven : rowColorOdd);
		// Without a per-cell text colour, the cell uses this.backColor, the colour string that
		// setName stores.
		textColor.index = cellBoolColorSet[col][row] ? cellBoolColors[col][row] : CUtil.parseColor(this.backColor, dialog.defaultPrefix);
		return true;
	}

	/**
	 * The flags take the given values, so passing false removes an override.
	 */
	public void setCellColors(int row, int col, boolean setText, int text, boolean setBack, int back, boolean refresh) {
		if (row < 0 || row >= rowCount.get() || col < 0 || col >= columnCount) return;
		cellBoolColorSet[col][row] = setText;
		cellBoolColors[col][row] = text;
		cellIntColorSet[col][row] = setBack;
		cellIntColors[col][row] = back;
		if (refresh) refreshRows();
	}

	/** Sets the text (or back) colour of one cell, keeping the other one. */
	@Override
	public void applyColor(boolean text, int color, int col, int row) {
		// Sets only one colour's flag and value, and always refreshes.
		if (row < 0 || row >= rowCount.get() || col < 0 || col >= columnCount) return;
		if (text) {
			cellBoolColorSet[col][row] = true;
			cellBoolColors[col][row] = color;
		} else {
			cellIntColorSet[col][row] = true;
			cellIntColors[col][row] = color;
		}
		refreshRows();
	}

	/** First row from startRow whose cell holds the number. */
	public int findRowByValue(int startRow, int col, double value) {
		if (col < 0 || col >= columnCount) return -1;
		// Each cell is parsed by CUtil.StringToDouble and compared for exact equality.
		for (int r = Math.max(0, startRow); r < rowCount.get(); r++)
			if (CUtil.StringToDouble(cellValues[col][r]) == value) return r;
		return -1;
	}

	/** First row from startRow whose cell holds the text, or starts with it when partial. */
	public int findRowIndex(int startRow, int col, boolean partial, String value) {
		if (col < 0 || col >= columnCount) return -1;
		for (int r = Math.max(0, startRow); r < rowCount.get(); r++) {
			String cell = cellValues[col][r];
			// Partial matching is a case-insensitive prefix test, so an empty value matches the
			// first row searched. Otherwise the whole cell must match, ignoring case.
			if (partial ? cell.toUpperCase().startsWith(value.toUpperCase()) : cell.equalsIgnoreCase(value)) return r;
		}
		return -1;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	/** Selects a row, scrolling it into view and running the selection event when asked. */
	public void selectRow(int row, boolean scroll, boolean notify) {
		// -1 is accepted and clears the selection.
		if (row < -1 || row >= rowCount.get()) return;
		// Worked out before the assignment, so the X6 event runs only when the selection really
		// changes.
		boolean changed = row != selectedRow;
		selectedRow = row;
		if (adapter != null) adapter.notifyDataSetChanged();
		if (scroll && row >= 0 && mainList != null) mainList.setSelection(row);
		if (notify && changed && selectionEvents)
			new ScriptCommands(new Handler(), dialog).executeInThread(dialog.pageId, index, "X6");
	}

	/** Focuses a cell's column in cell selection mode. */
	public void setFocusedRow(int column) {
		// Despite its name, focusedRow holds a column index.
		if (column < 0 || column >= columnCount) return;
		focusedRow = column;
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	public void setColumnVisible(int col, boolean visible) {
		if (col < 0 || col >= columnCount) return;
		columnVisible[col] = visible ? 1 : 0;
		updateColumnWidths();
	}

	/** Sizes a column: to a width in form units, or to its content (-1) or content and title (-2), at most maxWidth. */
	public void measureColumn(int col, int size, int maxWidth) {
		if (col < 0 || col >= columnCount) return;
		int width;
		// A size of 0 or more is a width in form units and is used as is. -1 takes the widest cell
		// text, and -2 also includes the title.
		if (size >= 0) width = size;
		else {
			TextView probe = new TextView(dialog);
			probe.setTypeface(headerTypeface, headerStyle);
			// Text is measured in the header typeface at the control's font size for the current
			// layout.
			probe.setTextSize(CDadosCarregados.textSizeUnit, dialog.scaleByMode(positions[dialog.currentIndex]));
			int px = 0;
			if (size == -2) px = (int) probe.getPaint().measureText(columnTitles[col]);
			for (int r = 0; r < rowCount.get(); r++)
				px = Math.max(px, (int) probe.getPaint().measureText(formatCell(r, col, cellValues[col][r])));
			// The widest text plus padding is converted back to form units.
			width = dialog.scaleSensorValue(px + CELL_PADDING_LEFT + CELL_PADDING_RIGHT, 1, dialog.currentIndex);
		}
		// A maxWidth of 0 or less means no cap.
		if (maxWidth > 0) width = Math.min(width, maxWidth);
		// Only stores the size; the pixel widths change at the next updateColumnWidths.
		columnSizes[dialog.currentIndex][col] = width;
	}

	public void layoutColumns() {
		updateColumnWidths();
	}

	/** Works out the pixel widths of the columns for the current layout and lays the header and rows out again. */
	public void updateColumnWidths() {
		int total = 0;
		for (int i = 0; i < columnCount; i++) {
			// Hidden columns still get pixel widths, but columnVisible makes them count as 0 in
			// the total.
			columnWidths[i] = dialog.scaleByDeviceAxis(columnSizes[dialog.currentIndex][i], 1);
			total += columnWidths[i] * columnVisible[i];
		}
		layoutBuilt = total <= dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
		// View changes are posted to the UI thread.
		CUtil.runOnUiThread(false, dialog.uiHandler, new Callback() {
			@Override
			public void execute() {
				layoutViews();
				if (adapter != null) adapter.notifyDataSetChanged();
			}
		});
	}

	int rowHeightPixels() {
		// A row height of 0 is measured once: the text bounds of a mixed sample times 1.6,
		// converted to form units and stored for this layout. Bounds of 20 px give 32 px.
		if (frozenWidthArr[dialog.currentIndex] <= 0) {
			TextView probe = new TextView(dialog);
			probe.setTextSize(CDadosCarregados.textSizeUnit, dialog.scaleByMode(positions[dialog.currentIndex]));
			Rect rect = new Rect();
			probe.getPaint().getTextBounds("XIJPxijp09", 0, 10, rect);
			frozenWidthArr[dialog.currentIndex] = dialog.scaleSensorValue((int) (rect.height() * 1.6), 2, dialog.currentIndex);
		}
		return dialog.scaleByDeviceAxis(frozenWidthArr[dialog.currentIndex], 2);
	}

	/** Places the header buttons, the lists and the scroller in the container. */
	void layoutViews() {
		if (container == null) return;
		int width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
		int height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
		// The header is one row high when shown, and 0 high when hidden.
		int headerHeight = headerVisible ? rowHeightPixels() : 0;
		int frozenWidth = 0, scrollWidth = 0;
		for (int p = 0; p < columnCount; p++) {
			int col = columnOrder[p];
			// Hidden columns contribute 0 width.
			int w = columnWidths[col] * columnVisible[col];
			if (p < frozenColumns) frozenWidth += w;
			else scrollWidth += w;
			Button b = columnButtons[col];
			b.setText(columnTitles[col]);
			b.setVisibility(columnVisible[col] == 0 ? View.GONE : View.VISIBLE);
			b.setLayoutParams(new LinearLayout.LayoutParams(w, headerHeight));
			LinearLayout row = p < frozenColumns ? frozenHeader : header;
			// The button moves if it sits in the other header. Otherwise it is removed and added
			// again, so after the loop each header holds its buttons in position order.
			if (b.getParent() != row) {
				if (b.getParent() != null) ((LinearLayout) b.getParent()).removeView(b);
				row.addView(b);
			} else {
				row.removeView(b);
				row.addView(b);
			}
		}
		frozenHeader.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
		header.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
		// The frozen part is capped at the control's width.
		frozenWidth = Math.min(frozenWidth, width);
		// With frozen columns, the frozen header and mainList sit at the left and the scroller
		// takes the rest. Its content is scrollWidth wide or the remaining width if larger: width
		// 400, frozen 120 and scroll 500 give a 280-wide scroller with 500-wide content.
		if (frozenColumns > 0) {
			frozenHeader.setLayoutParams(new AbsoluteLayout.LayoutParams(frozenWidth, headerHeight, 0, 0));
			mainList.setLayoutParams(new AbsoluteLayout.LayoutParams(frozenWidth, height - headerHeight, 0, headerHeight));
			((LinearLayout) frozenList.getParent()).setLayoutParams(new android.widget.FrameLayout.LayoutParams(Math.max(scrollWidth, width - frozenWidth), height));
			frozenList.setLayoutParams(new LinearLayout.LayoutParams(Math.max(scrollWidth, width - frozenWidth), height - headerHeight));
			scroller.setLayoutParams(new AbsoluteLayout.LayoutParams(width - frozenWidth, height, frozenWidth, 0));
		} else {
			((LinearLayout) mainList.getParent()).setLayoutParams(new android.widget.FrameLayout.LayoutParams(Math.max(scrollWidth, width), height));
			mainList.setLayoutParams(new LinearLayout.LayoutParams(Math.max(scrollWidth, width), height - headerHeight));
			scroller.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, 0, 0));
		}
	}

	SyncListView createList(Context context) {
		SyncListView list = new SyncListView(this, context);
		// A 1-pixel divider is drawn for horizontal lines or divider styles 2 and 3.
		list.setDividerHeight(horizontalLines || dividerStyle == 2 || dividerStyle == 3 ? 1 : 0);
		list.setDivider(new android.graphics.drawable.ColorDrawable(dividerColor));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored while the dialog is running a script or the control is
				// disabled.
				if (dialog.running || !enabled) return;
				if (layoutMode == MODE_MULTI) focusedRow = anchorRow;
				// Runs X6 if the row changed, then X1 when click events are on.
				selectRow(position, false, true);
				if (clickEvents) new ScriptCommands(new Handler(), dialog).executeInThread(dialog.pageId, index, "X1");
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the touch unconsumed when long clicks are off or blocked.
				if (dialog.running || !enabled || !longClickEvents) return false;
				selectRow(position, false, true);
				new ScriptCommands(new Handler(), dialog).executeInThread(dialog.pageId, index, "X18");
				return true;
			}
		});
		return list;
	}

	@Override
	public boolean attachToLayout(AbsoluteLayout layout, int id, Context context, View reuse) {
		// When attached again, the old container is detached first.
		if (container != null) isReady();
		container = new ElementLayout(dialog, null, context);
		adapter = new LineAdapter(this);
		columnButtons = new Button[columnCount];
		for (int i = 0; i < columnCount; i++) {
			Button b = new Button(context);
			b.setPadding(CELL_PADDING_LEFT, 0, CELL_PADDING_RIGHT, 0);
			b.setGravity(Gravity.CENTER);
			b.setSingleLine(true);
			columnButtons[i] = b;
		}
		frozenHeader = new LinearLayout(context);
		header = new LinearLayout(context);
		scroller = new ScrollContainer(this, context);
		// The scrolled column holds the header above its list.
		LinearLayout scrolled = new LinearLayout(context);
		scrolled.setOrientation(LinearLayout.VERTICAL);
		scrolled.addView(header);
		mainList = createList(context);
		// With frozen columns, mainList and the frozen header sit directly in the container, and
		// frozenList scrolls. The two lists are linked to each other.
		if (frozenColumns > 0) {
			frozenList = createList(context);
			scrolled.addView(frozenList);
			container.addView(frozenHeader);
			container.addView(mainList);
			mainList.setLinkedList(frozenList);
			frozenList.setLinkedList(mainList);
		} else {
			frozenList = null;
			scrolled.addView(mainList);
		}
		scroller.addView(scrolled);
		container.addView(scroller);
		setViewId(id);
		// Widths are posted first, then the stored properties are applied to the new views.
		updateColumnWidths();
		setVisible(visible);
		setForeColor(foreColor);
		setOpacity(opacity);
		setSelectable(enabled);
		refreshDisplay();
		setSkinType(skinType);
		// The new adapter shows every row already loaded.
		rowsAdded.set(rowCount.get());
		layout.addView(container, new AbsoluteLayout.LayoutParams(
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
		return true;
	}

	/**
	 * The id is also kept in selectedIndex.
	 */
	public void setViewId(int value) {
		selectedIndex = value;
		container.setId(value);
	}

	@Override
	public boolean isReady() {
		if (container != null) {
			if (container.getParent() != null) ((AbsoluteLayout) container.getParent()).removeView(container);
			if (mainList != null) mainList.setAdapter(null);
			if (frozenList != null) frozenList.setAdapter(null);
		}
		container = null;
		mainList = null;
		frozenList = null;
		adapter = null;
		return true;
	}

	/**
	 * Sizes the container from the current layout's bounds and lays the columns out again.
	 */
	void applyBounds() {
		if (container == null) return;
		container.setLayoutParams(new AbsoluteLayout.LayoutParams(
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
				dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
		updateColumnWidths();
	}

	@Override
	public void setHeight(int value) {
		// In display mode 2, values for the second layout are scaled before they are stored; the
		// same holds for the other bound setters.
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleHeight(value);
		parts[dialog.currentIndex].setHeight(value);
		applyBounds();
	}

	@Override
	public void setWidth(int value) {
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleWidth(value);
		parts[dialog.currentIndex].setWidth(value);
		applyBounds();
	}

	@Override
	public void setLeft(int value) {
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleWidth(value);
		parts[dialog.currentIndex].setLeft(value);
		applyBounds();
	}

	@Override
	public void setTop(int value) {
		if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleHeight(value);
		parts[dialog.currentIndex].setTop(value);
		applyBounds();
	}

	@Override
	public void setAlignment(Alignment value) {
		alignment = value;
	}

	/** Text colour of the cells. */
	@Override
	public void setName(String value) {
		backColor = value;
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/** Background colour of the table. */
	@Override
	public void setForeColor(String value) {
		foreColor = value;
		backColor2 = CUtil.parseColor(value, dialog.defaultPrefix);
		if (container != null) container.setBackgroundColor(backColor2);
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/** Selects the row with this number (1 for the first). */
	@Override
	public void setTemplate(String value) {
		format = value;
		// "3" selects row index 2 and scrolls to it, but runs no event.
		if (!value.equals("")) selectRow(CUtil.StringToInt(value) - 1, true, false);
	}

	@Override
	public void setSkinType(SkinType value) {
		skinType = value;
		if (container != null) {
			// The standard skin marks the container highlighted and gives it 1 px of left and top
			// padding.
			container.highlighted = skinType == SkinType.STANDARD;
			container.setPadding(container.highlighted ? 1 : 0, container.highlighted ? 1 : 0, 0, 0);
			container.invalidate();
		}
	}

	@Override
	public void update() {
		if (mainList != null) mainList.requestFocus();
	}

	@Override
	public void reset() {
		applyBounds();
	}

	@Override
	public View getView() {
		return container;
	}

	/**
	 * These getters report the current layout's bounds: left, top, height and width in turn.
	 */
	@Override
	public int getCount() {
		return parts[dialog.currentIndex].getLeft();
	}

	@Override
	public int getIndex() {
		return parts[dialog.currentIndex].getTop();
	}

	@Override
	public int getMaximum() {
		return parts[dialog.currentIndex].getHeight();
	}

	@Override
	public int getMinimum() {
		return parts[dialog.currentIndex].getWidth();
	}

	@Override
	public String getCaption() {
		return fontName;
	}

	@Override
	public void setDescription(String value) {
		fontName = value;
	}

	@Override
	public void setSelectable(boolean value) {
		enabled = value;
		if (mainList != null) mainList.setEnabled(value);
		if (frozenList != null) frozenList.setEnabled(value);
		if (parent != null) parent.assignFocusOrder();
	}

	@Override
	public void setHint(String events) {
		// All four flags are reset first, so an event missing from the STX-separated list is off.
		clickEvents = false;
		selectionEvents = false;
		doubleClickEvents = false;
		longClickEvents = false;
		CMyToken token = new CMyToken(events, CDadosCarregados.STX);
		while (token.HasTokens()) {
			String event = token.GetNextToken();
			if (event.equalsIgnoreCase("X1")) clickEvents = true;
			else if (event.equalsIgnoreCase("X6")) selectionEvents = true;
			else if (event.equalsIgnoreCase("X7")) doubleClickEvents = true;
			else if (event.equalsIgnoreCase("X18")) longClickEvents = true;
		}
	}

	/** Number of the selected row (1 for the first, 0 for none). */
	@Override
	public String getValue() {
		// No selection (-1) gives "0".
		return CUtil.intToString(selectedRow + 1);
	}

	@Override
	public int getCurrentValue() {
		return selectedRow + 1;
	}

	@Override
	public void setActive(boolean value) {
		if (container != null) {
			// INVISIBLE keeps the control's space in the layout.
			container.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
			if (parent != null) parent.assignFocusOrder();
		}
	}

	@Override
	public void refreshDisplay() {
		headerTypeface = CUtil.getTypeface(label, fontSize, dialog.defaultPrefix);
		headerStyle = Typeface.NORMAL;
		// fontSize encodes the style: 1, 4, 5 and 6 are bold, and 3, 4, 6 and 7 are italic, so 4
		// gives bold italic.
		if (fontSize == 1 || fontSize == 4 || fontSize == 5 || fontSize == 6) headerStyle |= Typeface.BOLD;
		if (fontSize == 3 || fontSize == 4 || fontSize == 6 || fontSize == 7) headerStyle |= Typeface.ITALIC;
		for (Button b : columnButtons) {
			// Header buttons use headerFontSize when it is positive, and the control's font size
			// for the current layout otherwise.
			CUtil.applyFont(dialog, b, label, headerFontSize > 0 ? headerFontSize : positions[dialog.currentIndex], headerFontStyle, dialog.defaultPrefix);
			if (!headerTextColor.equals("-2")) b.setTextColor(CUtil.parseColor(headerTextColor, dialog.defaultPrefix));
			if (!headerBackColor.equals("-2")) b.setBackgroundColor(CUtil.parseColor(headerBackColor, dialog.defaultPrefix));
		}
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
