package com.milerel.kclientlibv50;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;

public class CMyFormDlg extends Activity {
    static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
    static final String fieldSeparator = CDadosCarregados.fieldSeparator;
    boolean statusBarKnown;
    boolean excludeTopBorder;
    boolean excludeStatusBar;
    boolean excludeNavBar;
    volatile boolean busy;
    final Handler uiHandler = new Handler();
    ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
    int ctrlIdSet;
    boolean ctrlIdSetC;
    int ctrlIdSetB;
    int currentIndex;
    int displayValue;
    String statusText;
    volatile boolean waitingForResult;
    boolean autoAdvance;
    boolean readOnly;
    boolean fullScreen;
    boolean keepScreenOn;
    boolean lockOrientation;
    boolean dialogMode;
    CMyFormDlg owner = null;
    FormHost controls = null;
    String defaultPrefix = "";
    String titleText;
    boolean isMuted;
    double ratio;
    double baseFactor;
    int[] itemValues;
    double[] fieldNumbers;
    double[] fieldScales;
    volatile Object lock2;
    boolean immersive;
    int counter;
    boolean isRefreshPending;
    boolean closeRequested;
    int[] columnWidths;
    int[] fieldLengths;
    int[] widths;
    int[] heights;
    int[] barcodeTypeCodes;
    int[] barcodeTypeFlags;
    public int[] fieldColors;
    public int[] fieldFonts;
    int screenWidth;
    int screenHeight;
    int borderRight;
    int borderTop;
    int[] alternateValues;
    SecondaryScreen chooserState;
    int orientationIndex;

    void checkScannerWarning(ItemInfo itemInfo, TempVars tempVars) {
        int errorCode;
        StringBuilder sb;

        if (!CDadosCarregados.hardwareModuleEnabled) {
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
            return;
        }

        String msg = CDadosCarregados.hardwareModule.start();

        if (!msg.equals("")) {
            errorCode = CDadosCarregados.hardwareModule.lastErrorCode;
            sb = new StringBuilder("1.1190;");
            sb.append(CDadosCarregados.hardwareModule.lastErrorDetail);
            CDadosCarregados.reportError(errorStateOf(tempVars), errorCode, msg, sb.toString(), getCommandId(itemInfo));
        }
        else
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    void openScannerConnection(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.scanner2 == null)
            CDadosCarregados.scanner2 = new Scanner2();

        int errorNumber = CDadosCarregados.scanner2.open(CDadosCarregados.appContext);

        if (errorNumber == 0) {
            CDadosCarregados.activeScannerType = 4;
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
        }
        else
            CDadosCarregados.reportError(errorStateOf(tempVars), errorNumber, CDadosCarregados.scanner2.errorMessage, "1.1277", itemInfo.index);
    }

    void recalcScale() {
        double w, h;
        double a = 0.0d, b = 0.0d;
        CMyFormDlg dlg = getRootDlg();

        if (dlg == null)
            dlg = this;

        int x3 = CDadosCarregados.statusBarHeight;
        int y3 = CDadosCarregados.navBarHeight;
        int x4 = CDadosCarregados.displayWidth;
        int y4 = CDadosCarregados.displayHeight;

        if (excludeStatusBar && !statusBarKnown) {
            x3 = counter;
        }

        // On a secondary screen use that display's full size, without bars
        if (chooserState != null) {
            Point pt = new Point();
            chooserState.display.getRealSize(pt);

            x4 = pt.x;
            y4 = pt.y;
            x3 = 0;
            y3 = 0;
        }

        // Scale factors for both orientations
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                w = x4;
                h = y4;

                if (immersive) { // Adjust for "immersive"
                    if (w > h) {
                        h += CDadosCarregados.landscapeHeightInset;
                        b = CDadosCarregados.landscapeWidthInset;
                    } else {
                        h += CDadosCarregados.portraitHeightInset;
                        b = CDadosCarregados.portraitWidthInset;
                    }

                    w += b;
                }

                if (w > h && screenWidth <= screenHeight) {
                    h = CDadosCarregados.landscapeWidthInset + x4;

                    if (!immersive) {
                        h += -CDadosCarregados.portraitHeightInset;
                    }

                    w = CDadosCarregados.landscapeHeightInset + y4;

                    if (!immersive) {
                        w += -CDadosCarregados.portraitWidthInset;
                    }
                } else if (w <= h && screenWidth > screenHeight) {
                    h = CDadosCarregados.portraitWidthInset + x4;

                    if (!immersive) {
                        h += -CDadosCarregados.landscapeHeightInset;
                    }

                    w = CDadosCarregados.portraitHeightInset + y4;

                    if (!immersive) {
                        w += -CDadosCarregados.landscapeWidthInset;
                    }
                }
            } else { // Adjust then rotate
                w = x4;
                h = y4;
                double rotH, rotW;

                if (x4 > y4) {
                    rotH = CDadosCarregados.landscapeWidthInset + w;

                    if (!immersive) {
                        rotH += -CDadosCarregados.portraitHeightInset;
                    }

                    rotW = CDadosCarregados.landscapeHeightInset + h;

                    if (!immersive) {
                        rotW += -CDadosCarregados.portraitWidthInset;
                    }
                } else {
                    rotH = CDadosCarregados.portraitWidthInset + w;

                    if (!immersive) {
                        rotH += -CDadosCarregados.landscapeHeightInset;
                    }

                    rotW = CDadosCarregados.portraitHeightInset + h;

                    if (!immersive) {
                        rotW += -CDadosCarregados.landscapeWidthInset;
                    }
                }

                if (rotW > rotH && screenWidth > screenHeight) {
                    if (immersive) {
                        h += CDadosCarregados.portraitHeightInset;
                        w += CDadosCarregados.portraitWidthInset;
                    }
                } else if (!(rotW <= rotH) || screenWidth > screenHeight) {
                    w = rotW;
                    h = rotH;
                } else if (immersive) {
                    h += CDadosCarregados.landscapeHeightInset;
                    w += CDadosCarregados.landscapeWidthInset;
                }
            }

