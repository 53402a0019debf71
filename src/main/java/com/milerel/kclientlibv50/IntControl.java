/*
 * Drives an Android drop-down view whose option labels and values come from database queries, and
 * keeps its selection in step with script variables and event scripts. loadOptions fills the
 * parallel labels and values arrays from page rows, from an external query, from both, or by
 * copying the previous grid row, then builds an adapter on the UI thread; position itemCount
 * stands for "nothing selected". Geometry lives in two MutableRect parts picked by
 * dialog.currentIndex and is scaled to device pixels whenever the view is attached or resized.
 * attachToLayout creates or adopts the view and replays every stored property, while isReady saves
 * the value into format and drops the view. Selection changes pass through selectItem or the
 * item-selected listener into notifyChanged, and run the "X6" script when changeEvent is set.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import com.taltatro.MSSSmartPhoneV51.R;

public class IntControl extends BaseControl
{
    //region Variables

    public TouchBlockingSpinner spinnerView;
    /**
     * Set by setBackgroundImage; attachToLayout clears it when building the image layers throws,
     * so reset and setSkinType fall back to the plain backgrounds.
     */
    boolean hasImage;
    String imagePath = "";
    boolean customBorder;
    int borderWidth;
    int borderHeight;
    int borderX;
    int borderY;
    int[] selectionBounds;
    boolean borderFill;
    /**
     * Cached state-list background, rebuilt only when it is missing or its style (flat or
     * standard, tracked by dropdownFlat) no longer matches the skin.
     */
    StateListDrawable dropdownBackground;

    /**
     * Parallel arrays: labels[i] is shown and values[i] is what getValue returns. A load that
     * yields no rows leaves the old arrays in place, so readers check itemCount before indexing.
     */
    int itemCount = 0;
    String[] values = null;
    String[] labels = null;

    SpinnerItemAdapter adapter;

    /**
     * Values 2 and 3 read the page's own answer rows; with 2 they come before the external query
     * rows, with 3 after them.
     */
    int sourceType = 0;
    /**
     * Value 2 builds a query from tableAlias, labelExpression, labelField and the where and order
     * clauses; value 3 evaluates sqlTemplate; any other value runs no external query.
     */
    int dataMode = 0;
    String secondaryTable = "";
    String primaryTable = "";
    String labelField = "";
    String labelExpression = "";
    String whereClause = "";
    String orderClause = "";
    /**
     * Exactly "2.4" selects the expandExpression path in loadOptions; any other text uses
     * evalString.
     */
    String versionTag = "";
    String tableAlias = "";
    String sqlTemplate = "";

    /**
     * True while no item is chosen; getValue then returns "0" for type 2 and "" otherwise, and
     * getCaption returns "".
     */
    boolean noSelection = false;
    boolean dropdownFlat;

    /**
     * Left and right padding of the view; setSkinType recomputes both, and reset uses
     * max(paddingStart, border) on the left.
     */
    int paddingStart;
    int paddingEnd;

    Typeface typeface;

    /**
     * Bit 1 and bit 2 are derived from fontSize by refreshDisplay.
     */
    int flags;
    /**
     * Computed by setAlignment from the requested alignment, before any top or bottom is collapsed
     * to centre.
     */
    int gravity;

    /**
     * Last selection seen by this control, -1 for none; the listener compares against it so the
     * "X6" script runs only on a real change.
     */
    int selectedIndex5 = -1;

    /**
     * 1 pins the bitmap to the top-left under the custom layout; 3 or 4 keep the image aspect
     * ratio inside the inset box in reset.
     */
    int imageMode;
    boolean useCustomLayout;
    /**
     * Each array holds two entries indexed like parts: entry 0 takes the unscaled values, entry 1
     * the values chosen for displayMode by setInsetsAndPadding.
     */
    int[] imageInsetLeft;
    int[] imageInsetTop;
    int[] imageInsetRight;
    int[] imageInsetBottom;
    int[] paddingLeft;
    int[] paddingTop;
    int[] paddingRight;
    int[] paddingBottom;

    /**
     * All three start true so every event fires until setHint narrows them.
     */
    boolean focusInEvent;
    boolean focusOutEvent;
    boolean changeEvent;

