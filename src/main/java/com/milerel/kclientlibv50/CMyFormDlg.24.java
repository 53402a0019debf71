package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import com.milerel.external.kclientv50.KExternalRfidAPI;
import com.milerel.external.kclientv50.KExternalRfidAPIException;
import com.milerel.external.kclientv50.KExternalRfidTagInformation;
import com.milerel.external.kclientv50.KExternalScannerAPIException;
import java.util.ArrayList;

public class CMyFormDlg extends Activity {

    static final String tokenDelimiter = CDadosCarregados.paramSeparator;

    final Handler uih=new Handler();
    boolean busy;
    volatile boolean running;
    boolean isInitialized;
    String caption;
    String defaultPrefix="";
    int currentIndex;
    boolean awaitingPick;
    Bitmap bitmap;
    Runnable pendingTask;

    public int[] fieldFonts;
    int[] barcodeTypeFlags;
    int screenWidth;
    int screenHeight;
    int[] fieldLengths;
    int borderRight;
    boolean autoSized;
    boolean flagX5;
    boolean flagN1;
    boolean flagN2;
    boolean flagS1;

    // Lê todos os códigos actualmente disponíveis no leitor de códigos de barras
    //
    //    1 - Campo onde serão colocados os códigos lidos
    //    2 - Campo onde será colocado o número de códigos lidos
    //    3 - Separador de linha (por omissão "\r")
    //
    void readBarcodes(ItemInfo currItem,TempVars tempVars) {
        String parms,cod;
        String target, targetNum;
        int p, num;
        IntArrayHolder arr;
        IndexHolder count=new IndexHolder(0);
        int retCode;

        CMyToken tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        target=tk.GetNextToken();
        targetNum=tk.GetNextToken();
        parms=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parms= CUtil.unescapeControlTags(parms);
        if(parms.equals("")) parms="\r";

        arr=new IntArrayHolder(null);
        retCode=CDadosCarregados.barcodeReader.getCodes(arr,count);

        if(retCode!=0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),retCode, CDadosCarregados.barcodeReader.lastError,"1.2128",currItem.index);
            return;
        }

        cod="";
        num=0;
        for(p=0;p<count.index;p++) {
            if(arr.values[p]!=0) {
                if(num>0) cod+=parms;
                cod+=CUtil.intToString(arr.values[p]);
                num++;
            }
        }

        SetTarget(target,cod,true,true,tempVars);
        SetTarget(targetNum,CUtil.intToString(num),true,false,tempVars);

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Inicia a monitorização de beacons
    //
    public void startBeaconMonitoring(ItemInfo currItem,TempVars tempVars) {
        String uuid, minor;
        int major;
        CMyToken tk;
        String targetMajor, targetMinor;

        tk=new CMyToken(getCommandArgs(currItem), tokenDelimiter);

        uuid =CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        major=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        minor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        targetMajor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetMinor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        if(CDadosCarregados.beaconScanner == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Beacon scanner not initialized!","1.2464",currItem.index);
            return;
        }

        if(CDadosCarregados.beaconScanner.addFilter(uuid,major,minor,targetMajor,targetMinor)!=0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error initializing beacon monitoring!\r\n"+CDadosCarregados.beaconScanner.lastError,"1.2465",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Ler códigos de barras do Scanner Cortex
    //
    void readCortexBarcodes(ItemInfo currItem,TempVars tempVars) {
        String parms,cod;
        String target, targetNum;
        int p, num;
        IntArrayHolder arr;
        IndexHolder count=new IndexHolder(0);
        int retCode;

        if(CDadosCarregados.cortexScanner == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-912,"Cortex scanner API not initialized!","1.2910",currItem.index);
            return;
        }

        CMyToken tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        target=tk.GetNextToken();
        targetNum=tk.GetNextToken();
        parms=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parms= CUtil.unescapeControlTags(parms);
        if(parms.equals("")) parms="\r";

        arr=new IntArrayHolder(null);
        retCode=CDadosCarregados.cortexScanner.getCodes(arr, count);

        if(retCode!=0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),retCode, CDadosCarregados.cortexScanner.lastError,"1.2911",currItem.index);
            return;
        }

        cod="";
        num=0;
        for(p=0;p<count.index;p++) {
            if(arr.values[p]!=0) {
                if(num>0) cod+=parms;
                cod+=CUtil.intToString(arr.values[p]);
                num++;
            }
        }

        SetTarget(target,cod,true,true,tempVars);
        SetTarget(targetNum,CUtil.intToString(num),true,false,tempVars);

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Parâmetro ainda não suportado nesta ligação: devolve sempre erro
    //
    void setScannerParameter2(ItemInfo currItem,TempVars tempVars) {
        String parName, parType, parValue;
        CMyToken tk;

        if(CDadosCarregados.externalScanner == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-912,"Scanner not connected!","1.2970",currItem.index);
            return;
        }

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        parName =CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parType =tk.GetNextToken();
        parValue=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        try {
            throw new KExternalScannerAPIException("Parameter currently not available for this barcode connection!");
        }
        catch(KExternalScannerAPIException e) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error setting parameter!\r\n"+CUtil.exceptionMessage(e),"1.2968",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2969",currItem.index);
            return;
        }
    }

    // Inicializa o leitor RFID
    //
    void initRfidReader(ItemInfo currItem, TempVars tempVars) {
        CMyToken tk;
        int retCode;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        retCode=CDadosCarregados.rfidReader.open(CDadosCarregados.rfidDevice);

        if(retCode != 0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),retCode,CDadosCarregados.rfidReader.lastError,"1.1421", currItem.index);
            return;
        }

        CDadosCarregados.rfidMode=2;

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    void resetScanner(ItemInfo currItem,TempVars tempVars) {
        int retCode;

        retCode=CDadosCarregados.scannerService.reset(false);

        if(retCode!=0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),retCode,CDadosCarregados.scannerService.lastError,"1.2228",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    void setRfidReaderParameter(ItemInfo currItem,TempVars tempVars) {
        String name, value, _default;
        CMyToken tk;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        name=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        value=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        _default=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        if(CDadosCarregados.rfidApi == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-912,"Not connected!","1.2522",currItem.index);
            return;
        }

        try {
            CDadosCarregados.rfidApi.SetReaderParameter(CDadosCarregados.appContext,name,value,_default);
        }
        catch(KExternalRfidAPIException e) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error setting parameter!\r\n"+CUtil.exceptionMessage(e),"1.2523",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2524",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    void notifyParameterUnavailable(ItemInfo currItem,TempVars tempVars) {
        String parName, parType, parValue;
        CMyToken tk;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        parName =CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        parType =tk.GetNextToken();
        parValue=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        new TextValue("");
        CDadosCarregados.barcodeReader.lastError="Parameter currently not available for this barcode connection!";
        CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),1,CDadosCarregados.barcodeReader.lastError,"1.2937",currItem.index);
    }

    // Inicia o ranging de beacons
    //
    public void startBeaconRanging(ItemInfo currItem,TempVars tempVars) {
        String uuid,_major, minor;
        int major;
        CMyToken tk;
        String targetMajor, targetMinor;

        tk=new CMyToken(getCommandArgs(currItem), tokenDelimiter);

        uuid =CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        _major=CalculaExpressaoNum(tk.GetNextToken(),tempVars);
        major=CUtil.StringToInt(_major);
        minor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetMajor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetMinor=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        if(CDadosCarregados.beaconScanner == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Beacon scanner not initialized!","1.2468",currItem.index);
            return;
        }

        if(CDadosCarregados.beaconScanner.replaceFilter(uuid,major,minor,targetMajor,targetMinor)!=0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error initializing beacon ranging!\r\n"+ CDadosCarregados.beaconScanner.lastError,"1.2469",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Ler dados do scanner Cortex
    //
    void readCortexScannerValue(ItemInfo currItem,TempVars tempVars) {
        CMyToken tk;
        int key;
        String target;
        TextValue tempTxt;
        int retCode;

        if(CDadosCarregados.cortexScanner == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-912,"Cortex scanner API not initialized!","1.2914",currItem.index);
            return;
        }

        tk=new CMyToken(getCommandArgs(currItem), tokenDelimiter);

        key=(int)CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        target =tk.GetNextToken();

        tempTxt=new TextValue("");
        retCode=CDadosCarregados.cortexScanner.readValue(key,tempTxt);

        if(retCode != 0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),retCode, CDadosCarregados.cortexScanner.lastError,"1.2915",currItem.index);
            return;
        }

        SetTarget(target,tempTxt.text,true,(key==13),tempVars);

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Ler códigos de barras do scanner externo
    //
    //  1 - Campo para os códigos lidos
    //  2 - Campo para os tipos de código
    //  3 - Operação a passar ao scanner
    //  4 - 1 se deve actualizar, 0 caso contrário
    //
    void scanBarcodes(ItemInfo currItem,TempVars tempVars) {
        CMyToken tk;
        String target, target2;
        int operation;
        boolean mustRefresh;
        ArrayList<String> barcodeArray;
        ArrayList<String> typeArray;
        String codeList, typeList;
        int p;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        target=tk.GetNextToken();
        target2= tk.GetNextToken();
        operation=(int)CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        mustRefresh=(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars))==1);

        if(CDadosCarregados.externalScanner == null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-912,"Not connected!","1.2429",currItem.index);
            return;
        }

        try {
            barcodeArray=new ArrayList<String>();
            typeArray=new ArrayList<String>();

            CDadosCarregados.externalScanner.ScanBarcode(CDadosCarregados.appContext,operation,mustRefresh,barcodeArray,typeArray,"");

            codeList="";
            typeList="0";
            if(barcodeArray.size()>0) {
                codeList=barcodeArray.get(0);
                typeList=typeArray.get(0);

                if(barcodeArray.size()>1) {
                    for(p=1;p<barcodeArray.size();p++) {
                        codeList+="\r"+barcodeArray.get(p);
                        typeList+="\r"+typeArray.get(p);
                    }
                }
            }

            SetTarget(target,codeList,true,true,tempVars);

            if(barcodeArray.size()>1)
                SetTarget(target2, typeList,true,true,tempVars);
            else
                SetTarget(target2,typeList,true,false,tempVars);
        }
        catch(KExternalScannerAPIException e) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error scanning barcode!\r\n"+CUtil.exceptionMessage(e),"1.2430",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2431",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    void stopRfidReader(ItemInfo currItem,TempVars tempVars) {
        int retCode;

        retCode=CDadosCarregados.rfidReader.close(false);

        if(retCode != 0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),retCode,CDadosCarregados.rfidReader.lastError,"1.1426",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Altera o estado de lock duma TAG RFID
    //
    void setTagLockState(ItemInfo currItem,TempVars tempVars) {
        String passStr, filter;
        String targetTag, targetRssi, targetRssiScaled, targetFreq;
        String targetAntennaID, targetReadValue, targetUserData;
        String bankValue;
        boolean useBank;
        int offset, length;
        CMyToken tk;
        int intZone, intLockState, intLockType, intBank;
        KExternalRfidAPI.LockZone zone;
        KExternalRfidAPI.LockState lockState;
        KExternalRfidAPI.LockType lockType;
        KExternalRfidAPI.MemoryBank memoryBank;
        KExternalRfidTagInformation info;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);

        intZone=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        passStr=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        intLockState=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        intLockType=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        filter=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        targetTag=tk.GetNextToken();
        targetRssi=tk.GetNextToken();
        targetRssiScaled=tk.GetNextToken();
        targetFreq=tk.GetNextToken();
        targetAntennaID=tk.GetNextToken();
        targetReadValue=tk.GetNextToken();
        targetUserData=tk.GetNextToken();
        useBank=(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars))==1);
        intBank=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        bankValue=CalculaExpressaoStr(tk.GetNextToken(),tempVars);
        offset=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));
        length=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(),tempVars));

        // A password vem codificada: descodifica antes de avaliar
        if(!passStr.equals("")) passStr=CalculaExpressaoStr(CUtil.xorDecode(passStr,CDadosCarregados.passwordKey,true),tempVars);

        if(CDadosCarregados.rfidApi==null) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-912,"Not connected!","1.2516",currItem.index);
            return;
        }

        try {
            // Zona

            if(intZone==-2)
                zone=KExternalRfidAPI.LockZone.AccessPassword;
            else if(intZone==-1)
                zone=KExternalRfidAPI.LockZone.KillPassword;
            else if(intZone==0)
                zone=KExternalRfidAPI.LockZone.ReservedMemoryBank;
            else if(intZone==1)
                zone=KExternalRfidAPI.LockZone.EPCMemoryBank;
            else if(intZone==2)
                zone=KExternalRfidAPI.LockZone.TIDMemoryBank;
            else if(intZone==3)
                zone=KExternalRfidAPI.LockZone.USERMemoryBank;
            else
                zone=KExternalRfidAPI.LockZone.EPCMemoryBank;

            // Estado de lock

            if(intLockState==0)
                lockState=KExternalRfidAPI.LockState.DontChange;
            else if(intLockState==1)
                lockState=KExternalRfidAPI.LockState.Open;
            else if(intLockState==2)
                lockState=KExternalRfidAPI.LockState.Secured;
            else
                lockState=KExternalRfidAPI.LockState.DontChange;

            // Tipo de Lock

            if(intLockType==0)
                lockType=KExternalRfidAPI.LockType.DontChange;
            else if(intLockType==1)
                lockType=KExternalRfidAPI.LockType.Open;
            else if(intLockType==2)
                lockType=KExternalRfidAPI.LockType.Permanent;
            else
                lockType=KExternalRfidAPI.LockType.DontChange;

            // Banco de memória

            if(useBank) {
                if(intBank==-1)
                    memoryBank=KExternalRfidAPI.MemoryBank.EPCID;
                else if(intBank==0)
                    memoryBank=KExternalRfidAPI.MemoryBank.Reserved;
                else if(intBank==1)
                    memoryBank=KExternalRfidAPI.MemoryBank.EPC;
                else if(intBank==2)
                    memoryBank=KExternalRfidAPI.MemoryBank.TID;
                else if(intBank==3)
                    memoryBank=KExternalRfidAPI.MemoryBank.USER;
                else
                    memoryBank=KExternalRfidAPI.MemoryBank.EPCID;
            }
            else {
                memoryBank=KExternalRfidAPI.MemoryBank.NONE;
            }

            info=CDadosCarregados.rfidApi.SetTagLockState(CDadosCarregados.appContext,zone,passStr,lockState,lockType,memoryBank,bankValue,offset,length,filter);

            SetTarget(targetTag,info.tagID,true,true,tempVars);
            SetTarget(targetRssi,CUtil.DoubleToString(info.rssi,15,5),true,false,tempVars);
            SetTarget(targetRssiScaled,CUtil.DoubleToString(info.scaledRssi,15,5),true,false,tempVars);
            SetTarget(targetFreq,CUtil.DoubleToString(info.frequency,15,5),true,false,tempVars);
            SetTarget(targetAntennaID,info.antennaID,true,true,tempVars);
            SetTarget(targetReadValue,info.readValue,true,true,tempVars);
            SetTarget(targetUserData,info.userData,true,true,tempVars);
        }
        catch(KExternalRfidAPIException e) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error setting TAG lock state!\r\n"+CUtil.exceptionMessage(e),"1.2517",currItem.index);
            return;
        }
        catch(Exception eu) {
            String strCause;
            strCause=(eu.getCause()!=null?"\r\n"+eu.getCause().toString():"");
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),-1,"Error executing method in external API!\r\n"+CUtil.exceptionMessage(eu)+strCause,"1.2518",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }

    // Altera a selecção dum controlo do formulário
    //   tipo "1" - por texto, tipo "2" - por índice
    //
    void setFormObjectProperty(String currId, final String tipo, final String value, FormHost currForm, final TempVars tempVars) {
        int alvo;

        alvo=CUtil.StringToInt(currId);

        final BaseControl obj=currForm.findControl(alvo);
        if(obj==null) return;

        CUtil.runOnUiThread(true, uih,new Callback() {
            @Override
            public void execute() {

                if(obj.mode==8) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((PossibleAnswersField)obj).selectByNumber(0);
                        }
                        else {
                            ((PossibleAnswersField)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((PossibleAnswersField)obj).selectByNumber(num);
                        }
                    }
                }
                else if(obj.mode==6) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((IntControl)obj).selectIndex(0);
                        }
                        else {
                            ((IntControl)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((IntControl)obj).selectIndex(num);
                        }
                    }
                }
                else if(obj.mode==3) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((CheckControl)obj).setIntValue(0);
                        }
                        else {
                            ((CheckControl)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((CheckControl)obj).setIntValue(num);
                        }
                    }
                }
                else if(obj.mode==4) {
                    if(tipo.equals("1")) {
                        String tempStr=CalculaExpressaoStr(value,tempVars);
                        if(tempStr.equals("")) {
                            ((RadioGroupField)obj).selectIndex(0);
                        }
                        else {
                            ((RadioGroupField)obj).setTemplate(tempStr);
                        }
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((RadioGroupField)obj).selectIndex(num);
                        }
                    }
                }
                else if(obj.mode==16) {
                    if(tipo.equals("1")) {
                        return;
                    }
                    else if(tipo.equals("2")) {
                        int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars));
                        if(num>=0) {
                            ((CounterControl)obj).selectSection(num);
                        }
                    }
                }
            }
        });

        if(obj.mode==9) {
            if(tipo.equals("1")) {
                return;
            }
            else if(tipo.equals("2")) {
                final int num=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars))-1;
                if(num>=-1) {
                    ((ListControl)obj).waitForRows(num);
                    CUtil.runOnUiThread(true,uih,new Callback() {
                        @Override
                        public void execute() {
                            ((ListControl)obj).selectRow(num,true,true);
                        }
                    });
                }
            }
        }
        else if(obj.mode==13) {
            if(tipo.equals("1")) {
                return;
            }
            else if(tipo.equals("2")) {
                final int num2=(int)CUtil.StringToInt(CalculaExpressaoNum(value,tempVars))-1;
                if(num2>=-1) {
                    ((GridControl)obj).waitForRow(num2);
                    CUtil.runOnUiThread(true,uih,new Callback() {
                        @Override
                        public void execute() {
                            ((GridControl)obj).setSelectedRow(num2,true);
                        }
                    });
                }
            }
        }
    }

    void updateOrientation(int currentOrientation) {
        if(screenWidth>screenHeight) {
            if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE)
                currentIndex=0;
            else
                currentIndex=1;
        }
        else if(screenWidth<=screenHeight) {
            if(currentOrientation==Configuration.ORIENTATION_PORTRAIT)
                currentIndex=0;
            else
                currentIndex=1;
        }
    }

    //    1 - Nome do Item (não usado)
    //    2 - Lista de valores inteiros separados por "\r"
    //
    void setScannerValues(ItemInfo currItem,TempVars tempVars) {
        CMyToken tk;
        String valueList;
        int[] ints;
        int count;
        CMyToken tk2;
        int p;
        String aval;
        int result;

        tk=new CMyToken(getCommandArgs(currItem),tokenDelimiter);
        tk.GetNextToken();
        valueList=CalculaExpressaoStr(tk.GetNextToken(),tempVars);

        count=CUtil.countCharOccurrences(valueList,'\r')+1;

        ints=new int[count];
        tk2=new CMyToken(valueList,"\r");
        p=0;
        while(tk2.HasTokens() && p<count) {
            aval=tk2.GetNextToken();
            if(!aval.equals("")) {
                ints[p]=(int)CUtil.StringToInt(aval);
                p++;
            }
        }

        result=CDadosCarregados.barcodeReader.setCodes(ints,p);

        if(result!=0) {
            CDadosCarregados.setError(CMyFormDlg.errorStateOf(tempVars),result, CDadosCarregados.barcodeReader.lastError,"1.2127",currItem.index);
            return;
        }

        CDadosCarregados.clearError(CMyFormDlg.errorStateOf(tempVars));
    }
}