            if (w > h) {
                if (screenWidth > screenHeight) {
                    a = screenWidth;
                    b = screenHeight;
                } else {
                    a = screenHeight;
                    b = screenWidth;
                }
            } else {
                if (screenWidth <= screenHeight) {
                    a = screenWidth;
                    b = screenHeight;
                } else {
                    a = screenHeight;
                    b = screenWidth;
                }
            }

            if (excludeStatusBar) {
                h += -x3;
            }

            boolean navBar = dlg.excludeNavBar;

            if (navBar && !immersive) {
                h += -y3 + CDadosCarregados.navBarAdjust;
            }

            if (excludeTopBorder) {
                b += -borderTop;
            }
            if (navBar) {
                b += -borderRight;
            }

            fieldNumbers[i] = w / a;
            fieldScales[i] = h / b;

            columnWidths[i] = scaleByDeviceAxisAt(barcodeTypeCodes[i], 1, i);
            fieldLengths[i] = scaleByDeviceAxisAt(barcodeTypeFlags[i], 2, i);
            widths[i] = scaleByDeviceAxisAt(fieldColors[i], 1, i);
            heights[i] = scaleByDeviceAxisAt(fieldFonts[i], 2, i);
        }

        w = screenWidth;
        h = screenHeight;
        a = screenHeight;
        b = screenWidth;

        if (excludeStatusBar) {
            a += -borderTop;
            b += -borderTop;
        }

        if (excludeNavBar) {
            a += -borderRight;
            b += -borderRight;
        }

        ratio = h / w;
        baseFactor = b / a;
    }

    void setTargetsFromScanner(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        String target1 = token.GetNextToken();
        String target2 = token.GetNextToken();
        String expr1 = token.GetNextToken();
        int index = CUtil.StringToInt(CalculaExpressaoNum(expr1, tempVars));
        String expr2 = token.GetNextToken();
        boolean flag = CUtil.StringToInt(CalculaExpressaoNum(expr2, tempVars)) == 1;

        TextValue text = new TextValue("");
        IndexHolder len = new IndexHolder(0);
        int result = CDadosCarregados.reader.read(index, flag, text, len);

        if (result != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.reader.getErrorMessage(), "1.1481", itemInfo.index);
            return;
        }

        SetTarget(target1, text.value, true, true, tempVars);
        SetTarget(target2, CUtil.intToString(len.value), true, false, tempVars);
        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    void runScannerScan(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.scanner != null) {
            CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);

            String expr1 = token.GetNextToken();
            String target = expr1;

            String numeroCodBars = CalculaExpressaoStr(target, tempVars);
            expr1 = token.GetNextToken();
            target = expr1;

            String target2 = target;
            expr1 = token.GetNextToken();
            target = expr1;

            String symbology = CalculaExpressaoStr(target, tempVars);
            TextValue codeBars = new TextValue("");
            int result = CDadosCarregados.scanner.scan(numeroCodBars, codeBars, symbology);

            if (result != 0) {
                CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.scanner.errorMessage, "1.2937", itemInfo.index);
                return;
            }

            SetTarget(target2, codeBars.value, true, true, tempVars);
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
            return;
        }

        CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.2938", itemInfo.index);
    }

    void setScannerConfig(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        CDadosCarregados.device.configName = token.GetNextToken();
        CDadosCarregados.device.configValue = token.GetNextToken();
        int result = CDadosCarregados.device.connect(true);
        if (result == 0)
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
        else
            CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.device.errorMessage, "1.2192", itemInfo.index);
    }

    public void checkSensorAvailable(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        String expr1 = token.GetNextToken();
        String target = expr1;
        String expr2 = CalculaExpressaoNum(target, tempVars);
        int sensorValueType = CUtil.StringToInt(expr2);
        SensorType.SensorKind sensorKind = SensorType.fromValue(sensorValueType);

        if (CDadosCarregados.sensors != null) {
            if (sensorKind == SensorType.SensorKind.UNDEFINED) {
                CDadosCarregados.reportError(errorStateOf(tempVars), -1, "Unrecognized Sensor Type parameter!", "1.2069", itemInfo.index);
                return;
            } else if (sensorKind == SensorType.SensorKind.Accelerometer) {
                String msg = CDadosCarregados.sensors.startAccelerometer();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2070", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Gyroscope) {
                String msg = CDadosCarregados.sensors.startGyroscope();

                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2071", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Magnetic) {
                String msg = CDadosCarregados.sensors.startMagnetic();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2072", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Orientation) {
                String msg = CDadosCarregados.sensors.startOrientation();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2073", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Proximity) {
                String msg = CDadosCarregados.sensors.startProximity();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2074", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.AmbientTemperature) {
                String msg = CDadosCarregados.sensors.startAmbientTemperature();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2075", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Light) {
                String msg = CDadosCarregados.sensors.startLight();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2076", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.AtmosphericPressure) {
                String msg = CDadosCarregados.sensors.startAtmosphericPressure();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2077", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.RelativeHumidity) {
                String msg = CDadosCarregados.sensors.startRelativeHumidity();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2078", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Activity) {
                String msg = CDadosCarregados.sensors.startActivity();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2079", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Pedometer) {
                String msg = CDadosCarregados.sensors.startPedometer();
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2080", itemInfo.index);
                    return;
                }
            } else if (sensorKind == SensorType.SensorKind.Location) {
                String msg = CDadosCarregados.sensors.startLocation(this);
                if (!msg.equals("")) {
                    CDadosCarregados.reportError(errorStateOf(tempVars), -1, msg, "1.2269", itemInfo.index);
                    return;
                }
            }
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    public int scaleSensorValueDefault(int sensorValueType, int value) {
        return scaleSensorValue(sensorValueType, value, orientationIndex);
    }

    void checkScannerPrompt(ItemInfo itemInfo, TempVars tempVars) {
        if (!CDadosCarregados.hardwareModuleEnabled) {
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
            return;
        }

        String msg = CDadosCarregados.hardwareModule.stop();
        if (!msg.equals("")) {
            CDadosCarregados.reportError(errorStateOf(tempVars), CDadosCarregados.hardwareModule.lastErrorCode, msg, "1.352;" + CDadosCarregados.hardwareModule.lastErrorDetail, getCommandId(itemInfo));
        } else
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    void queryScannerStatus(ItemInfo itemInfo, TempVars tempVars) {
        Scanner2 scanner2 = CDadosCarregados.scanner2;
        if (scanner2 == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1734", itemInfo.index);
            return;
        }

        int result = scanner2.setEnabled(false);
        if (result != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.scanner2.errorMessage, "1.1735", itemInfo.index);
            return;
        }
        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    void runRefreshLoop() {
        isRefreshPending = true;

        int origNumero = displayValue;
        int numero = 0;
        int cont = 0;

        while (!ctrlIdSetC) {
            displayValue = alternateValues[numero];

            CUtil.runOnUiThread(false, uiHandler, new Callback() {
                @Override
                public void run() {
                    refreshLayout();
                }
            });

            cont++;
            CUtil.sleepMillis(ctrlIdSet);

            if (ctrlIdSetB > 0 && cont >= ctrlIdSetB)
                break;

            numero++;

            if (numero > 1)
                numero = 0;
        }

        displayValue = origNumero;
        CUtil.runOnUiThread(false, uiHandler, new Callback() {
            @Override
            public void run() {
                refreshLayout();
            }
        });
        isRefreshPending = false;
    }

    void openScannerLink(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.reader == null)
            CDadosCarregados.reader = new ResultCodeException();

        int errorNumber = CDadosCarregados.reader.open(CDadosCarregados.appContext);

        if (errorNumber == 0) {
            CDadosCarregados.activeScannerType = 6;
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
        }
        else
            CDadosCarregados.reportError(errorStateOf(tempVars), errorNumber, CDadosCarregados.reader.getErrorMessage(), "1.1475", itemInfo.index);
    }

    void setScannerList(ItemInfo itemInfo, TempVars tempVars) {
        if (CDadosCarregados.scanner == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Scanner not connected!", "1.1961", itemInfo.index);
            return;
        }

        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        // Skip the first parameter
        token.GetNextToken();

        String expr1 = token.GetNextToken();
        String target = expr1;

        String lista = CalculaExpressaoStr(target, tempVars);

        int numSymbologies = CUtil.countCharOccurrences(lista, '\r') + 1;
        int[] symbologies = new int[numSymbologies];
        CMyToken tokenSymbology = new CMyToken(lista, "\r");

        int i = 0;
        while (tokenSymbology.HasTokens() && i < numSymbologies) {
            String numero = tokenSymbology.GetNextToken();

            if (!numero.equals("")) {
                symbologies[i] = CUtil.StringToInt(numero);
                i++;
            }
        }

        int result = CDadosCarregados.scanner.setSymbologies(symbologies, i);

        if (result == 0)
            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
        else
            CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.scanner.errorMessage, "1.1410", itemInfo.index);
    }

    void readScannerValues(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);

        // Get variable/table to set results list to
        String expr1 = token.GetNextToken();
        String target1 = expr1;

        // Get variable to set results count to
        expr1 = token.GetNextToken();
        String target2 = expr1;

        // Get Separator
        expr1 = token.GetNextToken();
        String expr2 = CalculaExpressaoStr(expr1, tempVars);
        String separator = CUtil.unescapeControlTags(expr2);

        if (separator.equals(""))
            separator = "\r";

        IntArrayHolder scanValues = new IntArrayHolder(null);
        IndexHolder numero = new IndexHolder(0);
        int result = CDadosCarregados.device.readValues(scanValues, numero);

        if (result != 0) {  // Error!
            CDadosCarregados.reportError(errorStateOf(tempVars), result, CDadosCarregados.device.errorMessage, "1.2196", itemInfo.index);
            return;
        }

        int positivo = 0;
        String lista = "";

        for (int i = 0; i < numero.value; i++) {
            if (scanValues.value[i] != 0) {
                if (positivo > 0)
                    lista += separator;

                lista = lista + CUtil.intToString(scanValues.value[i]);
                positivo++;
            }
        }

        SetTarget(target1, lista, true, true, tempVars);
        SetTarget(target2, CUtil.intToString(positivo), true, false, tempVars);
        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    void selectTableCell(ItemInfo itemInfo, TempVars tempVars) {
        CMyToken token = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
        String strCtrlRaw = token.GetNextToken();
        int ctrlIndex = CUtil.StringToInt(CUtil.extractBetween("CTRL(", strCtrlRaw, ")"));
        String expr1 = token.GetNextToken();
        String target = expr1;

        String rowStr = CalculaExpressaoNum(target, tempVars);
        int row = CUtil.StringToInt(rowStr);
        expr1 = token.GetNextToken();
        target = expr1;

        String strColRaw = CUtil.extractBetween("COL_IND(", target, ")");
        String colStr = CalculaExpressaoNum(strColRaw, tempVars);
        int col = CUtil.StringToInt(colStr);

        ListControl pTable = null;

        for (int i = 0; i < controls.tableCount; i++) {
            if (controls.tables[i].index == ctrlIndex) {
                pTable = controls.tables[i];
                break;
            }
        }

        if (pTable == null) {
            BaseControl control = controls.findControl(ctrlIndex);

            if (control != null && control instanceof ListControl) {
                pTable = (ListControl) control;
            }
        }

        if (pTable != null) {
            final ListControl finalPTable = pTable;

            CUtil.runOnUiThread(true, uiHandler, new Callback() {
                @Override
                public void run() {
                    ListControl pC = finalPTable;

                    if (pC.layoutMode != ListControl.MODE_MULTI) {
                        CDadosCarregados.reportError(errorStateOf(tempVars), -1704, "This table control does not have cell selection mode activated!", "1.785", itemInfo.index);
                        return;
                    }

                    if (row != 0) {
                        pC.selectRow((row - 1), true, true);
                    }

                    int columnInd;
                    if (col == 0)
                        columnInd = finalPTable.focusedRow;
                    else
                        columnInd = (col - 1);

                    finalPTable.setFocusedRow(columnInd);
                }  // run()
            });
        }  // if

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }  // selectTableCell

}
