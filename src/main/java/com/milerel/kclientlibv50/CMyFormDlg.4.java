package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;

public class CMyFormDlg extends Activity
{
final static String tokenDelimiter=  CDadosCarregados.paramSeparator,  // delimiters for
                    fieldSeparator=  CDadosCarregados.listSeparator,   // splitting the
                    fieldSeparator2= CDadosCarregados.pairSeparator;   // command arguments

boolean dialogMode,
        barcodeTypeKnown;

final Handler uiHandler= new Handler();

CMyFormDlg owner=  null;

FormHost controls=  null;

int []bitmapX;
public int []fieldFonts;

boolean adjustForKeyboard;

boolean consentRequested;

String errorText;

Callback eventDispatcher,callback;

boolean flagS4,
        flagS5;

void startSmsRetrieval(final ItemInfo item, final TempVars vars){
String sPattern,sPhoneNumber,sPostBackSession,sResult;
int iSmsRetriever;CMyToken parameters;
parameters= new CMyToken(getCommandArgs(item),tokenDelimiter);
iSmsRetriever= CUtil.StringToInt(CalculaExpressaoNum(parameters.GetNextToken(),vars));
sPhoneNumber= CalculaExpressaoStr(parameters.GetNextToken(),vars);
sPattern= parameters.GetNextToken();
sPostBackSession= parameters.GetNextToken();
sResult= parameters.GetNextToken();
parameters.GetNextToken();

if(iSmsRetriever==2){
// SMS User Consent: the broadcast delivers the intent that asks the user for consent
registerReceiver(new
  BroadcastReceiver(){
  @Override
  public void onReceive(Context context,Intent intent){
  if("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())){
  context.unregisterReceiver(this);
  Bundle extras= intent.getExtras();
  Status status=  (Status)extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
  ScriptCommands actionDialog= new ScriptCommands(uiHandler,CMyFormDlg.this);
  actionDialog.running= false;
  int statusCode= status.getStatusCode();
  switch(statusCode){
    case 0:// success
    // get consent intent
    Intent consentIntent=  (Intent)extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
    try{// ask user to grant consent to read SMS
      startActivityForResult(consentIntent,19);}
    catch(ActivityNotFoundException ex){
      actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
                       "Unable to requets user consent to read SMS|\r\n"+
                       CUtil.exceptionMessage(ex),
                       "1.3015",item.index,null,null,null);}
    break;

    case 15:
    // Waiting for SMS timed out
    actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
                     "Timeout waiting for SMS","1.3016",item.index,null,null,null);
    break;}}}},
  new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
  "com.google.android.gms.auth.api.phone.permission.SEND",null);

eventDispatcher= new Callback(){@Override public void execute(){
  ScriptCommands actionDialog=  new ScriptCommands(uiHandler,CMyFormDlg.this);
  actionDialog.running= false;
  actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,0,"","",
                       0,new String[]{sResult},new String[]{errorText},
                       new boolean[]{true});}};

 callback= new Callback(){@Override public void execute(){
  ScriptCommands actionDialog=  new ScriptCommands(uiHandler,CMyFormDlg.this);
  actionDialog.running= false;
  actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
       "User did not consent to read SMS","1.3017",item.index,null,null,null);
   }};
 SmsRetrieverClient client=  SmsRetriever.getClient(this);
 // wait for the next SMS, only from this sender if one was given
 if(sPhoneNumber.isEmpty())sPhoneNumber= null;
 client.startSmsUserConsent(sPhoneNumber);}
