package com.milerel.kclientlibv50;

import android.app.Activity;
import android.os.Handler;

public class CMyFormDlg extends Activity {
  /** Separator between the arguments of a command. */
  static final String tokenDelimiter = CDadosCarregados.tokenSeparator;

  static final String fieldSeparator = CDadosCarregados.fieldSeparator;

  static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;

  int ctrlIdSet;
  int ctrlIdSetB;
  boolean ctrlIdSetC;

  int formState;

  /** Handler for posting UI updates from other threads. */
  final Handler uiHandler = new Handler();

  /** Form controls hosted by this activity. */
  FormHost controls = null;

  /** Second argument of parseColor when drawing on graphic controls. */
  String defaultPrefix = "";

  volatile boolean running;

  Runnable pendingTask;

  boolean formLoaded;
  boolean formClosing;
  boolean formPaused;
  boolean formShown;

  int tableCount;

  /** Open table definitions. */
  ControlSettings[] tables;

  /** Options set by parseFlags. */
  boolean optionX1;
  boolean optionX4;
  boolean optionX5;
  boolean optionX13;
  boolean optionX14;
  boolean optionX15;
  boolean optionX18;
  boolean optionX19;
  public boolean optionX24;
  boolean optionX25;
  boolean optionX26;
  boolean optionX27;
  boolean optionS1;
  boolean optionS2;
  boolean optionS3;
  boolean optionS4;
  boolean optionS5;
  boolean optionS6;
  boolean optionS7;
  boolean optionS8;
  boolean optionS9;
  boolean optionS10;
  boolean optionS11;
  boolean optionS12;
  boolean optionS13;
  boolean optionS14;
  boolean optionS15;
  boolean optionS16;
  boolean optionS17;
  boolean optionS18;
  boolean optionS19;
  boolean optionS20;
  boolean optionS21;
  boolean optionA1;
  boolean optionA2;
  boolean optionA3;
  boolean optionA4;
  boolean optionA5;
  boolean optionA6;
  boolean optionA7;
  boolean optionA8;
  boolean optionA9;
  boolean optionA10;
  boolean optionA11;
  boolean optionA12;
  boolean optionN1;
  boolean optionN2;
  boolean optionN3;
  boolean optionN4;
  boolean optionV2;

  /**
   * Draws a box on a graphic control using scaled coordinates.
   * Returns false if the control is not found.
   */
  boolean setControlRect(ItemInfo ihInfo, TempVars vtLocal) {
    final int left, top, right, bottom;
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String s = tkCol.GetNextToken();
    int ctrlID = CUtil.StringToInt(CUtil.extractBetween("CTRL(", s, ")"));
    int n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    left = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    top = scaleByDeviceAxis(n, 2);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    right = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    bottom = scaleByDeviceAxis(n, 2);

    final ResultType control = (ResultType) controls.findControl(ctrlID, 7);
    if (control == null)
      return false;
    CUtil.runOnUiThread(true, uiHandler, new Callback() {

      @Override
      public void execute() {
        control.drawBox(left, top, right, bottom);
      }
    });
    return true;
  }

