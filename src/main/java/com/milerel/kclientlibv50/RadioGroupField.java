/*
 * SHOWS A SET OF MUTUALLY EXCLUSIVE OPTIONS AS RADIO BUTTONS, LAID OUT IN A TABLE GRID THAT SITS
 * AT AN ABSOLUTE POSITION IN THE DIALOG LAYOUT. LOADOPTIONS FILLS THE PARALLEL LABELS AND VALUES
 * ARRAYS FROM THE POSSIBLE ANSWERS TABLE AND/OR A CONFIGURED QUERY, THEN SCHEDULES BUILDBUTTONS ON
 * THE UI HANDLER TO CREATE COLUMNCOUNT BUTTONS PER ROW. THE CHOSEN OPTION IS KEPT IN
 * SELECTEDINDEX4 AND WRITTEN TO VARIABLES ON EVERY CHECK; WHILE NO BUTTONS EXIST THE VALUE LIVES
 * IN FORMAT. GEOMETRY IS HELD PER DIALOG.CURRENTINDEX IN PARTS AND SCALED TO THE DEVICE WHENEVER
 * THE VIEW IS SIZED. ISREADY SAVES THE VALUE AND DROPS THE VIEW; ATTACHTOLAYOUT REBUILDS IT AND
 * RESTORES THE SELECTION.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.TableRow;

public class RadioGroupField extends BaseControl {
    @Override
    public void setHeight(int vl) {
        // WITH CURRENTINDEX 1 AND DISPLAYMODE 2 THE DESIGN HEIGHT IS SCALED BEFORE IT IS STORED;
        // THE VIEW GETS IT SCALED AGAIN ON AXIS 2, AND REFRESH REBUILDS THE BUTTONS BECAUSE EACH
        // ROW HEIGHT IS DERIVED FROM THE TOTAL HEIGHT.
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) vl = dialog.scaleHeight(vl);
        parts[dialog.currentIndex].setHeight(vl);
        if (groupView != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) groupView.getLayoutParams();
            lp.height = dialog.scaleByDeviceAxis(vl, 2);
            groupView.setLayoutParams(lp);
        }
        refresh();
    }

    @Override
    public void setAlignment(Alignment v) { this.alignment = v; }

    @Override
    public void setName(final String v) {
        // THE VALUE IS KEPT IN BACKCOLOR AND USED AS THE BUTTON TEXT COLOR, HERE AND IN
        // BUILDBUTTONS. BEFORE THE VIEW EXISTS IT IS ONLY STORED; ATTACHTOLAYOUT APPLIES IT LATER.
        backColor = v;
        if (groupView == null) return;
        final int color = CUtil.parseColor(v, dialog.defaultPrefix);
        for (int i = 0; i < optionCount; i++) buttons[i].setTextColor(color);
    }

    @Override
    public void setTemplate(final String string) {
        // FORMAT HOLDS THE WANTED VALUE EVEN WHEN NO OPTIONS ARE LOADED, SO A LATER REFRESH OR
        // ATTACH CAN STILL SELECT IT.
        format = string;
        if (values == null) return;
        if (buttons != null) {
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    // UPDATING STOPS THE CHECK LISTENER FROM RUNNING THE X6 SCRIPT FOR THIS
                    // PROGRAMMATIC CHANGE. THE MATCH IS CASE-SENSITIVE, AND IF SEVERAL VALUES
                    // EQUAL THE STRING THE LAST ONE ENDS CHECKED, BECAUSE CHECKING A BUTTON
                    // UNCHECKS ALL OTHERS THROUGH THE LISTENER.
                    updating = true;
                    for (int i = 0; i < optionCount; i++)
                        if (values[i].equals(string))
                            buttons[i].setChecked(true);
                        else
                            buttons[i].setChecked(false);
                    updating = false;
                }
            });
        }
    }

    @Override
    public void setHint(String hint) {
        // ALL THREE FLAGS ARE CLEARED FIRST, SO AN EMPTY HINT TURNS OFF EVERY HANDLER EVEN THOUGH
        // THE FIELDS START TRUE. TOKENS ARE SPLIT ON STX AND COMPARED IGNORING CASE; FOR EXAMPLE,
        // "X2" STX "X6" ENABLES THE FOCUS AND CHECK HANDLERS AND LEAVES BLUR OFF.
        hasFocusHandler = hasBlurHandler = hasCheckHandler = false;
        if (hint.equals("")) return;
        CMyToken tk = new CMyToken(hint, CDadosCarregados.STX);
        while (tk.HasTokens()) {
            String token = tk.GetNextToken();
            if (token.equalsIgnoreCase("X2")) hasFocusHandler = true;
            else if (token.equalsIgnoreCase("X3")) hasBlurHandler = true;
            else if (token.equalsIgnoreCase("X6")) hasCheckHandler = true;
        }
    }

    @Override
    public void setWidth(int vl) {
        // SAME SCALING RULE AS SETHEIGHT, ON THE HORIZONTAL AXIS; REFRESH IS NEEDED BECAUSE EACH
        // BUTTON WIDTH IS THE TOTAL WIDTH DIVIDED BY COLUMNCOUNT.
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) vl = dialog.scaleWidth(vl);
        parts[dialog.currentIndex].setWidth(vl);
        if (groupView != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) groupView.getLayoutParams();
            lp.width = dialog.scaleByDeviceAxis(vl, 1);
            groupView.setLayoutParams(lp);
        }
        refresh();
    }

    @Override
    public void setLeft(int vl) {
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) vl = dialog.scaleWidth(vl);
        // POSITION CHANGES ONLY MOVE THE VIEW, SO UNLIKE THE SIZE SETTERS THERE IS NO REFRESH HERE
        // OR IN SETTOP.
        parts[dialog.currentIndex].setLeft(vl);
        if (groupView != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) groupView.getLayoutParams();
            lp.x = dialog.scaleByDeviceAxis(vl, 1);
            groupView.setLayoutParams(lp);
        }
    }

    @Override
    public void setTop(int vl) {
        if (dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2) vl = dialog.scaleHeight(vl);
        parts[dialog.currentIndex].setTop(vl);
        if (groupView != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) groupView.getLayoutParams();
            lp.y = dialog.scaleByDeviceAxis(vl, 2);
            groupView.setLayoutParams(lp);
        }
    }

    public RadioGroupField() {
        mode = 4;
        pageIndex = 0;
        // PARTS IS ALWAYS READ AT DIALOG.CURRENTINDEX, SO THAT INDEX MUST BE 0 OR 1.
        parts = new MutableRect[2];
        parts[0] = new MutableRect();
        parts[1] = new MutableRect();
        tag = "";

        updating = false;
    }

    @Override
    public void refreshDisplay() {
        // FONTSIZE IS A STYLE CODE: 1 AND 5 GIVE BOLD, 3 AND 7 GIVE ITALIC, 4 AND 6 GIVE BOLD PLUS
        // ITALIC, AND ANY OTHER VALUE STAYS NORMAL. THE STYLE IS ONLY APPLIED WHEN BUTTONS ARE
        // NEXT BUILT.
        typefaceStyle = Typeface.NORMAL;
        if (fontSize == 1 || fontSize == 4 || fontSize == 5 || fontSize == 6)
            typefaceStyle = typefaceStyle | Typeface.BOLD;
        if (fontSize == 3 || fontSize == 4 || fontSize == 6 || fontSize == 7)
            typefaceStyle = typefaceStyle | Typeface.ITALIC;
        typeface = CUtil.getTypeface(label, fontSize, dialog.defaultPrefix);
    }

    @Override
    public void setActive(boolean visible) {
        if (groupView != null) {
            // INVISIBLE KEEPS THE SPACE IN THE LAYOUT. FOCUS ORDER IS RECOMPUTED BECAUSE THE SET
            // OF SHOWN CONTROLS CHANGED.
            groupView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            parent.assignFocusOrder();
        }
    }

    /**
     * VALUES AND LABELS ARE PARALLEL ARRAYS WITH AT LEAST OPTIONCOUNT ENTRIES; COLUMNCOUNT IS THE
     * NUMBER OF BUTTONS PER TABLE ROW.
     */
    int optionCount = 0;
    String[] values = null;
    String[] labels = null;
    int columnCount;

    Typeface typeface;
    int typefaceStyle;

    void buildButtons() {
        if (groupView == null) return;
        // THE DEVICE-SCALED RECT IS SPLIT EVENLY: EACH BUTTON IS WIDTH / COLUMNCOUNT WIDE AND
        // HEIGHT / CEIL(OPTIONCOUNT / COLUMNCOUNT) HIGH. FOR EXAMPLE, 5 OPTIONS IN 2 COLUMNS WITH
        // HEIGHT 300 GIVE CEIL(2.5) = 3 ROWS OF 100, AND THE LAST ROW HOLDS ONE BUTTON.
        int objectWidth = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
        int objectHeight = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
        int row, col;
        TableRow trow;
        buttons = new CustomRadioButton[optionCount];
        // STORING THE ARRAY ON THE VIEW LETS ATTACHTOLAYOUT RECOVER THE BUTTONS WHEN THE VIEW IS
        // REUSED AS A CACHED CONTROL.
        groupView.cells = buttons;
        row = 0;
        // ROW COUNTS OPTIONS, NOT TABLE ROWS; THE INNER LOOP ADVANCES IT AND STOPS EITHER AT
        // COLUMNCOUNT BUTTONS OR WHEN THE OPTIONS RUN OUT.
        while (row < optionCount) {
            trow = new TableRow(dialog);
            col = 0;
            while (col < columnCount && row < optionCount) {
                buttons[row] = new CustomRadioButton(dialog);
                // STYLECODE CARRIES THE OPTION INDEX SO THE CHECK LISTENER CAN SET SELECTEDINDEX4
                // FROM THE BUTTON ITSELF.
                buttons[row].styleCode = row;
                buttons[row].setText(labels[row]);
                buttons[row].setWidth(objectWidth / columnCount);
                buttons[row].setHeight(objectHeight / (int)Math.ceil(optionCount/(double) columnCount));
                buttons[row].setFocusable(true);
                buttons[row].setTypeface(typeface, typefaceStyle);
                buttons[row].setTextSize(CDadosCarregados.textSizeUnit, dialog.scaleByMode(positions[dialog.currentIndex]));
                buttons[row].setTextColor(CUtil.parseColor(backColor, dialog.defaultPrefix));
                // A COLOR THAT CANNOT BE PARSED LEAVES THE DEFAULT BACKGROUND INSTEAD OF STOPPING
                // THE BUILD.
                try {
                    buttons[row].setBackgroundColor(CUtil.parseColor(foreColor, dialog.defaultPrefix));
                } catch (Exception e) { /* IGNORE ERRORS HERE */ }
                buttons[row].setEnabled(enabled);
                buttons[row].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // ONLY CHECKING ACTS: EVERY OTHER BUTTON IS UNCHECKED, WHICH CALLS THIS
                        // LISTENER AGAIN WITH FALSE AND DOES NOTHING. VARIABLES ARE UPDATED ON
                        // EVERY CHECK, BUT THE X6 SCRIPT RUNS ONLY WHEN UPDATING IS FALSE.
                        if (isChecked) {
                            for (int i = 0; i < optionCount; i++)
                                if (button != buttons[i]) buttons[i].setChecked(false);
                                else selectedIndex4 = buttons[i].styleCode;
                            notifyChanged(true);
                            if (hasCheckHandler && !updating) {
                                ScriptCommands ad = new ScriptCommands(new Handler(),dialog);
                                ad.executeInThread(dialog.pageId, index, "X6");
                            }
                        }
                    }
                });
                // THE FOCUS LISTENER IS ONLY ATTACHED IF A FLAG IS SET WHEN BUTTONS ARE BUILT; THE
                // FLAGS ARE READ AGAIN WHEN EACH FOCUS EVENT FIRES.
                if (hasFocusHandler || hasBlurHandler) {
                    buttons[row].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean focusGain) {
                            if (focusGain && hasFocusHandler) {
                                ScriptCommands ad = new ScriptCommands(new Handler(), dialog);
                                ad.executeInThread(dialog.pageId, index, "X2");
                            }
                            if (!focusGain && hasBlurHandler) {
                                ScriptCommands ad = new ScriptCommands(new Handler(), dialog);
                                ad.executeInThread(dialog.pageId, index, "X3");
                            }
                        }
                    });
                }
                trow.addView(buttons[row]);
                row++;
                col++;
            }
            if (groupView != null) groupView.addView(trow);
        }
    }

    int sourceMode = 0;
    int queryMode = 0;
    String tableName = "";
    String keyTableName = "";
    String valueColumn = "";
    String labelColumn = "";
    String sqlVersion = "";
    String whereClause = "";
    String orderClause = "";
    String tableSuffix = "";
    String fieldExpression = "";

    // LOADS OPTION LABELS AND VALUES FROM THE POSSIBLE ANSWERS TABLE AND/OR THE CONFIGURED QUERY
    String loadOptions() {
        // THE OLD BUTTONS ARE CLEARED AND THE SELECTION RESET BEFORE LOADING. THE RESULT IS AN
        // EMPTY STRING ON SUCCESS OR AN ERROR MESSAGE FOR THE CALLER TO SHOW.
        if (groupView != null) {
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    groupView.removeAllViews();
                }
            });
        }
        optionCount = 0;
        selectedIndex4 = -1;
        // A HIGHLIGHTED CONTROL FIRST TRIES TO COPY ITS OPTIONS FROM THE PREVIOUS GRID ROW AND
        // SKIPS ALL DATABASE WORK IF THAT SUCCEEDS.
        if (highlighted && restoreFromCache()) return "";
        // TEMPVARS CARRIES A ZEROED ERROR STATE AND THE PROJECT VARIABLE TABLES, WHICH THE
        // EXPRESSION EVALUATOR USES TO EXPAND WHERE AND ORDER CLAUSES.
        TempVars tempVars = new TempVars();
        ConfigValue pe = new ConfigValue();
        tempVars.errorState = pe;
        tempVars.errorState.index = 0;
        tempVars.errorState.code = 0;
        tempVars.errorState.label = "";
        tempVars.errorState.value = "";
        tempVars.subProjectPrefix = dialog.defaultPrefix;
        StringArrayHolder possibleAnswersValues = new StringArrayHolder(null);
        StringVariableList possibleAnswersText = new StringVariableList(null);
        CDadosCarregados.loadVariableTable(dialog.defaultPrefix, possibleAnswersValues, possibleAnswersText);
        tempVars.variaveisProject = possibleAnswersValues.values;
        tempVars.variaveisStringProject = possibleAnswersText.flags;
        DbQuery2 possibleAnswers = new DbQuery2(CDadosCarregados.mainDb);
        DbQuery questionSave1 = new DbQuery();
        ExpressionEvaluator helper = new ExpressionEvaluator(dialog);

        if (sourceMode == 2 || sourceMode == 3) {
            // COLUMN 0 IS THE OPTION VALUE AND COLUMN 1 ITS LABEL, LIMITED TO THIS PAGE AND
            // CONTROL INDEX AND SORTED BY POSITION.
            if (!possibleAnswers.exec("Select PGRRSP, PGRSCR, PGRPOS From " + dialog.defaultPrefix +
                    "MFPGR Where PGRIDJ = " + dialog.pageId + " And PGRIDC = " + CUtil.intToString(index) +
                    " Order By PGRPOS")) {
                possibleAnswers.freeResult();
                return "Error reading possible answers from the Data Base!\r\n" + possibleAnswers.lastError;
            }
            // THIS IS ONLY THE TABLE PART OF THE COUNT; QUERY ROWS ARE ADDED TO IT BELOW.
            optionCount = possibleAnswers.getRowCount();
        }
        if (queryMode == 2 || queryMode == 3) {
            // QUERYMODE 2 READS THE CONNECTION CONFIG FROM THE PROJECT PREFIX AND TABLESUFFIX, AND
            // QUERYMODE 3 FROM KEYTABLENAME AND TABLENAME.
            if ((queryMode == 2 && !questionSave1.loadOdbcConfig(dialog.defaultPrefix, "", tableSuffix, true)) ||
                    (queryMode == 3 && !questionSave1.loadOdbcConfig(keyTableName, tableName, "", true))) {
                possibleAnswers.freeResult();
                return "Error reading the tables from the Data Base!\r\n" + questionSave1.errorMessage;
            }
        } else if (sourceMode == 2 || sourceMode  == 3) {
            if (optionCount > 0) {
                values = new String[optionCount];
                labels = new String[optionCount];
            }
            // THIS LOCAL INDEXHOLDER HIDES THE INDEX FIELD; THE SQL ABOVE ALREADY USED THE FIELD.
            IndexHolder index = new IndexHolder(0);
            readCursorRows(possibleAnswers, index);
        }
        boolean toUseKeyCol = true;
        if (queryMode == 2 || queryMode == 3) {
            String orderBy, ls;
            if (queryMode == 2) {
                // WITH NO VALUE COLUMN ONLY THE LABEL IS SELECTED, AND EACH LABEL ALSO BECOMES THE
                // OPTION VALUE.
                toUseKeyCol = !valueColumn.equals("");
                // WHEN AUTOCOMMIT IS SET, IDENTIFIERS ARE DOUBLE-QUOTED. FOR EXAMPLE, LABELCOLUMN
                // NAME AND VALUECOLUMN ID GIVE SELECT "NAME", "ID" FROM THE SCHEMA PREFIX PLUS THE
                // QUOTED TABLESUFFIX.
                if (questionSave1.autoCommit) {
                    if (toUseKeyCol)
                        ls = "Select \"" + labelColumn + "\", \"" + valueColumn + "\"";
                    else
                        ls = "Select \"" + labelColumn + "\"";
                } else {
                    if (toUseKeyCol)
                        ls = "Select " + labelColumn + ", " + valueColumn;
                    else
                        ls = "Select " + labelColumn;
                }

                if (questionSave1.autoCommit)
                    ls = ls + " From " + questionSave1.schemaPrefix + "\"" + tableSuffix + "\"";
                else
                    ls = ls + " From " + questionSave1.schemaPrefix + tableSuffix;

                if (questionSave1.readOnly) ls = ls + " WITH (nolock)";

                TextValue sc = new TextValue("");
                sc.text = ls;
                String sx;

                // EXPANDING THE CLAUSES MAY REWRITE THE STATEMENT HELD IN SC, SO LS IS READ BACK
                // FROM SC.TEXT BEFORE ANY CLAUSE IS APPENDED.
                if (sqlVersion.equals("2.4")) {
                    orderBy = helper.expandExpression(orderClause, sc, questionSave1.autoCommit, questionSave1.readOnly,
                            questionSave1.schemaPrefix, tempVars);
                    sx = helper.expandExpression(whereClause, sc, questionSave1.autoCommit, questionSave1.readOnly,
                            questionSave1.schemaPrefix, tempVars);
                    ls = sc.text;
                    if (!sx.equals("")) {
                        sx = sx.trim();
                        // A CLAUSE THAT ALREADY STARTS WITH ORDER BY OR GROUP BY, WITH ONE OR TWO
                        // SPACES, IS APPENDED AS IT IS; ANY OTHER CLAUSE GETS WHERE. FOR EXAMPLE,
                        // "ORDER BY NAME" IS ADDED DIRECTLY AFTER THE TABLE.
                        if (CUtil.leftSubstring(sx, 8).equalsIgnoreCase("ORDER BY") ||
                                CUtil.leftSubstring(sx, 8).equalsIgnoreCase("GROUP BY") ||
                                CUtil.leftSubstring(sx, 9).equalsIgnoreCase("ORDER  BY") ||
                                CUtil.leftSubstring(sx, 9).equalsIgnoreCase("GROUP  BY")) {
                            ls = ls + " " + sx;
                        } else
                            ls = ls + " Where " + sx;
                    }
                    if (!orderBy.equals(""))
                        ls = ls + " Order By " + orderBy.trim();
                } else {
                    // ONLY THE WHERE CLAUSE IS EVALUATED AGAINST THE STATEMENT IN SC; THE ORDER
                    // CLAUSE IS EVALUATED ON ITS OWN.
                    if (!whereClause.equals("")) {
                        sc.text = ls;
                        sx = helper.evalString(whereClause, tempVars, 1, 1, sc, questionSave1.autoCommit,
                                questionSave1.readOnly, questionSave1.schemaPrefix, null, 0,
                                null, 0);
                        ls = sc.text;
                        if (!sx.equals("")) ls = ls + " Where " + sx;

                    }
                    if (!orderClause.equals("")) {
                        sx = helper.evalString(orderClause, tempVars, 1, 1, null, true, false, "",
                                null, 0, null, 0);
                        if (!sx.equals("")) ls = ls + " Order By " + sx;
                    }
                }
            } else {
                // IN QUERYMODE 3 THE EVALUATED FIELDEXPRESSION IS THE WHOLE STATEMENT, WHICH MUST
                // RETURN THE LABEL IN COLUMN 0 AND THE VALUE IN COLUMN 1.
                ls = helper.evalString(fieldExpression, tempVars, 1, 1, null, true, false, "",
                        null, 0, null, 0);
                toUseKeyCol = true;
            }
            if (!questionSave1.Execute(ls)) {
                return "Error filling the radio button group!\r\n" + questionSave1.errorMessage;
            }
            // THE ARRAYS ARE SIZED FOR TABLE ROWS PLUS QUERY ROWS. SOURCEMODE 2 PUTS TABLE ROWS
            // FIRST AND SOURCEMODE 3 PUTS THEM LAST; FOR EXAMPLE, 2 TABLE ROWS AND 3 QUERY ROWS
            // UNDER SOURCEMODE 3 FILL SLOTS 0 TO 2 FROM THE QUERY AND 3 TO 4 FROM THE TABLE.
            optionCount += questionSave1.GetRecordCount();
            if (optionCount > 0) {
                values = new String[optionCount];
                labels = new String[optionCount];
            }
            IndexHolder index = new IndexHolder(0);
            if (sourceMode == 2) readCursorRows(possibleAnswers, index);
            questionSave1.MoveFirst();
            while (!questionSave1.IsEOF()) {
                labels[index.index] = questionSave1.GetFieldValueString(0);
                if (toUseKeyCol) values[index.index] = questionSave1.GetFieldValueString(1);
                else values[index.index] = questionSave1.GetFieldValueString(0);
                index.index++;
                questionSave1.MoveNext();
            }
            if (sourceMode == 3) readCursorRows(possibleAnswers, index);
            questionSave1.FreeConnection();
        }
        // THE BUTTONS ARE BUILT ONLY AFTER BOTH ARRAYS ARE FILLED, THROUGH THE DIALOG'S UI
        // HANDLER.
        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
            @Override
            public void execute() {
                buildButtons();
            }
        });
        possibleAnswers.freeResult();
        return "";
    }

    // COPIES VALUES AND LABELS FROM THE SAME CONTROL IN THE LAST CACHED TABLE
    boolean restoreFromCache() {
        // THE SOURCE IS THE GRID ROW JUST BEFORE THE SELECTED ONE, SO ROW 0 OR NO SELECTION FAILS;
        // FOR EXAMPLE, SELECTED ROW 3 COPIES FROM ROW 2. THE MATCH IS THE RADIO CONTROL THERE WITH
        // THE SAME INDEX, AND THE RESULT IS FALSE IF NONE MATCHES.
        if (parent.grid == null) return false;
        int no = parent.grid.getSelectedRowIndex();
        if (no <= 0) return false;
        FormHost ct = parent.grid.getRow(no - 1);
        if (ct == null) return false;
        int count = ct.radioCount;
        RadioGroupField[] controls = ct.radios;
        for (int i = 0; i < count; i++) {
            if (controls[i].index == index) {
                optionCount = controls[i].optionCount;
                // NEW ARRAYS ARE MADE SO THIS CONTROL DOES NOT SHARE ITS ARRAYS WITH THE CACHED
                // ONE; WITH ZERO OPTIONS BOTH STAY NULL.
                values = null;
                labels = null;
                if (optionCount > 0) {
                    values = new String[optionCount];
                    labels = new String[optionCount];
                }
                for (int v = 0; v < optionCount; v++) {
                    labels[v] = controls[i].labels[v];
                    values[v] = controls[i].values[v];
                }
                if (groupView != null) {
                    if (optionCount == 0) {
                        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
                            @Override
                            public void execute() {
                                groupView.removeAllViews();
                            }
                        });
                    } else {
                        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
                            @Override
                            public void execute() {
                                buildButtons();
                            }
                        });
                    }
                }
                return true;
            }
        }
        return false;
    }

    void readCursorRows(DbQuery2 possibleAnswers, IndexHolder index) {
        // LABELS COME FROM COLUMN 1 AND VALUES FROM COLUMN 0. THE SHARED INDEXHOLDER IS ADVANCED
        // SO LATER WRITES CONTINUE AFTER THESE ROWS, AND THE ARRAYS MUST ALREADY BE LARGE ENOUGH.
        possibleAnswers.moveFirst();
        while (!possibleAnswers.isEof()) {
            labels[index.index] = possibleAnswers.getString(1);
            values[index.index] = possibleAnswers.getString(0);
            index.index++;
            possibleAnswers.moveNext();
        }
    }

    void refresh() {
        // THE VALUE IS READ BEFORE THE REBUILD BECAUSE BUILDBUTTONS REPLACES THE BUTTON ARRAY;
        // SETTEMPLATE THEN CHECKS THE MATCHING NEW BUTTON.
        String selectedValue = getValue();
        if (groupView != null) groupView.removeAllViews();
        buildButtons();
        setTemplate(selectedValue);
    }

    boolean updating = false;

    public void selectIndex(int value) {
        // THE ARGUMENT IS ONE-BASED AND 0 CLEARS THE SELECTION: 3 CHECKS BUTTONS[2]. VALUES BELOW
        // 0 OR ABOVE OPTIONCOUNT ARE IGNORED.
        value--;
        if (value < -1 || value >= optionCount) return;
        final int target = value;
        if (buttons != null) {
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() {
                @Override
                public void execute() {
                    // UPDATING SUPPRESSES THE X6 SCRIPT; CLEARING ALSO RESETS SELECTEDINDEX4,
                    // BECAUSE UNCHECKING ALONE DOES NOT CHANGE IT IN THE LISTENER.
                    updating = true;
                    if (target == -1) {
                        selectedIndex4 = -1;
                        for (int i = 0; i < optionCount; i++)
                            buttons[i].setChecked(false);
                    } else {
                        for (int i = 0; i < optionCount; i++) {
                            if (i == target) buttons[i].setChecked(true);
                            else buttons[i].setChecked(false);
                        }
                    }
                    updating = false;
                }
            });
        }
    }

    void notifyChanged(boolean check) {

        // THE CURRENT VALUE IS WRITTEN TO VARIABLE SLOT ROW WHEN IT IS IN 0 TO 999, AND TO SLOT
        // COLUMN WITH THE DIALOG WHEN IT IS IN 0 TO 99; A VALUE OUT OF RANGE SKIPS THAT WRITE.
        if (row >= 0 && row < 1000) CDadosCarregados.setVariable(null, null, row, getValue(), true,
                type != 2, dialog.defaultPrefix);
        if (column >= 0 && column < 100) CDadosCarregados.setVariable(dialog, null, column, getValue(), true,
                type != 2, dialog.defaultPrefix);
    }

    /**
     * SELECTEDINDEX4 IS -1 WHEN NOTHING IS SELECTED. THE HANDLER FLAGS START TRUE UNTIL SETHINT
     * PARSES THE HINT.
     */
    int selectedIndex4 = -1;
    CustomRadioButton[] buttons = null;

    boolean hasFocusHandler = true;
    boolean hasBlurHandler = true;
    boolean hasCheckHandler = true;

    public BorderTableLayout groupView = null;

    public void setViewId(int value) {
        // GROUPVIEW MUST ALREADY EXIST; THE ID IS ALSO KEPT IN SELECTEDINDEX.
        selectedIndex = value;
        groupView.setId(value);
    }

    @Override
    public boolean attachToLayout(AbsoluteLayout layout, int idx, Context sourceActivity, View cachedControl) {
        // A CONTROL ALREADY ATTACHED IS FIRST DETACHED, WHICH SAVES ITS VALUE INTO FORMAT SO
        // SETTEMPLATE BELOW CAN RESTORE THE SELECTION.
        if (groupView != null) isReady();
        if (cachedControl == null) {
            groupView = new BorderTableLayout(dialog, sourceActivity);
        } else {
            groupView = (BorderTableLayout)cachedControl;
            // A REUSED VIEW BRINGS BACK THE BUTTONS IT WAS BUILT WITH THROUGH ITS CELLS ARRAY.
            buttons = groupView.cells;
        }
        // BUTTONS ARE REBUILT ONLY WHEN OPTIONS ARE LOADED; THE CALLS THAT FOLLOW APPLY EVERY
        // STORED PROPERTY TO THE VIEW.
        if (optionCount > 0) refresh();
        groupView.setFocusable(true);
        groupView.setFocusableInTouchMode(true);
        setVisible(visible);
        setAlignment(alignment);
        setName(backColor);
        setForeColor(foreColor);
        setOpacity(opacity);
        setSelectable(enabled);
        refreshDisplay();
        setSkinType(skinType);
        setTemplate(format);
        // A NEW VIEW IS ADDED AT IDX WITH THE SCALED RECT; A CACHED ONE ONLY GETS ITS EXISTING
        // LAYOUT PARAMS UPDATED.
        if (cachedControl == null) {
            setViewId(idx);
            layout.addView(getView(), idx, new AbsoluteLayout.LayoutParams(
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1),
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2),
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1),
                    dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
        } else {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) groupView.getLayoutParams();
            lp.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
            lp.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
            lp.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
            lp.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
            groupView.setLayoutParams(lp);
        }
        return true;
    }

    @Override
    public boolean isReady() {
        // THE VALUE MOVES INTO FORMAT BEFORE THE BUTTONS ARE DROPPED, SO GETVALUE STILL RETURNS IT
        // WHILE DETACHED.
        format = getValue();
        groupView = null;
        buttons = null;
        return true;
    }

    @Override
    public String getCaption() {
        // THE CAPTION IS THE LABEL OF THE CHECKED BUTTON, OR EMPTY WITH NO SELECTION OR NO
        // BUTTONS; IT IS ALSO KEPT IN FONTNAME.
        if (selectedIndex4 < 0) fontName = "";
        else if (buttons != null && buttons[selectedIndex4] != null)
            fontName = buttons[selectedIndex4].getText().toString();
        else fontName = "";
        return fontName;
    }

    @Override
    public int getCurrentValue() { return optionCount; }

    @Override
    public int getMaximum() { return parts[dialog.currentIndex].getHeight(); }

    @Override
    public View getView() { return groupView; }

    @Override
    public String getValue() {
        // BEFORE BUTTONS EXIST THE STORED FORMAT STANDS IN AS THE VALUE; AN OUT-OF-RANGE SELECTION
        // GIVES AN EMPTY STRING.
        if (buttons == null) return format;
        if (selectedIndex4 < 0 || selectedIndex4 >= optionCount) return "";
        return values[selectedIndex4];
    }

    @Override
    public int getMinimum() { return parts[dialog.currentIndex].getWidth(); }

    @Override
    public int getCount() { return parts[dialog.currentIndex].getLeft(); }

    @Override
    public int getIndex() { return parts[dialog.currentIndex].getTop(); }

    @Override
    public void reset() { if (groupView != null) {
        // THE STYLE AND THE WHOLE SCALED RECT ARE REAPPLIED; REFRESH RUNS EVEN WITHOUT A VIEW, AND
        // BUILDBUTTONS THEN RETURNS AT ONCE.
        refreshDisplay();
        int currentIndex = dialog.currentIndex;
        groupView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                dialog.scaleByDeviceAxis(parts[currentIndex].getWidth(), 1),
                dialog.scaleByDeviceAxis(parts[currentIndex].getHeight(), 2),
                dialog.scaleByDeviceAxis(parts[currentIndex].getLeft(), 1),
                dialog.scaleByDeviceAxis(parts[currentIndex].getTop(), 2)));
    }
        refresh(); }

    @Override
    public void setForeColor(String v) {
        // THE VALUE IS KEPT IN FORECOLOR AND USED AS THE BUTTON BACKGROUND; A FAILURE ON ONE
        // BUTTON DOES NOT STOP THE OTHERS.
        foreColor = v;
        if (groupView == null) return;
        final int color = CUtil.parseColor(v, dialog.defaultPrefix);
        for (int i = 0; i < optionCount; i++) {
            try {
                buttons[i].setBackgroundColor(color);
            } catch (Exception e) { /* IGNORE ERRORS HERE */ }
        }
    }

    @Override
    public void setSkinType(SkinType value) {
        this.skinType = value;
        if (groupView == null) return;
        // ONLY THE STANDARD SKIN SHOWS THE BORDER AND MAKES THE BACKGROUND FULLY TRANSPARENT;
        // OTHER SKINS HIDE THE BORDER AND LEAVE THE BACKGROUND AS IT IS.
        groupView.showBorder = (skinType == SkinType.STANDARD);
        if (skinType == SkinType.STANDARD) groupView.setBackgroundColor(Color.argb(0,0,0,0));
    }

    @Override
    public void setDescription(String value) { fontName = value; }

    @Override
    public void setSelectable(boolean value) {
        // ENABLED IS STORED SO THAT BUTTONS BUILT LATER GET THE SAME STATE, AND FOCUS ORDER IS
        // RECOMPUTED.
        if (buttons != null) for (int i = 0; i < optionCount; i++) buttons[i].setEnabled(value);
        enabled = value;
        parent.assignFocusOrder();
    }

    @Override
    public void update() { if (groupView != null) groupView.requestFocus(); }
}
