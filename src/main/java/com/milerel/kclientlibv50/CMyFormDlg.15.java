package com.milerel.kclientlibv50;

import android.app.Activity;
import android.os.Handler;
import com.google.firebase.messaging.RemoteMessage;
import java.util.HashMap;
import java.util.Map;

public class CMyFormDlg extends Activity {
    final Handler uiHandler = new Handler();
    ControlTable controls = null;
    String defaultPrefix = "";

    int pendingCount2;

    boolean enabledFlag;
    boolean autoSized;
    static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
    static final String fieldSeparator = CDadosCarregados.listSeparator;
    static final String fieldSeparator2 = CDadosCarregados.itemSeparator;

    int tableCount;
    FieldDefinition[] tables;

    boolean isMuted;
    boolean readyFlag;
    boolean busyFlag;

    boolean SetTarget(String targetName, String sValue, boolean bFromFunction, boolean bFromServer, TempVars pTempVars) {
        String sTag = "";
        String sNewValue = "";
        int iIndex = 0;
        String sNewTitle = "";


        if (targetName.equals("")) {
            return false;
        }

        if (sValue == null) {
            sValue = "";
        }

        if (!bFromServer) {
            sNewValue = sValue;
            // Check for slang boolean value True/False
            if (sNewValue.equalsIgnoreCase("true")) {
                sNewValue = "1";
            } else if (sNewValue.equalsIgnoreCase("false")) {
                sNewValue = "0";
            } else {
                // Check for slang boolean value Yes/No
                if (sNewValue.equalsIgnoreCase("yes")) {
                    sNewValue = "1";
                } else if (sNewValue.equalsIgnoreCase("no")) {
                    sNewValue = "0";
                }
            }
        } else {
            sNewValue = sValue;
        }

        if (CUtil.startsWithIgnoreCase(targetName, "TVAR")) {
            if (pTempVars != null) {
                sTag = CUtil.substring(targetName, 5, targetName.length() - 6);
                iIndex = CUtil.StringToInt(sTag);
                if ((iIndex >= 0) && (iIndex < 100)) {
                    CDadosCarregados.setVariable(null, pTempVars, iIndex, sNewValue,
                            bFromFunction, bFromServer, pTempVars.subProjectPrefix);
                    return true;
                }
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "CTRL")) {
            sTag = CUtil.substring(targetName, 5, targetName.length() - 6);
            iIndex = CUtil.StringToInt(sTag);
            BaseControl pCtrl;
            if ((pCtrl = controls.controlAt(iIndex)) != null) {
                pCtrl.setTemplate(sNewValue);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "VAR")) {
            sTag = CUtil.substring(targetName, 4, targetName.length() - 5);
            iIndex = CUtil.StringToInt(sTag);
            if ((iIndex >= 0) && (iIndex < 1000)) {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue,
                        bFromFunction, bFromServer,
                        (pTempVars != null) ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "LVAR")) {
            sTag = CUtil.substring(targetName, 5, targetName.length() - 6);
            iIndex = CUtil.StringToInt(sTag);
            if ((iIndex >= 0) && (iIndex < 100)) {
                CDadosCarregados.setVariable(this, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        (pTempVars != null) ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "DYN_CTRL")) {
            sNewTitle = CalculaExpressaoStr(CUtil.substring(targetName, 9, targetName.length() - 10), pTempVars);
            iIndex = controls.indexOfControl(sNewTitle);
            if (iIndex >= 0) {
                BaseControl pCtrl;
                if ((pCtrl = controls.controlAt(iIndex)) != null) {
                    pCtrl.setTemplate(sNewValue);
                    return true;
                }
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "DYN_VAR")) {
            sNewTitle = CalculaExpressaoStr(CUtil.substring(targetName, 8, targetName.length() - 9), pTempVars);
            iIndex = findVariableId(sNewTitle, false,
                    pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
            if ((iIndex >= 0) && (iIndex < 1000)) {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue, bFromFunction,
                        bFromServer, pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "DYN_LVAR")) {
            sNewTitle = CalculaExpressaoStr(CUtil.substring(targetName, 9, targetName.length() - 10), pTempVars);
            iIndex = findVariableId(sNewTitle, true,
                    pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
            if ((iIndex >= 0) && (iIndex < 100)) {
                CDadosCarregados.setVariable(this, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
                return true;
            }
        } else if (CUtil.startsWithIgnoreCase(targetName, "PVAR")) {
            String sTokens = ExpressionEvaluator.DELIMITER + "20" + CUtil.intToString(1);
            String sInn = CUtil.substring(targetName, 5, targetName.length() - 6);
            CMyToken stToken = new CMyToken(sInn, sTokens);
            String sPrefix = stToken.GetNextToken();
            iIndex = CUtil.StringToInt(stToken.GetNextToken());
            if (sPrefix.equals("")) {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        pTempVars != null ? pTempVars.subProjectPrefix : defaultPrefix);
            } else {
                CDadosCarregados.setVariable(null, null, iIndex, sNewValue, bFromFunction, bFromServer,
                        sPrefix);
            }
            return true;
        }
        return false;
    }

    void refreshControls(ConfigValue err, int sourceIndex, int cmdIndex, ControlTable controls, HashMap<String, Integer> indexOfSource2) {
        String sResult = "";

        final int iButtonCount = controls.formCount;
        final BaseControl aButtons[] = controls.formControls;

        final int iCount = controls.intCount;
        final IntControl aControls[] = controls.intControls;

        final int iListBoxCount = controls.numericCount;
        final PossibleAnswersField aListBoxes[] = controls.numericControls;

        final int iRadioCount = controls.textCount;
        final RadioGroupField aRadios[] = controls.textControls;

        final int iTableCount = controls.listCount;
        final ListControl aTables[] = controls.listControls;

        final int iChartCount = controls.chartCount;
        final ChartControl aCharts[] = controls.chartControls;

        int iWorkCount = controls.actionCount;
        GridControl[] aWorkers = controls.actionHandlers;

        int iEditCount = controls.inputCount;
        TextInputField[] aEdits = controls.inputControls;

        int i, j;
        Integer idx_source;

        for (i = 0; i < iCount; i++) {
            if (!aControls[i].refreshed) {
                String sRet = aControls[i].loadOptions();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing ComboBox(" + aControls[i].name + ")!\r\n"
                            + "\t" + sRet;
                }
                aControls[i].refreshed = true;
            }
        }

        for (i = 0; i < iListBoxCount; i++) {
            if (!aListBoxes[i].refreshed) {
                String sRet = aListBoxes[i].refreshItems();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing ListBox(" + aListBoxes[i].name + ")!\r\n"
                            + "\t" + sRet;
                }
                aListBoxes[i].refreshed = true;
            }
        }

        for (i = 0; i < iRadioCount; i++) {
            if (!aRadios[i].refreshed) {
                String sRet = aRadios[i].loadOptions();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing RadioGroup(" + aRadios[i].name + ")!\r\n"
                            + "\t" + sRet;
                }
                aRadios[i].refreshed = true;
            }
        }

        for (i = 0; i < iTableCount; i++) {
            if (!aTables[i].refreshed) {
                String sRet = aTables[i].reloadData(sourceIndex);
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing Table(" + aTables[i].name + ")!\r\n"
                            + "\t" + sRet;
                }
                aTables[i].refreshed = true;
            }
        }

