/*
 * Shows the rows of a data query as a scrolling grid of forms, one FormHost per record, inside a
 * leanback HorizontalGridView or VerticalGridView that sits in an ElementLayout container.
 * reloadData builds the SQL, either from column, table and join metadata read by prepareQuery or
 * from queryTemplate, and runs it on dataSource2. It then calls initRows to size the row array and
 * attach a GridAdapter, and fillRows creates each row through createRow and copies the column
 * values into the controls that loadColumns mapped. Filling can run on its own thread while
 * isFilling is set, and readers block in waitForRow or waitForFill, which poll every 100 ms.
 * recordCount counts rows built on the filling side, while adapterItemCount counts what the
 * adapter was told and changes only inside callbacks passed to CUtil.runOnUiThread.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Several BaseControl accessors are reused for grid values that do not match their names: setName
 * keeps its value in backColor, setTemplate and getValue use format, setDescription and getCaption
 * use fontName, and getCount, getIndex, getMaximum and getMinimum return the left, top, height and
 * width of the current part.
 */
public class GridControl extends BaseControl
{
    /**
     * The instance initializer at the end of the class runs before this body, so modeSizes is
     * already a two-slot array here; slot 0 and slot 1 of parts and modeSizes hold the geometry
     * for dialog.currentIndex 0 and 1.
     */
    public GridControl()
    {
        mode = 13; pageIndex = 0; (parts = new MutableRect[2])[0] = new MutableRect();
                                  parts[1] = new MutableRect(); modeSizes[0] = new SizeSpec(); modeSizes[1] = new SizeSpec();
                                  tag = "";
    }