else{
// SMS Retriever
// post signature to target variable, if that was requested
if(!sPattern.isEmpty()){
  AppSignatureHelper appSignatureHelper=  new AppSignatureHelper(this);
  ArrayList<String> appSignatures=  appSignatureHelper.getAppSignatures();
  String sSignatures="";
  if(appSignatures!=null){
    if(appSignatures.size()>0)sSignatures= appSignatures.get(0);
    if(appSignatures.size()>1)
      for(int numSignature=  1;numSignature<appSignatures.size();numSignature++)
        sSignatures+="\r\n"+appSignatures.get(numSignature);}
  SetTarget(sPattern,sSignatures,true,false,vars);}

SmsRetrieverClient client=  SmsRetriever.getClient(this);

// holds the exception, if starting the retriever failed
final ObjectHolder holder=  new ObjectHolder(null);

// Register for SMS retrieval
registerReceiver(new
  BroadcastReceiver(){
  @Override
  public void onReceive(Context context,Intent intent){
    if("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())){
    context.unregisterReceiver(this);
    Bundle extras= intent.getExtras();
    Status status=  (Status)extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
    ScriptCommands actionDialog= new ScriptCommands(uiHandler,CMyFormDlg.this);
    actionDialog.running= false;
    int statusCode= status.getStatusCode();
    switch(statusCode){
      case 0:// success
      String sMessage=  (String)extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
      actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,0,"","",
                       0,new String[]{sResult},new String[]{sMessage},
                       new boolean[]{true});
      break;
      case 15:
      // Waiting for SMS timed out
      actionDialog.runProgramAsync(getSubProjectPrefix(vars),sPostBackSession,-1,
                       "Timeout waiting for SMS","1.3018",item.index,null,null,null);
      break;}}}},
  new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
  "com.google.android.gms.auth.api.phone.permission.SEND",null);
  // We can now start checking for SMS retrieval
  Task<Void> task=  client.startSmsRetriever();
  task.addOnSuccessListener(new OnSuccessListener<Void>(){
    @Override
    public void onSuccess(Void temp){holder.value= null;}});
  task.addOnFailureListener(new OnFailureListener(){
    @Override
    public void onFailure(Exception ex){
      holder.value= ex;}});
  try{Tasks.await(task);}
  catch(Exception ex){holder.value= ex;}
  if(holder.value!=null){
    // Start of SMS retriever failed
    CDadosCarregados.setError(errorStateOf(vars),(int)-1,"Unable to start SMS retriever\r\n!"+
                    CUtil.exceptionMessage((Exception)holder.value),
                    "1.1963",item.index);
    return;}}
CDadosCarregados.setDone(errorStateOf(vars));}

void setScannerLines(final ItemInfo item, final TempVars vars){
CMyToken parameters;
String sLines;
int iLines[],iLineCount,iResult;
parameters= new CMyToken(getCommandArgs(item),tokenDelimiter);
parameters.GetNextToken();

sLines= CalculaExpressaoStr(parameters.GetNextToken(),vars);
iLines= new int[CUtil.countCharOccurrences(sLines,'\r')+1];
iLineCount= 0;
parameters= new CMyToken(sLines,"\r");
while(parameters.HasTokens()&&iLineCount<iLines.length){
  sLines= parameters.GetNextToken();
  if(sLines.equals(""))continue;
  iLines[iLineCount]= CUtil.StringToInt(sLines);
  iLineCount++;}
iResult= CDadosCarregados.barcodeConnection.setLines(iLines,iLineCount);
if(iResult!=0){
  CDadosCarregados.setError(errorStateOf(vars),iResult,CDadosCarregados.barcodeConnection.errorMessage,"1.1915",item.index);
  return;}
CDadosCarregados.setDone(errorStateOf(vars));}

void runIfConnectedK(final ItemInfo item, final TempVars vars){
new CMyToken(getCommandArgs(item),tokenDelimiter);

  if(CDadosCarregados.rfidState>0){
    stopRfidInventory(item,vars);
  }else{
    CDadosCarregados.rfidState=  0;
    CDadosCarregados.setError(errorStateOf(vars),(int)-912,"Not connected!","1.2477",item.index);}}

void setControlCell(final ItemInfo item, final TempVars vars){
final int iPkControl;
final int[] iRowIndex= new int[1];
final String sColumnsAndValues;
CMyToken parameters2,parameters= new CMyToken(getCommandArgs(item),tokenDelimiter);

iPkControl= CUtil.StringToInt(CUtil.extractBetween("CTRL(",parameters.GetNextToken(),")"));
iRowIndex[0]= CUtil.StringToInt(CalculaExpressaoNum(parameters.GetNextToken(),vars));
sColumnsAndValues= parameters.GetNextToken();
if(iRowIndex[0]<0)iRowIndex[0]= 0;

ListControl gc;
int iR;

 gc= null;
 // look for the list control with this id
for(iR= 0;iR<controls.listControlCount;iR++)
if(controls.listControls[iR].id==iPkControl){
  gc= controls.listControls[iR];
  break;}

// otherwise look the id up among all controls of the form
if(gc==null){
  BaseControl ga;
  ga= controls.findControl(iPkControl);
  if(ga!=null&&ga instanceof ListControl)
    gc= (ListControl)ga;}

if(gc!=null){if(gc.columnCount<=0)return;
// row 0 appends a new row at the end
if(iRowIndex[0]==0)iRowIndex[0]= gc.getRowCount();
 else iRowIndex[0]--;
 CMyToken columns= new CMyToken(sColumnsAndValues,fieldSeparator);
 IndexHolder row= new IndexHolder(iRowIndex[0]);
 String sResult;
 sResult= gc.addRow(iRowIndex[0],false,row);
 if(!sResult.equals("")){CUtil.showError(sResult,this);return;}
 while(columns.HasTokens()){
  parameters2= new CMyToken(columns.GetNextToken(),fieldSeparator2);
  iRowIndex[0]= CUtil.StringToInt(CUtil.extractBetween("COL_IND(",parameters2.GetNextToken(),")"));
  sResult= CalculaExpressaoStr(parameters2.GetNextToken(),vars);
  gc.setCellValue(row.index,iRowIndex[0]-1,sResult,false,false);}
 final ListControl ctrl1= gc;
 CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
 GridAdapter adapter;
 if(ctrl1.mainList!=null){
  adapter= (GridAdapter)ctrl1.mainList.getAdapter();
  if(adapter!=null)adapter.notifyDataSetChanged();}
 ctrl1.selectRow(ctrl1.getSelectedRow(),true,false);}});}}