//endregion

    public IntControl()
    {
        spinnerView = null;
        hasImage = false;
        selectionBounds = new int[2];
        dropdownBackground = null;
        dropdownFlat = false;
        focusInEvent = true;
        focusOutEvent = true;
        changeEvent = true;
        imageInsetLeft = new int[2];
        imageInsetTop = new int[2];
        imageInsetRight = new int[2];
        imageInsetBottom = new int[2];
        paddingLeft = new int[2];
        paddingTop = new int[2];
        paddingRight = new int[2];
        paddingBottom = new int[2];

        // One MutableRect per layout index; dialog.currentIndex (0 or 1) picks which one the
        // setters and getters use.
        mode = 6;
        pageIndex = 0;
        parts = new MutableRect[2];
        parts[0] = new MutableRect();
        parts[1] = new MutableRect();
        // Same pair that setSkinType gives a skin other than NONE or CUSTOM: 3 on the left, 33 on
        // the right.
        paddingStart = 3;
        paddingEnd = 33;
        selectionBounds[0] = 0;
        selectionBounds[1] = 0;
        tag = "";
    }

    /**
     * Index -1 parks the spinner on position itemCount, which stands for no selection.
     * selectedIndex5 is set before setSelection, so when the spinner reports the new position the
     * listener sees no change and does not run the "X6" script a second time.
     */
    private void selectItem(final int selected)
    {
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
        {
        IntControl control = IntControl.this;

            boolean oldNoSelection = control.noSelection;
            control.selectedIndex5 = selected;
            if (selected == -1)
            {
                noSelection = true;
                if (spinnerView != null) spinnerView.setSelection(itemCount, false);
            }
            else
            {
                noSelection = false;
                if (spinnerView != null) spinnerView.setSelection(selected, false);
            }
            // The adapter is refreshed only when noSelection flips, not on every selection.
            if (oldNoSelection != noSelection)
                if (spinnerView != null && adapter != null) adapter.notifyDataSetChanged();
            // Runs even when the index is unchanged, so the bound variables are always rewritten
            // from getValue.
            notifyChanged(true);

        }});
    }

    /**
     * Does nothing without a view; loadOptions and attachToLayout call it after the adapter is in
     * place, so the adapter swap itself raises no callback into this control.
     */
    private void attachListener()
    {
        if (spinnerView == null) return;
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions below itemCount are real items; position itemCount is the no-selection
                // slot and is turned into -1 before the comparison.
                if (position < itemCount)
                {
                    noSelection = false;
                }
                else if (position == itemCount)
                {
                    position = -1;
                }
                // Variables are refreshed on every callback, but the script runs only on change:
                // with selectedIndex5 at 2 and position 2, variables are rewritten and no "X6"
                // runs.
                notifyChanged(true);
                if (selectedIndex5 != position)
                {
                    selectedIndex5 = position;
                    if (changeEvent)
                    {
                        // A new Handler is created on the callback's thread for each run; the page
                        // id and this control's index identify which script to run.
                        ScriptCommands action = new ScriptCommands(new Handler(), dialog);
                        action.executeInThread(dialog.pageId, index, "X6");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Same change logic as onItemSelected, with -1 as the new index.
                noSelection = true;
                notifyChanged(true);
                if (selectedIndex5 != -1)
                {
                    selectedIndex5 = -1;
                    if (changeEvent)
                    {
                        ScriptCommands action = new ScriptCommands(new Handler(), dialog);
                        action.executeInThread(dialog.pageId, index, "X6");
                    }
                }
            }
        });
    }

    @Override
    public void setHeight(int value)
    {
        // On layout index 1 with displayMode 2 the design value is first scaled by scaleHeight and
        // then stored; scaleByDeviceAxis turns the stored value into pixels, axis 2 for vertical
        // and axis 1 for horizontal quantities.
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleHeight(value);
        parts[dialog.currentIndex].setHeight(value);
        if (spinnerView != null)
        {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)spinnerView.getLayoutParams();
            params.height = dialog.scaleByDeviceAxis(value, 2);
            spinnerView.setLayoutParams(params);
        }
    }

    @Override
    public void setAlignment(Alignment newAlignment)
    {
        // Without the custom layout only the stored alignment is collapsed to the centre row,
        // while gravity below is still taken from newAlignment: TOP_LEFT gives alignment
        // CENTER_LEFT but gravity TOP|LEFT.
        alignment = newAlignment;

        if (!useCustomLayout)
        {
            if (newAlignment == Alignment.TOP_CENTER || newAlignment == Alignment.BOTTOM_CENTER)
            {
                alignment = Alignment.CENTER;
            }
            else if (newAlignment == Alignment.TOP_LEFT || newAlignment == Alignment.BOTTOM_LEFT)
            {
                alignment = Alignment.CENTER_LEFT;
            }
            else if (newAlignment == Alignment.TOP_RIGHT || newAlignment == Alignment.BOTTOM_RIGHT)
            {
                alignment = Alignment.CENTER_RIGHT;
            }
        }

        if (newAlignment == Alignment.TOP_LEFT)
        {
            gravity = Gravity.TOP | Gravity.LEFT;
        }
        else if (newAlignment == Alignment.TOP_CENTER)
        {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        else if (newAlignment == Alignment.TOP_RIGHT)
        {
            gravity = Gravity.TOP | Gravity.RIGHT;
        }
        else if (newAlignment == Alignment.CENTER_LEFT)
        {
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        else if (newAlignment == Alignment.CENTER)
        {
            gravity = Gravity.CENTER;
        }
        else if (newAlignment == Alignment.CENTER_RIGHT)
        {
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        else if (newAlignment == Alignment.BOTTOM_LEFT)
        {
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        else if (newAlignment == Alignment.BOTTOM_CENTER)
        {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        else if (newAlignment == Alignment.BOTTOM_RIGHT)
        {
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
    }

    @Override
    public void setName(String name)
    {
        // The given text is stored in backColor; the adapter is told to redraw its rows.
        backColor = name;
        if (spinnerView != null)
        {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTemplate(String text)
    {
        // format keeps the requested text even when no value matches, so it can be reapplied after
        // the options reload.
        format = text;

        // First exact, case-sensitive match wins: with values {"A","B"} and text "B" item 1 is
        // selected; no match, or itemCount 0, clears the selection.
        for (int i = 0; i < itemCount; i++)
        {
            if (values[i].equals(text))
            {
                selectItem(i);
                return;
            }
        }
        selectItem(-1);
    }

    @Override
    public void setWidth(int value)
    {
        // Same scaling rule as setHeight, using scaleWidth and axis 1.
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleWidth(value);
        parts[dialog.currentIndex].setWidth(value);
        if (spinnerView != null)
        {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)spinnerView.getLayoutParams();
            params.width = dialog.scaleByDeviceAxis(value, 1);
            spinnerView.setLayoutParams(params);
        }
    }

    @Override
    public void setLeft(int value)
    {
        // Same scaling rule as setWidth, applied to the x position.
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleWidth(value);
        parts[dialog.currentIndex].setLeft(value);
        if (spinnerView != null)
        {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)spinnerView.getLayoutParams();
            params.x = dialog.scaleByDeviceAxis(value, 1);
            spinnerView.setLayoutParams(params);
        }
    }

    @Override
    public void setTop(int value)
    {
        // Same scaling rule as setHeight, applied to the y position.
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) value = dialog.scaleHeight(value);
        parts[dialog.currentIndex].setTop(value);
        if (spinnerView != null)
        {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)spinnerView.getLayoutParams();
            params.y = dialog.scaleByDeviceAxis(value, 2);
            spinnerView.setLayoutParams(params);
        }
    }

    @Override
    public void refreshDisplay()
    {
        flags = 0;
        int size = fontSize;
        // Codes 1, 4, 5 and 6 set bit 1, and codes 3, 4, 6 and 7 set bit 2, so 4 and 6 give flags
        // 3 and code 2 gives 0.
        if (size == 1 || size == 4 || size == 5 || size == 6) flags = flags | 1;
        if (size == 3 || size == 4 || size == 6 || size == 7) flags = flags | 2;

        typeface =  CUtil.getTypeface(label, fontSize, dialog.defaultPrefix);
    }

    @Override
    public void setActive(boolean active)
    {
        if (spinnerView != null)
        {
            // INVISIBLE rather than GONE keeps the view's place in the layout; focus order is then
            // rebuilt by the parent.
            spinnerView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
            parent.assignFocusOrder();
        }
    }

    void createAdapter()
    {
        // Installs a one-entry placeholder with empty text using the platform's simple layouts;
        // used before loading and when a copied row has no items.
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
        {
            String[] items = { "" };
            adapter = new SpinnerItemAdapter(IntControl.this, dialog,
                    android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            if (spinnerView != null) spinnerView.setAdapter(adapter);
        }});
    }

    int getSelectedIndex()
    {
        // noSelection answers first, so no UI-thread read is made while nothing is chosen.
        if (noSelection) return -1;
        // The holder carries the position out of the callback, since an anonymous class cannot
        // assign a local variable; it stays -1 when there is no view.
        final IndexHolder holder = new IndexHolder(-1);

        if (spinnerView != null)
        {
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
            {
                holder.index = spinnerView.getSelectedItemPosition();
            }});

        }
        return holder.index;
    }

    /**
     * Returns "" on success or an error message. The listener is removed before the placeholder
     * adapter goes in, so resetting the adapter neither rewrites variables nor runs the "X6"
     * script.
     */
    String loadOptions()
    {
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
        {
        if (spinnerView != null) spinnerView.setOnItemSelectedListener(null);
        createAdapter();
        }});
        itemCount = 0;

        // In a highlighted control the previous grid row's items are reused and the database is
        // skipped; when no matching control is found there the normal load runs.
        if (highlighted && copyFromPreviousRow())
        {
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute() { attachListener(); }});
            return "";
        }

        // Expression evaluation below needs a cleared error state and the project's variable
        // tables, loaded for dialog.defaultPrefix.
        TempVars tempvars = new TempVars();
        tempvars.errorState = new ConfigValue();
        tempvars.errorState.index = 0;
        tempvars.errorState.code = 0;
        tempvars.errorState.label = "";
        tempvars.errorState.value = "";
        tempvars.subProjectPrefix = dialog.defaultPrefix;
        StringArrayHolder stringarrayholder = new StringArrayHolder(null);
        StringVariableList stringvariablelist = new StringVariableList(null);
        CDadosCarregados.loadVariableTable(dialog.defaultPrefix, stringarrayholder, stringvariablelist);
        tempvars.variaveisProject = stringarrayholder.values;
        tempvars.variaveisStringProject = stringvariablelist.flags;

        DbQuery2 dbquery = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery conn = new DbQuery();
        ExpressionEvaluator eval = new ExpressionEvaluator(dialog);
        int numItems = 0;


        if ((sourceType == 2) || (sourceType == 3))
        {
            // Rows come ordered by PGRPOS; fillFromQuery takes column 0 (PGRRSP) as the value and
            // column 1 (PGRSCR) as the label.
            if (!dbquery.exec("Select PGRRSP, PGRSCR, PGRPOS From " + dialog.defaultPrefix + "MFPGR Where PGRIDJ = " + dialog.pageId + " And PGRIDC = " + CUtil.LongToString(index) + " Order By PGRPOS"))
            {
                dbquery.freeResult();
                CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute() { attachListener(); }}); // Mesmo se der erro, tem de se associar o listener
                return "Error reading possible answers from the Data Base!\r\n" + dbquery.lastError;
            }
            numItems = dbquery.getRowCount();
        }

        if (dataMode == 2 || dataMode == 3)
        {
            if (dataMode == 2 || dataMode == 3)
            {
                // dataMode 2 loads the connection settings by the project prefix and tableAlias,
                // dataMode 3 by primaryTable and secondaryTable.
                boolean flag4 = (dataMode == 2) ? conn.loadOdbcConfig(dialog.defaultPrefix, "", tableAlias, true) : conn.loadOdbcConfig(primaryTable, secondaryTable, "", true);
                if (!flag4)
                {
                    dbquery.freeResult();
                    CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute() { attachListener(); }});
                    return "Error reading the tables from the Data Base!\r\n" + conn.errorMessage;
                }
            }

            String s4;
            boolean hasLabelField = false;
            if (dataMode == 2)
            {
                hasLabelField = !labelField.equals("");
                // Column 0 is the label and column 1, when labelField is set, the value. With
                // autoCommit, labelExpression "NAME", labelField "ID" and an empty schemaPrefix
                // the query starts Select "NAME", "ID" From "T" for tableAlias "T"; without
                // autoCommit the names are not quoted.
                if (conn.autoCommit)
                {
                    s4 = hasLabelField ? "Select \"" + labelExpression + "\", \"" + labelField + "\"" : "Select \"" + labelExpression + "\"";
                } else
                {
                    s4 = hasLabelField ? "Select " + labelExpression + ", " + labelField   : "Select "+labelExpression;
                }

                if (conn.autoCommit){
                    s4 += " From " + conn.schemaPrefix + "\"" + tableAlias + "\"" ;
                }
                else {
                    s4 += " From " + conn.schemaPrefix + tableAlias;
                }

                // With readOnly a table hint follows the table name, so it must be appended before
                // any Where or Order By.
                if(conn.readOnly) {
                    s4 += " WITH (nolock)";
                }

                TextValue textvalue = new TextValue("");
                // expandExpression receives the query built so far in textvalue and may rewrite
                // it, which is why s4 is reloaded from textvalue.text afterwards; the order clause
                // is expanded before the where clause.
                if (versionTag.equals("2.4"))
                {
                    textvalue.text = s4;

                    String orderCause =  eval.expandExpression(orderClause, textvalue, conn.autoCommit, conn.readOnly, conn.schemaPrefix, tempvars);
                    String whereCause =  eval.expandExpression(whereClause, textvalue, conn.autoCommit, conn.readOnly, conn.schemaPrefix, tempvars);
                    s4 = textvalue.text;
                    if(!whereCause.equals("") && !whereCause.equals(""))
                    {
                        String whereCause2 = whereCause.trim();

                        // A clause that already starts with ORDER BY or GROUP BY, with one or two
                        // spaces, is appended without "Where": "  group by X" becomes " group by
                        // X".
                        if(!(CUtil.leftSubstring(whereCause2, 8).equalsIgnoreCase("ORDER BY") || CUtil.leftSubstring(whereCause2, 8).equalsIgnoreCase("GROUP BY") ||
                                CUtil.leftSubstring(whereCause2, 9).equalsIgnoreCase("ORDER  BY") || CUtil.leftSubstring(whereCause2, 9).equalsIgnoreCase("GROUP  BY"))) {
                            s4 += " Where " + whereCause2;
                        }
                        else
                            s4 += " " + whereCause2;
                    }

                    if(!orderCause.equals("")){
                        String orderCause2 = orderCause.trim();
                        s4 += " Order By " + orderCause2;
                    }
                }
                else
                {
                    if (!whereClause.equals(""))
                    {
                        textvalue.text = s4;
                        // evalString also gets the query through textvalue, and s4 is read back
                        // from it.
                        String whereCause =  eval.evalString(whereClause, tempvars, 1,1, textvalue, conn.autoCommit, conn.readOnly, conn.schemaPrefix, null,0, null, 0);
                        s4 = textvalue.text;
                        if(!whereCause.equals("")) {
                            s4 += " Where " + whereCause;
                        }
                    }
                    if (!orderClause.equals(""))
                    {
                        // The order clause is evaluated with fixed quoting arguments (true, false,
                        // "") and no query text, not with the connection's settings.
                        String orderCause =  eval.evalString(orderClause, tempvars, 1,1, null, true, false, "", null,0, null, 0);
                        if(!orderCause.equals("")) {
                            s4 += " Order By " + orderCause;
                        }
                    }
                }
            }
            else
            {
                // The whole statement comes from sqlTemplate and must return the label in column 0
                // and the value in column 1.
                s4 = eval.evalString(sqlTemplate, tempvars, 1,1, null, true, false, "", null,0, null, 0);
                hasLabelField = true;
            }

            // On failure both the page-row result and the connection are released before the error
            // text is returned.
            if (!conn.Execute(s4))
            {
                dbquery.freeResult();
                conn.FreeConnection();
                CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute() { attachListener(); }});
                return "Error filling a combo box!\r\n" + conn.errorMessage;
            }
            // Page rows and query rows share the same arrays: 3 page rows plus 5 query rows give 8
            // slots.
            numItems += conn.GetRecordCount();
            if (numItems > 0)
            {
                values = new String[numItems];
                labels = new String[numItems];
            }
            // Shared write cursor: with sourceType 2 the page rows fill slots 0–2 and the query
            // rows 3–7; with sourceType 3 the query rows fill 0–4 and the page rows 5–7.
            IndexHolder theindexnr = new IndexHolder(0);

            if (sourceType == 2)
            {
                fillFromQuery(dbquery, theindexnr);
            }

            conn.MoveFirst();
            while (!conn.IsEOF())
            {
                labels[theindexnr.index] = conn.GetFieldValueString(0);
                if (hasLabelField) values[theindexnr.index] = conn.GetFieldValueString(1);
                else values[theindexnr.index] =  conn.GetFieldValueString(0);
                theindexnr.index++;
                conn.MoveNext();
            }

            if (sourceType == 3)
            {
                fillFromQuery(dbquery, theindexnr);
            }

            conn.FreeConnection();
        }
        else
        {
            // No external query: the arrays hold only the page rows, if sourceType asks for them.
            if (sourceType == 2 || sourceType == 3)
            {
                if (numItems > 0)
                {
                    values = new String[numItems];
                    labels = new String[numItems];
                }
                IndexHolder temp = new IndexHolder(0);
                fillFromQuery(dbquery, temp);
            }
        }
        // Set only after the arrays are filled, so itemCount never counts slots that hold no data.
        itemCount = numItems;
        if (numItems > 0)
        {
            // With rows, the real adapter replaces the placeholder and the spinner starts parked
            // on the no-selection slot; with none the placeholder stays.
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
            {
            adapter = new SpinnerItemAdapter(IntControl.this, dialog,
                    R.layout.spinner_item, labels);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            noSelection = true;
            selectedIndex5 = -1;
            if (spinnerView != null)
            {
                spinnerView.setAdapter(adapter);
                spinnerView.setSelection(itemCount, false);
            }
            }});

        }

        dbquery.freeResult();
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute() { attachListener(); }}); // Para assegurar que adiciona o listener em qualquer dos caminhos
        return "";
    }

    boolean copyFromPreviousRow()
    {
        // Needs a grid whose selected row has a row before it; row 0 or no selection returns
        // false.
        if (parent.grid == null) return false;
        int currentRow = parent.grid.getSelectedRowIndex();
        if (currentRow <= 0) return false;
        FormHost ctrlHost = parent.grid.getRow(currentRow - 1);
        if (ctrlHost == null) return false;

        int hostCount = ctrlHost.comboFieldCount;
        IntControl[] controls = ctrlHost.comboFields;
        for (int k = 0; k < hostCount; ++ k)
        {
            // Matches the control in the previous row that has the same index.
            if (controls[k].index == index)
            {
                itemCount = 0;
                int n = controls[k].itemCount;
                values = null;
                labels = null;
                if (n > 0)
                {
                    // Fresh arrays are filled element by element, so this control does not share
                    // arrays with the other row's control.
                    values = new String[n];
                    labels = new String[n];
                }
                for(int i = 0; i < n; i ++)
                {
                    labels[i] = controls[k].labels[i];
                    values[i] = controls[k].values[i];
                }

                itemCount = n;

                // Zero items still count as copied: the placeholder adapter goes in and true is
                // returned, so loadOptions skips the database.
                if (n == 0)
                {
                    createAdapter();
                }
                else
                {
                    CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
                    {
                    adapter = new SpinnerItemAdapter(IntControl.this, dialog,
                            R.layout.spinner_item, labels);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    noSelection = true;
                    selectedIndex5 = -1;
                    if (spinnerView != null)
                    {
                        spinnerView.setAdapter(adapter);
                        spinnerView.setSelection(itemCount, false);
                    }
                    }});

                }
                // The return true exits on the first matching control, so later controls with the
                // same index are ignored.
                return true;
            }
        }
        return false;
    }

    void fillFromQuery(DbQuery2 dbQuery, IndexHolder theIndexNr)
    {
        // Rewinds first, so it works after getRowCount or a prior pass; column 0 becomes the value
        // and column 1 the label. The arrays must have room for theIndexNr.index plus all rows.
        dbQuery.moveFirst();
        while (!dbQuery.isEof())
        {
            labels[theIndexNr.index] = dbQuery.getString(1);
            values[theIndexNr.index] = dbQuery.getString(0);
            theIndexNr.index++;
            dbQuery.moveNext();
        }
    }

    public void setBorderParams(boolean customBorder, int borderWidth, int borderHeight, int borderX, int borderY, boolean borderFill)
    {
        this.customBorder = customBorder;
        this.borderWidth = borderWidth;
        this.borderHeight = borderHeight;
        this.borderX = borderX;
        this.borderY = borderY;
        this.borderFill = borderFill;
    }

    public void setBackgroundImage(boolean hasImage, String imagePath)
    {
        this.hasImage = hasImage;
        // A bare file name with no slash of either kind is joined to the project directory and
        // converted to forward slashes: "bg.png" becomes projectDir + "/bg.png". Paths with a
        // slash are kept as given.
        if (imagePath.indexOf('/') < 0 && imagePath.indexOf('\\') < 0) this.imagePath = CUtil.toForwardSlashes(CDadosCarregados.projectDir + "\\" + imagePath);
        else this.imagePath = imagePath;
        this.imagePath = ResourceCache.resolveFilePath(this.imagePath, dialog.defaultPrefix);
        this.imagePath.equals("");
        // setSkinType rebuilds the background so the new image path takes effect.
        setSkinType(skinType);
    }

    public void setImageMode(int imageMode)
    {
        this.imageMode = imageMode;
    }


    void setInsetsAndPadding(boolean useCustomLayout, int imageInsetLeft80, int imageInsetTop80, int imageInsetRight80, int imageInsetBottom80,
                             int paddingLeft80, int paddingTop80, int paddingRight80, int paddingBottom80,
                             int imageInsetLeft60, int imageInsetTop60, int imageInsetRight60, int imageInsetBottom60,
                             int paddingLeft60, int paddingTop60, int paddingRight60, int paddingBottom60)
    {
        // Entry 0 always receives the first set of values. Entry 1 gets that set scaled by
        // scaleWidth or scaleHeight for displayMode 1 or 2, the second set for displayMode 3, and
        // an unscaled copy of the first set for any other mode.
        this.useCustomLayout = useCustomLayout;
        this.imageInsetLeft[0] = imageInsetLeft80;
        this.imageInsetTop[0] = imageInsetTop80;
        this.imageInsetRight[0] = imageInsetRight80;
        this.imageInsetBottom[0] = imageInsetBottom80;
        this.paddingLeft[0] = paddingLeft80;
        this.paddingTop[0] = paddingTop80;
        this.paddingRight[0] = paddingRight80;
        this.paddingBottom[0] = paddingBottom80;

        switch (CDadosCarregados.displayMode)
        {
            case 1:
            case 2:
                this.imageInsetLeft[1] = dialog.scaleWidth(imageInsetLeft80);
                this.imageInsetTop[1] = dialog.scaleHeight(imageInsetTop80);
                this.imageInsetRight[1] = dialog.scaleWidth(imageInsetRight80);
                this.imageInsetBottom[1] = dialog.scaleHeight(imageInsetBottom80);
                this.paddingLeft[1] = dialog.scaleWidth(paddingLeft80);
                this.paddingTop[1] = dialog.scaleHeight(paddingTop80);
                this.paddingRight[1] = dialog.scaleWidth(paddingRight80);
                this.paddingBottom[1] = dialog.scaleHeight(paddingBottom80);
                break;
            case 3:
                this.imageInsetLeft[1] = imageInsetLeft60;
                this.imageInsetTop[1] = imageInsetTop60;
                this.imageInsetRight[1] = imageInsetRight60;
                this.imageInsetBottom[1] = imageInsetBottom60;
                this.paddingLeft[1] = paddingLeft60;
                this.paddingTop[1] = paddingTop60;
                this.paddingRight[1] = paddingRight60;
                this.paddingBottom[1] = paddingBottom60;
                break;
            default:
                this.imageInsetLeft[1] = imageInsetLeft80;
                this.imageInsetTop[1] = imageInsetTop80;
                this.imageInsetRight[1] = imageInsetRight80;
                this.imageInsetBottom[1] = imageInsetBottom80;
                this.paddingLeft[1] = paddingLeft80;
                this.paddingTop[1] = paddingTop80;
                this.paddingRight[1] = paddingRight80;
                this.paddingBottom[1] = paddingBottom80;
                break;
        }
    }


    public void selectIndex(int value)
    {
        // Values above itemCount or below zero are ignored: with itemCount 3, 3 selects item 2 and
        // 4 does nothing.
        if (value > itemCount)return;
        if (value < 0)return;
        // The index is 1-based; 0 clears the selection
        selectItem(value - 1);
    }

    @Override
    public void setHint(String handlersAssociated)
    {
        // All three flags are cleared first, so only the listed tokens turn events back on;
        // unknown tokens are ignored.
        focusInEvent = false;
        focusOutEvent = false;
        changeEvent = false;

        // Tokens are split on CDadosCarregados.STX and compared case-insensitively: "X2" STX "X6"
        // enables focus-in and change but not focus-out. attachToLayout registers the focus
        // listener only if a focus flag is set at that time, so this must run before it.
        CMyToken mytoken = new CMyToken(handlersAssociated, CDadosCarregados.STX);
        while (mytoken.HasTokens())
        {
            String nextToken = mytoken.GetNextToken();

            if (nextToken.equalsIgnoreCase("X2")) // Focus In
            {
                focusInEvent = true;
            } else if (nextToken.equalsIgnoreCase("X3")) // Focus Out
            {
                focusOutEvent = true;
            }
            else if (nextToken.equalsIgnoreCase("X6")) // Select
            {
                changeEvent = true;
            }
        }
    }

    void notifyChanged(boolean sendToServer)
    {
        // Rows 0–999 write the value without a dialog and columns 0–99 write it with the dialog; a
        // control with both set writes twice. The last flag is false only for type 2.
        if (row >= 0 && row < 1000)
        {
            CDadosCarregados.setVariable(null, null, row, getValue(), true, (type != 2), dialog.defaultPrefix);
        }

        if (column >= 0 && column < 100)
        {
            CDadosCarregados.setVariable(dialog, null, column, getValue(), true, (type != 2), dialog.defaultPrefix);
        }
    }

    // ========== Class functionality ==========

    public void setControlId(int id)
    {
        // The id is kept in selectedIndex and given to the view; the view must already exist,
        // which attachToLayout ensures before calling this.
        selectedIndex = id;
        spinnerView.setId(id);
    }

    @Override
    public boolean attachToLayout(AbsoluteLayout layout, int failIndex, Context context, View view)
    {
        // An existing view is detached first; isReady saves the current value into format so
        // setTemplate can restore it below.
        if (spinnerView != null) isReady();
        if (view == null)
        {
            spinnerView = new TouchBlockingSpinner(dialog, context);
            {
                // Initial padding uses the current paddingStart and paddingEnd; setSkinType and
                // reset later replace it.
                spinnerView.setPadding(paddingStart, 0, paddingEnd, 0);

                if (hasImage)
                {
                    try
                    {
                        // Any exception while building the image layers turns hasImage off instead
                        // of failing the attach.
                        BitmapDrawable bitmap = new BitmapDrawable(imagePath);
                        if (imageMode == 1 && useCustomLayout) bitmap.setGravity(Gravity.TOP | Gravity.LEFT);
                        else bitmap.setGravity(Gravity.FILL);
                        ShapeDrawable border = new ShapeDrawable(new RectShape());
                        border.getPaint().setColor(CUtil.parseColor(foreColor, dialog.defaultPrefix));

                        // Layer 0 is a rectangle filled with foreColor and the last layer is the
                        // image; setSkinType may insert a stroke border between them, giving three
                        // layers.
                        Drawable[] shapes = { border, bitmap };
                        spinnerView.layers = new LayerDrawable(shapes);
                        if (bitmap.getBitmap().getHeight() != 0)
                        {
                            // Image aspect ratio, width over height: a 200×50 bitmap gives 4.0; a
                            // zero height leaves scale unchanged.
                            spinnerView.scale = bitmap.getBitmap().getWidth() / (double)bitmap.getBitmap().getHeight();
                        }
                    }
                    catch (Exception ignored)
                    {
                        hasImage = false;
                    }
                }
            }
        }
        else spinnerView = (TouchBlockingSpinner)view;

        spinnerView.setFocusable(true);
        spinnerView.setFocusableInTouchMode(true);

        // Every stored property is replayed onto the new or adopted view; setSkinType runs after
        // setSelectable and refreshDisplay because the padding and background it builds depend on
        // enabled and foreColor.
        setVisible(visible);
        setName(backColor);
        setForeColor(foreColor);
        setOpacity(opacity);
        setAlignment(alignment);
        setSelectable(enabled);
        refreshDisplay();
        setSkinType(skinType);

        if (adapter!= null)
        {
            spinnerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Reselects the saved value; a value no longer present among values clears the selection.
        setTemplate(format);

        if (view == null)
        {
            setControlId(failIndex);

            // A new view is inserted at failIndex with parameters scaled from the current part; an
            // adopted view keeps its parameters object and only has its four fields updated.
            layout.addView(getView(), failIndex, new AbsoluteLayout.LayoutParams(
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2))
            );
        }
        else
        {
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)spinnerView.getLayoutParams();
            params.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
            params.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
            params.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
            params.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
            spinnerView.setLayoutParams(params);
        }

        // reset recomputes the image insets and padding and replaces the layout parameters from
        // the current part.
        if(hasImage || skinType == SkinType.CUSTOM) reset();

        spinnerView.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View view, MotionEvent motionevent){
                try {
                    // While dialog.running is set, the touch is passed on without a click;
                    // otherwise a finger lift triggers performClick. Returning false lets the
                    // view's own touch handling continue in both cases.
                    if(dialog.running)
                        return false;
                    if(motionevent.getAction() == MotionEvent.ACTION_UP)
                        spinnerView.performClick();
                } catch(Exception exception)  {}
                return false;
            }
        });

        if (focusInEvent || focusOutEvent)
        {
            spinnerView.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    // Focus gain runs "X2" and focus loss runs "X3", each only when its flag is
                    // set.
                    if (hasFocus && focusInEvent)
                    {
                        ScriptCommands action2 = new ScriptCommands(new Handler(), dialog);
                        action2.executeInThread(dialog.pageId, index, "X2");
                    }
                    if (!hasFocus && focusOutEvent)
                    {
                        ScriptCommands action2 = new ScriptCommands(new Handler(), dialog);
                        action2.executeInThread(dialog.pageId, index, "X3");
                    }
                }
            });
        }

        // attachListener runs last, after setTemplate, so restoring the selection does not run the
        // "X6" script.
        attachListener(); // Para assegurar que associa o listener nos dois caminhos possiveis
        return true;
    }

    @Override
    public boolean isReady()
    {
        // The value is saved into format before the view goes, so a later attachToLayout can
        // reselect it.
        format = getValue();
        if (spinnerView != null)
        {
            // Listeners are removed so the dropped view can no longer call back into this control;
            // the focus listener is removed only when it could have been added.
            spinnerView.setOnTouchListener(null);
            if (focusInEvent || focusOutEvent)
            {
                spinnerView.setOnFocusChangeListener(null);
            }
            spinnerView.setOnItemSelectedListener(null);
        }
        spinnerView = null;
        return true;
    }

    @Override
    public String getCaption()
    {
        // With a view, the selected label is stored in fontName and returned: labels
        // {"Red","Blue"} with position 1 gives "Blue". Without a view, the last fontName is
        // returned unchanged.
        if (spinnerView != null)
        {
            final IndexHolder x = new IndexHolder(0);
            int s = getSelectedIndex();
            x.index = s;
            // No selection, or the no-selection slot, empties fontName.
            if (s < 0 || noSelection)
            {
                fontName = "";
                return "";
            }
            if (itemCount == 0 || labels == null)
            {
                fontName = "";
            }
            else
                fontName = labels[x.index];
        }
        return fontName;
    }

    @Override
    public int getCurrentValue()
    {
        // Returns the number of loaded items, not the selection.
        return itemCount;
    }

    @Override
    public int getMaximum()
    {
        // getMaximum, getMinimum, getCount and getIndex return the height, width, left and top of
        // the current part, in stored design units before device scaling.
        return parts[dialog.currentIndex].getHeight();
    }

    @Override
    public View getView()
    {
        return spinnerView;
    }

    @Override
    public String getValue()
    {
        // Stays -1 while noSelection is set or there is no view, which selects the empty result
        // below.
        final IndexHolder holder = new IndexHolder(-1);
        if (!noSelection)
        {
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() { public void execute()
            {
            if (spinnerView != null) holder.index = spinnerView.getSelectedItemPosition();
            }});

        }
        // The selected value is returned by position: values {"10","20"} with position 1 gives
        // "20". With no selection, type 2 gives "0" and other types give "".
        if (holder.index != -1 && !noSelection)
        {
            if (itemCount == 0 || values == null)
                return "";
            else return values[holder.index];
        }
        else return type == 2 ? "0" : "";
    }

    @Override
    public int getMinimum()
    {
        return parts[dialog.currentIndex].getWidth();
    }

    @Override
    public int getCount()
    {
        return parts[dialog.currentIndex].getLeft();
    }

    @Override
    public int getIndex()
    {
        return parts[dialog.currentIndex].getTop();
    }

    @Override
    public void reset()
    {
        if (spinnerView != null)
        {
            refreshDisplay();
            // This local index is the layout index from the dialog; it hides the control's own
            // index field inside this method.
            int index = dialog.currentIndex;

            int width = dialog.scaleByDeviceAxis(parts[index].getWidth(), 1);
            int height = dialog.scaleByDeviceAxis(parts[index].getHeight(), 2);

            IndexHolder borderLeft = new IndexHolder(0);
            IndexHolder borderTop = new IndexHolder(0);
            IndexHolder borderRight = new IndexHolder(0);
            IndexHolder borderBottom = new IndexHolder(0);

            // The four holders receive the border sizes on each side; each non-zero size is then
            // widened by 2 on the left or 1 on the other sides: a left border of 3 becomes 5.
            computeClipBounds(borderLeft, borderTop, borderRight, borderBottom);

            if (borderLeft.index > 0) borderLeft.index += 2;
            if (borderTop.index > 0) borderTop.index += 1;
            if (borderRight.index > 0) borderRight.index += 1;
            if (borderBottom.index > 0) borderBottom.index += 1;

            if (hasImage)
            {
                if (spinnerView.layers != null)
                {
                    if (useCustomLayout)
                    {

                        // Under the custom layout, the right and bottom insets act as the width
                        // and height of the image box, not as distances from the edges.
                        int bgLeftInset = dialog.scaleByDeviceAxis(imageInsetLeft[index], 1);
                        int bgTopInset = dialog.scaleByDeviceAxis(imageInsetTop[index], 2);
                        int bgRightInset = dialog.scaleByDeviceAxis(imageInsetRight[index], 1);
                        int bgBottomInset = dialog.scaleByDeviceAxis(imageInsetBottom[index], 2);

                        // Keep the image aspect ratio and center it in the inset area
                        if (imageMode == 3 || imageMode == 4)
                        {
                            // Box 100×20: scale 4.0 gives an image 80 wide, so the box shifts
                            // right by 10 and narrows to 80. Scale 8.0 gives 160, too wide, so the
                            // height becomes (int)(20×100/160)=12 and the box moves down by 4.
                            int imgWidth = (int)(bgBottomInset * spinnerView.scale);
                            if (imgWidth < bgRightInset)
                            {
                                bgLeftInset += ((bgRightInset - imgWidth) / 2);
                                bgRightInset = imgWidth;
                            }
                            else if (imgWidth > bgRightInset)
                            {
                                int imgHeight = (int)(bgBottomInset * (bgRightInset / (double)imgWidth));
                                bgTopInset += ((bgBottomInset - imgHeight) / 2);
                                bgBottomInset = imgHeight;
                            }
                        }

                        // The image is always the last layer, whether or not a border layer sits
                        // between it and the fill.
                        spinnerView.layers.setLayerInset(spinnerView.layers.getNumberOfLayers() - 1,
                                bgLeftInset, bgTopInset,
                                width - (bgRightInset + bgLeftInset),
                                height - (bgTopInset + bgBottomInset));

                        {
                            // The right and bottom padding arrays give the size of the text area,
                            // so the view's right padding is what remains: width 200, left 10,
                            // right 150 leaves 40 (before device scaling).
                            spinnerView.setPadding(dialog.scaleByDeviceAxis(paddingLeft[index], 1),
                                    dialog.scaleByDeviceAxis(paddingTop[index], 2),
                                    width - dialog.scaleByDeviceAxis(paddingLeft[index] + paddingRight[index], 1),
                                    height - dialog.scaleByDeviceAxis(paddingTop[index] + paddingBottom[index], 2));
                        }


                    }
                    else
                    {
                        // Without the custom layout the image is as wide as height×scale and sits
                        // at the right edge: width 200, height 40 and scale 1.5 give w 60 and a
                        // left inset of 140 minus the left border; the right padding w+1+border
                        // keeps the text clear of the image.
                        int w = (int)(height * spinnerView.scale);
                        spinnerView.layers.setLayerInset(spinnerView.layers.getNumberOfLayers() - 1,
                                width - w - (borderLeft.index),
                                borderTop.index,
                                borderRight.index,
                                borderBottom.index
                        );
                        spinnerView.setPadding(Math.max(paddingStart, borderLeft.index), borderTop.index, w + 1 + borderRight.index, borderBottom.index);
                    }
                }
                else
                    spinnerView.setPadding(Math.max(paddingStart, borderLeft.index), borderTop.index, paddingEnd, borderBottom.index);
            }
            else
                spinnerView.setPadding(Math.max(paddingStart, borderLeft.index), borderTop.index, paddingEnd, borderBottom.index);

            // New parameters replace the old ones, so width, height and position always follow the
            // current part.
            spinnerView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height,
                    dialog.scaleByDeviceAxis(parts[index].getLeft(), 1),
                    dialog.scaleByDeviceAxis(parts[index].getTop(), 2)));
        }
    }

    @Override
    public void setForeColor(String name)
    {
        // foreColor is resolved first; setSkinType then reapplies the fill or tint that uses it.
        foreColor = ResourceCache.resolveColorRef(name, dialog.defaultPrefix);
        setSkinType(skinType);
    }

    @Override
    public void setSkinType(SkinType skin)
    {
        skinType = skin;

        // NONE while enabled and CUSTOM get no left padding; NONE while disabled gets 9 and other
        // skins 3; the right padding is always 33.
        if ((skinType == SkinType.NONE && enabled) || skinType == SkinType.CUSTOM)
        {
            paddingStart = 0;
            paddingEnd = 33;
        }
        else
        {
            if (skinType == SkinType.NONE) paddingStart = 9;
            else paddingStart = 3;
            paddingEnd = 33;
        }

        if (spinnerView != null)
        {
            if (hasImage && spinnerView.layers != null)
            {
                // With an image, STANDARD keeps three layers, with a stroke border between fill
                // and image, and other skins drop back to two. The fill in layer 0 is recoloured
                // on every call.
                if (skinType == SkinType.STANDARD)
                {
                    if(spinnerView.layers.getNumberOfLayers() == 2)
                    {
                        ShapeDrawable border = new ShapeDrawable(new RectShape());
                        border.getPaint().setStyle(Paint.Style.STROKE);
                        Drawable[] shapes = { spinnerView.layers.getDrawable(0), border, spinnerView.layers.getDrawable(1)};
                        spinnerView.layers = new LayerDrawable(shapes);
                    }
                }
                else
                {
                    if(spinnerView.layers.getNumberOfLayers() == 3)
                    {
                        Drawable[] shapes = { spinnerView.layers.getDrawable(0), spinnerView.layers.getDrawable(2) };
                        spinnerView.layers = new LayerDrawable(shapes);
                    }
                }
                ((ShapeDrawable)spinnerView.layers.getDrawable(0)).getPaint().setColor(CUtil.parseColor(foreColor, dialog.defaultPrefix));

                spinnerView.setBackground(spinnerView.layers);
            }
            else
            {
                {
                    if (skinType == SkinType.STANDARD)
                    {
                        // The state drawables are added in order and a state list uses the first
                        // matching entry, so WILD_CARD must come last as the fallback.
                        if (dropdownBackground == null || dropdownFlat)
                        {
                            dropdownBackground = new StateListDrawable();

                            Resources res = spinnerView.getResources();

                            Bitmap pressed = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_pressed);
                            dropdownBackground.addState(new int[] { android.R.attr.state_pressed },
                                new NinePatchDrawable(res, new NinePatch(pressed, pressed.getNinePatchChunk(),null)));

                            Bitmap selected = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_selected);
                            dropdownBackground.addState(new int[] { android.R.attr.state_selected },
                                new NinePatchDrawable(res, new NinePatch(selected, selected.getNinePatchChunk(),null)));

                            Bitmap disabled_focused = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_disabled_focused);
                            dropdownBackground.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled },
                                new NinePatchDrawable(res, new NinePatch(disabled_focused, disabled_focused.getNinePatchChunk(),null)));

                            Bitmap disabled = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_disabled);
                            dropdownBackground.addState(new int[] { -android.R.attr.state_enabled },
                                new NinePatchDrawable(res, new NinePatch(disabled, disabled.getNinePatchChunk(),null)));

                            Bitmap normal = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_normal);
                            dropdownBackground.addState(StateSet.WILD_CARD,
                                new NinePatchDrawable(res, new NinePatch(normal, normal.getNinePatchChunk(),null)));

                            dropdownFlat = false;
                        }
                    }
                    else
                    {
                        if (dropdownBackground == null || dropdownFlat != true)
                        {
                            dropdownBackground = new StateListDrawable();

                            Resources res = spinnerView.getResources();

                            // A foreColor that parses to zero or more gives the full set of flat
                            // state drawables; otherwise one flat drawable serves every state.
                            if(CUtil.StringToInt(foreColor) >= 0)
                            {
                                Bitmap pressed = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_pressed);
                                dropdownBackground.addState(new int[] { android.R.attr.state_pressed },
                                    new NinePatchDrawable(res, new NinePatch(pressed, pressed.getNinePatchChunk(),null)));

                                Bitmap selected = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_selected);
                                dropdownBackground.addState(new int[] { android.R.attr.state_selected },
                                    new NinePatchDrawable(res, new NinePatch(selected, selected.getNinePatchChunk(),null)));

                                Bitmap disabled_focused = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_disabled_focused);
                                dropdownBackground.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled },
                                    new NinePatchDrawable(res, new NinePatch(disabled_focused, disabled_focused.getNinePatchChunk(),null)));

                                Bitmap disabled = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_disabled);
                                dropdownBackground.addState(new int[] { -android.R.attr.state_enabled },
                                    new NinePatchDrawable(res, new NinePatch(disabled, disabled.getNinePatchChunk(),null)));

                                Bitmap normal = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat_normal);
                                dropdownBackground.addState(StateSet.WILD_CARD,
                                    new NinePatchDrawable(res, new NinePatch(normal, normal.getNinePatchChunk(),null)));
                            }
                            else
                            {
                                Bitmap normal = BitmapFactory.decodeResource(res, R.drawable.my_btn_dropdown_flat);
                                dropdownBackground.addState(StateSet.WILD_CARD,
                                    new NinePatchDrawable(res, new NinePatch(normal, normal.getNinePatchChunk(),null)));
                            }
                            dropdownFlat = true;
                        }
                    }

                    spinnerView.setBackgroundDrawable(dropdownBackground);
                    // The same test decides whether the background is tinted with foreColor by
                    // multiplying.
                    if(CUtil.StringToInt(foreColor) >= 0){
                        if (spinnerView != null)
                            spinnerView.getBackground().setColorFilter(CUtil.parseColor(foreColor, dialog.defaultPrefix), PorterDuff.Mode.MULTIPLY);
                    }
                }
            }

        }
        // Runs on every call because the padding fields were just changed.
        reset();
    }

    @Override
    public void setDescription(String description)
    {
        // getCaption overwrites this text whenever a view exists.
        fontName = description;
    }

    @Override
    public void setSelectable(boolean newValue)
    {
        // The skin is refreshed only when enabled really changes under NONE, because only NONE's
        // padding depends on it: disabling gives paddingStart 9, enabling 0.
        boolean needToRefreshSkinType = enabled != newValue;
        enabled = newValue;
        if (spinnerView != null)
        {
            spinnerView.setEnabled(newValue);
            parent.assignFocusOrder();
        }
        enabled = newValue;
        if(needToRefreshSkinType && skinType == SkinType.NONE)
            setSkinType(skinType);
    }

    @Override
    public void update()
    {
        // Moves input focus to the view, when there is one.
        if (spinnerView != null) spinnerView.requestFocus();
    }
}
