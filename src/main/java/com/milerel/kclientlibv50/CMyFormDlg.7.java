package com.milerel.kclientlibv50;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

public class CMyFormDlg extends Activity {
    static final String tokenDelimiter = CDadosCarregados.TOKEN_DELIMITER;
    static final String fieldSeparator = CDadosCarregados.FIELD_SEPARATOR;
    static final String fieldSeparator2 = CDadosCarregados.ATTRIBUTE_SEPARATOR;

    // posicoes, larguras e alturas da janela, por indice currentIndex
    int[] xPositions;
    int[] yPositions;
    int[] widths;
    int[] heights;

    boolean dialogMode;

    volatile int pendingCount = 0;

    public int pageId; // Id do formulario

    final Handler uiHandler = new Handler();

    double ratio; // razao entre widths[1] e widths[0]
    double baseFactor; // razao entre heights[1] e heights[0]
    String defaultPrefix = "";

    boolean closeRequested;

    int currentIndex;
    boolean dataLoaded;
    ItemInfo[] actions;
    int actionCount;
    int[] actionTypes;
    int[] actionOrders;

    FormHost controls = null;

    // tabelas de dados
    FieldDefinition[] tables;
    int tableCount;

    double[] fieldNumbers;
    double[] fieldScales;

    boolean active;
    boolean flagS8;
    boolean flagS10;
    boolean flagS11;

    /**
     * Procura na tabela o primeiro registro cujos campos batem com os valores
     * informados e posiciona a tabela nele.
     */
    void findRecord(ItemInfo item, TempVars vars) {
        CMyToken mainTok = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String tableName = CUtil.extractBetween("TBL(", mainTok.GetNextToken(), ")");
        String searchSpec = mainTok.GetNextToken();
        int tblIdx = -1;
        for (int i = 0; i < tableCount; i++) {
            if (tables[i].title.equalsIgnoreCase(tableName)) { tblIdx = i; break; }
        }
        // nao achou a tabela
        if (tblIdx == -1) {
            CDadosCarregados.setSuccess(errorStateOf(vars));
            return;
        }
        // se a tabela nao estah selecionada, executa a consulta antes
        if (!tables[tblIdx].selected) {
            if (!runQuery(tblIdx, item, vars)) return;
        }
        // faz a busca
        boolean foundFlag = false;
        int foundIdx = 0;
        int col, row, cnt;
        if (!searchSpec.equals("")) {
            // separa os campos a serem procurados
            // e monta os arrays auxiliares
            cnt = CUtil.countCharOccurrences(searchSpec, '\004') + 1; // quantidade de campos procurar
            int[] colIdx = new int[cnt]; // numeros das colunas a serem acessados
            String[] soughtVal = new String[cnt]; // valores a serem procurados
            boolean[] isStr = new boolean[cnt]; // se eh string
            col = 0;
            CMyToken field = new CMyToken(searchSpec, fieldSeparator);
            while (field.HasTokens()) {
                String fieldSpec = field.GetNextToken();
                if (fieldSpec.equals("")) break;
                CMyToken attr = new CMyToken(fieldSpec, fieldSeparator2);
                String fieldName = attr.GetNextToken(); // nome do campo
                isStr[col] = attr.GetNextToken().equals("1");
                if (isStr[col])
                    soughtVal[col] = CalculaExpressaoStr(attr.GetNextToken(), vars);
                else
                    soughtVal[col] = CalculaExpressaoNum(attr.GetNextToken(), vars);
                colIdx[col] = findFieldIndex(tableName, fieldName);
                col++;
            }
            // busca o registro: varredura por todos os registros
            cnt = CUtil.getRecordCount(tables[tblIdx].validator);
            for (row = 0; row < cnt; row++) {
                boolean rowOK = true; // deu match em tudo pro registro atual?
                for (col = 0; col < colIdx.length; col++) {
                    if (!isStr[col]) {
                        if (CUtil.StringToDouble(soughtVal[col])
                                != CUtil.StringToDouble(CUtil.getCellValue(tables[tblIdx].validator,
                                        colIdx[col], row))) {
                            rowOK = false; // no match no campo atual
                            break; // esquece esse registro, vai no proximo
                        }
                    } else {
                        if (!soughtVal[col].equals(CUtil.getCellValue(tables[tblIdx].validator,
                                colIdx[col], row))) {
                            rowOK = false; // no match no campo atual
                            break; // esquece esse registro, vai no proximo
                        }
                    }
                }
                if (rowOK) { // deu match em tudo
                    foundFlag = true;  // acabei de encontrar o registro
                    foundIdx = row;
                    break;
                }
            } // proximo registro
        } else {
            // nenhum campo foi informado: considera sucesso na busca
            foundFlag = true;
            foundIdx = 0; // usa o primeiro registro
        }
        if (!foundFlag) {
            CDadosCarregados.setError(errorStateOf(vars), -301, "Record not found!",
                    "1.1493", item.index);
        } else {
            if (!CUtil.setRecordIndex(tables[tblIdx].validator, foundIdx)){
                CDadosCarregados.setError(errorStateOf(vars), -301, "Record not found!",
                        "1.1494", item.index);
            } else {
                CDadosCarregados.setSuccess(errorStateOf(vars));
            }
        }
    }