public void startBluetoothDiscovery(final ItemInfo item,final TempVars vars){
String sResultFieldAdro,sDeviceFilter,sResultHandlerSession;
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sResultFieldAdro= parameters.GetNextToken();
sResultHandlerSession= parameters.GetNextToken();
sDeviceFilter= parameters.GetNextToken();
if(!requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)){
  CDadosCarregados.setError(errorStateOf(vars),-20,"User did not give permission to access coarse location!","1.2332",item.index);
  return;}
if(CDadosCarregados.bluetoothScanner!=null){
 // stop any active discovery first
 CDadosCarregados.bluetoothScanner.stopDiscovery();
 CDadosCarregados.bluetoothScanner=  null;}
CDadosCarregados.bluetoothScanner=  new BluetoothScanner();
if(CDadosCarregados.bluetoothScanner.startDiscovery(sResultFieldAdro,sResultHandlerSession,sDeviceFilter)!=0){
  CDadosCarregados.setError(errorStateOf(vars),-1,"Error starting bluetooth device disconvery!\r\n"+CDadosCarregados.bluetoothScanner.errorMessage,"1.2181",item.index);
  CDadosCarregados.bluetoothScanner= null;
  return;}
CDadosCarregados.setDone(errorStateOf(vars));}

void scanBarcode(final ItemInfo item, final TempVars vars){
int iWaitDuration;
boolean blockUntilDataScanned;
String sDataVariable,sWaitDuration,sRetVal;
final TextValue data;
if(CDadosCarregados.barcodeScanner==null){
  CDadosCarregados.setError(errorStateOf(vars),-912,"Scanner not connected!","1.2004",item.index);
  return;}
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sDataVariable= parameters.GetNextToken();
sRetVal= parameters.GetNextToken();
sWaitDuration= CalculaExpressaoNum(parameters.GetNextToken(),vars);
iWaitDuration= CUtil.StringToInt(sWaitDuration);
if(iWaitDuration==0)iWaitDuration= 5000;// default wait time
sWaitDuration= parameters.GetNextToken();
if(sWaitDuration.length()>0)
 blockUntilDataScanned= 1==CUtil.StringToInt(CalculaExpressaoNum(sWaitDuration,vars));
else blockUntilDataScanned= true;
data= new TextValue("");
final IndexHolder iRetVal=  new IndexHolder(0);
int iResult=  CDadosCarregados.barcodeScanner.readScan(iWaitDuration,blockUntilDataScanned,data,iRetVal,uiHandler);
if(iResult!=0){// error
 CDadosCarregados.setError(errorStateOf(vars),iResult,CDadosCarregados.barcodeScanner.errorMessage,"1.2225",item.index);
 return;}
SetTarget(sDataVariable,data.text,true,true,vars);
SetTarget(sRetVal,CUtil.intToString(iRetVal.index),true,false,vars);
CDadosCarregados.setDone(errorStateOf(vars));}

// returns the 1-based selected index of the control, 0 if nothing is selected
int getControlRowIndex(final int pkControl, final FormHost form){
final IndexHolder holder;
holder=  new IndexHolder(-1);
final BaseControl control=  form.findControl(pkControl);
if(control==null)return-1;
if(control.mode==8){
 CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
  holder.index= ((PossibleAnswersField)control).getSelectedIndex();}});
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==6){
 holder.index= ((IntControl)control).getSelectedIndex();
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==4){
 holder.index= ((RadioGroupField)control).selectedIndex4;
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==9){
 holder.index= ((ListControl)control).getSelectedRow();
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==13){
 holder.index= ((GridControl)control).getSelectedIndex();
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
else if(control.mode==16){
 CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
  holder.index= ((CounterControl)control).getSelectedSection();}});
 if(holder.index<0)holder.index= 0;
 else holder.index++;}
