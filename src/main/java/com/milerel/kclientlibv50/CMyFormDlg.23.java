package com.milerel.kclientlibv50;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.ArrayList;

public class CMyFormDlg extends Activity
{
    public enum EventScope
    {
        UNDEFINED, Top, First, TopestWithEvent, TopOrFirst, All;

        static EventScope fromCode(int code)
        {
            switch (code)
            {
                case 5:
                    return All;

                case 4:
                    return TopOrFirst;

                case 3:
                    return TopestWithEvent;

                case 2:
                    return First;

                case 1:
                    return Top;

                default:
                    return UNDEFINED;
            }
        }
    }

    static final String tokenDelimiter = CDadosCarregados.tokenSeparator;
    static final String fieldSeparator = CDadosCarregados.listSeparator;
    final Handler uiHandler = new Handler();
    ExpressionEvaluator activityHelper = new ExpressionEvaluator(this);
    FormHost controls = null;
    String defaultPrefix = "";
    String caption;
    boolean immersive;
    int counter;
    boolean checked;
    boolean enabledFlag;
    boolean closeRequested;
    public int[] fieldColors;
    ActiveTask callbackHolder;
    boolean flagS3;
    boolean flagS11;
    boolean cortexReady;

    boolean barcodeTypeKnown;
    String lastMessage;
    int backColor;
    String currentText;
    Runnable pendingTask;
    volatile Object syncObject;

    boolean busy2;

    void readRfidTag2(ItemInfo command, TempVars temp)
    {
        String numBank;
        String startAddr;
        String readCount;
        String password;
        String bankSel2;
        String start2;
        String count2;
        String target_EPCID;
        String target_RSSI;
        String target_ScaledRSSI;
        String target_FREQUENCY;
        String target_ANTENNA_ID;
        String target_Value;
        String target_UserData;
        String threshold;
        String num1;
        String start1;
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);

        numBank = CalculaExpressaoNum(tk.GetNextToken(), temp);
        startAddr = CalculaExpressaoNum(tk.GetNextToken(), temp);
        readCount = CalculaExpressaoNum(tk.GetNextToken(), temp);
        threshold = CalculaExpressaoStr(tk.GetNextToken(), temp);
        password = CalculaExpressaoStr(tk.GetNextToken(), temp);
        target_EPCID = tk.GetNextToken();
        target_RSSI = tk.GetNextToken();
        target_ScaledRSSI = tk.GetNextToken();
        target_FREQUENCY = tk.GetNextToken();
        target_ANTENNA_ID = tk.GetNextToken();
        target_Value = tk.GetNextToken();
        target_UserData = tk.GetNextToken();
        num1 = CalculaExpressaoNum(tk.GetNextToken(), temp);
        bankSel2 = CalculaExpressaoNum(tk.GetNextToken(), temp);
        start2 = CalculaExpressaoStr(tk.GetNextToken(), temp);
        count2 = CalculaExpressaoNum(tk.GetNextToken(), temp);
        start1 = CalculaExpressaoNum(tk.GetNextToken(), temp);

        int num1Int = CUtil.StringToInt(num1) == 1 ? 1 : 0;
        int startAddrInt = CUtil.StringToInt(startAddr);
        int readCountInt = CUtil.StringToInt(readCount);
        if (!threshold.equals(""))
            threshold = CalculaExpressaoStr(CUtil.xorDecode(threshold, CDadosCarregados.decodeKey, true), temp);