        for (i = 0; i < iChartCount; i++) {
            if (!aCharts[i].refreshed) {
                String sRet = aCharts[i].reloadData();
                if (!sRet.equals("")) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing Chart(" + aCharts[i].name + ")!\r\n"
                            + "\t" + sRet;
                }
                aCharts[i].refreshed = true;
            }
        }

        for (i = 0; i < iWorkCount; i++) {
            if (!aWorkers[i].refreshed) {
                aWorkers[i].refreshed = true;
                String sRet = aWorkers[i].reloadData(sourceIndex);
                if (sRet.length() != 0) {
                    sRet = sRet.replace("\r\n", "\r\n\t");
                    sResult = sResult + "\r\nError refreshing Looper(" + aWorkers[i].name + ")!\r\n"
                            + "\t" + sRet;
                }
            }
        }

        if (tableCount > 0) {
            int iLastIdx;
            for (i = 0; i < tableCount; i++) {
                if ((idx_source = indexOfSource2.get(tables[i].title)) == null) {
                    iLastIdx = 0;
                } else {
                    iLastIdx = idx_source;
                }

                for (j = 0; j < iButtonCount; j++) {
                    if (!aButtons[j].sourceName.equals("") && // Possui source
                            aButtons[j].sourceName.equalsIgnoreCase(tables[i].title)) { // Coincidiram os nomes.
                        if (aButtons[j].dataField.equals("")) {
                            if (!aButtons[j].redraw) {
                                if (tables[i].selected) {
                                    String sValue = CUtil.getRecordValue(tables[i].validator,
                                            iLastIdx);
                                    if (aButtons[j].dataIndex == 4)
                                        sValue = CUtil.normalizeDateWithMask(sValue,
                                                aButtons[j].dataKey);
                                    else if (aButtons[j].dataIndex == 5)
                                        sValue = CUtil.normalizeTimeWithMask(sValue,
                                                aButtons[j].dataKey);
                                    else if (aButtons[j].dataIndex == 6)
                                        sValue = CUtil.normalizeDateTimeWithMask(sValue,
                                                aButtons[j].dataKey);
                                    aButtons[j].setTemplate(sValue);
                                } else {
                                    aButtons[j].setTemplate("");
                                }
                                iLastIdx++;
                                aButtons[j].redraw = true;
                            } else {
                                iLastIdx++;
                            }
                        }
                    }
                }
                indexOfSource2.put(tables[i].title, iLastIdx);
            }
        }

        for (j = 0; j < iButtonCount; j++) {
            if (!aButtons[j].redraw) {
                if (!aButtons[j].sourceName.equals("")) { // Possui source
                    if (!aButtons[j].dataField.equals("")) {
                        String s = getSourceFieldValue(aButtons[j].sourceName, aButtons[j].dataTable, aButtons[j].dataField, aButtons[j].formula);
                        if (aButtons[j].dataIndex == 4)
                            s = CUtil.normalizeDateWithMask(s, aButtons[j].dataKey);
                        else if (aButtons[j].dataIndex == 5)
                            s = CUtil.normalizeTimeWithMask(s, aButtons[j].dataKey);
                        else if (aButtons[j].dataIndex == 6)
                            s = CUtil.normalizeDateTimeWithMask(s, aButtons[j].dataKey);
                        aButtons[j].setTemplate(s);
                        aButtons[j].redraw = true;
                    }
                }
            }
        }

        for (i = 0; i < iEditCount; i++) {
            if (!aEdits[i].refreshed) {
                if (aEdits[i].defaultOnRefresh && (aEdits[i].inputType == 3 || aEdits[i].inputType == 4 || aEdits[i].inputType == 8)) {
                    aEdits[i].applyDefaultValue();
                    aEdits[i].refreshed = true;
                } else {
                    if (aEdits[i].inputType == 5) {
                        aEdits[i].getText2();
                        aEdits[i].refreshed = true;
                    }
                }
            }
        }

        for (j = 0; j < iButtonCount; j++) {
            if (!aButtons[j].redraw) {
                if (!aButtons[j].formula.equals("")) { // Possui expressão
                    if (aButtons[j].sourceName.equals("")) { // E não possui source
                        if (aButtons[j].type == 2) {
                            aButtons[j].setTemplate(
                                    CalculaExpressaoNum(aButtons[j].formula, null));
                        } else {
                            aButtons[j].setTemplate(
                                    CalculaExpressaoStr(aButtons[j].formula, null));
                        }
                        aButtons[j].redraw = true;
                    }
                }
            }
        }

        int h = controls.sectionCount;
        final SectionScrollView stM[] = controls.sectionViews;

        for (i = 0; i < h; i++) {
            for (j = 0; j < stM[i].sectionCount; j++) {
                refreshControls(err, sourceIndex, cmdIndex, stM[i].sections[j].content, indexOfSource2);
            }
        }

        h = controls.tabCount;
        final CounterControl[] tvs = controls.tabControls;

        for (i = 0; i < h; i++) {
            for (j = 0; j < tvs[i].sectionCount; j++) {
                refreshControls(err, sourceIndex, cmdIndex, tvs[i].sections[j].content, indexOfSource2);
            }
        }

        for (i = 0; i < iWorkCount; i++) {
            ControlTable ct = aWorkers[i].getCurrentRow();
            if (ct != null) {
                refreshControls(err, sourceIndex, cmdIndex, ct, indexOfSource2);
            }
        }

        if (!sResult.equals("")) {
            CDadosCarregados.setError(err, -2, "Error refreshing controls!" + sResult, "1.1", cmdIndex);
        } else {
            CDadosCarregados.clearError(err);
        }
    }

    void readScanner(ScriptCommand sc, TempVars stack) {
        String sParams = getCommandArgs(sc);
        CMyToken stToken = new CMyToken(sParams, tokenDelimiter);
        String sVar = stToken.GetNextToken();

        Scanner2 scanner = CDadosCarregados.scanner;
        if (scanner == null) {
            CDadosCarregados.setError(errorStateOf(stack), -912, "Not connected to scanner!", "1.1290", sc.index);
            return;
        }

        int iType = scanner.getReaderType();

        SetTarget(sVar, CUtil.intToString(iType), true, false, stack);

        CDadosCarregados.clearError(errorStateOf(stack));
    }

    void drawControl(ScriptCommand com, TempVars localVars) {
        String sInn = getCommandArgs(com);
        String s;
        CMyToken sVM = new CMyToken(sInn, tokenDelimiter);

        s = sVM.GetNextToken();
        s = CUtil.extractBetween("CTRL(", s, ")");

        final int x1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 1);
        final int y1 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 2);
        final int x2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 1);
        final int y2 = scaleByDeviceAxis(CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars)), 2);
        final String sColor = CalculaExpressaoStr(sVM.GetNextToken(), localVars);
        final int uWidth = CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars));
        final int uStyle = CUtil.StringToInt(CalculaExpressaoNum(sVM.GetNextToken(), localVars));

        int iControlId = CUtil.StringToInt(s);
        final WResultType pGraphic = (WResultType) controls.getControlOfType(iControlId, 7);

        if (pGraphic != null) {
            CUtil.runOnUiThread(true, uiHandler, new Callback() {
                @Override
                public void execute() {
                    pGraphic.drawLine(x1, y1, x2, y2, CUtil.parseColor(sColor, defaultPrefix), uWidth, uStyle);
                }
            });
        }
    }

    void decodeInto(ScriptCommand sc, TempVars stack) {
        String sParams = getCommandArgs(sc);
        CMyToken stToken = new CMyToken(sParams, tokenDelimiter);
        String sIV = stToken.GetNextToken();
        sIV = CalculaExpressaoStr(sIV, stack);
        String sVar = stToken.GetNextToken();
        String sKey = stToken.GetNextToken();
        sKey = CalculaExpressaoStr(sKey, stack);

        TextValue sDecoded = new TextValue("");

        int iErr = CDadosCarregados.decoder.decode(sIV, sDecoded, sKey);
        if (iErr != 0) {
            CDadosCarregados.setError(errorStateOf(stack), iErr, CDadosCarregados.decoder.getLastError(), "1.2946", sc.index);
            return;
        }

        SetTarget(sVar, sDecoded.text, true, true, stack);

        CDadosCarregados.clearError(errorStateOf(stack));
    }

    void moveToFirstRecord(ScriptCommand sc, TempVars stack) {
        CMyToken stToken = new CMyToken(getCommandArgs(sc), tokenDelimiter);
        String s = stToken.GetNextToken();
        s = CUtil.extractBetween("TBL(", s, ")"); // Get table name.
        int i;
        int idxT = -1;

        for (i = 0; i < tableCount; i++) {
            if (tables[i].title.equalsIgnoreCase(s)) {
                idxT = i;
                break;
            }
        }

        if (idxT == -1) {
            CDadosCarregados.clearError(errorStateOf(stack));
            return;
        }

        if (!tables[idxT].selected) {
            if (!runQuery(idxT, sc, stack)) {
                return;
            }
        }

        if (!CUtil.movePrevious(tables[idxT].validator)) {
            CUtil.moveFirst(tables[idxT].validator);
            CDadosCarregados.setError(errorStateOf(stack), -301, "Record not found or was already on first record!", "1.5", sc.index);
            return;
        }

        CDadosCarregados.clearError(errorStateOf(stack));
    }

    void handleNotification(RemoteMessage remoteMsg, String sParams, ScriptCommand sc, TempVars stack) {

        String sNotifyKey;
        String sValue;

        CMyToken stParams = new CMyToken(sParams, fieldSeparator);
        CMyToken stField;
        Map<String, String> data = remoteMsg.getData();
        StringMapLookup dataLookup = new StringMapLookup(data);

        while (stParams.HasTokens()) {
            stField = new CMyToken(stParams.GetNextToken(), fieldSeparator2);
            sNotifyKey = CalculaExpressaoStr(stField.GetNextToken(), stack);
            CUtil.StringToInt(CalculaExpressaoNum(stField.GetNextToken(), stack));
            String sVar = stField.GetNextToken();
            sValue = dataLookup.getValue(sNotifyKey);
            if (sValue == null) {
                if (remoteMsg.getNotification() != null) {
                    if (sNotifyKey.equalsIgnoreCase("title")) {
                        sValue = remoteMsg.getNotification().getTitle();
                    } else if (sNotifyKey.equalsIgnoreCase("body")) {
                        sValue = remoteMsg.getNotification().getBody();
                    } else if (sNotifyKey.equalsIgnoreCase("tag")) {
                        sValue = remoteMsg.getNotification().getTag();
                    } else {
                        sValue = "";
                    }
                } else {
                    sValue = "";
                }
            }
            SetTarget(sVar, sValue, true, true, stack);
        }
    }

    void unsupportedFunction(ScriptCommand sc, TempVars stack) {
        CDadosCarregados.setError(errorStateOf(stack), -917, "This function is not supported in Serial Barcode!", "1.2180", sc.index);
    }

    void configureScanner2(ScriptCommand com, TempVars localVars) {
        String sInn = getCommandArgs(com);
        CMyToken sVM = new CMyToken(sInn, tokenDelimiter);
        String out = sVM.GetNextToken();
        String sActiveVar = sVM.GetNextToken();
        UnitechScanner ss;

        if ((ss = CDadosCarregados.unitechScanner) != null) {
            int ret = ss.setScanning(true, out, sActiveVar);
            if (ret != 0) {
                CDadosCarregados.setError(errorStateOf(localVars), ret, CDadosCarregados.unitechScanner.getLastError(), "1.1407", com.index);
                return;
            }
            CDadosCarregados.clearError(errorStateOf(localVars));
        } else {
            CDadosCarregados.setError(errorStateOf(localVars), -912, "Scanner not connected!", "1.2230", com.index);
        }
    }

}