return holder.index;}

void reportUnavailableParameter(final ItemInfo item, final TempVars vars){
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
CalculaExpressaoStr(parameters.GetNextToken(),vars);
CalculaExpressaoStr(parameters.GetNextToken(),vars);
CalculaExpressaoStr(parameters.GetNextToken(),vars);
CDadosCarregados.barcodeConnection.errorMessage= "Parameter currently not available for this barcode connection!";
CDadosCarregados.setError(errorStateOf(vars),1,CDadosCarregados.barcodeConnection.errorMessage,"1.2935",item.index);}

void sendScannerCommand(final ItemInfo item, final TempVars vars){
int iResultCode;
final CMyToken parameters;
if(CDadosCarregados.scannerDevice==null){
 CDadosCarregados.setError(errorStateOf(vars),-912,"Scanner not connected!","1.2931",item.index);return;}

parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
CDadosCarregados.scannerDevice.commandName= parameters.GetNextToken();
CDadosCarregados.scannerDevice.commandParams= parameters.GetNextToken();

iResultCode=  CDadosCarregados.scannerDevice.executeCommand(true);
if(iResultCode!=0){
  CDadosCarregados.setError(errorStateOf(vars),iResultCode,CDadosCarregados.scannerDevice.errorMessage,"1.1407",item.index);
  return;}
CDadosCarregados.setDone(errorStateOf(vars));}

void runIfConnectedL(final ItemInfo item, final TempVars vars){
new CMyToken(getCommandArgs(item),tokenDelimiter);

  if(CDadosCarregados.rfidState>0){
    stopTagLocating(item,vars);
  }else{
    CDadosCarregados.rfidState=  0;
    CDadosCarregados.setError(errorStateOf(vars),(int)-912,"Not connected!","1.2487",item.index);}}

void deleteControlLine(final ItemInfo item, final TempVars vars){
final int iPkControl;
int iRow2;
ListControl gc;
CMyToken parameters;int iR;
parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
iPkControl= CUtil.StringToInt(CUtil.extractBetween("CTRL(",parameters.GetNextToken(),")"));
iRow2= CUtil.StringToInt(CalculaExpressaoNum(parameters.GetNextToken(),vars));
gc= null;
for(iR= 0;iR<controls.listControlCount;iR++)
if(controls.listControls[iR].id==iPkControl){
  gc= controls.listControls[iR];
  break;}
// otherwise look the id up among all controls of the form
if(gc==null){
  BaseControl ga;
  ga= controls.findControl(iPkControl);
  if(ga!=null&&ga instanceof ListControl)
    gc= (ListControl)ga;}
if(gc!=null){
// -1 removes all rows, 0 the selected row
if(iRow2==-1)
  gc.removeRow(-1);
else{
  if(iRow2==0){iRow2= gc.getSelectedRow();
   if(iRow2<0)iRow2= 0;
   else iRow2++;
  if(iRow2==0)
   {CDadosCarregados.setError(errorStateOf(vars),-1701,
    "Trying to delete selected line, but there is no selected line!",
    "1.778",item.index);return;}}
 iRow2--;
 if(iRow2>=gc.getRowCount())
  {CDadosCarregados.setError(errorStateOf(vars),-1702,
   "Trying to delete line "+CUtil.LongToString(iRow2+1)+", but this line does not exist!",
   "1.779",item.index);return;}
 gc.removeRow(iRow2);}}
CDadosCarregados.setDone(errorStateOf(vars));}

public void stopBluetoothDiscovery(final ItemInfo item, final TempVars vars){
if(CDadosCarregados.bluetoothScanner!=null){if(CDadosCarregados.bluetoothScanner.stopDiscovery()!=0){
  CDadosCarregados.setError(errorStateOf(vars),-1,"Error stoping bluetooth device disconvery!\r\n"+CDadosCarregados.bluetoothScanner.errorMessage,"1.2182",item.index);
  CDadosCarregados.bluetoothScanner=  null;
  return;}
 CDadosCarregados.bluetoothScanner=  null;}
CDadosCarregados.setDone(errorStateOf(vars));}