        if (CDadosCarregados.rfidApi == null)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -912, "Not connected!", "1.2507", command.index);
            return;
        }

        KExternalRfidAPI.MemoryBank bankSel;
        int bankSelInt = CUtil.StringToInt(numBank);
        if (bankSelInt == -1)
            bankSel = KExternalRfidAPI.MemoryBank.EPCID;
        else if (bankSelInt == 0)
            bankSel = KExternalRfidAPI.MemoryBank.Reserved;
        else if (bankSelInt == 1)
            bankSel = KExternalRfidAPI.MemoryBank.EPC;
        else if (bankSelInt == 2)
            bankSel = KExternalRfidAPI.MemoryBank.TID;
        else if (bankSelInt == 3)
            bankSel = KExternalRfidAPI.MemoryBank.USER;
        else
            bankSel = KExternalRfidAPI.MemoryBank.EPCID;

        KExternalRfidAPI.MemoryBank bankSel2_enum;
        if (num1Int == 0)
            bankSel2_enum = KExternalRfidAPI.MemoryBank.NONE;
        else
        {
            bankSelInt = CUtil.StringToInt(bankSel2);
            if (bankSelInt == -1)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.EPCID;
            else if (bankSelInt == 0)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.Reserved;
            else if (bankSelInt == 1)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.EPC;
            else if (bankSelInt == 2)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.TID;
            else if (bankSelInt == 3)
                bankSel2_enum = KExternalRfidAPI.MemoryBank.USER;
            else
                bankSel2_enum = KExternalRfidAPI.MemoryBank.EPCID;
        }

        KExternalRfidTagInformation readTagInformation;
        try
        {
            readTagInformation = CDadosCarregados.rfidApi.ReadTag(CDadosCarregados.appContext, bankSel, startAddrInt, readCountInt, threshold, bankSel2_enum, start2, CUtil.StringToInt(count2), CUtil.StringToInt(start1), password);
            SetTarget(target_EPCID, readTagInformation.tagID, true, true, temp);
            SetTarget(target_RSSI, CUtil.DoubleToString(readTagInformation.rssi, 15, 5), true, false, temp);
            SetTarget(target_ScaledRSSI, CUtil.DoubleToString(readTagInformation.scaledRssi, 15, 5), true, false, temp);
            SetTarget(target_FREQUENCY, CUtil.DoubleToString(readTagInformation.frequency, 15, 5), true, false, temp);
            SetTarget(target_ANTENNA_ID, readTagInformation.antennaID, true, true, temp);
            SetTarget(target_Value, readTagInformation.readValue, true, true, temp);
            SetTarget(target_UserData, readTagInformation.userData, true, true, temp);
        }
        catch (KExternalRfidAPIException e)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error reading TAG!\r\n" + CUtil.exceptionMessage(e), "1.2508", command.index);
            return;
        }
        catch (Exception e)
        {
            String cause = e.getCause() != null ? "\r\n" + e.getCause().toString() : "";
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + cause, "1.2509", command.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void moveFocus(int direction, int tag)
    {
        if ((direction == 1) || (direction == 2))
            CUtil.runOnUiThread(true, uiHandler, new Callback()
            {
                @Override
                public void execute()
                {
                    View v = getCurrentFocus();
                    if (v == null)
                        return;
                    for (int i = 0; i < controls.controlCount; i++)
                        if (v == controls.focusableViews[i])
                        {
                            if (direction == 1)
                            {
                                if (i == controls.controlCount - 1)
                                    controls.focusableViews[0].requestFocus();
                                else
                                    controls.focusableViews[i + 1].requestFocus();
                            }
                            else
                            {
                                if (i == 0)
                                    controls.focusableViews[controls.controlCount - 1].requestFocus();
                                else
                                    controls.focusableViews[i - 1].requestFocus();
                            }
                        }
                }
            });
        else
        {
            CUtil.runOnUiThread(true, uiHandler, new Callback()
            {
                @Override
                public void execute()
                {
                    BaseControl ctrl = controls.getControlByTag(tag);
                    if (ctrl != null)
                    {
                        ctrl.update();
                        SectionScrollView currentSection = ctrl.parent.sectionView;
                        if (currentSection != null)
                            currentSection.ensureChildVisible(ctrl);
                    }
                }
            });
        }
    }

    String getSubProjectPrefix(TempVars temp)
    {
        return temp == null ? defaultPrefix : temp.subProjectPrefix;
    }

    void configureDevice(ItemInfo command, TempVars temp)
    {
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        CDadosCarregados.deviceConfig.key = tk.GetNextToken();
        CDadosCarregados.deviceConfig.value = tk.GetNextToken();
        int n = CDadosCarregados.deviceConfig.apply(true);
        if (n != 0)
        {
            CDadosCarregados.reportError(errorStateOf(temp), n, CDadosCarregados.deviceConfig.lastError, "1.2124", command.index);
            return;
        }
        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    public void startBeaconScan(ItemInfo command, TempVars temp)
    {
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);

        EventScope eventScope_Begin = EventScope.fromCode(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)));
        int beaconIdxAtBegin = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        String uuidAtBegin = tk.GetNextToken();
        EventScope eventScope_End = EventScope.fromCode(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)));
        int beaconIdxAtEnd = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        String uuidAtEnd = tk.GetNextToken();
        String major = tk.GetNextToken();
        String minor = tk.GetNextToken();
        String namespace = tk.GetNextToken();
        String instance = tk.GetNextToken();
        String var_Name = tk.GetNextToken();
        String var_UUID = tk.GetNextToken();
        String var_Major = tk.GetNextToken();
        String var_Minor = tk.GetNextToken();
        String var_Namespace = tk.GetNextToken();
        String var_Instance = tk.GetNextToken();
        String var_RSSI = tk.GetNextToken();

        // Permission check
        if (!requestPermission(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            CDadosCarregados.reportError(errorStateOf(temp), -20, "User did not give permission to access fine location!", "1.2462", command.index);
            return;
        }

        // Check location manager
        LocationManager locationMngr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationMngr == null)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -1, "LOCATION_SERVICE service not found!", "1.2597", command.index);
            return;
        }

        // Check location service enabled
        if (!LocationUtils.LocationServiceCheck.isEnabled(locationMngr))
        {
            CDadosCarregados.reportError(errorStateOf(temp), -1, "LOCATION SERVICE is not enabled!", "1.2598", command.index);
            return;
        }

        // Beacon scanner
        if (CDadosCarregados.beaconScanner != null)
        {
            CDadosCarregados.beaconScanner.stop();
            CDadosCarregados.beaconScanner = null;
        }
        CDadosCarregados.beaconScanner = new BeaconScanner();
        int beaconScannerRespCode  = CDadosCarregados.beaconScanner.start(this, eventScope_Begin, beaconIdxAtBegin, uuidAtBegin, eventScope_End, beaconIdxAtEnd, uuidAtEnd,
                major, minor, namespace, instance, var_Name, var_UUID, var_Major, var_Minor, var_Namespace, var_Instance, var_RSSI);
        if (beaconScannerRespCode != 0)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error initializing beaconScanner!\r\n" + CDadosCarregados.beaconScanner.lastError, "1.2463", command.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void callCortexScanner(ItemInfo command, TempVars temp)
    {
        if (CDadosCarregados.cortexScanner == null)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -912, "Cortex scanner API not initialized!", "1.2902", command.index);
            return;
        }

        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        String routineLibraryName = tk.GetNextToken();
        String routineName = tk.GetNextToken();
        int n = CDadosCarregados.cortexScanner.callRoutine(routineLibraryName, routineName);
        if (n != 0)
        {
            CDadosCarregados.reportError(errorStateOf(temp), n, CDadosCarregados.cortexScanner.lastError, "1.2903", command.index);
            return;
        }
        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void getEnabledSymbologies(ItemInfo command, TempVars temp)
    {
        if (CDadosCarregados.scannerApi == null)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -912, "Not connected!", "1.2435", command.index);
            return;
        }

        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        String tgtSymbologies = tk.GetNextToken();
        String tgtReadCount = tk.GetNextToken();
        String tgtDelimiter = CalculaExpressaoStr(tk.GetNextToken(), temp);
        tgtDelimiter = CUtil.unescapeControlTags(tgtDelimiter);
        if (tgtDelimiter.equals(""))
            tgtDelimiter = "\r";

        int symbologyID;
        try
        {
            ArrayList<Integer> symIDs = new ArrayList<>();
            CDadosCarregados.scannerApi.GetEnabledSymbologies(CDadosCarregados.appContext, symIDs, "");
            int symIDCount = symIDs.size();
            String symIDStr = "";
            for (int i = 0; i < symIDCount; ++i)
            {
                symbologyID = symIDs.get(i);
                if (i > 0)
                    symIDStr += tgtDelimiter;
                symIDStr += CUtil.intToString(symbologyID);
            }
            SetTarget(tgtSymbologies, symIDStr, true, true, temp);
            SetTarget(tgtReadCount, CUtil.intToString(symIDCount), true, false, temp);
        }
        catch (KExternalScannerAPIException e)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error retrieving enabled symbologies!\r\n" + CUtil.exceptionMessage(e), "1.2436", command.index);
            return;
        }
        catch (Exception e)
        {
            String cause = e.getCause() != null ? "\r\n" + e.getCause().toString() : "";
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + cause, "1.2437", command.index);
            return;
        }
        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void getScannerInfo(ItemInfo command, TempVars temp)
    {
        String str;
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        String tgtValue = tk.GetNextToken();
        String tgtIndex = tk.GetNextToken();
        int infoType = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        boolean companyInfo = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp)) == 1;
        TextValue hValue = new TextValue("");
        IndexHolder hIndex = new IndexHolder(0);

        int n = CDadosCarregados.scannerInfo.getInfo(infoType, companyInfo, hValue, hIndex);
        if (n != 0)
        {
            CDadosCarregados.reportError(errorStateOf(temp), n, CDadosCarregados.scannerInfo.lastError, "1.1427", command.index);
            return;
        }
        str = hValue.text;
        SetTarget(tgtValue, str, true, true, temp);
        SetTarget(tgtIndex, CUtil.intToString(hIndex.index), true, false, temp);
        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void initScanner3(ItemInfo command, TempVars temp)
    {
        CDadosCarregados.newlandScanner.disconnect();
        CDadosCarregados.newlandScanner = new NewlandScanner();
        String macID = CDadosCarregados.scannerAddress;
        int n = CDadosCarregados.newlandScanner.connect(macID);
        if (n != 0)
        {
            CDadosCarregados.reportError(errorStateOf(temp), n, CDadosCarregados.newlandScanner.lastError, "1.2223", command.index);
            return;
        }
        CDadosCarregados.scannerType = 16;
        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void sendRfidCommand(ItemInfo command, TempVars temp)
    {
        String command_;
        String tgtResponse;
        String timeout;
        String responseStr;

        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);
        command_ = CalculaExpressaoStr(tk.GetNextToken(), temp);
        tgtResponse = CalculaExpressaoStr(tk.GetNextToken(), temp);
        timeout = CalculaExpressaoStr(tk.GetNextToken(), temp);

        if (CDadosCarregados.rfidApi == null)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -912, "Not connected!", "1.2528", command.index);
            return;
        }

        try
        {
            responseStr = CDadosCarregados.rfidApi.SendCommand(CDadosCarregados.appContext, command_, timeout);
            SetTarget(tgtResponse, responseStr, true, true, temp);
        }
        catch (KExternalRfidAPIException e)
        {
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error sending command!\r\n" + CUtil.exceptionMessage(e), "1.2529", command.index);
            return;
        }
        catch (Exception e)
        {
            String cause = e.getCause() != null ? "\r\n" + e.getCause().toString() : "";
            CDadosCarregados.reportError(errorStateOf(temp), -1, "Error executing method in external API!\r\n" + CUtil.exceptionMessage(e) + cause, "1.2530", command.index);
            return;
        }
        CDadosCarregados.reportSuccess(errorStateOf(temp));
    }

    void applyControlAction(ItemInfo command, TempVars temp, int cmdAction)
    {
        CMyToken tk = new CMyToken(getCommandArgs(command), tokenDelimiter);

        String str = tk.GetNextToken();
        String strProperty = tk.GetNextToken();
        String value = tk.GetNextToken();
        String tmpStr = tk.GetNextToken();
        int ctrlType;
        if (CUtil.leftSubstring(tmpStr, 6).equalsIgnoreCase("PLANE("))
            ctrlType = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("PLANE(", tmpStr, ")"), temp));
        else
            ctrlType = CUtil.StringToInt(CalculaExpressaoNum(tmpStr, temp));
        int index = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), temp));
        String value2 = tk.GetNextToken();

        // RESOURCE(...) references are passed on without being evaluated
        boolean createExpression = value.startsWith("RESOURCE(") && (value.charAt(value.length() - 1) == ')') && (CUtil.countFirstChar(value, ExpressionEvaluator.DELIMITER) == 0);
        if (!createExpression)
            if (CUtil.StringToInt(strProperty) == 54)
                value = CalculaExpressaoStr(value, temp);
            else
            {
                switch (CUtil.StringToInt(strProperty))
                {
                    default:
                        break;
                    case 0:
                    case 4:
                    case 5:
                    case 6:
                    case 14:
                    case 15:
                    case 18:
                    case 19:
                        value = CalculaExpressaoStr(value, temp);
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 20:
                    case 63:
                    case 1:
                    case 2:
                    case 3:
                    case 16:
                    case 17:
                        value = CalculaExpressaoNum(value, temp);
                        break;
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                        if (!value.equals(""))
                            value = CalculaExpressaoNum(value, temp);
                        break;
                    case 58:
                        if (!value.equals(""))
                            value = CalculaExpressaoNum(value, temp);
                        break;
                    case 61:
                        value = CalculaExpressaoNum(value, temp);
                        break;
                }
            }

        CMyToken tk2 = new CMyToken(str, fieldSeparator);

        String value_ = value;
        int ctrlType_ = ctrlType;
        BoolHolder hbool = new BoolHolder(false);

        CUtil.runOnUiThread(true, uiHandler, new Callback()
        {
            @Override
            public void execute()
            {
                int class_, ind, typ;
                String target;

                while (tk2.HasTokens())
                {
                    hbool.value_ = false;
                    target = tk2.GetNextToken();

                    // CurrentCtrl  ?
                    if (target.equalsIgnoreCase("CURRENTCTRL"))
                        target = "CTRL(" + CUtil.LongToString(cmdAction) + ")";
                    // Else, dynamic control ?
                    else
                        if (CUtil.leftSubstring(target, 8).equalsIgnoreCase("DYN_CTRL"))
                        {
                            String dynId = CUtil.substring(target, 9, target.length() - 10);
                            String s = CalculaExpressaoStr(dynId, temp);
                            ind = controls.indexOfControl(s);
                            if (ind < 0)
                                continue;
                            target = "CTRL(" + CUtil.intToString(ind) + ")";
                        }

                    class_ = ctrlType_;
                    if (!CUtil.leftSubstring(target, 8).equalsIgnoreCase("CTRL_TYP"))
                        class_ = -2;
                    if (class_ < 0)
                        class_ = -2;

                    if (CUtil.leftSubstring(target, 4).equalsIgnoreCase("FORM"))
                    {
                        if (strProperty.equals("1"))
                        {
                            if (value_.equals("1"))
                            {
                                checked = true;
                                CMyFormDlg.this.setVisible(true);
                            }
                            else
                            {
                                checked = false;
                                CMyFormDlg.this.setVisible(false);
                            }
                        }
                        else if (strProperty.equals("4"))
                            CMyFormDlg.this.setTitle(lastMessage = value_);
                        else if (strProperty.equals("6"))
                        {
                            backColor = CUtil.parseColor(value_, defaultPrefix);
                            refreshBackground();
                        }
                        else if (strProperty.equals("7"))
                            applyLayoutProperty(controls.rootView, 7, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("8"))
                            applyLayoutProperty(controls.rootView, 8, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("9"))
                            applyLayoutProperty(controls.rootView, 9, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("10"))
                            applyLayoutProperty(controls.rootView, 10, CUtil.StringToInt(value_), true, 0);
                        else if (strProperty.equals("12"))
                        {
                            // no action on the form itself
                        }
                        else if (strProperty.equals("19"))
                            caption = value_;
                        else if (strProperty.equals("54"))
                        {
                            currentText = CUtil.toForwardSlashes(value_);
                            refreshBackground();
                        }
                        else if (strProperty.equals("63"))
                        {
                            // no action on the form itself
                        }
                    }
                    else
                    {
                        if (CUtil.leftSubstring(target, 8).equalsIgnoreCase("CTRL_TYP"))
                        {
                            typ = CUtil.StringToInt(CUtil.extractBetween("CTRL_TYP(", target, ")"));
                            ind = -1;
                        }
                        else
                        {
                            ind = CUtil.StringToInt(CUtil.extractBetween("CTRL(", target, ")"));
                            typ = -1;
                        }

                        dispatchToTree(controls, ind, typ, class_, index, CUtil.StringToInt(strProperty), value_, value2);
                    }// FORM
                }
            }
        });

    }
}
