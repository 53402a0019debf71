package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class CMyFormDlg extends Activity {

	public void runSensorCommand(ItemInfo c,TempVars _tempVars)
    {
        String param1 = getCommandArgs(c);

        String szSensorType;
        SensorType.SensorKind sensorKind;


        int nResult;

        CMyToken tk = new CMyToken(param1, tokenDelimiter);

        sensorKind = SensorType.sensorKindFromCode(CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars)));
        nResult = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars)); // Instance number
        int i = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
        boolean blnContinuous;
        if(i==1) blnContinuous=true; else blnContinuous=false;

        if (CDadosCarregados.sensorHandler == null) CDadosCarregados.sensorHandler = new SensorType();

        if (sensorKind == SensorType.SensorKind.UNDEFINED) {
            CDadosCarregados.setError(errorStateOf(_tempVars), -1, "Unrecognized Sensor Type parameter!", "1.2057", c.index);
            return;
        }

        String message;
        if (sensorKind == SensorType.SensorKind.Accelerometer) {
            double dPhoneAngleYAxis = CUtil.StringToDouble(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            message = CDadosCarregados.sensorHandler.setupAccelerometer(this, nResult, blnContinuous, dPhoneAngleYAxis, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2058", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Gyroscope) {
            message = CDadosCarregados.sensorHandler.setupGyroscope(this, nResult, blnContinuous, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2059", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Magnetic) {
            message = CDadosCarregados.sensorHandler.setupMagnetic(this, nResult, blnContinuous, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2060", c.index);
            }
            return;
        } else if (sensorKind == SensorType.SensorKind.Orientation) {
            message = CDadosCarregados.sensorHandler.setupOrientation(this, nResult, blnContinuous, tk.GetNextToken(), tk.GetNextToken(), tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2061", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Proximity) {
            message = CDadosCarregados.sensorHandler.setupProximity(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2062", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.AmbientTemperature) {
            message = CDadosCarregados.sensorHandler.setupAmbientTemperature(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2063", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Light) {
            message = CDadosCarregados.sensorHandler.setupLight(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2064", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.AtmosphericPressure) {
            message = CDadosCarregados.sensorHandler.setupAtmosphericPressure(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2065", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.RelativeHumidity) {
            message = CDadosCarregados.sensorHandler.setupRelativeHumidity(this, nResult, tk.GetNextToken());
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2066", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Activity) {
            szSensorType = tk.GetNextToken();
            String szBatchInterval = tk.GetNextToken();
            message = CDadosCarregados.sensorHandler.setupActivity(this, nResult, szSensorType, szBatchInterval);
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2067", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Pedometer) {
            szSensorType = tk.GetNextToken();
            message = CDadosCarregados.sensorHandler.setupPedometer(this, nResult, szSensorType);
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2068", c.index);
                return;
            }
        } else if (sensorKind == SensorType.SensorKind.Location)
        {
            int nUpdateInterval = CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            String szMinDistance = tk.GetNextToken();
            String DesiredAccuracy = tk.GetNextToken();
            String desiredPower = tk.GetNextToken();
            String desiredAcuity = tk.GetNextToken();
            String desiredPowerUsage = tk.GetNextToken();
            String dFaultTolerance = tk.GetNextToken();
            boolean blnTypeBackground = (CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars)) == 1);
            String tmpPariCountVariable = CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            String tmpIsNewVariable = CalculaExpressaoStr(tk.GetNextToken(), _tempVars);



            message = CDadosCarregados.sensorHandler.setupLocation(this, nResult, nUpdateInterval, blnTypeBackground, tmpPariCountVariable, tmpIsNewVariable, szMinDistance, DesiredAccuracy, desiredPower, desiredAcuity, desiredPowerUsage, dFaultTolerance);
            if (!message.equals("")) {
                CDadosCarregados.setError(errorStateOf(_tempVars), -1, message, "1.2268", c.index);
                return;
            }

        }

        CDadosCarregados.setSuccess(errorStateOf(_tempVars));
    }
	
	public int scaleSensorValue(int rc,int rcType,int iValueIndex){
        int i=0;
        if(CDadosCarregados.sensorValueMode == 3){
            if(rcType==2) i=(int)Math.round((double)rc / (double) fieldScales[iValueIndex]);
            else i=(int)Math.round((double)rc / (double) fieldNumbers[iValueIndex]);

        }else if(CDadosCarregados.sensorValueMode == 2){
            i = rc;
        }else {
            i = Math.round(rc / CDadosCarregados.sensorValueScale);
        }
        return i;
    }

    volatile boolean cancelRequested;
    volatile Object lock2;

    static final String tokenDelimiter=CDadosCarregados.tokenSeparator;

    boolean awaitingPick;
    boolean autoSized;
    boolean checked;

    // per-index divisors used by scaleSensorValue
    double[] fieldNumbers;
    double[] fieldScales;


    void startVoiceTraining(ItemInfo c,TempVars _tempVars){

        if(!CDadosCarregados.voiceEngineAvailable) {
            CDadosCarregados.setSuccess(errorStateOf(_tempVars));
            return;
        }

        String param1 = getCommandArgs(c);
        CMyToken tk=new CMyToken(param1,tokenDelimiter);
        String szProfileName=tk.GetNextToken();
        if (CUtil.leftSubstring(szProfileName, 5).equalsIgnoreCase("VPRF("))
            szProfileName = CUtil.extractBetween("VPRF(", szProfileName, ")");
        else szProfileName = CalculaExpressaoStr(szProfileName,_tempVars);

        int nMode=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));//1=train; otherwise adapt


        int nEnvironmentSupport;
        String szTitle;
        String szSaveCaption;
        String szCancelCaption;
        String szTrainCaption;
        String szTrainingFinishedSentence;
        String szCancelTrainCaption;
        String szAcceptCaption;
        String szRejectCaption;
        String szRandomNumbersCaption = "";
        String szRemoveWordCaption = "";
        String szTrainSentence;
        String szResult = "";
        int nTrainNumbers;
        int nTrainChars;


        if(nMode==1) {
            nEnvironmentSupport=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));//1=yes; else no
            nEnvironmentSupport=(nEnvironmentSupport==1 ? 1 : 0);
            nTrainNumbers=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            nTrainChars=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            szTrainSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainingFinishedSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);

            szResult=tk.GetNextToken();//variable that receives the result

            szTitle=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szSaveCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szAcceptCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRejectCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRandomNumbersCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
        }else { //Adapt
            nTrainNumbers=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            nTrainChars=CUtil.StringToInt(CalculaExpressaoNum(tk.GetNextToken(), _tempVars));
            szTrainSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainingFinishedSentence=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);

            szTitle=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szSaveCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szCancelTrainCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szAcceptCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRejectCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);
            szRemoveWordCaption=CalculaExpressaoStr(tk.GetNextToken(), _tempVars);

            nEnvironmentSupport=0;
        }


        File file=new File(CUtil.toForwardSlashes(CDadosCarregados.dataDirectory + "\\VoiceProfiles"));
        file.mkdirs();



        TextValue szLanguageID=new TextValue("");
        CASR_TTS.fillLanguageInfo(CDadosCarregados.asrTts.inputDeviceId, CDadosCarregados.asrTts.inputDeviceName, szLanguageID, null);


        Intent intent = new Intent(this, CVoiceTrain.class);

        intent.putExtra("m_uswMode", nMode==1?false:true);
        intent.putExtra("m_actionID", c.index);
        intent.putExtra("m_languageCode",szLanguageID.text);
        intent.putExtra("m_title", szTitle);
        intent.putExtra("m_saveCaption", szSaveCaption);
        intent.putExtra("m_cancelCaption", szCancelCaption);
        intent.putExtra("m_trainCaption", szTrainCaption);
        intent.putExtra("m_cancelTrainCaption", szCancelTrainCaption);
        intent.putExtra("m_acceptCaption", szAcceptCaption);
        intent.putExtra("m_rejectCaption", szRejectCaption);
        intent.putExtra("m_randomNumbersCaption", szRandomNumbersCaption);
        intent.putExtra("m_removeWordCaption", szRemoveWordCaption);
        intent.putExtra("m_trainSentence", szTrainSentence);
        intent.putExtra("m_trainingFinishedSentence", szTrainingFinishedSentence);
        intent.putExtra("m_speakerAdaptationFilePath", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory+"\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KSA"));
        intent.putExtra("m_speakerAdaptationFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory + "\\VoiceProfiles\\" + szProfileName+"." + szLanguageID.text+".TSA"));
        intent.putExtra("m_profileInfoFilePath", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory + "\\VoiceProfiles\\" + szProfileName + "." + szLanguageID.text + ".TXT"));
        intent.putExtra("m_profileInfoFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory + "\\VoiceProfiles\\" + szProfileName + "." + szLanguageID.text + ".TMP"));
        if(nEnvironmentSupport!=0){
            intent.putExtra("m_environmentAcmodFilePath", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory+ "\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KEA"));
            intent.putExtra("m_environmentAcmodFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory+ "\\VoiceProfiles\\"+szProfileName+"." + szLanguageID.text+".TEA"));
            intent.putExtra("m_environmentFxFilePath", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory+ "\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KEF"));
            intent.putExtra("m_environmentFxFilePathTemp", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory+ "\\VoiceProfiles\\"+szProfileName+"." + szLanguageID.text+".TEF"));
        }
        else{
            intent.putExtra("m_environmentAcmodFilePath", "");
            intent.putExtra("m_environmentAcmodFilePathTemp", "");
            intent.putExtra("m_environmentFxFilePath", "");
            intent.putExtra("m_environmentFxFilePathTemp", "");

        }
        intent.putExtra("m_uswFilePath", CUtil.toForwardSlashes(CDadosCarregados.dataDirectory+ "\\VoiceProfiles\\"+szProfileName+"."+szLanguageID.text+".KUD"));
        intent.putExtra("m_trainNumbers", nTrainNumbers);
        intent.putExtra("m_trainCharsAllias", nTrainChars);
        intent.putExtra("m_absoluteThreshold", CDadosCarregados.asrTts.signalLevel);

        CDadosCarregados.asrTts.resultState = errorStateOf(_tempVars);

        cancelRequested=false;
        awaitingPick=true;
        autoSized=true;
        startActivityForResult(intent, 18);

        // wait until the training activity signals that it has finished
        while(!cancelRequested){
                synchronized (lock2) {
                    try{ lock2.wait(1000); } catch(InterruptedException e){ }
                }
        }

        awaitingPick=false;

        if(nMode==1 && errorStateOf(_tempVars).code==0)
                SetTarget(szResult, CUtil.intToString(CDadosCarregados.asrTts.voiceTrain.timingResult.value), true, false,_tempVars);

        CDadosCarregados.asrTts.voiceTrain=null;

    }

}