    /**
     * Faz uma leitura pelo scanner EMDK e guarda o codigo lido e o seu tipo.
     */
    void readScan(ItemInfo item, TempVars vars) {
        if (CDadosCarregados.emdkScanner == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Scanner not connected!", "1.1963", item.index);
            return;
        }
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String t1 = parm.GetNextToken();
        String t2 = parm.GetNextToken();
        int timeout = CUtil.StringToInt(CalculaExpressaoNum(parm.GetNextToken(), vars));
        boolean startTrigger = CUtil.StringToInt(CalculaExpressaoNum(parm.GetNextToken(), vars)) == 1;
        TextValue scanStr = new TextValue("");
        IndexHolder scanType = new IndexHolder(0);
        int errCode = CDadosCarregados.emdkScanner.softScan(timeout, startTrigger, scanStr, scanType);
        if (errCode != 0) {
            CDadosCarregados.setError(errorStateOf(vars), errCode, CDadosCarregados.emdkScanner.errorMessage, "1.1409",
                    item.index);
            return;
        }
        SetTarget(t1, scanStr.text, true, true, vars);
        SetTarget(t2, CUtil.intToString(scanType.index), true, false, vars);
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    /**
     * Determina a linha e a coluna que estao selecionadas no momento.
     */
    void readCellSelection(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        int tblSystemId = CUtil.StringToInt(CUtil.extractBetween("CTRL(",
                parm.GetNextToken(), ")"));
        String targetLin = parm.GetNextToken();
        String targetCol = parm.GetNextToken();
        ListControl table = null;
        for (int i = 0; i < controls.tableControlCount; i++) {
            if (controls.tableControls[i].id == tblSystemId) {
                table = controls.tableControls[i];
                break;
            }
        }
        if (table == null) {
            BaseControl c = controls.findControl(tblSystemId);
            if (c != null && c instanceof ListControl) table = (ListControl) c;
        }
        if (table != null) {
            if (table.layoutMode != ListControl.MODE_MULTI) {
                CDadosCarregados.setError(errorStateOf(vars), -1704,
                        "This table control does not have cell selection mode activated!",
                        "1.784", item.index);
                return;
            }
            // devolve a posicao das linhas comecando por 1
            SetTarget(targetLin, CUtil.intToString(table.getSelectedRow() + 1), true, false, vars);
            // posicao das colunas comecando por 1
            SetTarget(targetCol, CUtil.intToString(table.focusedRow + 1), true, false, vars);
        }
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    ViewGroup GetContainerViewGroup() {
        if (controls == null) return null;
        return controls.containerView;
    }

    // Retorna a view do controle HCTRL(n)
    View GetHCTRLView(String partialCtrl) {
        if (controls == null) return null;
        // pega so o id do hctrl(n)
        String ctrl = CUtil.extractBetween("HCTRL(", partialCtrl, ")");
        BaseControl c = controls.findControl(CUtil.StringToInt(ctrl));
        if (c == null) return null;
        return c.getView();
    }

    void setFlagFromExpr(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        boolean f = CalculaExpressaoNum(parm.GetNextToken(), vars).equals("1");
        CDadosCarregados.settings.flag = f;
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    /**
     * Carrega as acoes do formulario. MFACT.
     */
    void loadActions() {
        final String s = "Select ACTEVN, ACTACT, ACTPAR, ACTORD, ACTIDA From " +
                defaultPrefix + "MFACT Where ACTIDJ = " + pageId +
                " And ACTIDC = -2 And ACTEVN Not Like 'X%' COLLATE NOCASE " +
                "And ACTEVN Not Like 'V%' COLLATE NOCASE " + "And ACTEVN Not Like 'S%' COLLATE " +
                "NOCASE" + " Order By ACTORD Asc";
        DbQuery2 query = new DbQuery2(CDadosCarregados.database);
        if (!query.exec(s)) { // erro
            CUtil.showAlertOnUi("Error", "Error reading the actions of the page!", this,
                    uiHandler);
            query.freeResult();
            return;
        }
        actionCount = query.getRowCount();
        if (actionCount == 0) {
            query.freeResult();
            return;
        }
        actions = new ItemInfo[actionCount];
        actionTypes = new int[actionCount];
        actionOrders = new int[actionCount];
        query.moveFirst();
        int j = 0;
        while (!query.isEof()) {
            actions[j] = new ItemInfo();
            actions[j].label = query.getString(2); // parametros da acao
            actions[j].index = CUtil.StringToInt(query.getString(4)); // id da acao
            actionTypes[j] = CUtil.StringToInt(query.getString(1)); // tipo da acao
            actionOrders[j] = CUtil.StringToInt(query.getString(0)); // evento da acao
            query.moveNext();
            j++;
        }
        query.freeResult();
    }

    void scanCode(ItemInfo item, TempVars vars) {
        if (CDadosCarregados.barcodeReader == null) {
            CDadosCarregados.setError(errorStateOf(vars), -912, "Scanner not connected!", "1.2962", item.index);
            return;
        }
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String scannedStr = CalculaExpressaoStr(parm.GetNextToken(), vars);
        String target = parm.GetNextToken();
        String defaultName = CalculaExpressaoStr(parm.GetNextToken(), vars);
        TextValue resultType = new TextValue("");
        int errCode = CDadosCarregados.barcodeReader.process(scannedStr, resultType, defaultName);
        if (errCode != 0) {
            CDadosCarregados.setError(errorStateOf(vars), errCode, CDadosCarregados.barcodeReader.errorMessage, "1.2961", item.index);
            return;
        }
        SetTarget(target, resultType.text, true, true, vars);
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    boolean saveWithWriter(final String FLI, final int quality, final ImageWriter writer, final ConfigValue errorInfo) {
        // grava o arquivo na thread da UI e espera o resultado
        final BoolHolder res = new BoolHolder(true);
        final ConfigValue t = errorInfo;
        CUtil.runOnUiThread(true, uiHandler, new Callback() {
            @Override
            public void execute() {
                try {
                    writer.saveImage(CUtil.toForwardSlashes(FLI), quality);
                } catch (Exception ex) {
                    t.code = -1;
                    t.label = "Error saving file!\r\n" + ex.getMessage();
                    t.value = "1.138";
                    res.value = false;
                }
            }
        });
        return res.value;
    }

    boolean saveTextFile(final String FLI, final int format, final ImageExporter writer, final ConfigValue errorInfo) {
        // grava o arquivo na thread da UI e espera o resultado
        final BoolHolder res = new BoolHolder(true);
        final ConfigValue t = errorInfo;
        CUtil.runOnUiThread(true, uiHandler, new Callback() {
            @Override
            public void execute() {
                try {
                    writer.exportImage(CUtil.toForwardSlashes(FLI), format);
                } catch (Exception ex) {
                    t.code = -1;
                    t.label = "Error saving file!\r\n" + ex.getMessage();
                    t.value = "1.2025";
                    res.value = false;
                }
            }
        });
        return res.value;
    }

    // Inicializa o scanner EMDK com o dispositivo informado.
    void initScanner(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        String scannerDevice = CalculaExpressaoStr(parm.GetNextToken(), vars);
        if (CDadosCarregados.emdkScanner != null) CDadosCarregados.emdkScanner.closeEmdk(); // fecha o scanner anterior
        try {
            CDadosCarregados.emdkScanner = new EmdkScanner();
        } catch (Exception ex) {
            CDadosCarregados.setError(errorStateOf(vars), -908,
                    "Error initializing EMDK API!\r\n" + CUtil.exceptionMessage(ex),
                    "1.1958", item.index);
            return;
        } catch (Error err) {
            CDadosCarregados.setError(errorStateOf(vars), -908,
                    "Error initializing EMDK API!\r\n" + CUtil.errorMessage(err),
                    "1.1403", item.index);
            return;
        }
        int errCode = CDadosCarregados.emdkScanner.initScanner(CDadosCarregados.context, scannerDevice);
        if (errCode != 0) {
            CDadosCarregados.setError(errorStateOf(vars), errCode, CDadosCarregados.emdkScanner.errorMessage,
                    "1.1404", item.index);
            return;
        }
        CDadosCarregados.scannerMode = 1;
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    /**
     * Altera a posicao ou o tamanho de um controle, ou da janela inteira.
     * property: 7 = x, 8 = y, 9 = largura, 10 = altura.
     */
    void applyGeometry(View view, int property, int value, boolean wholeWindow, int mode) {
        if (view == null) {
            return;
        }
        if (wholeWindow) {
            View decorView = getWindow().getDecorView();
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
            if (!dialogMode && !closeRequested) {
                decorView.setPadding(0, 0, 0, 0);
            }
            if (property == 7) {
                int x = scaleByDeviceAxis(value, 1);
                layoutParams.x = x;
                xPositions[1] = x;
                xPositions[0] = x;
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
            } else if (property == 8) {
                int y = scaleByDeviceAxis(value, 2);
                layoutParams.y = y;
                yPositions[1] = y;
                yPositions[0] = y;
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
            } else if (property == 9) {
                int width = layoutParams.width = scaleByDeviceAxis(value, 1);
                int index = currentIndex;
                widths[index] = width;
                int other = index == 0 ? 1 : 0;
                if (dialogMode) {
                    heights[other] = widths[index];
                } else {
                    controls.containerView.getLayoutParams().width = widths[currentIndex];
                }
                ratio = (double) widths[1] / (double) widths[0];
                baseFactor = (double) heights[1] / (double) heights[0];
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
                updateLayout();
            } else if (property == 10) {
                int height = layoutParams.height = scaleByDeviceAxis(value, 2);
                int index = currentIndex;
                heights[index] = height;
                int other = index == 0 ? 1 : 0;
                if (dialogMode) {
                    widths[other] = heights[index];
                } else {
                    controls.containerView.getLayoutParams().height = heights[currentIndex];
                }
                ratio = (double) widths[1] / (double) widths[0];
                baseFactor = (double) heights[1] / (double) heights[0];
                if (!dialogMode) {
                    getWindowManager().updateViewLayout(decorView, layoutParams);
                }
                updateLayout();
            }
            return;
        }
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        if (property == 7) {
            layoutParams.x = scaleByDeviceAxis(value, 1);
        } else if (property == 8) {
            layoutParams.y = scaleByDeviceAxis(value, 2);
        } else if (property == 9) {
            layoutParams.width = scaleByDeviceAxis(value, 1);
        } else if (property == 10) {
            layoutParams.height = scaleByDeviceAxis(value, 2);
        }
        view.setLayoutParams(layoutParams);
    }

    void setScanValues(ItemInfo item, TempVars vars) {
        // separa o array
        String values;
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        parm.GetNextToken(); // ignorado
        values = CalculaExpressaoStr(parm.GetNextToken(), vars);
        int cnt = CUtil.countCharOccurrences(values, '\r') + 1;
        int[] array = new int[cnt];
        parm = new CMyToken(values, "\r");
        int i = 0;
        while (parm.HasTokens()) {
            if (i == cnt) break;
            String v1 = parm.GetNextToken();
            if (!v1.equals("")) {
                array[i] = CUtil.StringToInt(v1);
                i++;
            }
        }
        int errCode = CDadosCarregados.barcodeReader.setValues(array, i);
        if (errCode != 0) {
            CDadosCarregados.setError(errorStateOf(vars), errCode, CDadosCarregados.barcodeReader.errorMessage, "1.2005", item.index);
            return;
        }
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    // Desliga o gatilho do scanner EMDK.
    void releaseScanner(ItemInfo item, TempVars vars) {
        if (CDadosCarregados.emdkScanner != null) {
            int errCode = CDadosCarregados.emdkScanner.setTriggerState(false);
            if (errCode != 0) {
                CDadosCarregados.setError(errorStateOf(vars), errCode, CDadosCarregados.emdkScanner.errorMessage,
                        "1.1408", item.index);
                return;
            }
            CDadosCarregados.setSuccess(errorStateOf(vars));
            return;
        }
        CDadosCarregados.setError(errorStateOf(vars), -912, "Scanner not connected!", "1.1960", item.index);
    }

    /**
     * Altera as cores de uma celula da table control. Linha 0 = linha selecionada.
     */
    void setCellColor(ItemInfo item, TempVars vars) {
        CMyToken parm = new CMyToken(getCommandArgs(item), tokenDelimiter);
        int tblSystemId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", parm.GetNextToken(), ")"));
        int line = CUtil.StringToInt(CalculaExpressaoNum(parm.GetNextToken(), vars));
        int column = CUtil.StringToInt(CalculaExpressaoNum(
                CUtil.extractBetween("COL_IND(", parm.GetNextToken(), ")"), vars));
        String foreColor = CalculaExpressaoStr(parm.GetNextToken(), vars);
        String backColor = CalculaExpressaoStr(parm.GetNextToken(), vars);
        ListControl table = null;
        for (int i = 0; i < controls.tableControlCount; i++) {
            if (controls.tableControls[i].id == tblSystemId) {
                table = controls.tableControls[i];
                break;
            }
        }
        if (table == null) {
            BaseControl c = controls.findControl(tblSystemId);
            if (c != null && c instanceof ListControl) table = (ListControl) c;
        }
        if (table != null) {
            if (!table.advancedStyle) {
                CDadosCarregados.setError(errorStateOf(vars), -1706,
                        "Trying to set color in table control, but the advanced style is not active!", "1.1365",
                        item.index);
                return;
            }
            if (line == 0) {
                line = table.getSelectedRow();
                if (line < 0) {
                    line = 0;
                } else {
                    line++;
                }
                if (line == 0) {
                    CDadosCarregados.setError(errorStateOf(vars), -1701,
                            "Trying to set color in selected line, but there is no selected line!", "1.1366",
                            item.index);
                    return;
                }
            }
            int lineIdx = line - 1;
            if (lineIdx >= table.rowCount.get() && lineIdx >= table.getItemCount()) {
                ConfigValue errorInfo = errorStateOf(vars);
                CDadosCarregados.setError(errorInfo, -1702,
                        "Trying to set color in line " + CUtil.LongToString(lineIdx + 1)
                                + ", but this line does not exist!",
                        "1.1367", item.index);
                return;
            }
            int colIdx = column - 1;
            if (colIdx >= table.columnCount) {
                ConfigValue errorInfo = errorStateOf(vars);
                CDadosCarregados.setError(errorInfo, -1703,
                        "Trying to set color in column " + CUtil.LongToString(colIdx + 1)
                                + ", but this column does not exist!",
                        "1.1369", item.index);
                return;
            }
            table.setCellColors(lineIdx, colIdx, !foreColor.equals(""),
                    !foreColor.equals("") ? CUtil.parseColor(foreColor, defaultPrefix) : Color.rgb(0, 0, 0),
                    !backColor.equals(""),
                    !backColor.equals("") ? CUtil.parseColor(backColor, defaultPrefix) : Color.rgb(0, 0, 0), true);
        }
        CDadosCarregados.setSuccess(errorStateOf(vars));
    }

    // Converte um valor do formulario em pixels conforme o modo de escala.
    // axis: 1 = horizontal, 2 = vertical, 3 = o menor dos dois fatores.
    public int scaleByDeviceAxis(int px, int axis) {
        return scaleByDeviceAxisAt(px, axis, currentIndex);
    }
    public int scaleByDevice(int px) {
        int index = currentIndex;
        if (CDadosCarregados.scaleMode == 3) {
            // usa o menor dos dois fatores
            if (fieldScales[index] < fieldNumbers[index])
                return (int) Math.round((double) px * fieldScales[index]);
            return (int) Math.round((double) px * fieldNumbers[index]);
        }
        if (CDadosCarregados.scaleMode == 2)
            return px;
        return Math.round((float) px * CDadosCarregados.scaleFactor);
    }
    public int scaleByDeviceAxisAt(int px, int axis, int index) {
        if (CDadosCarregados.scaleMode == 3) {
            if (axis == 3) {
                if (fieldScales[index] <= fieldNumbers[index]) axis = 2;
                else axis = 1;
            }
            if (axis == 2) return (int) Math.round((double) px * fieldScales[index]);
            return (int) Math.round((double) px * fieldNumbers[index]);
        }
        if (CDadosCarregados.scaleMode == 2)
            return px;
        return Math.round((float) px * CDadosCarregados.scaleFactor);
    }
    int scaleWidth(int width) {
        // aplica a razao entre as larguras
        return (int) ((double) width * ratio);
    }
    int scaleHeight(int height) {
        return (int) ((double) height * baseFactor);
    }

    // Na thread da UI: repassa os pares alvo/valor ao evento S_(6) do campo com foco
    // que tem esse evento, ou do formulario quando dataLoaded; senao atribui-os
    // diretamente com SetTarget.
    void showMessage(final String action_0, final String wait_0,
                     final String action_1, final String wait_1,
                     final boolean sync_1,
                     final String action_2, final String wait_2) {
        CUtil.runOnUiThread(true, uiHandler, new Callback() {
            @Override
            public void execute() {
                int i;

                String[] actions;
                String[] waits;
                boolean[] sync;
                if (action_2.length() > 0) {
                    actions = new String[3];
                    waits = new String[3];
                    sync = new boolean[3];
                } else {
                    actions = new String[2];
                    waits = new String[2];
                    sync = new boolean[2];
                }
                actions[0] = action_0;
                waits[0] = wait_0;
                sync[0] = true;
                actions[1] = action_1;
                waits[1] = wait_1;
                sync[1] = sync_1;
                if (action_2.length() > 0) {
                    actions[2] = action_2;
                    waits[2] = wait_2;
                    sync[2] = true;
                }
                // qual tem foco?
                FormHost p = controls;
                int cnt = p.textFieldCount;
                TextInputField[] m = p.textFields;
                for (i = 0; i < cnt; i++) {
                    if (m[i].editView.hasFocus()) {
                        if (m[i].hasEventHandler) { // achou!
                            ScriptCommands dlgAction = new ScriptCommands(uiHandler, CMyFormDlg.this);
                            dlgAction.running = false;
                            dlgAction.runSetTargetsAsync(pageId, m[i].id, "S_(6)",
                                    actions, waits, sync, null);
                            return;
                        }
                        break;
                    }
                }
                if (dataLoaded) {
                    ScriptCommands dlgAction = new ScriptCommands(uiHandler, CMyFormDlg.this);
                    dlgAction.running = false;
                    dlgAction.runSetTargetsAsync(pageId, -2, "S_(6)", actions, waits, sync, null);
                } else {
                    SetTarget(action_0, wait_0, true, true, null);
                    SetTarget(action_1, wait_1, true, sync_1, null);
                }
            }
        });
    }
}