    /**
     * When the dialog is on index 1 and CDadosCarregados.displayMode is 2, the height is first
     * converted with dialog.scaleHeight; the part keeps that value, while the live views get it
     * after scaleByDeviceAxis with axis 2, the axis used for every height and top in this class.
     * The container and the grid view both take the new height, because attachToLayout sizes the
     * grid view to fill the container.
     */
    @Override public void               setHeight(int value) { MutableRect part; if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2)) value = this.dialog.scaleHeight(value); part = this.parts[this.dialog.currentIndex]; part.setHeight(value);
                                                                  if (this.container != null) { AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
                                                                                                params.height = this.dialog.scaleByDeviceAxis(value, 2); this.container.setLayoutParams(params); params = (AbsoluteLayout.LayoutParams) this.gridView.getLayoutParams();
                                                                                                params.height = this.dialog.scaleByDeviceAxis(value, 2); this.gridView.setLayoutParams(params); }
    }
    /**
     * Only stored; nothing in this class reads alignment back.
     */
    @Override public void               setAlignment(BaseControl.Alignment alignment) { this.alignment = alignment; }
    /**
     * The name string is kept in the inherited backColor field and is not parsed as a colour here.
     */
    @Override public void               setName(String value) { this.backColor = value; }
    @Override public void               setTemplate(String value) { this.format = value; }
    /**
     * Same path as setHeight but on the horizontal side: dialog.scaleWidth for index 1 in
     * displayMode 2, then scaleByDeviceAxis with axis 1 for the container and the grid view.
     */
    @Override public void               setWidth(int value)  { MutableRect part; if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2)) value = this.dialog.scaleWidth(value); part = this.parts[this.dialog.currentIndex];
                                                                  part.setWidth(value); if (this.container != null) { AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
                                                                                                                     params.width = this.dialog.scaleByDeviceAxis(value, 1); this.container.setLayoutParams(params); params = (AbsoluteLayout.LayoutParams) this.gridView.getLayoutParams();
                                                                                                                     params.width = this.dialog.scaleByDeviceAxis(value, 1); this.gridView.setLayoutParams(params); }
    }
    /**
     * Only the container moves, since the grid view is placed at 0,0 inside it and follows its
     * parent.
     */
    @Override public void               setLeft(int value) { MutableRect part; if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2)) value = this.dialog.scaleWidth(value); part = this.parts[this.dialog.currentIndex];
                                                                part.setLeft(value); if (this.container != null) { AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
                                                                                                                   params.x = this.dialog.scaleByDeviceAxis(value, 1); this.container.setLayoutParams(params); }
    }
    /**
     * Like setLeft, the top shifts only the container; the value is scaled with scaleHeight and
     * axis 2 because it is a vertical coordinate.
     */
    @Override public void               setTop(int value) { MutableRect part; if ((this.dialog.currentIndex == 1) && (CDadosCarregados.displayMode == 2)) value = this.dialog.scaleHeight(value);
                                                             part = this.parts[this.dialog.currentIndex]; part.setTop(value); if (this.container != null) { AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) this.container.getLayoutParams();
                                                                                                                                                             params.y = this.dialog.scaleByDeviceAxis(value, 2); this.container.setLayoutParams(params); }
    }
    /**
     * INVISIBLE keeps the container's space in the parent layout, so hiding the grid does not
     * shift the other controls; nothing happens before the views exist.
     */
    @Override public void               setActive(boolean value) { if (this.container != null) this.container.setVisibility(value ? View.VISIBLE : View.INVISIBLE); }

    /**
     * Calls refreshAll on every filled row, up to recordCount, and leaves the array in place;
     * slots built by initRows can still be null, hence the null check. removeRow(-1) and
     * reloadData call it just before they drop the rows.
     */
    public void                         releaseRows()
    {
        if (this.rows == null) return;

        int count = this.getRowCount();
        for (int i = 0; i < count; i++)
            if (this.rows[i] != null) this.rows[i].refreshAll();
    }

    /**
     * Opens dataSource2 and, for sourceType 2, builds selectClause, fromClause and joinCondition
     * from the MFPTD rows whose PTDIDC equals this control's index. It returns "" on success or
     * when there is nothing to do, and error text otherwise; on every error path dataSource2 ends
     * up null. The result is cached in queryBuilt until the project changes, so repeated reloads
     * reuse the open source.
     */
    String                              prepareQuery()
    {
        DbQuery2 cursor;
        boolean connected;
        String error;

        // The cache is bound to the project name recorded when it was built; switching
        // CDadosCarregados.projectName forces a rebuild.
        if ((this.queryBuilt) && (!this.builtForDatabase.equals(CDadosCarregados.projectName))) this.queryBuilt = false;
        if (this.queryBuilt) return "";
        // Source type 1 has no database query, so no connection is opened for it.
        if (this.sourceType == 1) return "";

        // Any earlier connection is released before a new DbQuery replaces it, so one grid never
        // holds two open sources.
        if (this.dataSource2 != null) this.dataSource2.FreeConnection();
        this.dataSource2 = new DbQuery();
        this.joinCondition = ""; this.fromClause = ""; this.selectClause = "";

        // The metadata cursor reads the main database; dataSource2 is a separate connection to the
        // grid's own data.
        cursor = new DbQuery2(CDadosCarregados.mainDb);
        if (this.sourceType == 2)
        {
            // For sourceType 2 the first PTDIDP of the plain columns (PTDPAR = 0) is handed to
            // loadOdbcConfig as the name to configure from; every other type configures from
            // databaseName and tableName instead.
            if (!cursor.exec("Select PTDIDP From "+this.dialog.defaultPrefix+"MFPTD Where PTDIDC = "+CUtil.intToString(this.index)+" And PTDPAR=0"))
            {   error = "Error reading the columns from the Looper!\r\n"+cursor.lastError;
                cursor.freeResult(); this.dataSource2 = null; return error;
            }
            cursor.moveFirst();
            // A query that succeeds but returns no row leaves no name to connect with, so it is
            // treated as an error too.
            if (cursor.isEof())
            {   cursor.freeResult(); this.dataSource2 = null;
                return "Error reading the columns from the Looper!\r\nNo table to use was found!";
            }
            connected = this.dataSource2.loadOdbcConfig(this.dialog.defaultPrefix, "", cursor.getString(0), false);
        }
        else connected = this.dataSource2.loadOdbcConfig(this.databaseName, this.tableName, "", false);

        // The message is read before dataSource2 is cleared, since it lives on that object.
        if (!connected)
        {   error = this.dataSource2.errorMessage;
            cursor.freeResult(); this.dataSource2 = null; return error;
        }

        // The plain columns in PTDORD order become the select list. Each item is table.column;
        // with autoCommit set both parts are double-quoted. For example, PTDIDP T and PTDSCI C
        // with an empty schemaPrefix give "T"."C", or T.C without autoCommit.
        if (this.sourceType == 2)
        {
            // Selected columns
            if (!cursor.exec("Select PTDIDP, PTDSCI From "+this.dialog.defaultPrefix+"MFPTD Where PTDIDC = "+CUtil.intToString(this.index)+" And PTDPAR = 0 Order By PTDORD Asc"))
            {   error = "Error reading the columns from the Looper!\r\n"+cursor.lastError;
                cursor.freeResult(); this.dataSource2.FreeConnection(); this.dataSource2 = null; return error;
            }
            cursor.moveFirst();
            int columnIndex = 0;
            while (!cursor.isEof())
            {
                // A separator goes before every item but the first, so the list never starts or
                // ends with a comma.
                if (columnIndex != 0) this.selectClause = this.selectClause+", ";
                // An empty column name still adds a literal '' item, so the select list keeps one
                // position per metadata row, the same positions loadColumns assigns.
                if (cursor.getString(1).equals("")) this.selectClause = this.selectClause+"''";
                else if (this.dataSource2.autoCommit) this.selectClause = this.selectClause+this.dataSource2.schemaPrefix+"\""+cursor.getString(0)+"\".\""+cursor.getString(1)+"\"";
                else this.selectClause = this.selectClause+this.dataSource2.schemaPrefix+cursor.getString(0)+"."+cursor.getString(1);
                columnIndex++;
                cursor.moveNext();
            }

            // Tables used
            if (!cursor.exec("Select PTDIDP From "+this.dialog.defaultPrefix+"MFPTD Where PTDIDC = "+CUtil.intToString(this.index)+" And PTDIDP<>'' Group By PTDIDP"))
            {   error = "Error reading the columns from the Looper!\r\n"+cursor.lastError;
                cursor.freeResult(); this.dataSource2.FreeConnection(); this.dataSource2 = null; return error;
            }
            cursor.moveFirst();
            int tableIndex = 0;
            while (!cursor.isEof())
            {
                if (tableIndex != 0) this.fromClause = this.fromClause+", ";
                if (this.dataSource2.autoCommit)
                    if (this.dataSource2.readOnly) this.fromClause = this.fromClause+this.dataSource2.schemaPrefix+"\""+cursor.getString(0)+"\" WITH (nolock)";
                    else this.fromClause = this.fromClause+this.dataSource2.schemaPrefix+"\""+cursor.getString(0)+"\"";
                else if (this.dataSource2.readOnly) this.fromClause = this.fromClause+this.dataSource2.schemaPrefix+cursor.getString(0)+" WITH (nolock)";
                else this.fromClause = this.fromClause+this.dataSource2.schemaPrefix+cursor.getString(0);
                tableIndex++;
                cursor.moveNext();
            }

            // Join conditions: consecutive columns of the same group are joined
            if (!cursor.exec("Select PTDIDP, PTDSCI, PTDPAR, PTDORD From "+this.dialog.defaultPrefix+"MFPTD Where PTDIDC = "+CUtil.intToString(this.index)+" And PTDPAR > 0 Order By PTDPAR, PTDORD"))
            {   error = "Error reading the columns from the Looper!\r\n"+cursor.lastError;
                cursor.freeResult(); this.dataSource2.FreeConnection(); this.dataSource2 = null; return error;
            }
            cursor.moveFirst();
            String previousColumn = "";
            int previousGroup = 0, joinCount = 0;
            while (!cursor.isEof())
            {
                if (previousGroup == CUtil.StringToInt(cursor.getString(2)))
                {
                    if (joinCount != 0) this.joinCondition = this.joinCondition+" And ";
                    if (this.dataSource2.autoCommit) this.joinCondition = this.joinCondition+this.dataSource2.schemaPrefix+"\""+cursor.getString(0)+"\".\""+cursor.getString(1)+"\" = "+previousColumn;
                    else this.joinCondition = this.joinCondition+this.dataSource2.schemaPrefix+cursor.getString(0)+"."+cursor.getString(1)+" = "+previousColumn;
                    joinCount++;
                }
                // The previous group and column are updated after the comparison, so each row is
                // compared only with the one before it.
                previousGroup = CUtil.StringToInt(cursor.getString(2));
                previousColumn = this.dataSource2.autoCommit ? this.dataSource2.schemaPrefix+"\""+cursor.getString(0)+"\".\""+cursor.getString(1)+"\""
                                                             : this.dataSource2.schemaPrefix+cursor.getString(0)+"."+cursor.getString(1);
                cursor.moveNext();
            }
        }

        // queryBuilt is set only once all three metadata reads have succeeded, so after any
        // failure the next call builds everything again.
        this.queryBuilt = true;
        this.builtForDatabase = CDadosCarregados.projectName;
        // The metadata cursor is released, but dataSource2 stays open for reloadData to execute
        // the query on.
        cursor.freeResult();
        return "";
    }

    /**
     * Loads the form layout used for every row and the mapping from result columns to controls,
     * returning false after showing an alert on failure. readPageControls fills schemaCursor and
     * valueCursor, which createRow later hands to each new row's loadForm, so this must run before
     * any row is created.
     */
    public boolean                      loadColumns()
    {
        this.schemaCursor = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery2 cursor = this.valueCursor = new DbQuery2(CDadosCarregados.mainDb);
        String error = FormHost.readPageControls(this.dialog, this.index, 0, this.schemaCursor, cursor);

        if (error.length() != 0)
        {
            // On failure both cursors are freed and nulled together, so createRow never gets a
            // half-loaded pair.
            this.schemaCursor.freeResult(); this.schemaCursor = null;
            this.valueCursor.freeResult(); this.valueCursor = null;
            CUtil.showAlertOnUi("Error", error, this.dialog, this.dialog.uiHandler);
            return false;
        }

        // The filter (PTDPAR = 0) and order (PTDORD) match the select list built in prepareQuery,
        // so metadata row i describes result column i.
        String query = "Select PTDTCT, PTDTPR, PTDIND From "+this.dialog.defaultPrefix+"MFPTD Where PTDIDC = "+CUtil.LongToString(this.index)+" And PTDPAR = 0 Order By PTDORD Asc";
        DbQuery2 columns = new DbQuery2(CDadosCarregados.mainDb);
        if (!columns.exec(query))
        {
            CUtil.showAlertOnUi("Error", "Error reading the columns from the Looper!", this.dialog, this.dialog.uiHandler);
            columns.freeResult();
            return false;
        }

        int count = columns.getRowCount();
        this.columnCount = count;
        // With zero columns the arrays stay null; columnCount is then 0, so the loop below,
        // setCellValue and fillRows never index them.
        if (count > 0) { this.controlIds = new int[count]; this.columnTypes = new int[count]; this.columnOrder = new int[count]; }

        columns.moveFirst();
        int i = 0;
        while (!columns.isEof())
        {
            // The control id is the number between "CTRL(" and ")" in PTDTCT; for example
            // "CTRL(12)" maps the column to control 12.
            this.controlIds[i] = CUtil.StringToInt(CUtil.extractBetween("CTRL(", columns.getString(0), ")"));
            // A type above zero sends values through setControlValue with that type; zero or below
            // uses setControlText.
            this.columnTypes[i] = CUtil.StringToInt(columns.getString(1));
            // For sourceType 3, PTDIND is a 1-based result field number, so PTDIND 3 reads field
            // 2; for other types column i simply reads field i.
            if (this.sourceType == 3) this.columnOrder[i] = CUtil.StringToInt(columns.getString(2)) - 1;
            else this.columnOrder[i] = i;
            i++;
            columns.moveNext();
        }

        return true;
    }

    /**
     * Waits until the row is filled or filling stops, then returns it only if it lies below the
     * number of built rows; an index that is still missing gives null instead of an unfilled slot.
     */
    FormHost                            getRow(int row)
    {
        if (this.rows == null) return null;
        this.waitForRow(row);
        if ((row >= 0) && (row < this.recordCount.get())) return this.rows[row];
        return null;
    }

    /**
     * The cheap check against recordCount comes first; only an index beyond it waits for the fill
     * through getRowCountSynced, so a row that is already built returns without blocking.
     */
    FormHost                            getSelectedRow()
    {
        int selected = this.getSelectedRowIndex();

        if (selected < 0) return null;
        if ((selected >= this.recordCount.get()) && (selected >= this.getRowCountSynced())) return null;
        if (this.rows == null) return null;
        return this.rows[selected];
    }

    /**
     * -1 means no row is selected.
     */
    int                                 getSelectedRowIndex() { return this.selectedIndex3; }

    /**
     * Grows rows, and columnWidths and rowHeights when they exist, to twice the old capacity plus
     * 100, keeping the first count entries. It returns "" on success or the exception text;
     * catching Error as well lets an out-of-memory failure reach createRow's alert.
     */
    String                              resizeRows(boolean useLoadedCount)
    {
        try
        {
            // For example a capacity of 25 becomes 150, and 150 becomes 400.
            int capacity = this.rowCapacity*2 + 100;
            FormHost newRows[] = new FormHost[capacity];
            int newHeights[] = null;
            int newWidths[];

            if (this.columnWidths != null) newWidths = new int[capacity];
            else newWidths = null;
            if (this.rowHeights != null) newHeights = new int[capacity];

            int count;
            // createRow passes true because it runs on the filling thread itself;
            // getRowCountSynced waits while isFilling is set and would never return there.
            if (useLoadedCount) count = this.recordCount.get();
            else count = this.getRowCountSynced();

            for (int i = 0; i < count; i++)
            {   newRows[i] = this.rows[i];
                if (this.columnWidths != null) newWidths[i] = this.columnWidths[i];
                if (this.rowHeights != null) newHeights[i] = this.rowHeights[i];
            }

            // Every slot past the copied rows gets a fresh FormHost bound to this grid and -1
            // sizes, the same mark setRowHeight and setColumnWidth use for rows without their own
            // value.
            for (; count < capacity; count++)
            {   newRows[count] = new FormHost(); newRows[count].grid = this;
                if (this.columnWidths != null) newWidths[count] = -1;
                if (this.rowHeights != null) newHeights[count] = -1;
            }

            // The new arrays are published only after they are complete, so a reader sees either
            // the old or the new array in full.
            this.rows = newRows;
            if (this.columnWidths != null) this.columnWidths = newWidths;
            if (this.rowHeights != null) this.rowHeights = newHeights;
            this.rowCapacity = capacity;
            return "";
        }
        catch (Exception e) { return e.toString(); }
        catch (Error e) { return e.toString(); }
    }

    /**
     * Busy while the fill loop runs or while the worker executor has not terminated, which happens
     * only after shutdown once every queued task has finished.
     */
    boolean                             isBusy()
    {
        if (this.isFilling) return true;
        return (this.asyncLoadEnabled) && (this.executor != null) && (!this.executor.isTerminated());
    }

    /**
     * Index -1 clears the whole grid; any other valid index removes that one row and shifts the
     * rows after it up by one.
     */
    void                                removeRow(final int row)
    {
        if (row == -1)
        {
            // Workers are stopped and waited for before any row is released, so no row event runs
            // against a released row; stopCycling is called only while the form is running.
            stopWorkers(true); if (this.dialog.formRunning) unloadRows();
            releaseRows(); this.recordCount.set(0);

            // The adapter count is reset before the adapter is removed, so the next insert or fill
            // starts counting from zero.
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                             { @Override
                                                               public void execute()
                                                               {
                                                                   adapterItemCount.set(0);

                                                                   gridView.setAdapter(null);
                                                               }
                                                             }                             );

            // A capacity of zero makes the next createRow grow the arrays from scratch.
            this.selectedIndex3 = -1; this.rows = null; this.columnWidths = null; this.rowHeights = null; this.rowCapacity = 0;
            return;
        }

        // Other negative values and indexes at or past the filled count are ignored.
        if (row < 0) return;

        int count = this.getRowCountSynced();
        if (row >= count) return;

        // The selection follows its row: removing the selected row clears it, and removing one
        // above it moves it up, so selected 5 with row 2 removed becomes 4.
        int selected = this.selectedIndex3;
        if (selected == row) this.selectedIndex3 = -1;
        else if (selected > row) this.selectedIndex3 = selected - 1;

        if (this.dialog.formRunning) this.rows[row].stopCycling();
        this.rows[row].refreshAll();

        // Rows after the removed one, with their width and height overrides, move one slot toward
        // the start; the old last slot falls outside recordCount once it is decremented.
        for (int i = row; i < count - 1; i++)
        {   this.rows[i] = this.rows[i+1]; if (this.columnWidths != null) this.columnWidths[i] = this.columnWidths[i+1];
                if (this.rowHeights != null) this.rowHeights[i] = this.rowHeights[i+1];
        }

        this.recordCount.decrementAndGet();
        // The adapter count drops inside the callback, next to notifyItemRemoved, so the adapter's
        // size and its notifications stay in step.
        CUtil.runOnUiThread(false, this.dialog.uiHandler, new Callback()
                                                          { @Override
                                                            public void execute()
                                                            {
                                                                adapterItemCount.decrementAndGet();
                                                                GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                                                                if (adapter != null) adapter.notifyItemRemoved(row);
                                                            }
                                                          }                             );
    }

    /**
     * Blocks until the filling thread is done, so the count is final; it does not wait for the row
     * event workers.
     */
    int                                 getRowCountSynced() { this.waitForFill(false); return this.recordCount.get(); }

    /**
     * Returns at once, so during a background fill the count may still grow.
     */
    public int                          getRowCount() { return this.recordCount.get(); }

    @Override public String             getCaption() { return this.fontName; }

    @Override public int                getCount() { return this.parts[this.dialog.currentIndex].getLeft(); }

    /**
     * The control's current value is the full row count, taken after the fill completes.
     */
    @Override public int                getCurrentValue() { return getRowCountSynced(); }

    @Override public int                getIndex() { return this.parts[this.dialog.currentIndex].getTop(); }

    @Override public int                getMaximum() { return this.parts[this.dialog.currentIndex].getHeight(); }

    @Override public int                getMinimum() { return this.parts[this.dialog.currentIndex].getWidth(); }

    @Override public String             getValue() { return this.format; }

    /**
     * Inserts an empty row at row, or appends it when row is negative or past the end; with 3
     * rows, -1 or 7 both become 3. result.index receives the position actually used, and the
     * method always returns "".
     */
    String                              insertRow(int row, IndexHolder result)
    {
        int count = this.getRowCountSynced();

        if ((row < 0) || (row >= count)) row = count;

        int selected = this.selectedIndex3;
        // A selection at or after the insertion point moves down one so it stays on the same row.
        if (selected >= row) this.selectedIndex3 = selected + 1;

        // The row is built in sync mode when tracing is on, and not in streaming mode.
        createRow(row, CDadosCarregados.traceEnabled, false);
        final int inserted = row;
        CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                         { @Override
                                                           public void execute()
                                                           {
                                                               adapterItemCount.incrementAndGet();
                                                               // After removeRow(-1) or a reload the grid has no
                                                               // adapter, so the first insert creates one, which
                                                               // then picks up all rows.
                                                               if (gridView.getAdapter() == null)
                                                               {   GridAdapter adapter = new GridAdapter(GridControl.this);
                                                                   gridView.setAdapter(adapter);
                                                               }
                                                               else gridView.getAdapter().notifyItemInserted(inserted);
                                                           }
                                                         }                             );
        result.index = row;
        return "";
    }

    /**
     * Writes one cell through the row's control mapped by loadColumns; returns false for an index
     * outside the rows or columns.
     */
    boolean                             setCellValue(int row, int column, String value)
    {
        if (row < 0) return false;
        // Like getSelectedRow, only an index past the built rows waits for the fill before it is
        // rejected.
        if ((row >= this.recordCount.get()) && (row >= this.getRowCountSynced())) return false;
        if (column < 0) return false;
        if (column >= this.columnCount) return false;

        if (this.columnTypes[column] > 0) this.rows[row].setControlValue(this.controlIds[column], this.columnTypes[column], value);
        else this.rows[row].setControlText(this.controlIds[column], value);
        return true;
    }

    /**
     * Selects a row, moves the grid to it and draws the highlight chosen by displayMode: 2 lays a
     * bordered overlay over the row, 3 paints the row with highlightColor, and any other value
     * draws nothing. When the selection changes and X6 is enabled, the X6 script for this control
     * is started.
     */
    public void                         selectRow(int row, boolean scroll)
    {
        if (this.displayMode == 2)
        {
            // The overlay is built once with a transparent background and a border in
            // highlightColor; later calls take it off its old parent so it can be added to the new
            // row.
            if (this.overlayView == null)
            {   ElementLayout overlay = new ElementLayout(this.dialog, null, this.dialog);
                this.overlayView = overlay;
                overlay.highlighted = true;
                overlay.setClickable(false);
                this.overlayView.setBackgroundColor(0);
                this.overlayView.setBorderColor(this.highlightColor);
            }
            else {
                     AbsoluteLayout parent = (ElementLayout) this.overlayView.getParent();
                     if (parent != null) parent.removeView(this.overlayView);
                 }
        }

        int previous = this.selectedIndex3;
        // In mode 3 the row that was selected gets backColor3 back before the new one is painted.
        if ((previous >= 0) && (this.displayMode == 3))
        {   AbsoluteLayout layout = this.rows[previous].layout;
            if (layout != null) layout.setBackgroundColor(this.backColor3);
        }

        int oldSelection = this.selectedIndex3;
        // An index at or past recordCount becomes -1; any other value, negatives included, is
        // stored as given and counts as no selection below.
        if (row >= this.recordCount.get()) this.selectedIndex3 = -1;
        else this.selectedIndex3 = row;

        int selected = this.selectedIndex3;
        if (selected >= 0)
        {
            try
            {
                // Orientation 2 means a HorizontalGridView, any other value a VerticalGridView,
                // matching how attachToLayout built it; any exception from scrolling or selecting
                // is dropped so the highlight still runs.
                if (this.orientations[this.dialog.currentIndex] == 2)
                {   HorizontalGridView hgrid = (HorizontalGridView) this.gridView;
                    if (hgrid != null) { if (scroll) hgrid.scrollToPosition(selected); hgrid.setSelectedPosition(this.selectedIndex3); }
                }
                else {
                         VerticalGridView vgrid = (VerticalGridView) this.gridView;
                         if (vgrid != null) { if (scroll) vgrid.scrollToPosition(selected); vgrid.setSelectedPosition(this.selectedIndex3); }
                     }
            }
            catch (Exception e) { }

            int highlightMode = this.displayMode;
            if ((highlightMode == 2) || (highlightMode == 3))
            {
                int current = this.selectedIndex3;
                if (current >= 0)
                {   FormHost currentRows[] = this.rows;
                    // The row must be inside the array and already have a layout; otherwise no
                    // highlight is drawn.
                    if ((currentRows != null) && (current < currentRows.length) && (currentRows[current].layout != null))
                    {
                        if (highlightMode == 2)
                        {   ElementLayout rowView = (ElementLayout) currentRows[current].layout;
                            ElementLayout overlay = this.overlayView;
                            overlay.fixedWidth = rowView.fixedWidth;
                            overlay.fixedHeight = rowView.fixedHeight;
                            // The overlay goes in as the last child at 0,0 with the row's fixed
                            // size, so it is drawn over the row's other children.
                            rowView.addView(overlay, rowView.getChildCount(), new AbsoluteLayout.LayoutParams(rowView.fixedWidth, rowView.fixedHeight, 0, 0));
                        }
                        else if (highlightMode == 3) ((ElementLayout) currentRows[current].layout).setBackgroundColor(this.highlightColor);
                    }
                }
            }
        }

        // No event fires when the same row is selected again or the selection stays empty.
        if ((this.selectedIndex3 != oldSelection) && (this.selectionEventEnabled))
            new ScriptCommands(new Handler(), this.dialog).executeInThread(this.dialog.pageId, this.index, "X6");
    }

    /**
     * Builds or reuses the container and grid view for the current display index and returns true.
     * With a reuse view the grid view is child 0 of that container and nothing new is added to the
     * parent; otherwise both views are created, sized from parts and added to parent at position
     * index.
     */
    @Override
    public boolean                      attachToLayout(final AbsoluteLayout parent, final int index, final Context context, View reuse)
    {
        // A second attach first drops the touch listener and the old view references through
        // isReady.
        if (this.container != null) isReady();

        this.lastDisplayMode = this.dialog.currentIndex;
        // Each column gets ten cached item views, so 3 columns give a cache of 30.
        this.viewCacheSize = (this.columnCounts[this.lastDisplayMode] * 10);

        if (reuse == null) this.container = new ElementLayout(this.dialog, null, context);
        else this.container = (ElementLayout) reuse;

        if (this.orientations[this.dialog.currentIndex] == 2)
            if (reuse == null)
            {
                HorizontalGridView hgrid = new HorizontalGridView(context);
                // requestChildRectangleOnScreen returns false when the item's focused child is an
                // EditText, so focusing a text field inside a cell does not scroll the grid.
                hgrid.setLayoutManager(new GridLayoutManager(context, this.columnCounts[this.dialog.currentIndex], RecyclerView.HORIZONTAL, false) {
                        @Override public boolean    requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, final boolean default1, final boolean default2)
                                                    {   if (((ViewGroup) child).getFocusedChild() instanceof EditText) return false; else
                                                              return super.requestChildRectangleOnScreen(parent, child, rect, default1, default2);
                                                    }
                } );

                // In a horizontal grid columnCounts gives the number of rows, and every row takes
                // the height stored in modeSizes for this index.
                hgrid.setNumRows(this.columnCounts[this.dialog.currentIndex]); hgrid.setRowHeight(this.dialog.scaleByDeviceAxis(this.modeSizes[this.dialog.currentIndex].height, 2));
                hgrid.setHasFixedSize(true); hgrid.setSaveChildrenPolicy(1);
                hgrid.setItemViewCacheSize(this.viewCacheSize); hgrid.setFocusSearchDisabled(true);
                hgrid.setFocusScrollStrategy(2); hgrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                this.gridView = hgrid;
            } else this.gridView = (HorizontalGridView) this.container.getChildAt(0);
        else if (reuse == null)
            {
                VerticalGridView vgrid = new VerticalGridView(context);
                // The vertical grid uses columnCounts as its span and its column count, and
                // modeSizes' width as the column width.
                vgrid.setLayoutManager(new GridLayoutManager(context, this.columnCounts[this.dialog.currentIndex]));
                vgrid.setNumColumns(this.columnCounts[this.dialog.currentIndex]);
                vgrid.setColumnWidth(this.dialog.scaleByDeviceAxis(this.modeSizes[this.dialog.currentIndex].width, 1));
                vgrid.setHasFixedSize(true); vgrid.setSaveChildrenPolicy(1);
                vgrid.setItemViewCacheSize(this.viewCacheSize); vgrid.setFocusSearchDisabled(true);
                vgrid.setFocusScrollStrategy(2); vgrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                this.gridView = vgrid;
            } else this.gridView = (VerticalGridView) this.container.getChildAt(0);

        this.gridView.setFocusable(true); this.gridView.setFocusableInTouchMode(true);

        // The stored colour, opacity, visibility and skin are reapplied because the views are new
        // or were just taken over.
        this.setForeColor(this.foreColor);
        this.setOpacity(this.opacity);
        this.setVisible(this.visible);
        this.setSkinType(this.skinType);

        // The listener is installed only while X1 is enabled, and isReady removes it under the
        // same condition.
        if (this.touchEventEnabled)
            this.gridView.setOnTouchListener(new View.OnTouchListener()
                                             {
                                                @Override
                                                public boolean onTouch(View view, MotionEvent motionEvent)
                                                {
                                                    Object vhHolder;

                                                    // Touches are ignored while the dialog is running
                                                    // and for anything but the first press; returning
                                                    // false always lets the grid handle the touch as
                                                    // well.
                                                    if ((dialog.running) || (motionEvent.getAction() != MotionEvent.ACTION_DOWN))
                                                        return false;

                                                    // Only a touch on the empty area outside the items fires the event
                                                    vhHolder = gridView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                                                    if (vhHolder != null)
                                                        return false;

                                                    (new ScriptCommands(new Handler(), dialog)).executeInThread(dialog.pageId, GridControl.this.index, "X1");
                                                    return false;
                                                }
                                             }                                         );

        // Newly built views are set up here: the grid fills the container at 0,0, the container
        // takes index as its id, and the container goes into parent at position index with the
        // part's scaled size and position.
        if (reuse == null)
        {
            this.container.addView((View) this.gridView, 0, new AbsoluteLayout.LayoutParams(this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1),
                                                                                            this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2),
                                                                                            0, 0
                                                                                           )
                                 );

            // setViewId also keeps index in selectedIndex, which reset uses to put a rebuilt
            // container back at the same position.
            setViewId(index);

            parent.addView(this.getView(), index, new AbsoluteLayout.LayoutParams(this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1),
                                                                                  this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2),
                                                                                  this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getLeft(), 1),
                                                                                  this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getTop(), 2)
                                                                                 )
                          );
        }

        return true;
    }

    /**
     * Looks the row up by identity among the filled rows and selects it; a row that is not found
     * changes nothing.
     */
    public void                         selectRow(FormHost row, boolean scroll)
    {
        for (int i = 0; i < this.recordCount.get(); i++)
            if (this.rows[i] == row) { selectRow(i, scroll); return; }
    }

    /**
     * Drops the touch listener and the references to both views but does not remove them from
     * their parent; reset removes the container itself before reattaching.
     */
    @Override
    public boolean                      isReady()
    {
        if ((this.gridView != null) && (this.touchEventEnabled)) this.gridView.setOnTouchListener(null);
        this.gridView = null;
        this.container = null;
        return true;
    }

    /**
     * Allocates room for the first result page plus 25, so 200 records give 225 slots, and sets a
     * fresh adapter. The slots start null and createRow fills them one by one; later pages of a
     * local source grow the array through resizeRows.
     */
    void                                initRows()
    {
        this.rows = new FormHost[this.rowCapacity = this.dataSource2.GetRecordCount() + 25];
        CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                         { @Override
                                                           public void execute()
                                                           {
                                                               GridAdapter adapter = new GridAdapter(GridControl.this);
                                                               gridView.setAdapter(adapter);
                                                           }
                                                         }                             );
    }

    /**
     * A negative row sets the default item height for the current display index and drops all
     * per-row heights; a valid row gets its own height, which the adapter picks up on rebind.
     */
    public void                         setRowHeight(final int row, final int height)
    {
        if (row < 0)
        {
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                             { @Override
                                                               public void execute()
                                                               {
                                                                   rowHeights = null;
                                                                   int current = dialog.currentIndex;
                                                                   modeSizes[current].height = height;
                                                                   // Only a horizontal grid has a row height to set; a
                                                                   // vertical one is just re-bound with the new size.
                                                                   if (orientations[current] == 2)
                                                                       ((HorizontalGridView) gridView).setRowHeight(dialog.scaleByDeviceAxis(modeSizes[current].height, 2));
                                                                   GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                                                                   if (adapter != null) adapter.notifyDataSetChanged();
                                                               }
                                                             }                             );
        }
        else {
                 // The row must exist first; the fill must also be over before the override array
                 // is sized from rows.length, because resizeRows may still replace rows with a
                 // longer array.
                 this.waitForRow(row);
                 if (this.rowHeights == null)
                 {   this.waitForFill(false);
                     int length = this.rows.length;
                     if (row >= length) return;
                     // Every row without its own value holds -1, the mark createRow and resizeRows
                     // also use.
                     Arrays.fill(this.rowHeights = new int[length], -1);
                 }

                 int heights[] = this.rowHeights;
                 // The bound check keeps a row past the array's end from writing outside it.
                 if (row < heights.length) heights[row] = height;

                 CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                                  { @Override
                                                                    public void execute()
                                                                    {
                                                                        GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                                                                        if (adapter != null) adapter.notifyItemChanged(row);
                                                                    }
                                                                  }                             );
             }
    }

    /**
     * Same scheme as setRowHeight, but for widths: a negative row sets the default width for all
     * items and drops per-row widths; a valid row gets its own width. The row parameter indexes
     * items, not grid columns.
     */
    public void                         setColumnWidth(final int row, final int width)
    {
        if (row < 0)
        {
            CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                             { @Override
                                                               public void execute()
                                                               {
                                                                   columnWidths = null;
                                                                   int current = dialog.currentIndex;
                                                                   modeSizes[current].width = width;
                                                                   // Only a vertical grid has a column width to set; a
                                                                   // horizontal one is just re-bound.
                                                                   if (orientations[current] != 2)
                                                                       ((VerticalGridView) gridView).setColumnWidth(dialog.scaleByDeviceAxis(modeSizes[current].width, 1));
                                                                   GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                                                                   if (adapter != null) adapter.notifyDataSetChanged();
                                                               }
                                                             }                             );
        }
        else {
                 this.waitForRow(row);
                 // As in setRowHeight, the width array is created only after the fill, with one -1
                 // slot for every row.
                 if (this.columnWidths == null)
                 {   this.waitForFill(false);
                     int length = this.rows.length;
                     if (row >= length) return;
                     Arrays.fill(this.columnWidths = new int[length], -1);
                 }

                 int widths[] = this.columnWidths;
                 if (row < widths.length) widths[row] = width;

                 CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                                  { @Override
                                                                    public void execute()
                                                                    {
                                                                        GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                                                                        if (adapter != null) adapter.notifyItemChanged(row);
                                                                    }
                                                                  }                             );
             }
    }

    /**
     * Stops cycling on every filled row; callers run it only while the form is running.
     */
    public void                         unloadRows()
    {
        if (this.rows == null) return;

        int count = this.getRowCount();
        for (int i = 0; i < count; i++)
            if (this.rows[i] != null) this.rows[i].stopCycling();
    }

    /**
     * Raises cancelled, which ends the fill loop and makes any queued row task return at once, and
     * shuts the executor down so it takes no new tasks. With wait set it also blocks until the
     * fill thread and every running task are done, then drops the executor. cancelled stays true
     * until reloadData clears it.
     */
    void                                stopWorkers(boolean wait)
    {
        this.cancelled = true;
        if ((this.asyncLoadEnabled) && (this.executor != null))
            try { this.executor.shutdown(); } catch (Exception e) { }

        if (wait)
        {   this.waitForFill(true);
            if ((this.asyncLoadEnabled) && (this.executor != null))
                try { this.executor = null; } catch (Exception e) { }
        }
    }

    /**
     * Inserts a new row at index, growing the arrays when the built rows reach capacity, and
     * returns it, or null after an alert if growing fails. In streaming or sync mode it may also
     * refresh the dialog's controls against the new row.
     */
    FormHost                            createRow(int index, boolean syncMode, boolean streaming)
    {
        FormHost newRow;

        if (this.recordCount.get() >= this.rowCapacity)
        {
            String error = this.resizeRows(true);

            if (!error.equals(""))
            {
                CUtil.showAlertOnUi("Error", "Error filling a Looper!\r\n"+error, this.dialog, this.dialog.uiHandler);
                return null;
            }
        }

        // Rows from index onward move one slot toward the end, starting from the last; with 4 rows
        // and index 1, slots 4, 3, 2 take rows 3, 2, 1 and slot 1 is free.
        for (int i = this.recordCount.get(); i > index; i--)
        {   this.rows[i] = this.rows[i-1]; if (this.columnWidths != null) this.columnWidths[i] = this.columnWidths[i-1];
                if (this.rowHeights != null) this.rowHeights[i] = this.rowHeights[i-1];
        }

        // The new row starts with no width or height of its own.
        if (this.columnWidths != null) this.columnWidths[index] = -1; if (this.rowHeights != null) this.rowHeights[index] = -1;
        this.rows[index] = newRow = new FormHost(); this.rows[index].grid = this;
        // The row builds its controls from the two cursors loadColumns prepared.
        this.rows[index].loadForm(this.dialog, this.index, 0, false, this.schemaCursor, this.valueCursor);
        this.recordCount.incrementAndGet();
        // Rows 0 on a row with no text fields, checks, images, second text fields or graphics
        // switches blinking off, so later rows skip the per-row refresh in fillRows.
        if (streaming || syncMode)
        {   if ((this.blinking) && (index == 0))
            {   if (this.rows[0].textFieldCount+this.rows[0].checkCount+this.rows[0].imageCount+this.rows[0].textField2Count+this.rows[0].graphicCount == 0)
                    this.blinking = false;
            }

            if ((!this.blinking) && (CDadosCarregados.traceEnabled))
            {   int selectedIndex = this.selectedIndex3;
                // The selection points at the new row for the duration of refreshControls and is
                // restored after, so code that reads the selected row sees this one.
                this.selectedIndex3 = index;
                this.dialog.refreshControls(null, 0, 0, this.rows[index], new HashMap<>());
                this.selectedIndex3 = selectedIndex;
            }
        }

        return newRow;
    }

    /**
     * Reads every record of dataSource2 into a new row, page by page for local sources, and
     * returns false only when a follow-up page fails. Mode 1 is the background fill: it throttles
     * itself per row and, like an enabled X29, holds one count in CDadosCarregados.activeCount
     * until the end. Mode 3 defers adapter notifications to the end; other modes announce rows as
     * they come.
     */
    boolean                             fillRows(int mode)
    {
        boolean default1 = false, refreshed = CDadosCarregados.traceEnabled;
        int pendingRows = 0, counter = 0, pageSize;
        FormHost row;

        if (mode == 1) CDadosCarregados.activeCount.incrementAndGet();
        if (this.asyncLoadEnabled) CDadosCarregados.activeCount.incrementAndGet();

        pageSize = this.dataSource2.GetRecordCount();

        if (this.asyncLoadEnabled)
        {
            // Half the processor count sets the pool size: 8 cores give 4 threads, and 2 or 3
            // cores give a single thread.
            int cpuCount = (Runtime.getRuntime().availableProcessors()/2);

            if (cpuCount <= 1) this.executor = Executors.newSingleThreadExecutor();
            else this.executor = Executors.newFixedThreadPool(cpuCount);
        }

        while ((pageSize > 0) && (!this.cancelled))
        {
            this.dataSource2.MoveFirst();

            while ((!this.dataSource2.IsEOF()) && (!this.cancelled))
            {
                // Rows still pending are announced to the adapter before createRow grows the
                // arrays for this record.
                if (counter >= this.rowCapacity) { notifyRowsAdded(pendingRows); pendingRows = 0; }

                row = createRow(counter, refreshed, true);
                // refreshed starts as traceEnabled and is passed to createRow as sync mode. After
                // row 0 it stays true only if that row has at least one text field, check or image
                // with type 1, so later rows skip the refresh when none does.
                if ((refreshed) && (counter == 0))
                    if (row.textFieldCount+row.checkCount+row.imageCount == 0) refreshed = false;
                    else {
                              default1 = false;

                              for (int i = 0; i < row.textFieldCount; i++)
                                  if (row.textFields[i].type == 1) default1 = true;
                                    if (!default1) for (int i = 0; i < row.checkCount; i++)
                                                       if (row.checks[i].type == 1) default1 = true;
                                              if (!default1) for (int i = 0; i < row.imageCount; i++)
                                                                 if (row.images[i].type == 1) default1 = true;
                                                        if (!default1) refreshed = false;
                          }

                // Each column's value goes to its mapped control; for sourceType 3 the result
                // field comes from columnOrder, otherwise from the column's own position.
                for (int i = 0; i < this.columnCount; i++)
                     if (this.columnTypes[i] > 0)
                         row.setControlValue(this.controlIds[i], this.columnTypes[i], this.dataSource2.GetFieldValueString((this.sourceType == 3 ? this.columnOrder[i] : i)));
                     else row.setControlText(this.controlIds[i], this.dataSource2.GetFieldValueString((this.sourceType == 3 ? this.columnOrder[i] : i)));

                counter++; pendingRows++;
                // While blinking, each new row is refreshed with the selection briefly set to it
                // and restored right after.
                if (this.blinking)
                {   int saved = this.selectedIndex3;
                    this.selectedIndex3 = counter - 1;
                    this.dialog.applyFlagsRecursive(false, 1, 0, (this.highlighted ? 1 : 2), row);
                    this.dialog.refreshControls(null, 0, 0, row, new HashMap<>());
                    this.selectedIndex3 = saved;
                }

                // counter was already advanced, so counter - 1 is the index of the row just built.
                if ((this.calcEventEnabled) || (this.asyncLoadEnabled)) this.runRowEvents(counter - 1);
                if (this.cancelled) break;
                // Rows are announced one by one for the first nine, then in batches at each
                // multiple of ten: rows 1 to 9 singly, row 10 alone, rows 11 to 20 together at 20.
                // Mode 3 skips this and relies on the final flush.
                if ((counter < 10) || (counter%10 == 0))
                    if (mode != 3) { notifyRowsAdded(pendingRows); pendingRows = 0; }
                // With no thread waiting on rows, a background fill sleeps activeCount - 1 ms per
                // row, for example 2 ms with three active fills; when a thread is waiting it does
                // not sleep, so the waiter gets its row sooner.
                if ((mode == 1) && (this.waitCount.get() == 0))
                {   int microsLeft = CDadosCarregados.activeCount.get() - 1;

                    if (microsLeft > 0) CUtil.sleepMillis(microsLeft);
                }

                this.dataSource2.MoveNext();
            }
            if (this.cancelled) break;

            // Local databases are read in pages of 200 records
            if ((this.dataSource2.useLocal) && (pageSize >= 200))
            {
                this.pageOffset += 200;
                if (!CUtil.leftSubstring(this.baseQuery, 6).equalsIgnoreCase("pragma"))
                    this.pagedQuery = this.baseQuery+" LIMIT "+this.pageSizeText+" OFFSET "+CUtil.LongToString(this.pageOffset);
                else this.pagedQuery = this.baseQuery;

                // On a failed page the activity counts, the connection and the executor are
                // released just as on the normal exit before false is returned.
                if (!this.dataSource2.Execute(this.pagedQuery))
                {
                    if (mode == 1) CDadosCarregados.activeCount.decrementAndGet();
                    if (this.asyncLoadEnabled) CDadosCarregados.activeCount.decrementAndGet();
                    CUtil.showAlertOnUi("Error", "Error filling a ListView!", this.dialog, this.dialog.uiHandler);
                    this.dataSource2.FreeConnection();

                    if ((this.asyncLoadEnabled) && (this.executor != null))
                        try { this.executor.shutdown(); } catch (Exception e) { }

                    return false;
                }

                pageSize = this.dataSource2.GetRecordCount();
            }
            else pageSize = 0;
        }

        // The connection is freed and any rows still pending are announced, so the adapter ends up
        // with every built row.
        this.dataSource2.FreeConnection(); notifyRowsAdded(pendingRows);

        if ((this.asyncLoadEnabled) && (this.executor != null))
            try { this.executor.shutdown(); } catch (Exception e) { }

        if (mode == 1) CDadosCarregados.activeCount.decrementAndGet();
        if (this.asyncLoadEnabled) CDadosCarregados.activeCount.decrementAndGet();

        return true;
    }

    /**
     * The callback takes the adapter's next start index and advances the count in one getAndAdd,
     * then announces the range; with 9 items and count 10, positions 9 to 18 are inserted and the
     * count becomes 19.
     */
    void                                notifyRowsAdded(final int count)
    {
        if (count == 0) return;

        CUtil.runOnUiThread(false, this.dialog.uiHandler, new Callback()
                                                          { @Override
                                                            public void execute()
                                                            {
                                                                int start = adapterItemCount.getAndAdd(count);
                                                                GridAdapter adapter = (GridAdapter) gridView.getAdapter();
                                                                if (adapter != null)
                                                                {   adapter.notifyItemRangeInserted(start, count);
                                                                    start--;
                                                                    adapter.notifyItemRangeInserted(start, 0);
                                                                }
                                                            }
                                                          }                             );
    }

    /**
     * Raising waitCount makes a background fill stop its per-row sleep. The loop polls every 100
     * ms but only while filling, so the method can return with the row still missing and callers
     * check the index again.
     */
    public void                         waitForRow(int row)
    {
        this.waitCount.incrementAndGet();
        if (row >= this.recordCount.get())
            while ((this.isFilling) && (row >= this.recordCount.get())) CUtil.sleepMillis(100);
        this.waitCount.decrementAndGet();
    }

    /**
     * Waits for the filling thread, and with waitForWorkers also for the executor to finish all
     * tasks. awaitTermination ends only after a shutdown, as stopWorkers does first; exceptions
     * while waiting are dropped.
     */
    void                                waitForFill(boolean waitForWorkers)
    {
        this.waitCount.incrementAndGet();
        while (this.isFilling) CUtil.sleepMillis(100);

        if (!waitForWorkers) { this.waitCount.decrementAndGet(); return; }

        if ((this.asyncLoadEnabled) && (this.executor != null))
            try { this.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS); } catch (Exception e) { }

        this.waitCount.decrementAndGet();
    }

    /**
     * Runs the row scripts for one row. X20 runs here, on the calling thread, with the selection
     * set to that row; X29 is queued on the worker executor. Both get a fresh variable set whose
     * currentIndex is the 1-based row number.
     */
    void                                runRowEvents(final int index)
    {
        if (this.calcEventEnabled)
        {
            TempVars variaveis = new TempVars();
            int savedSelection = this.selectedIndex3;

            // The selection is moved to the row only while X20 runs, then restored.
            this.selectedIndex3 = index;
            variaveis.errorState = new ConfigValue(); variaveis.errorState.index = 0; variaveis.errorState.code = 0; variaveis.errorState.label = ""; variaveis.errorState.value = "";
            // Row index 4 gives currentIndex 5.
            variaveis.currentIndex = index+1;
            variaveis.subProjectPrefix = this.dialog.defaultPrefix;

            StringArrayHolder varsProject = new StringArrayHolder(null);
            StringVariableList letVarsProject = new StringVariableList(null);

            CDadosCarregados.loadVariableTable(this.dialog.defaultPrefix, varsProject, letVarsProject);

            variaveis.variaveisProject = varsProject.values;
            variaveis.variaveisStringProject = letVarsProject.flags;

            // All 100 local variables start as empty strings marked as string values.
            for (int i = 0; i < 100; i++) { variaveis.m_variaveis[i] = ""; variaveis.m_variaveisString[i] = true; }
            (new ScriptCommands(this.dialog.uiHandler, this.dialog)).runMatchedTask(this.dialog.pageId, this.index, "X20", false, variaveis);
            this.selectedIndex3 = savedSelection;
        }

        // After shutdown the executor rejects new tasks; the RejectedExecutionException is caught,
        // so those rows simply get no X29 task.
        if ((this.asyncLoadEnabled) && (this.executor != null))
            try
            {    this.executor.submit(new Runnable() {
                                                     @Override
                                                     public void run()
                                                     {   if (cancelled) return;
                                                         TempVars variaveis = new TempVars(); variaveis.errorState = new ConfigValue();
                                                         variaveis.errorState.index = 0; variaveis.errorState.code = 0; variaveis.errorState.label = ""; variaveis.errorState.value = ""; variaveis.currentIndex = index+1;
                                                         variaveis.subProjectPrefix = dialog.defaultPrefix;

                                                         StringArrayHolder varsProject = new StringArrayHolder(null);
                                                         StringVariableList letVarsProject = new StringVariableList(null);

                                                         CDadosCarregados.loadVariableTable(dialog.defaultPrefix, varsProject, letVarsProject);

                                                         variaveis.variaveisProject = varsProject.values;
                                                         variaveis.variaveisStringProject = letVarsProject.flags;

                                                         for (int i = 0; i < 100; i++) { variaveis.m_variaveis[i] = ""; variaveis.m_variaveisString[i] = true; }
                                                         // pendingCount3 on the dialog counts the X29 tasks
                                                         // running at this moment.
                                                         dialog.pendingCount3.incrementAndGet();
                                                         ScriptCommands sc = new ScriptCommands(dialog.uiHandler, dialog); sc.running = true; sc.runMatchedTask(dialog.pageId, GridControl.this.index, "X29", true, variaveis);
                                                         dialog.pendingCount3.decrementAndGet();
                                                     }
                                                    }                                    );
            }
            catch (RejectedExecutionException e) { }
    }

    @Override
    public void                         update()
    {
    }

    /**
     * Rebuilds the grid from a fresh query and returns "" or error text. Calls are serialized by
     * polling refreshing every 100 ms. With X20 enabled, mode 1 becomes 2, so the fill runs in
     * this call instead of a background thread. Source types 0 and 1 return "" without touching
     * the rows.
     */
    String                              reloadData(int mode)
    {
        TempVars variaveis;
        ExpressionEvaluator expEvaluator;
        TextValue tokenSt;
        String queryText, linkedQueryText, dbConnect;

        if ((this.calcEventEnabled) && (mode == 1)) mode = 2; while ((this.refreshing)) CUtil.sleepMillis(100);
        this.refreshing = true;

        if ((this.sourceType != 1) && (this.sourceType != 0))
        {
                // The teardown matches removeRow(-1), except that cancelled is cleared afterwards
                // so the new fill and its workers are not stopped at once.
                this.baseQuery = ""; stopWorkers(true); if (this.dialog.formRunning == true) unloadRows();
                releaseRows(); this.cancelled = false; this.recordCount.set(0);

                CUtil.runOnUiThread(true, this.dialog.uiHandler, new Callback()
                                                                 { @Override
                                                                   public void execute()
                                                                   {
                                                                       adapterItemCount.set(0);

                                                                       gridView.setAdapter(null);
                                                                   }
                                                                 }                             );

                this.selectedIndex3 = -1; this.rows = null; this.columnWidths = null; this.rowHeights = null;

                variaveis = new TempVars(); variaveis.errorState = new ConfigValue(); variaveis.errorState.index = 0; variaveis.errorState.code = 0; variaveis.errorState.label = ""; variaveis.errorState.value = "";
                variaveis.subProjectPrefix = this.dialog.defaultPrefix;

                StringArrayHolder varsProject = new StringArrayHolder(null);
                StringVariableList letVarsProject = new StringVariableList(null);

                CDadosCarregados.loadVariableTable(this.dialog.defaultPrefix, varsProject, letVarsProject);
                variaveis.variaveisProject = varsProject.values; variaveis.variaveisStringProject = letVarsProject.flags;
                // prepareQuery's error text is returned as is, after refreshing is released.
                dbConnect = this.prepareQuery(); if (!dbConnect.equals("")) { this.refreshing = false; return dbConnect; }

                expEvaluator = new ExpressionEvaluator(this.dialog); tokenSt = new TextValue("");
                // Type 2 builds the statement from the clauses of prepareQuery plus whereClause
                // and orderClause; every other type evaluates queryTemplate as a whole.
                if (this.sourceType == 2)
                {       queryText = "Select "+this.selectClause+" From "+this.fromClause;

                        if (!this.joinCondition.equals("")) {
                                                                // Under dbVersion 2.4 both clauses are expanded with
                                                                // expandExpression. A filter that begins with ORDER
                                                                // BY or GROUP BY, with one or two spaces, is
                                                                // appended after a space instead of after " And ",
                                                                // so "Group By T.a" gives "... Where <join> Group By
                                                                // T.a".
                                                                if (this.dbVersion.equals("2.4"))
                                                                {   queryText += " Where "+this.joinCondition;
                                                                    linkedQueryText = expEvaluator.expandExpression(this.orderClause, null, this.dataSource2.autoCommit, false, this.dataSource2.schemaPrefix, variaveis);
                                                                    dbConnect = expEvaluator.expandExpression(this.whereClause, null, this.dataSource2.autoCommit, false, this.dataSource2.schemaPrefix, variaveis);

                                                                    if (!dbConnect.equals(""))
                                                                    {   dbConnect = dbConnect.trim();
                                                                        if ((!CUtil.leftSubstring(dbConnect, 8).equalsIgnoreCase("ORDER BY")) && (!CUtil.leftSubstring(dbConnect, 8).equalsIgnoreCase("GROUP BY")) &&
                                                                            (!CUtil.leftSubstring(dbConnect, 9).equalsIgnoreCase("ORDER  BY")) && (!CUtil.leftSubstring(dbConnect, 9).equalsIgnoreCase("GROUP  BY"))    )
                                                                            queryText += (" And "+dbConnect);
                                                                        else queryText += (" "+dbConnect);
                                                                    }

                                                                    if (!linkedQueryText.equals("")) queryText += (" Order By "+linkedQueryText.trim());
                                                                }
                                                                else {
                                                                         // tokenSt carries the statement into evalString and
                                                                         // the evaluated filter may rewrite it, so the text
                                                                         // is read back before the Where is added.
                                                                         tokenSt.text = queryText;
                                                                         dbConnect = expEvaluator.evalString(this.whereClause, variaveis, 1, 1, tokenSt, this.dataSource2.autoCommit, this.dataSource2.readOnly, this.dataSource2.schemaPrefix, null, 0, null, 0); queryText = tokenSt.text;
                                                                         dbConnect = dbConnect.trim();
                                                                         // The join always follows Where, and a non-empty
                                                                         // filter is added with And.
                                                                         queryText += (" Where "+this.joinCondition); if (!dbConnect.equals("")) queryText = queryText+" And "+dbConnect;

                                                                         dbConnect = expEvaluator.evalString(this.orderClause, variaveis, 1, 1, null, true, false, "", null, 0, null, 0);
                                                                         dbConnect = dbConnect.trim(); if (!dbConnect.equals("")) queryText += (" Order By "+dbConnect);
                                                                     }
                                                            }
                                                            else {
                                                                     // Without a join, the filter starts the Where clause
                                                                     // itself, with the same ORDER BY and GROUP BY
                                                                     // exception under 2.4.
                                                                     if (this.dbVersion.equals("2.4"))
                                                                     {    linkedQueryText = expEvaluator.expandExpression(this.orderClause, null, this.dataSource2.autoCommit, false, this.dataSource2.schemaPrefix, variaveis);
                                                                          dbConnect = expEvaluator.expandExpression(this.whereClause, null, this.dataSource2.autoCommit, false, this.dataSource2.schemaPrefix, variaveis);
                                                                          if (!dbConnect.equals(""))
                                                                          {   dbConnect = dbConnect.trim();
                                                                              if ((!CUtil.leftSubstring(dbConnect, 8).equalsIgnoreCase("ORDER BY")) && (!CUtil.leftSubstring(dbConnect, 8).equalsIgnoreCase("GROUP BY")) &&
                                                                                  (!CUtil.leftSubstring(dbConnect, 9).equalsIgnoreCase("ORDER  BY")) && (!CUtil.leftSubstring(dbConnect, 9).equalsIgnoreCase("GROUP  BY"))    )
                                                                                  queryText += (" Where "+dbConnect);
                                                                              else queryText += (" "+dbConnect);
                                                                          }

                                                                          if (!linkedQueryText.equals("")) queryText += (" Order By "+linkedQueryText.trim());
                                                                     }
                                                                     else {
                                                                              tokenSt.text = queryText;
                                                                              dbConnect = expEvaluator.evalString(this.whereClause, variaveis, 1, 1, tokenSt, this.dataSource2.autoCommit, this.dataSource2.readOnly, this.dataSource2.schemaPrefix, null, 0, null, 0); queryText = tokenSt.text;
                                                                              dbConnect = dbConnect.trim();
                                                                              if (!dbConnect.equals("")) queryText += (" Where "+dbConnect);

                                                                              linkedQueryText = expEvaluator.evalString(this.orderClause, variaveis, 1, 1, null, true, false, "", null, 0, null, 0).trim();
                                                                              if (!linkedQueryText.equals("")) queryText += (" Order By "+linkedQueryText);
                                                                          }
                                                                 }
                }
                else queryText = expEvaluator.evalString(this.queryTemplate, variaveis, 1, 1, null, true, false, "", null, 0, null, 0);

                // rowCapacity is cleared here and set again by initRows once the query has run.
                this.rowCapacity = 0; this.baseQuery = queryText;
                if (this.dataSource2.useLocal)
                {       this.pageOffset = 0;
                        if (!CUtil.leftSubstring(queryText, 6).equalsIgnoreCase("pragma"))
                            this.pagedQuery = this.baseQuery+" LIMIT "+this.pageSizeText+" OFFSET "+CUtil.intToString(this.pageOffset);
                        else this.pagedQuery = this.baseQuery;
                }

                // The connection is re-opened before every run; each failure returns its message
                // and releases refreshing.
                if (!this.dataSource2.ReConnect())
                {
                    queryText = "Error connecting to database!\r\n"+this.dataSource2.errorMessage; this.refreshing = false; return queryText;
                }

                if (!this.dataSource2.Execute((this.dataSource2.useLocal ? this.pagedQuery : this.baseQuery)))
                {
                    queryText = "Error executing query!\r\n"+this.dataSource2.errorMessage; this.refreshing = false;
                    this.dataSource2.FreeConnection(); return queryText;
                }

                // initRows runs after Execute because it sizes the rows from the record count of
                // the result.
                initRows();
                final int fillMode = mode;
                // Mode 1 fills the rows in a background thread
                if (fillMode == 1)
                {
                            (new Thread (
                                                        new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                isFilling = true; cancelled = false; fillRows(fillMode); isFilling = false;
                                                            }
                                                        }
                                        )
                            ).start();
                            CUtil.sleepMillis(50);
                }
                else if (!fillRows(fillMode)) { this.refreshing = false; return "Error adding records to table control!"; }

                this.refreshing = false;
                return "";
        }

        this.refreshing = false; return "";
    }

    /**
     * Reapplies the geometry of the current display index to the container and grid and resets the
     * controls of every filled row. When the index has changed and both indexes share orientation
     * and column count, only the item size and adapter are renewed. Otherwise the container is
     * removed and rebuilt by attachToLayout at the position kept by setViewId.
     */
    @Override
    public void                         reset()
    {
        if (this.container != null)
            this.container.setLayoutParams(new AbsoluteLayout.LayoutParams(this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1),
                                                                           this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2),
                                                                           this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getLeft(), 1),
                                                                           this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getTop(), 2)
                                                                          )
                                          );

        if (this.gridView != null)
        {   boolean restored = false;

            if (this.lastDisplayMode != this.dialog.currentIndex)
                if ( (this.orientations[0] == this.orientations[1]) && (this.columnCounts[0] == this.columnCounts[1]) )
                {
                    if (this.orientations[this.dialog.currentIndex] == 2)
                        ((HorizontalGridView) this.gridView).setRowHeight(this.dialog.scaleByDeviceAxis(this.modeSizes[this.dialog.currentIndex].height, 2));
                    else ((VerticalGridView) this.gridView).setColumnWidth(this.dialog.scaleByDeviceAxis(this.modeSizes[this.dialog.currentIndex].width, 1));

                    GridAdapter adapter = new GridAdapter(this); this.gridView.setAdapter(adapter);
                }
                else {
                          AbsoluteLayout parent;
                          View reference = this.getView();
                          int oldIndex = this.selectedIndex;

                          parent = (AbsoluteLayout) reference.getParent();
                          this.isReady(); parent.removeView(reference);
                          this.attachToLayout(parent, oldIndex, this.dialog, null);
                          GridAdapter adapter = new GridAdapter(this); this.gridView.setAdapter(adapter);
                          restored = true;
                      }

            // When the views were not rebuilt, the grid is resized to fill the container at 0,0.
            if (!restored) { refreshDisplay(); this.gridView.setLayoutParams(new AbsoluteLayout.LayoutParams(this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getWidth(), 1),
                                                                                                             this.dialog.scaleByDeviceAxis(this.parts[this.dialog.currentIndex].getHeight(), 2),
                                                                                                             0, 0
                                                                                                            )
                                                            ); }
        }

        // lastDisplayMode now records the index the current layout was built for, and the next
        // reset compares against it.
        this.lastDisplayMode = this.dialog.currentIndex; this.updatePadding();
        for (int i = 0; i < this.getRowCount(); i++) this.rows[i].resetControls();
    }

    /**
     * The index is kept in selectedIndex for reset and also becomes the container's view id.
     */
    public void                         setViewId(int value) { this.selectedIndex = value; this.container.setId(value); }

    @Override public View               getView() { return this.container; }

    @Override public void               refreshDisplay() { }

    /**
     * The STANDARD skin marks the container highlighted and gives it 2 px padding on each side;
     * every other skin has none.
     */
    @Override public void               setSkinType(BaseControl.SkinType skinType) { this.skinType = skinType; if (this.container != null) { this.container.highlighted = (this.skinType == BaseControl.SkinType.STANDARD); this.container.invalidate(); } this.updatePadding(); }
    void                                updatePadding() { if (this.container != null) if (this.skinType == BaseControl.SkinType.STANDARD) this.container.setPadding(2, 2, 2, 2); else this.container.setPadding(0, 0, 0, 0); }

    /**
     * A value that parses to a negative number gives a transparent background; any other is parsed
     * with the dialog's prefix. backColor3 also restores the old row's background in selectRow
     * mode 3.
     */
    @Override public void               setForeColor(String value)  { this.foreColor = value; if (CUtil.StringToInt(value) < 0) this.backColor3 = Color.TRANSPARENT;
                                                                  else this.backColor3 = CUtil.parseColor(value, this.dialog.defaultPrefix);
                                                                  try { if (this.gridView != null) this.container.setBackgroundColor(this.backColor3); } catch (Exception e) { }
    }

    @Override public void               setDescription(String value) { this.fontName = value; }
    /**
     * All event flags are cleared first, so an empty value disables every event. The value is a
     * list of tags separated by CDadosCarregados.STX, matched without regard to case: X1 touch, X6
     * selection, X18 row, X20 calc and X29 async load; unknown tags are ignored.
     */
    @Override public void               setHint(String value)  { this.touchEventEnabled = false; this.selectionEventEnabled = false; this.rowEventEnabled = false;
                                                                 this.calcEventEnabled  = false; this.asyncLoadEnabled        = false;

                                                                 if (value.equals("")) return;

                                                                 CMyToken token = new CMyToken(value, CDadosCarregados.STX);
                                                                 while (token.HasTokens())
                                                                 {   String tag = token.GetNextToken();

                                                                     if (tag.equalsIgnoreCase("X1")) this.touchEventEnabled = true;
                                                                     else if (tag.equalsIgnoreCase("X6")) this.selectionEventEnabled = true;
                                                                     else if (tag.equalsIgnoreCase("X18")) this.rowEventEnabled = true;
                                                                     else if (tag.equalsIgnoreCase("X20")) this.calcEventEnabled = true;
                                                                     else if (tag.equalsIgnoreCase("X29")) this.asyncLoadEnabled = true;
                                                                 }
    }
    /**
     * Disabling also installs an intercept listener that consumes every touch; enabling removes it
     * again.
     */
    @Override public void               setSelectable(boolean value) { this.enabled = value; if (this.gridView != null)
                                                                        if (this.orientations[this.dialog.currentIndex] == 2) { ((HorizontalGridView) this.gridView).setEnabled(value); ((HorizontalGridView) this.gridView).setOnTouchInterceptListener(((!value) ? new HorizontalGridView.OnTouchInterceptListener() { @Override public boolean    onInterceptTouchEvent(MotionEvent event) { return true; } } : null)); }
                                                                        else { ((VerticalGridView) this.gridView).setEnabled(value); ((VerticalGridView) this.gridView).setOnTouchInterceptListener(((!value) ? new VerticalGridView.OnTouchInterceptListener() { @Override public boolean    onInterceptTouchEvent(MotionEvent event) { return true; } } : null)); }
    }

    /**
     * backColor3 is the container's background colour, lastDisplayMode the dialog index the views
     * were built for, and rowCapacity the length of rows.
     */
    int                                 backColor3, lastDisplayMode, rowCapacity;
    boolean                             touchEventEnabled, selectionEventEnabled, rowEventEnabled, calcEventEnabled, asyncLoadEnabled;
    /**
     * Each of these arrays has one slot per dialog index 0 and 1: the orientation (2 for
     * horizontal), the item size, and the span passed to the grid layout manager.
     */
    int                                 orientations[];
    SizeSpec                            modeSizes[];
    int                                 columnCounts[];
    int                                 viewCacheSize;
    String                              dbVersion, whereClause, orderClause;
    /**
     * 0 and 1 run no query; 2 builds it from the MFPTD metadata; any other type evaluates
     * queryTemplate, and 3 also reads result fields by columnOrder.
     */
    int                                 sourceType;
    String                              tableName, databaseName, queryTemplate;
    /**
     * recordCount counts the rows built so far and adapterItemCount the rows announced to the
     * adapter; the two differ while notifications are pending.
     */
    AtomicInteger                       recordCount, adapterItemCount;
    int                                 selectedIndex3;
    FormHost                            rows[];
    /**
     * columnWidths and rowHeights hold per-row overrides, -1 for none, and are null until a row
     * gets one; they run parallel to rows. controlIds, columnTypes and columnOrder have one entry
     * per result column.
     */
    int                                 columnWidths[], rowHeights[], columnCount, controlIds[], columnTypes[], columnOrder[];
    /**
     * Volatile because the filling thread, the worker tasks and the calling threads all read these
     * flags.
     */
    private volatile boolean            isFilling;
    /**
     * The number of threads now inside waitForRow or waitForFill; fillRows skips its throttle
     * while it is above zero.
     */
    volatile AtomicInteger              waitCount;
    private volatile boolean            cancelled;
    private volatile ExecutorService    executor;
    private volatile boolean            refreshing;
    /**
     * The data connection; prepareQuery opens it, reloadData runs the query on it, and fillRows
     * frees it when done.
     */
    DbQuery          dataSource2;
    boolean                             queryBuilt;
    String                              builtForDatabase;
    int                                 pageOffset;
    /**
     * pageSizeText is "200", the same page size fillRows advances pageOffset by.
     */
    String                              baseQuery, joinCondition, fromClause, selectClause, pagedQuery, pageSizeText;
    public ElementLayout                container;
    public RecyclerView                 gridView;
    public int                          highlightColor;
    /**
     * 1 draws no selection highlight, 2 an overlay border, 3 a background colour.
     */
    public int                          displayMode;
    ElementLayout                       overlayView;
    DbQuery2                         schemaCursor, valueCursor;