void connectBarcodeScanner(final ItemInfo item, final TempVars vars){
int iResult;
if(CDadosCarregados.barcodeScanner!=null){
 CDadosCarregados.barcodeScanner.release();
}
CDadosCarregados.barcodeScanner= new BarcodeScanner2();

 iResult= CDadosCarregados.barcodeScanner.initialize(CDadosCarregados.scannerSettings);

 if(iResult!=0){// connection failed
  CDadosCarregados.setError(errorStateOf(vars),iResult,CDadosCarregados.barcodeScanner.errorMessage,"1.1998",item.index);
  CDadosCarregados.barcodeScanner= null;
  return;}
CDadosCarregados.deviceType= 12;

CDadosCarregados.setDone(errorStateOf(vars));}

public CMyFormDlg getRootDlg(){
CMyFormDlg dlg;
dlg= this;
while(dlg!=null&&!dlg.dialogMode)dlg= dlg.owner;
return dlg;}

void makePhoneCall(final ItemInfo item, final TempVars vars){
String sPhone;CMyToken parameters;
final String number;
int action,interr;final int dialAction,callMode;
parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sPhone= CalculaExpressaoStr(parameters.GetNextToken(),vars);
number= sPhone;
// the second parameter is evaluated but not used
CalculaExpressaoStr(parameters.GetNextToken(),vars);
sPhone= parameters.GetNextToken();
action= CUtil.StringToInt(CalculaExpressaoNum(sPhone,vars));
if(action==1)
 dialAction= 1;
else
 dialAction= 0;
sPhone= parameters.GetNextToken();
// 1: wait until the started activity has returned
interr= CUtil.StringToInt(CalculaExpressaoNum(sPhone,vars));
callMode=  interr;
if(!requestPermission(android.Manifest.permission.CALL_PHONE)){
  CDadosCarregados.setError(errorStateOf(vars),-20,"User did not give permission to make phone call!","1.2258",item.index);
  return;}
CDadosCarregados.activityDone= false;
CUtil.runOnUiThread(true,uiHandler,new Callback(){@Override public void execute(){
try{Intent intent;

    if(dialAction==1)
    intent= new Intent(Intent.ACTION_DIAL);
   else
   intent= new Intent(Intent.ACTION_CALL);
   intent.setData(Uri.parse("tel:"+number));
    if(callMode==1)
    startActivityForResult(intent,12);
   else
   startActivity(intent);}
  catch(Exception ex){
  CDadosCarregados.setError(errorStateOf(vars),-1,"Error starting activity for intent!\r\n"+
        ex.getMessage(),"1.547",item.index);
    CDadosCarregados.activityDone= true;
  return;}
    CDadosCarregados.setDone(errorStateOf(vars));}});
if(callMode==1)while(!CDadosCarregados.activityDone)CUtil.sleepMillis(250);}

void readScannerLines(final ItemInfo item, final TempVars vars){
int iResultCode;
String sResultField,sRetVal,sSeparator,sResultValue;
CMyToken parameters=  new CMyToken(getCommandArgs(item),tokenDelimiter);
sResultField= parameters.GetNextToken();
sRetVal= parameters.GetNextToken();
sSeparator= CUtil.unescapeControlTags(CalculaExpressaoStr(parameters.GetNextToken(),vars));
sResultValue= "";
if(sSeparator.equals(""))sSeparator= "\r";// default is CR
int iR,iReadLines;
IntArrayHolder iReadLinesList=  new IntArrayHolder(null);
iR= 0;
IndexHolder iCount=  new IndexHolder(0);

iResultCode= CDadosCarregados.scannerDevice.readLines(iReadLinesList,iCount);
if(iResultCode!=0){
 CDadosCarregados.setError(errorStateOf(vars),iResultCode,CDadosCarregados.scannerDevice.errorMessage,"1.1411",item.index);
 return;}
iReadLines= 0;
// join the non-zero line numbers
for(;iR<iCount.index;iR++)
 if(iReadLinesList.values[iR]!=0){
  if(iReadLines>0)sResultValue+= sSeparator;
  sResultValue+= CUtil.intToString(iReadLinesList.values[iR]);
  iReadLines++;}

SetTarget(sResultField,sResultValue,true,true,vars);
SetTarget(sRetVal,CUtil.intToString(iReadLines),true,false,vars);
CDadosCarregados.setDone(errorStateOf(vars));}

void runIfConnectedM(final ItemInfo item, final TempVars vars){
new CMyToken(getCommandArgs(item),tokenDelimiter);
  if(CDadosCarregados.rfidState>0){
    writeTag(item,vars);}
  else{
    CDadosCarregados.rfidState=  0;
    CDadosCarregados.setError(errorStateOf(vars),(int)-912,"Not connected!","1.2479",item.index);}}

}