  /** Moves the named table to its first record. */
  void tableCheckRecord(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String tableName = CUtil.extractBetween("TBL(", tkCol.GetNextToken(), ")");
    int tableIndex = -1;
    for (int idIndex = 0; idIndex < tableCount; ++idIndex)
      if (tables[idIndex].title.equalsIgnoreCase(tableName)) {
        tableIndex = idIndex;
        break;
      }
    if (tableIndex == -1) {
      CDadosCarregados.clearError(errorStateOf(vtLocal));
      return;
    }
    if (!tables[tableIndex].selected) {
      if (!runQuery(tableIndex, ihInfo, vtLocal))
        return;
    }
    if (!CUtil.moveFirst(tables[tableIndex].validator)) {
      CDadosCarregados.setError(errorStateOf(vtLocal), -301, "Record not found!",
          "1.7", ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Passes a CR-separated list of numbers to the record API. */
  void setRecordValues(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    tkCol.GetNextToken();// skip the first token
    String s = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);

    int m = CUtil.countCharOccurrences(s, '\r');
    int[] locIDs = new int[m + 1];
    tkCol = new CMyToken(s, "\r");
    int k = 0;
    while (tkCol.HasTokens() && k < m + 1) {
      String s0 = tkCol.GetNextToken();
      if (!s0.equals(""))
        locIDs[k++] = CUtil.StringToInt(s0);
    }
    int r = CDadosCarregados.recordApi.setValues(locIDs, k);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.recordApi.errorMessage,
          "1.2195", ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Stops listening on the device connection. */
  void checkConnection(ItemInfo ihInfo, TempVars vtLocal) {
    DeviceConnection cs = CDadosCarregados.deviceConnection;
    if (cs == null) {
      CDadosCarregados.setError(errorStateOf(vtLocal), -912, "Not connected!", "1.2176",
          ihInfo.index);
      return;
    }
    int r = cs.stopListening();
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.deviceConnection.errorMessage, "1.2177",
          ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Releases any previous Unitech scanner, then creates and connects a new one. */
  void initUnitechApi(ItemInfo ihInfo, TempVars vtLocal) {
    UnitechScanner rs = CDadosCarregados.unitechScanner;
    if (rs != null) {
      rs.release();
    }
    try {
      CDadosCarregados.unitechScanner = new UnitechScanner();
    } catch (Exception e0) {
      CDadosCarregados.unitechScanner = null;
      CDadosCarregados.setError(
          errorStateOf(vtLocal),
          -908,
          "Error initializing Unitech API!\r\n" + CUtil.exceptionMessage(e0),
          "1.1404", ihInfo.index);
      return;
    } catch (Error e0) {
      CDadosCarregados.unitechScanner = null;
      CDadosCarregados.setError(errorStateOf(vtLocal), -908, "Error initializing Unitech API!\r\n"
          + CUtil.errorMessage(e0), "1.2229", ihInfo.index);
      return;
    }

    int r = CDadosCarregados.unitechScanner.connect(CDadosCarregados.scannerMode);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.unitechScanner.getLastError(),
          "1.1403", ihInfo.index);
      CDadosCarregados.unitechScanner = null;
      return;
    }
    CDadosCarregados.activeScanner = 7;
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Activates the visible controls of the given page on the UI thread. */
  void activatePageControls(int identifier) {
    final int pageID = identifier;
    CUtil.runOnUiThread(true, uiHandler, new Callback() {

      @Override
      public void execute() {
        int count = controls.itemCount;
        BaseControl[] items = controls.items;
        for (int i0 = 0; i0 < count; ++i0)
          if (items[i0].pageIndex != 0 && items[i0].pageIndex == pageID && items[i0].visible)
            items[i0].setActive(true);
        controls.refresh();
      }
    });
  }

  /** Stores the scanner's non-zero ids, joined by a separator, and their count in two targets. */
  void fetchRecords(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String varName = tkCol.GetNextToken();
    String varName2 = tkCol.GetNextToken();
    String variableData = CUtil.unescapeControlTags(CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal));
    if (variableData.equals(""))
      variableData = "\r";

    IntArrayHolder rs = new IntArrayHolder(null);
    IndexHolder rc = new IndexHolder(0);
    int r = CDadosCarregados.scanner.readIds(rs, rc);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.scanner.lastError, "1.2227",
          ihInfo.index);
      return;
    }

    // store the results

    String values = "";
    int k = 0;
    for (int idIndex = 0; idIndex < rc.index; ++idIndex) {
      if (rs.values[idIndex] == 0)
        continue;
      if (k > 0)
        values += variableData;
      ++k;
      values += CUtil.intToString(rs.values[idIndex]);
    }

    SetTarget(varName, values, true, true, vtLocal);
    SetTarget(varName2, CUtil.intToString(k), true, false, vtLocal);
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Draws an ellipse on a graphic control using scaled coordinates. */
  void setControlPosition(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String s = tkCol.GetNextToken();
    String ctrlID = CUtil.extractBetween("CTRL(", s, ")");
    int n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int left = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int top = scaleByDeviceAxis(n, 2);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int right = scaleByDeviceAxis(n, 1);
    n = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final int bottom = scaleByDeviceAxis(n, 2);
    final String fillColor = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    final String borderColor = CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal);
    long flind = CUtil.StringToLong(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    final boolean filled = flind == 1L;
    final String borderWidth = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    final ResultType control = (ResultType) controls.findControl(
        CUtil.StringToInt(ctrlID), 7);
    if (control == null)
      return;
    CUtil.runOnUiThread(true, uiHandler, new Callback() {

      @Override
      public void execute() {
        control.drawEllipse(left, top, right, bottom,
            CUtil.parseColor(fillColor, defaultPrefix),
            CUtil.StringToInt(borderColor), filled, CUtil.parseColor(borderWidth, defaultPrefix));
      }
    });
  }

  /** Runs a command with two unevaluated arguments on the data API. */
  void runSqlStatement(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String script = tkCol.GetNextToken();
    String targetVar = tkCol.GetNextToken();
    int r = CDadosCarregados.dataApi.run(true, script, targetVar);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.dataApi.getLastError(), "1.1479",
          ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Moves the named table to its last record. */
  void tableCheckRecordValid(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String tableName = CUtil.extractBetween("TBL(", tkCol.GetNextToken(), ")");
    int tableIndex = -1;
    for (int idIndex = 0; idIndex < tableCount; ++idIndex)
      if (tables[idIndex].title.equalsIgnoreCase(tableName)) {
        tableIndex = idIndex;
        break;
      }
    if (tableIndex == -1) {
      CDadosCarregados.clearError(errorStateOf(vtLocal));
      return;
    }
    if (!tables[tableIndex].selected) {
      if (!runQuery(tableIndex, ihInfo, vtLocal))
        return;
    }
    if (!CUtil.moveLast(tables[tableIndex].validator)) {
      CDadosCarregados.setError(errorStateOf(vtLocal), -301, "Record not found!", "1.9",
          ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Runs a command with three evaluated arguments on the record API. */
  void execDbCommand(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String cmd = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    String args = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    String v1 = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    int r = CDadosCarregados.recordApi.runCommand(cmd, args, v1);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.recordApi.errorMessage, "1.2935",
          ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Turns scanning off on the Unitech scanner. */
  void scannerCheckStatus(ItemInfo ihInfo, TempVars vtLocal) {
    UnitechScanner us = CDadosCarregados.unitechScanner;
    if (us != null) {
      int r = us.setScanning(false, "", "");
      if (r != 0) {
        CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.unitechScanner.getLastError(),
            "1.1408", ihInfo.index);
        return;
      }
      CDadosCarregados.clearError(errorStateOf(vtLocal));
      return;
    }
    CDadosCarregados.setError(errorStateOf(vtLocal), -912, "Scanner not connected!", "1.2231",
        ihInfo.index);
  }

  /** Clears all options, then sets those named in the separated list. */
  void parseFlags(String value) {
    optionX1 = false;
    optionX4 = false;
    optionX5 = false;
    optionX13 = false;
    optionX14 = false;
    optionX15 = false;
    optionX18 = false;
    optionX19 = false;
    optionX24 = false;
    optionX25 = false;
    optionX26 = false;
    optionX27 = false;
    optionS1 = false;
    optionS2 = false;
    optionS3 = false;
    optionS4 = false;
    optionS5 = false;
    optionS6 = false;
    optionS7 = false;
    optionS8 = false;
    optionS9 = false;
    optionS10 = false;
    optionS11 = false;
    optionS12 = false;
    optionS13 = false;
    optionS14 = false;
    optionS15 = false;
    optionS16 = false;
    optionS17 = false;
    optionS18 = false;
    optionS19 = false;
    optionS20 = false;
    optionS21 = false;
    optionA1 = false;
    optionA2 = false;
    optionA3 = false;
    optionA4 = false;
    optionA5 = false;
    optionA6 = false;
    optionA7 = false;
    optionA8 = false;
    optionA9 = false;
    optionA10 = false;
    optionA11 = false;
    optionA12 = false;
    optionN1 = false;
    optionN2 = false;
    optionN3 = false;
    optionN4 = false;
    optionV2 = false;
    if (value.equals(""))
      return;

    CMyToken tk = new CMyToken(value, CDadosCarregados.tokenSeparator);
    while (tk.HasTokens()) {
      String s0 = tk.GetNextToken();
      if (s0.compareToIgnoreCase("X1") == 0) {
        optionX1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X4") == 0) {
        optionX4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X5") == 0) {
        optionX5 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X13") == 0) {
        optionX13 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X14") == 0) {
        optionX14 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X15") == 0) {
        optionX15 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X18") == 0) {
        optionX18 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X19") == 0) {
        optionX19 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X24") == 0) {
        optionX24 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X25") == 0) {
        optionX25 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X26") == 0) {
        optionX26 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("X27") == 0) {
        optionX27 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(1)") == 0) {
        optionS1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(2)") == 0) {
        optionS2 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(3)") == 0) {
        optionS3 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(4)") == 0) {
        optionS4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(5)") == 0) {
        optionS5 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(6)") == 0) {
        optionS6 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(7)") == 0) {
        optionS7 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(8)") == 0) {
        optionS8 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(9)") == 0) {
        optionS9 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(10)") == 0) {
        optionS10 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(11)") == 0) {
        optionS11 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(12)") == 0) {
        optionS12 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(13)") == 0) {
        optionS13 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(14)") == 0) {
        optionS14 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(15)") == 0) {
        optionS15 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(16)") == 0) {
        optionS16 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(17)") == 0) {
        optionS17 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(18)") == 0) {
        optionS18 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(19)") == 0) {
        optionS19 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(20)") == 0) {
        optionS20 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("S_(21)") == 0) {
        optionS21 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(1)") == 0) {
        optionA1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(2)") == 0) {
        optionA2 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(3)") == 0) {
        optionA3 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(4)") == 0) {
        optionA4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(5)") == 0) {
        optionA5 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(6)") == 0) {
        optionA6 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(7)") == 0) {
        optionA7 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(8)") == 0) {
        optionA8 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(9)") == 0) {
        optionA9 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(10)") == 0) {
        optionA10 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(11)") == 0) {
        optionA11 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("A_(12)") == 0) {
        optionA12 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(1)") == 0) {
        optionN1 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(2)") == 0) {
        optionN2 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(3)") == 0) {
        optionN3 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("N_(4)") == 0) {
        optionN4 = true;
        continue;
      }
      if (s0.compareToIgnoreCase("V_(2)") == 0) {
        optionV2 = true;
        continue;
      }
    }
  }

  /** Reads a named value from the scanner into a target variable. */
  void readScannerValue(ItemInfo ihInfo, TempVars vtLocal) {
    if (CDadosCarregados.scanner != null) {
      CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
      String name = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
      String target = tkCol.GetNextToken();
      String defaultValue = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
      TextValue b = new TextValue("");
      int r = CDadosCarregados.scanner.readValue(name, b, defaultValue);
      if (r != 0) {
        CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.scanner.lastError, "1.2943",
            ihInfo.index);
        return;
      }
      SetTarget(target, b.text, true, true, vtLocal);
    } else {
      CDadosCarregados.setError(errorStateOf(vtLocal), -912, "Scanner not connected!",
          "1.2944", ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Is the control checked? Stores "1" or "0" in the target. */
  void getControlValue(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String ctrlID = CUtil.extractBetween("CTRL(", tkCol.GetNextToken(), ")");
    String dest = tkCol.GetNextToken();
    ResultType control = (ResultType) controls.findControl(CUtil.StringToInt(ctrlID),
        7);
    if (control != null) {
      String s0 = "0";
      if (control.view.checked)
        s0 = "1";
      SetTarget(dest, s0, false, false, vtLocal);
    }
  }

  /** Stores the data API's non-zero ids, joined by a separator, and their count in two targets. */
  void readRecordsToTarget(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String vals = tkCol.GetNextToken();
    String valsCount = tkCol.GetNextToken();
    String fieldSeparator = CUtil.unescapeControlTags(CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal));
    if (fieldSeparator.equals(""))
      fieldSeparator = "\r";

    IntArrayHolder rs = new IntArrayHolder(null);
    IndexHolder rc = new IndexHolder(0);
    int r = CDadosCarregados.dataApi.readIds(rs, rc);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.dataApi.getLastError(), "1.1483",
          ihInfo.index);
      return;
    }

    // store the results

    String values = "";
    int k = 0;
    for (int idIndex = 0; idIndex < rc.index; ++idIndex) {
      if (rs.values[idIndex] == 0)
        continue;
      if (k > 0)
        values += fieldSeparator;
      ++k;
      values += CUtil.intToString(rs.values[idIndex]);
    }

    SetTarget(vals, values, true, true, vtLocal);
    SetTarget(valsCount, CUtil.intToString(k), true, false, vtLocal);
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /**
   * Moves the named table to its next record. At the end of the records it moves
   * back to the last one and reports an error.
   */
  void tableNextRecord(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String tableName = CUtil.extractBetween("TBL(", tkCol.GetNextToken(), ")");
    int tableIndex = -1;
    for (int idIndex = 0; idIndex < tableCount; ++idIndex)
      if (tables[idIndex].title.equalsIgnoreCase(tableName)) {
        tableIndex = idIndex;
        break;
      }
    if (tableIndex == -1)
      return;
    if (!tables[tableIndex].selected) {
      if (!runQuery(tableIndex, ihInfo, vtLocal))
        return;
    }
    if (!CUtil.moveNext(tables[tableIndex].validator)) {
      CUtil.moveLast(tables[tableIndex].validator);
      CDadosCarregados.setError(errorStateOf(vtLocal), -301,
          "Record not found or reached end of records!", "1.3", ihInfo.index);
      return;
    }

    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Sets or clears the FCM sender depending on the given mode. */
  void controlFcmService(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    int command = CUtil.StringToInt(CalculaExpressaoNum(tkCol.GetNextToken(), vtLocal));
    String senderID = CalculaExpressaoStr(tkCol.GetNextToken(), vtLocal);
    if (command == 2)
      MyFcmListenerService.setSenderId(senderID);
    else if (command == 3)
      MyFcmListenerService.deleteRegistration();
    else
      MyFcmListenerService.setSenderId("");
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }

  /** Starts listening on the device connection with the first argument. */
  void startListening(ItemInfo ihInfo, TempVars vtLocal) {
    CMyToken tkCol = new CMyToken(getCommandArgs(ihInfo), tokenDelimiter);
    String s = tkCol.GetNextToken();
    tkCol.GetNextToken();
    DeviceConnection cs = CDadosCarregados.deviceConnection;
    if (cs == null) {
      CDadosCarregados.setError(errorStateOf(vtLocal), -912, "Not connected!", "1.2174",
          ihInfo.index);
      return;
    }
    int r = cs.startListening(s);
    if (r != 0) {
      CDadosCarregados.setError(errorStateOf(vtLocal), r, CDadosCarregados.deviceConnection.errorMessage, "1.2175",
          ihInfo.index);
      return;
    }
    CDadosCarregados.clearError(errorStateOf(vtLocal));
  }
}
