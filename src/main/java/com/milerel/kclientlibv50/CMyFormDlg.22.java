package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.ValueCallback;
import broadcast.LocalBroadcaster;
import com.google.zxing.BarcodeFormat;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CMyFormDlg extends Activity {
    static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
    static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;

    int[] barcodeTypeCodes;
    int tableCount;
    TableInfo[] tables;
    int[] barcodeTypeFlags;
    volatile int pendingCount;
    AtomicInteger pendingCount3;

    FormHandler formHandler = new FormHandler(this);
    ControlList controls = null;

    volatile Intent pendingIntent;
    int backColor;
    boolean flagA3;
    double baseFactor;
    boolean flagA4;
    Runnable pendingTask;
    boolean flagA11;
    Runnable demoTimerTask;



    private BroadcastReceiver disconnectReceiver;



    ValueCallback<Uri> fileChooserCallback;

    // =================================================================================
    // Sets the text of a control, given as CTRL(n), CURRENTCTRL or DYN_CTRL(expression)
    // ---------------------------------------------------------------------------------------------
    void setControlText(ItemInfo cmd,TempVars tempVars,int cnt) {
        int j;
        int k;
        String LCtrl,LGrp;

        CMyToken tkP=new CMyToken(getCommandArgs(cmd),tokenDelimiter);
        LCtrl=tkP.GetNextToken();
        LGrp=tkP.GetNextToken();


        if (LCtrl.equalsIgnoreCase("CURRENTCTRL")) {
            LCtrl="CTRL("+CUtil.IntToString(cnt)+")";
        }
        else
        if (CUtil.LeftSubstring(LCtrl,8).equalsIgnoreCase("DYN_CTRL")) {
            String N=CUtil.Substring(LCtrl,9,LCtrl.length()-10);
            String Ntmp=CalculaExpressaoStr(N,tempVars);
            int ncnt = controls.indexOf(Ntmp);
            if (ncnt<0) {
                CDadosCarregados.reportError(errorStateOf(tempVars),-17,"Control \""+Ntmp+"\"not found!", "1.1884", cmd.index);
                return;
            }
            LCtrl="CTRL("+CUtil.IntToString(ncnt)+")";
        }

        int LCnt=CUtil.StringToInt(CUtil.ExtractBetween("CTRL(",LCtrl,")"));
        String LLabel=CalculaExpressaoStr(LGrp, tempVars);

        j = controls.count;
        BaseControl items[]=controls.items;
        for (k=0;k<j;k++) {
            if (items[k].index==LCnt) {
                items[k].hint = LLabel;

                CDadosCarregados.reportSuccess(errorStateOf(tempVars));
                return;
            }
        }

        CDadosCarregados.reportError(errorStateOf(tempVars),-17,"Control \""+LCtrl+"\"not found!", "1.1446", cmd.index);
    }

    // =================================================================================
    // CHECK READER
    // ---------------------------------------------------------------------------------------------
    void checkReader(ItemInfo cmd,TempVars tempVars) {
        int erro=0;

        erro=CDadosCarregados.readerDevice.check(false);
        if (erro!=0){
            CDadosCarregados.reportError(errorStateOf(tempVars),erro,CDadosCarregados.readerDevice.lastError,"1.2125",cmd.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    // =================================================================================
    // SET BARCODE TYPES
    // Device types with their own handler are passed on to it; otherwise the selected
    // types are collected as format names and bit flags.
    // ---------------------------------------------------------------------------------------------
    void setBarcodeTypes(ItemInfo cmd,TempVars tempVars) {
        if (CDadosCarregados.deviceType == 1) {
            setBarcodeTypesOnDevice1(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 2) {
            setBarcodeTypesOnDevice2(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 4) {
            setBarcodeTypesOnDevice4(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 5) {
            setBarcodeTypesOnDevice5(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 6) {
            setBarcodeTypesOnDevice6(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 7) {
            setBarcodeTypesOnDevice7(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 9) {
            setBarcodeTypesOnDevice9(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 10) {
            setBarcodeTypesOnDevice10(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 11) {
            setBarcodeTypesOnDevice11(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 12) {
            setBarcodeTypesOnDevice12(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 13) {
            setBarcodeTypesOnDevice13(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 14) {
            setBarcodeTypesOnDevice14(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 15) {
            setBarcodeTypesOnDevice15(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 16) {
            setBarcodeTypesOnDevice16(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 17) {
            setBarcodeTypesOnDevice17(cmd, tempVars);
            return;
        } else if (CDadosCarregados.deviceType == 100) {
            setBarcodeTypesOnDevice100(cmd, tempVars);
            return;
        } else{

            CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);
            int i, j;

            tkP.GetNextToken();
            String SS = tkP.GetNextToken();

            SS = CalculaExpressaoStr(SS, tempVars);

            i = 1;

            j = CUtil.countCharOccurrences(SS, (char) 0x0d);
            int[] typeCodes = new int[j + i];

            tkP = new CMyToken(SS, Character.toString((char) 0x0d));
            j = 0;
            while (tkP.HasTokens()) {
                String SA = tkP.GetNextToken().trim();
                if (!SA.equals("")) {
                    typeCodes[j] = CUtil.StringToInt(SA);
                    j++;
                }
            }

            ArrayList<Integer> barcodeTypeCodesDecls = new ArrayList<Integer>();
            String motorolabarcode = "";

            for (i = 0; i < j; i++) {
                String motorolabarcodea = "";
                String motorolabarcodeaext = "";

                if (typeCodes[i] == 1) {
                    motorolabarcodea = BarcodeFormat.EAN_13.toString();
                    barcodeTypeCodesDecls.add(32);
                } else if (typeCodes[i] == 2) {
                    motorolabarcodea = BarcodeFormat.EAN_8.toString();
                    barcodeTypeCodesDecls.add(64);
                } else if (typeCodes[i] == 3) {
                    motorolabarcodea = BarcodeFormat.UPC_A.toString();
                    barcodeTypeCodesDecls.add(512);
                } else if (typeCodes[i] == 4) {
                    motorolabarcodea = BarcodeFormat.UPC_E.toString();
                    barcodeTypeCodesDecls.add(1024);
                } else if (typeCodes[i] == 5) {
                    motorolabarcodea = BarcodeFormat.EAN_13.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 6) {
                    motorolabarcodea = BarcodeFormat.EAN_8.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 7) {
                    motorolabarcodea = BarcodeFormat.UPC_A.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 8) {
                    motorolabarcodea = BarcodeFormat.UPC_E.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 9) {
                    motorolabarcodea = BarcodeFormat.EAN_13.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 10) {
                    motorolabarcodea = BarcodeFormat.EAN_8.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 11) {
                    motorolabarcodea = BarcodeFormat.UPC_A.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 12) {
                    motorolabarcodea = BarcodeFormat.UPC_E.toString();
                    motorolabarcodeaext = BarcodeFormat.UPC_EAN_EXTENSION.toString();
                } else if (typeCodes[i] == 13) {
                    motorolabarcodea = BarcodeFormat.CODE_39.toString();
                    barcodeTypeCodesDecls.add(2);
                } else if (typeCodes[i] == 15) {
                    motorolabarcodea = BarcodeFormat.ITF.toString();
                    barcodeTypeCodesDecls.add(128);
                } else if (typeCodes[i] == 19) {
                    motorolabarcodea = BarcodeFormat.CODABAR.toString();
                    barcodeTypeCodesDecls.add(8);
                } else if (typeCodes[i] == 23) {
                    motorolabarcodea = BarcodeFormat.CODE_128.toString();
                    barcodeTypeCodesDecls.add(1);
                } else if (typeCodes[i] == 25) {
                    motorolabarcodea = BarcodeFormat.CODE_93.toString();
                    barcodeTypeCodesDecls.add(4);
                } else if (typeCodes[i] == 29) {
                    motorolabarcodea = BarcodeFormat.CODE_39.toString();
                    barcodeTypeCodesDecls.add(2);
                } else if (typeCodes[i] == 33) {
                    motorolabarcodea = BarcodeFormat.PDF_417.toString();
                    barcodeTypeCodesDecls.add(2048);
                } else if (typeCodes[i] == 34) {
                    motorolabarcodea = BarcodeFormat.CODE_128.toString();
                    barcodeTypeCodesDecls.add(1);
                } else if (typeCodes[i] == 35) {
                    motorolabarcodea = BarcodeFormat.CODE_128.toString();
                    barcodeTypeCodesDecls.add(1);
                } else if (typeCodes[i] == 37) {
                    motorolabarcodea = BarcodeFormat.RSS_14.toString();
                } else if (typeCodes[i] == 39) {
                    motorolabarcodea = BarcodeFormat.RSS_EXPANDED.toString();
                } else if (typeCodes[i] == 40) {
                    motorolabarcodea = BarcodeFormat.DATA_MATRIX.toString();
                    barcodeTypeCodesDecls.add(16);
                } else if (typeCodes[i] == 41) {
                    motorolabarcodea = BarcodeFormat.QR_CODE.toString();
                    barcodeTypeCodesDecls.add(256);
                } else if (typeCodes[i] == 42) {
                    motorolabarcodea = BarcodeFormat.MAXICODE.toString();
                } else if (typeCodes[i] == 74) {
                    motorolabarcodea = BarcodeFormat.AZTEC.toString();
                    barcodeTypeCodesDecls.add(4096);
                }

                if (!motorolabarcodea.equals("")) {
                    if (motorolabarcode.equals("")) {
                        motorolabarcode = motorolabarcodea;
                    } else {
                        if (motorolabarcode.indexOf(motorolabarcodea) < 0) {
                            motorolabarcode = motorolabarcode + ","
                                    + motorolabarcodea;
                        }
                    }
                }

                if (!motorolabarcodeaext.equals("")) {
                    if (!motorolabarcode.equals("")) {
                        if (motorolabarcode.indexOf(motorolabarcodeaext) < 0) {
                            motorolabarcode = motorolabarcode + ","
                                    + motorolabarcodeaext;
                        }
                    }
                }
            }

            CDadosCarregados.barcodeFormats = motorolabarcode;


            CDadosCarregados.barcodeTypeFlags=new int[barcodeTypeCodesDecls.size()];
            for (i=0;i<barcodeTypeCodesDecls.size();i++)
                CDadosCarregados.barcodeTypeFlags[i]=barcodeTypeCodesDecls.get(i);

            CDadosCarregados.reportSuccess(errorStateOf(tempVars));
        }
    }


    // =================================================================================
    // STOP CORTEX SCAN CODE
    // ---------------------------------------------------------------------------------------------

    void stopCortexScanner(final ItemInfo cmd,TempVars tempVars) {
        if(CDadosCarregados.cortexScanner == null){
            CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Cortex scanner API not initialized!", "1.2904", cmd.index);
            return;
        }

        int erro = CDadosCarregados.cortexScanner.stopScan();

        if (erro != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars),erro,CDadosCarregados.cortexScanner.lastError, "1.2905", cmd.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    // =================================================================================
    // RELEASE READER
    // ---------------------------------------------------------------------------------------------
    void releaseReader(final ItemInfo cmd,final TempVars tempVars) {
        if (CDadosCarregados.readerConnection != null) {
            CDadosCarregados.readerConnection.endConnection();
            CDadosCarregados.readerConnection = null;
        }
    }

    // =================================================================================
    // WRITE NFC TAG
    // ---------------------------------------------------------------------------------------------

    public void writeNfcTag(ItemInfo cmd ,TempVars tempVars) {
        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);
        int startblock = 0;
        startblock = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        int offset = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        String data = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        int escaped = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars)) == 1 ? 1 : 0;

        if (CDadosCarregados.nfcDevice == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -1, "Not connected to NFC device!", "1.2106", cmd.index);
            return;
        }

        if (escaped != 0)
            data = CUtil.unescapeControlTags(data);


        String error = CDadosCarregados.nfcDevice.writeTag(startblock, offset, data);
        if (!error.equals("")) {
            CDadosCarregados.reportError(errorStateOf(tempVars), -1, "Error writing tag data!\r\n" + error, "1.2107", cmd.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    // =================================================================================
    // KILL RFID TAG
    // ---------------------------------------------------------------------------------------------
    void killRfidTag(ItemInfo cmd , TempVars tempVars) {

        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);

        String TagID="";
        String TagIDO="";
        String killPwd="";
        String TagIDVar;
        String RSSIVar;
        String SRSSIVar;
        String FreqVar;
        String AntVar;
        String UDVar;
        String RVVar;
        boolean pWeights=false;
        int weights=0;
        String ePassword="\\";
        int offset=0;
        int count=0;

        KExternalRfidAPI.MemoryBank LMemBank;
        KExternalRfidTagInformation LTagInfo;

        TagIDO = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        killPwd = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        TagIDVar = tkP.GetNextToken();
        RSSIVar = tkP.GetNextToken();
        SRSSIVar = tkP.GetNextToken();
        FreqVar = tkP.GetNextToken();
        AntVar = tkP.GetNextToken();
        RVVar = tkP.GetNextToken();
        UDVar = tkP.GetNextToken();
        int pWeightsn = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        if (pWeightsn == 1)
            pWeights = true;
        weights = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        ePassword = CalculaExpressaoStr(tkP.GetNextToken(), tempVars);
        offset = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        count = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        if (!TagIDO.equals("")) {
            TagID = CUtil.xorDecode(TagIDO,CDadosCarregados.decodeKey,true);
            TagID=CalculaExpressaoStr(TagID, tempVars);

        }

        if (CDadosCarregados.rfidApi == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars),
                    -912, "Not connected!", "1.2519", cmd.index);
            return;
        }

        try {


            if (!pWeights)
                LMemBank = KExternalRfidAPI.MemoryBank.NONE;
            else if (weights == -1)
                LMemBank= KExternalRfidAPI.MemoryBank.EPCID;
            else if (weights == 0)
                LMemBank= KExternalRfidAPI.MemoryBank.Reserved;
            else if (weights == 1)
                LMemBank = KExternalRfidAPI.MemoryBank.EPC;
            else if (weights == 2)
                LMemBank = KExternalRfidAPI.MemoryBank.TID;
            else if (weights == 3)
                LMemBank = KExternalRfidAPI.MemoryBank.USER;
            else
                LMemBank= KExternalRfidAPI.MemoryBank.EPCID;

            LTagInfo =  CDadosCarregados.rfidApi.KillTag(
                    CDadosCarregados.currentActivity,
                    TagID,
                    LMemBank,
                    ePassword,
                    offset,
                    count,
                    killPwd);

            SetTarget(TagIDVar,LTagInfo.tagID,true,true, tempVars);
            SetTarget(RSSIVar,CUtil.DoubleToString(LTagInfo.rssi,15,5),true,false, tempVars);
            SetTarget(SRSSIVar,CUtil.DoubleToString(LTagInfo.scaledRssi,15,5),true,false, tempVars);
            SetTarget(FreqVar,CUtil.DoubleToString(LTagInfo.frequency,15,5),true,false, tempVars);
            SetTarget(AntVar,LTagInfo.antennaID,true,true, tempVars);
            SetTarget(RVVar,LTagInfo.readValue,true,true, tempVars);
            SetTarget(UDVar,LTagInfo.userData,true,true, tempVars);

        }
        catch (KExternalRfidAPIException rex) {

            String message = CUtil.exceptionMessage(rex);

            CDadosCarregados.reportError(errorStateOf(tempVars),
                    -1, "Error killing TAG!\r\n" + message, "1.2520",cmd.index);
            return;
        }
        catch (Exception ex) {
            String c= "";
            if(ex.getCause() !=  null)
                c = "\r\n" + ex.getCause().toString();

            String message = CUtil.exceptionMessage(ex);

            CDadosCarregados.reportError(errorStateOf(tempVars),
                    -1, "Error executing method in external API!\r\n" + message + c, "1.2521",cmd.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));

    }

    // =================================================================================
    // SET TABLE ROW
    // ---------------------------------------------------------------------------------------------
    void setTableRow(ItemInfo cmd,TempVars tempVars) {
        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);

        String updparam=tkP.GetNextToken();

        String ntable=tkP.GetNextToken();
        ntable=CUtil.ExtractBetween("TBL(",ntable,")");

        int rowid=CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        String row=tkP.GetNextToken();

        int colid=CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        String cell=tkP.GetNextToken();

        int k;
        for (k=0;k<tableCount;k++) {
            if (tables[k].title.equalsIgnoreCase(ntable)) {
                tables[k].tooltip = updparam;
                if (updparam.equals("2.4")) {
                    tables[k].format = row;
                    tables[k].mask = cell;
                    tables[k].fontName = "";
                    tables[k].colorName = "";
                }
                else{
                    tables[k].format = row;
                    tables[k].mask = cell;
                    tables[k].fontName = "";
                    tables[k].colorName = "";

                }
                break;
            }
        }
    }

    // =================================================================================
     // Passes the command to the handler of the configured device type
     // ---------------------------------------------------------------------------------------------
     void dispatchDevice(final ItemInfo cmd, final TempVars tempVars) {

         if (CDadosCarregados.deviceType == 1) {
             dispatchOnDevice1(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 2) {
             dispatchOnDevice2(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 4) {
             dispatchOnDevice4(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 5) {
             dispatchOnDevice5(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 6) {
             dispatchOnDevice6(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 7) {
             dispatchOnDevice7(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 9) {
             dispatchOnDevice9(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 10) {
             dispatchOnDevice10(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 11) {
             dispatchOnDevice11(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 12) {
             dispatchOnDevice12(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 13) {
             dispatchOnDevice13(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 14) {
             dispatchOnDevice14(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 15) {
             dispatchOnDevice15(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 16) {
             dispatchOnDevice16(cmd, tempVars);
             return;
         } else if (CDadosCarregados.deviceType == 100) {
             dispatchOnDevice100(cmd, tempVars);
             return;
         } else {
             CDadosCarregados.reportError(errorStateOf(tempVars), -912, "Not connected!", "1.2933", cmd.index);
         }
     }

    // =================================================================================
    // CLOSE CORTEX SCANNER CODE
    // ---------------------------------------------------------------------------------------------
    void closeCortexScanner(final ItemInfo cmd,TempVars tempVars) {
        if(CDadosCarregados.cortexScanner != null){
            int erro = CDadosCarregados.cortexScanner.closeCamera();

            if (erro != 0) {
                CDadosCarregados.reportError(errorStateOf(tempVars),erro,CDadosCarregados.cortexScanner.lastError, "1.2898", cmd.index);
                return;
            }
            CDadosCarregados.cortexScanner = null;
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    // =================================================================================
    // ENABLE SCANNER CODE
    // ---------------------------------------------------------------------------------------------
    void enableScanner(final ItemInfo cmd,TempVars tempVars) {
        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);

        String DeviceClass=tkP.GetNextToken ();
        String DeviceName=tkP.GetNextToken ();


        if (CDadosCarregados.scannerApi == null) {
            CDadosCarregados.reportError(errorStateOf(tempVars),
                    -912, "Not connected!", "1.2423", cmd.index);
            return;
        }

        try {

            String workingClass = DeviceClass;
            String workingName = DeviceName;

            CDadosCarregados.scannerDeviceClass = workingClass;
            CDadosCarregados.scannerDeviceName = workingName;

            CDadosCarregados.scannerApi.SetEnabled(CDadosCarregados.currentActivity, true, "");
        }
        catch (KExternalScannerAPIException sex) {

            String message = CUtil.exceptionMessage(sex);

            CDadosCarregados.reportError(errorStateOf(tempVars),
                    -1, "Error enabling scanner!\r\n" + message, "1.2424",cmd.index);
            return;
        }
        catch (Exception ex) {
            String c= "";
            if(ex.getCause() !=  null)
                c = "\r\n" + ex.getCause().toString();

            String message = CUtil.exceptionMessage(ex);

            CDadosCarregados.reportError(errorStateOf(tempVars),
                    -1, "Error executing method in external API!\r\n" + message + c, "1.2425",cmd.index);
            return;
        }

        CDadosCarregados.reportSuccess(errorStateOf(tempVars));
    }

    // =================================================================================
    // REFRESH PUSH NOTIFICATIONS CODE
    // ---------------------------------------------------------------------------------------------
    public void refreshPushNotifications(){


        try {
            LocalBroadcaster.getInstance(this)
                    .unregisterReceiver(disconnectReceiver);
        }
        catch (Exception e) {
        }
        DbQuery2 trs =new DbQuery2(CDadosCarregados.database);
        String t;

        t= CUtil.readTerminalParam(trs,"PUSH_NOTIFICATION_ENABLED",null);
        if (CUtil.StringToInt(t)==1) {

            try {
                LocalBroadcaster.getInstance(this)
                        .registerReceiver(disconnectReceiver, new IntentFilter("GCM_Message_Received"));
            }
            catch (Exception e) {
            }

            t=CUtil.readTerminalParam(trs,"PUSH_NOTIFICATION_SAVE_LOST_MESSAGES",null);
            if (CUtil.StringToInt(t)!=1)
                MyFcmListenerService.deleteAllLostMessages();

        }


    }


    // =================================================================================
    // READ RFID TAG CODE
    // ---------------------------------------------------------------------------------------------
    void readRfidTag(ItemInfo cmd,TempVars tempVars) {

        CMyToken tkP = new CMyToken(getCommandArgs(cmd), tokenDelimiter);
        String tagid = "";
        String tagcnt = "";
        int membank = 0;

        tagid = tkP.GetNextToken();
        tagcnt = tkP.GetNextToken();

        membank = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));
        int duplicates = CUtil.StringToInt(CalculaExpressaoNum(tkP.GetNextToken(), tempVars));

        TextValue rid = new TextValue("");
        IndexHolder nCount=new IndexHolder(0);


        int erro=CDadosCarregados.rfidReader.readTags(membank, duplicates == 1, rid, nCount);
        if (erro != 0) {
            CDadosCarregados.reportError(errorStateOf(tempVars), erro, CDadosCarregados.rfidReader.lastError, "1.2229", cmd.index);
            return;
        }


        SetTarget(tagid, rid.text, true, true, tempVars);
        SetTarget(tagcnt,CUtil.IntToString(nCount.index),true,false, tempVars);
        CDadosCarregados.reportSuccess(errorStateOf(tempVars));

}


}