{
    // Every event flag starts enabled and stays that way until setHint replaces the set.
    this.touchEventEnabled = true; this.selectionEventEnabled = true; this.rowEventEnabled = true; this.calcEventEnabled = true; this.asyncLoadEnabled = true;
    this.orientations = new int[2]; this.modeSizes = new SizeSpec[2]; this.columnCounts = new int[2];
    this.viewCacheSize = 10; this.dbVersion = ""; this.whereClause = ""; this.orderClause = ""; this.sourceType = 0;
    this.tableName = ""; this.databaseName = ""; this.queryTemplate = ""; this.recordCount = new AtomicInteger(0); this.adapterItemCount = new AtomicInteger(0);
    this.selectedIndex3 = -1; this.rows = null; this.columnWidths = null; this.rowHeights = null; this.columnCount = 0;
    this.controlIds = null; this.columnTypes = null; this.columnOrder = null; this.isFilling = false; this.waitCount = new AtomicInteger(0);
    this.cancelled = false; this.executor = null; this.refreshing = false; this.dataSource2 = null; this.queryBuilt = false; this.builtForDatabase = "";
    this.pageOffset = 0; this.baseQuery = ""; this.joinCondition = ""; this.fromClause = ""; this.selectClause = ""; this.pagedQuery = ""; this.pageSizeText = CUtil.intToString(200);
    this.container = null; this.gridView = null; this.highlightColor = CUtil.parseColor("041164204", ""); this.displayMode = 1;
    this.overlayView = null; this.schemaCursor = null; this.valueCursor = null;
}
}
