package com.taltatro.MSSSmartPhoneV51;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.squareup.picasso.Picasso;
import com.milerel.kclientlibv50.CASR_TTS;
import com.milerel.kclientlibv50.CDadosCarregados;
import com.milerel.kclientlibv50.CMyFormDlg;
import com.milerel.kclientlibv50.CMyToken;
import com.milerel.kclientlibv50.CSincronizarDlg;
import com.milerel.kclientlibv50.CSplashInicioDlg;
import com.milerel.kclientlibv50.CUtil;
import com.milerel.kclientlibv50.NativeSqlite3;
import com.milerel.kclientlibv50.ScriptCommands;
import com.milerel.kclientlibv50.PicassoFactory;
import com.milerel.kclientlibv50.PatternFileFilter;
import com.milerel.kclientlibv50.ServerConnection;
import com.milerel.kclientlibv50.ConnectionPool;
import com.milerel.kclientlibv50.TextValue;
import com.milerel.kclientlibv50.CrashReportHandler;
import com.milerel.kclientlibv50.ProjectListAdapter;
import com.milerel.kclientlibv50.Callback;
import com.milerel.kclientlibv50.SyncConnection;
import com.milerel.kclientlibv50.ResourceCache;
import com.milerel.kclientlibv50.SyncEngine;
import com.milerel.kclientlibv50.ServiceThread;
import com.milerel.kclientlibv50.DatabaseConnection;
import com.milerel.kclientlibv50.DbQuery2;
import com.milerel.kclientlibv50.ActiveTask;

import appcenter.AppCenterWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.zxing.BarcodeFormat;

public class KClientDlg extends Activity {
    final Handler handler = new Handler();
    static boolean appCenterStarted;

    static void deleteWebTempFiles(String projectDirName) {
        String[] fileList;
        int i;
        File directory = new File(projectDirName);
        File sdDirectory;
        String stringTmp;

        fileList = directory.list();
        if (fileList == null) return;
        for (i = 0; i < fileList.length; i++) {
            stringTmp = fileList[i];
            if (!stringTmp.startsWith("K_WEB_K_")) continue;
            if (!stringTmp.endsWith("_TMP.html")) continue;

            sdDirectory = new File(CUtil.withTrailingSeparator(projectDirName, false) + stringTmp);
            //noinspection ResultOfMethodCallIgnored
            if (!sdDirectory.isDirectory()) sdDirectory.delete();
        }
    }

    static boolean isBasicEditionAllowed() {
        return (false);
    }

    private static boolean isPlainFileName(String name) {
        if (name == null) return (false);
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) return (false);
        return !name.equals(".") && !name.equals("..");
    }

    static boolean attachSubProjects(DatabaseConnection projectConnection, DatabaseConnection dataConnection, String currentPrjName, TextValue attachedProjects, Context context) {
        DbQuery2 cursor;
        String linkedProjects, prPath, dbPath, descProject, nameProject;
        CMyToken linkedProjectsTok, oneProjectTok;
        int oneJobId, i;
        boolean requiresProject, createdArrays;
        DatabaseConnection memoryProjectConnection;

        cursor = new DbQuery2(projectConnection);
        if (!cursor.exec("Select TERVAL From " + currentPrjName + "MFTER Where TERPAR='LINKED_PROJECTS'")) {
            CUtil.showMessageWithTitle("", "Error reading project properties!", context);
            return (false);
        }
        cursor.moveFirst();
        if (!cursor.isEof()) linkedProjects = cursor.getString(0); else linkedProjects = "";
        createdArrays = CDadosCarregados.attachedProjectCount == 0;
        if (linkedProjects.length() > 0) {
            if (currentPrjName.length() == 0) {
                if (!cursor.commit()) {
                    CUtil.showMessageWithTitle("", "Error commiting exclusive transaction!", context);
                    return (false);
                }
            }
            // Linked projects are separated by \u0002; each one holds name and "required" flag separated by \u0005
            linkedProjectsTok = new CMyToken(linkedProjects, String.valueOf('\u0002'));
            while (linkedProjectsTok.HasTokens()) {
                oneProjectTok = new CMyToken(linkedProjectsTok.GetNextToken(), String.valueOf('\u0005'));
                nameProject = oneProjectTok.GetNextToken();
                requiresProject = CUtil.StringToInt(oneProjectTok.GetNextToken()) != 0;
                descProject = CUtil.getFieldByChar(nameProject, 0, '.');
                if (descProject.length() > 0) {
                    nameProject = descProject.toUpperCase();
                    if (attachedProjects.text.indexOf(";" + nameProject + ";") >= 0) continue;
                    prPath = CDadosCarregados.projectDir + "/" + descProject + ".KPR";
                    if (!CUtil.fileExists(prPath)) {
                        if (!requiresProject) continue;
                        CUtil.showMessageWithTitle("", "Error attaching sub project!\r\nFile \"" + prPath + "\" not found!", context);
                        return (false);
                    }
                    dbPath = CDadosCarregados.projectDir + "/" + descProject + ".KDB";
                    if (CDadosCarregados.runProjectInMemory) {
                        if (!cursor.exec("Attach '" + ":memory:" + "' As " + descProject)) {
                            CUtil.showMessageWithTitle("", "Error attaching sub project in memory!", context);
                            cursor.freeResult();
                            projectConnection.close();
                            return (false);
                        }
                        memoryProjectConnection = new DatabaseConnection();
                        if (!memoryProjectConnection.open(prPath, "", 1000, false, true)) {
                            CUtil.showMessageWithTitle("", "Error connecting to sub project database!\r\n" + memoryProjectConnection.lastError, context);
                            cursor.freeResult();
                            projectConnection.close();
                            return (false);
                        }
                        if (!memoryProjectConnection.copyDatabase("main", projectConnection, descProject)) {
                            CUtil.showMessageWithTitle("", "Error loading sub project to memory database!" + memoryProjectConnection.lastError, context);
                            memoryProjectConnection.close();
                            cursor.freeResult();
                            return (false);
                        }
                        memoryProjectConnection.close();
                    } else {
                        if (!cursor.exec("Attach '" + prPath + "' As " + descProject)) {
                            CUtil.showMessageWithTitle("", "Error attaching sub project!", context);
                            cursor.freeResult();
                            projectConnection.close();
                            return (false);
                        }
                    }
                    if (!new DbQuery2(dataConnection).exec("Attach '" + dbPath + "' As " + descProject)) {
                        CUtil.showMessageWithTitle("", "Error attaching sub project database!", context);
                        return (false);
                    }
                    if (CDadosCarregados.attachedProjectCount > 0) {
                        CDadosCarregados.attachedProjectNames = CDadosCarregados.attachedProjectNames + ";";
                    }
                    CDadosCarregados.attachedProjectNames = CDadosCarregados.attachedProjectNames + descProject;
                    CDadosCarregados.attachedProjectCount++;
                    attachedProjects.text = attachedProjects.text + nameProject + ";";
                    if (!attachSubProjects(projectConnection, dataConnection, descProject + ".", attachedProjects, context)) return (false);
                }
            }
            if (currentPrjName.length() == 0) {
                if (!cursor.beginExclusive()) {
                    CUtil.showMessageWithTitle("", "Error starting exclusive transaction!", context);
                    return (false);
                }
            }
        }
        if (createdArrays) {
            CDadosCarregados.tableValues = new String[CDadosCarregados.attachedProjectCount][];
            CDadosCarregados.tableFlags = new boolean[CDadosCarregados.attachedProjectCount][];
            for (oneJobId = 0; oneJobId < CDadosCarregados.attachedProjectCount; oneJobId++) {
                CDadosCarregados.tableValues[oneJobId] = new String[1000];
                CDadosCarregados.tableFlags[oneJobId] = new boolean[1000];
                for (i = 0; i < 1000; i++) {
                    CDadosCarregados.tableValues[oneJobId][i] = "";
                    CDadosCarregados.tableFlags[oneJobId][i] = true;
                }
            }
        }
        return (true);
    }

    static boolean detachSubProjects(DatabaseConnection projectConnection, DatabaseConnection dataConnection) {
        DbQuery2 cursor1, cursor2;

        if (CDadosCarregados.attachedProjectCount == 0) return (true);
        if (CDadosCarregados.tableValues != null) {
            CDadosCarregados.tableValues = null;
            CDadosCarregados.tableFlags = null;
        }
        cursor1 = new DbQuery2(projectConnection);
        cursor2 = new DbQuery2(dataConnection);
        for (int i = 0; i < CDadosCarregados.attachedProjectCount; i++) {
            //noinspection ResultOfMethodCallIgnored
            cursor1.exec("Detach " + CUtil.getFieldByChar(CDadosCarregados.attachedProjectNames, i, ';'));
            //noinspection ResultOfMethodCallIgnored
            cursor2.exec("Detach " + CUtil.getFieldByChar(CDadosCarregados.attachedProjectNames, i, ';'));
        }
        CDadosCarregados.attachedProjectCount = 0;
        CDadosCarregados.attachedProjectNames = "";
        return(true);
    }

    private void loadProjectGrid() {
        GridView gridView = findViewById(R.id.projectGridView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float dpWidth = metrics.widthPixels / getResources().getDisplayMetrics().density;
        int columns = (int) (dpWidth / (isLargeScreen() ? 100 : 80));
        gridView.setNumColumns(columns);

        File[] projects = new File(CDadosCarregados.appRootPath).listFiles();
        String[] projectNames;
        String[] projectIcons;
        File iconFile;
        int count = 0, i;
        for (File project : projects) {
            if (project.isDirectory()) {
                if (new File(project.getPath() + "/" + project.getName() + ".KPR").exists()) count++;
            }
        }
        projectNames = new String[count];
        projectIcons = new String[count];
        i = 0;
        for (File project : projects) {
            if (project.isDirectory()) {
                if (new File(project.getPath() + "/" + project.getName() + ".KPR").exists()) {
                    projectNames[i] = project.getName();
                    iconFile = new File(project.getPath() + ".KUR/" + project.getName() + "/1001." + CUtil.intToString(ResourceCache.ResourceType.ICON.ordinal()) + ".png");
                    if (iconFile.exists()) projectIcons[i] = iconFile.getAbsolutePath();
                    else projectIcons[i] = "";
                    i++;
                }
            }
        }
        ProjectListAdapter adapter = new ProjectListAdapter(this, projectIcons, projectNames);
        gridView.setAdapter(adapter);
    }

    public static void initApp(Context m_projectContext, Activity m_androidMainActivity) {
        if (CDadosCarregados.terminalDb != null) {
            if (Build.VERSION.SDK_INT>=21) {
                if (ServiceThread.instanceCount.get()>0) return;
            }
        }
        CDadosCarregados.startTime = CUtil.currentTimeStamp();
        CDadosCarregados.mainThreadId = android.os.Process.myTid();
        CDadosCarregados.m_androidMainActivity = m_androidMainActivity;
        loadNativeLibrary();
        CDadosCarregados.displayMode = 3;
        if (m_androidMainActivity != null) CDadosCarregados.screenDensity = m_androidMainActivity.getResources().getDisplayMetrics().density; // pegar resolução
        CDadosCarregados.m_projectContext = m_projectContext;
        CDadosCarregados.appRootPath = m_projectContext.getApplicationContext().getFilesDir().getPath();
        CDadosCarregados.versionString = CUtil.buildVersionString("3.0.0");
        CDadosCarregados.versionHeader = '\u0006' + CUtil.zeroPad(CDadosCarregados.versionString.length(),3) + CDadosCarregados.versionString + "V5.0.0 2021-10-01";
        CDadosCarregados.connectionPool = new ConnectionPool();
        CDadosCarregados.initState(m_projectContext, m_androidMainActivity);
        for (int i = 0; i < 1000; i++) {
            CDadosCarregados.setVariable(null, null, i, "", true, true, "");
        }
    }

    static void prepareVoiceModels(DatabaseConnection projectConnection, String _prjDir, String projectName, Context context) {
        DbQuery2 cursor;
        File[] kctFiles;
        String str, ctfn, tcfn, acfn;
        int idx, langId;
        TextValue fileNameBase;
        boolean hasV1Models, error;

        kctFiles = new File(_prjDir).listFiles(new PatternFileFilter(projectName + ".*.KCT"));
        if (kctFiles == null) return; //No model exists
        hasV1Models = false;
        for (idx = 0; idx < kctFiles.length; idx++) {
            if (!kctFiles[idx].getName().endsWith(".V2.KCT")) {
                hasV1Models = true;
                break;
            }
        }
        if (!hasV1Models) return;
        cursor = new DbQuery2(projectConnection);
        CDadosCarregados.mainDb = projectConnection;
        str = CUtil.getProjectProperty(cursor, "VOICE_LANGS", null);
        CMyToken tokSrc = new CMyToken(str, String.valueOf('\u0002'));
        error = false;
        while (tokSrc.HasTokens()) {
            langId = CUtil.StringToInt(tokSrc.GetNextToken());
            fileNameBase = new TextValue("");
            if (CUtil.StringToInt(CUtil.getProjectProperty(cursor, "VOICE_ACOUSTIC_MODEL", null)) == 1) str = "Full";
            else str = "Compact";
            CASR_TTS.fillLanguageInfo(langId, str, fileNameBase, null);
            ctfn = CUtil.toForwardSlashes(_prjDir+"\\"+projectName + "." + fileNameBase.text + ".V2.KCT");
            tcfn = CUtil.toForwardSlashes(_prjDir+"\\"+projectName + "." + fileNameBase.text + ".V2.KTC");
            acfn = CUtil.toForwardSlashes(_prjDir+"\\"+projectName + "." + fileNameBase.text + ".V2.KCU");
            if (!error && CMyFormDlg.configureVoiceRecognition(context, true, langId, str, ctfn, tcfn, acfn, true, null, "")) error = false;
            else error = true;
            CDadosCarregados.asrTts.uninitializeAsr();
        }
        CDadosCarregados.mainDb = null;
        if (!error) {
            for (idx = 0; idx < kctFiles.length; idx++) {
                if (!kctFiles[idx].getName().endsWith(".V2.KCT")) kctFiles[idx].delete();
            }
        }
    }

    private void importProjectFromCommandLine() {
        int importType, i;
        String  strTemp;
        TextValue outError, outError1;

        i = 0;
        strTemp = CDadosCarregados.commandLine;
        importType = CUtil.StringToInt(CUtil.getFieldByChar(strTemp, 0, ' '));
        if (!isPlainFileName(CUtil.getFieldByChar(strTemp, 1, ' '))) {
            CUtil.showMessage("Invalid project name!", this);
            return;
        }
        if ((importType == 2) || (importType == 5)) {
            outError = new TextValue("");
            try {
                if (!CUtil.copyFile(CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir("storage").toString()+"\\"+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ') + ".KZP"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA\\" + CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ') + ".KZP"), false, outError, this)) {
                    try {
                        strTemp = CUtil.withTrailingSeparator(System.getenv("EXTERNAL_STORAGE"), false)+"Android/data/com.milerel.kclientv50/files/storage";
                        if (getApplicationContext().getExternalFilesDir("storage").toString().equals(strTemp)) {
                            CUtil.showMessage(outError.text, this);
                            i = -1;
                        }
                        else {
                            outError1 = new TextValue("");
                            if (!CUtil.copyFile(CUtil.toForwardSlashes(strTemp+"\\"+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ') + ".KZP"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA\\" + CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ') + ".KZP"), false, outError1, this)) {
                                CUtil.showMessage(outError.text, this);
                                CUtil.showMessage(outError1.text, this);
                                i = -1;
                            } else {
                                new File(CUtil.toForwardSlashes(strTemp+"\\"+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ')+".KZP")).delete();
                            }
                        }
                    }
                    catch (Exception e) {
                        CUtil.showMessage(outError.text, this);
                        i = -1;
                    }
                }
                else {
                    new File(CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir("storage").toString()+"\\"+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ')+".KZP")).delete();
                }
            }
            catch (Exception e) {
                CUtil.showMessage("Error importing project file!\r\n" + e.getMessage(), this);
                i = -1;
            }
            try {
                if (CUtil.copyFile(CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir("storage").toString()+"\\"+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ') + ".KDF"), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA\\" + CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ') + ".KDF"), false, outError, this)) {
                    new File(CUtil.toForwardSlashes(getApplicationContext().getExternalFilesDir("storage").toString()+"\\"+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ')+".KDF")).delete();
                }
            }
            catch (Exception e) {
                CUtil.showMessage("Error importing project file!\r\n" + e.getMessage(), this);
                i = -1;
            }
        }
        if (i == 0) {
            CDadosCarregados.projectStack += CDadosCarregados.STX+CUtil.getFieldByChar(CDadosCarregados.commandLine, 1, ' ');
            try {
                Intent intent = new Intent(this, CSincronizarDlg.class);
                if (importType == 5) intent.putExtra("m_importAuto", 2);
                else intent.putExtra("m_importAuto", 1);
                intent.putExtra("m_importDataAuto", true);
                intent.putExtra("m_createDataBase", true);
                this.startActivityForResult(intent, 3);
            }
            catch(Exception ex) {
                CUtil.showMessage(ex.getMessage(), this);
            }
        }
    }

    private static void loadNativeLibrary() {
        System.loadLibrary("NativeSqlite3");
        CDadosCarregados.appSerialNumber = NativeSqlite3.sqlite3MyField1(1);
        CDadosCarregados.guiSerialNumber = NativeSqlite3.sqlite3MyField1(3);
        CDadosCarregados.dbcSerialNumber = NativeSqlite3.sqlite3MyField1(4);
        ServerConnection.charsetName = SyncConnection.charsetName = NativeSqlite3.sqlite3MyField1(5);
        CDadosCarregados.serialNumber = NativeSqlite3.sqlite3MyField1(101);
    }

    public static void  openProject(Context context, Activity _owner) {
        int flag, flag1, flag4;
        String fileName, prjPacked;
        double scale1, scale2, scale3, scale4;
        DatabaseConnection transitDatabaseConnection, dataConnection;
        DbQuery2 transitQueryCursor, queryCursor;
        Intent intent;

        CDadosCarregados.productCode = "KC50";
        if (CDadosCarregados.projectStack.equals("")) {
            if (!CDadosCarregados.commandLine.equals("") && _owner!=null) _owner.finish();
            if (!context.getPackageName().equalsIgnoreCase("com.milerel.kclientv50") && _owner!=null) _owner.finish();
            return;
        }
        flag4 = CDadosCarregados.projectStack.lastIndexOf(CDadosCarregados.STX);
        if (flag4 < 0) return;
        try {
            Picasso.setSingletonInstance(PicassoFactory.getInstance(context));
        }
        catch(Exception ignored) {

        }
        CDadosCarregados.pageActionCache.clear();
        CDadosCarregados.loadDeviceSettings(context);
        CDadosCarregados.projectName = CUtil.rightSubstring(CDadosCarregados.projectStack, flag4 + 1);
        CDadosCarregados.projectDir = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+CDadosCarregados.projectName);
        CDadosCarregados.projectStack = CUtil.leftSubstring(CDadosCarregados.projectStack, flag4);
        CDadosCarregados.startParameters = "";
        fileName = CDadosCarregados.projectName;
        prjPacked = SyncEngine.unzipProject(fileName, fileName);
        if (!prjPacked.equals("")) {
            if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        CDadosCarregados.applySettings(CDadosCarregados.defaultSettings);
        transitDatabaseConnection = CDadosCarregados.mainDb;
        if (transitDatabaseConnection==null) {
            transitDatabaseConnection = new DatabaseConnection();
            if (!transitDatabaseConnection.open(CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+CDadosCarregados.projectName+".KPR"), "", 1000, false, true)) {
                CUtil.showMessageWithTitle("", "Error connecting to project database!\r\n" + transitDatabaseConnection.lastError, context);
                if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                return;
            }
        }
        transitQueryCursor = new DbQuery2(transitDatabaseConnection);
        CDadosCarregados.runProjectInMemory = CUtil.StringToInt(CUtil.getProjectProperty(transitQueryCursor, "RUN_PROJECT_IN_MEMORY", null)) == 1;
        CDadosCarregados.persistInMemoryProjectChanges = CUtil.StringToInt(CUtil.getProjectProperty(transitQueryCursor, "PERSIST_IN_MEMORY_PROJECT_CHANGES", null)) == 1;
        if (CDadosCarregados.mainDb==null) {
            if (CDadosCarregados.runProjectInMemory) {
                DatabaseConnection databaseConnection = new DatabaseConnection();
                if (!databaseConnection.open(":memory:", "", 1000, false, false)) {
                    CUtil.showMessageWithTitle("", "Error connecting to project memory database!\r\n" + databaseConnection.lastError, context);
                    transitQueryCursor.freeResult();
                    if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    return;
                }
                if (!transitDatabaseConnection.copyDatabase("main", databaseConnection, "main")) {
                    CUtil.showMessageWithTitle("", "Error loading project to memory database!" + transitDatabaseConnection.lastError, context);
                    transitQueryCursor.freeResult();
                    if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    return;
                }
                transitDatabaseConnection.close();
                transitQueryCursor = new DbQuery2(databaseConnection);
                if (!transitQueryCursor.beginExclusive()) {
                    CUtil.showMessageWithTitle("", "Error initializing project exlusive transaction!" + databaseConnection.lastError, context);
                    databaseConnection.close();
                    transitQueryCursor.freeResult();
                    if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    return;
                }
                new DbQuery2(CDadosCarregados.terminalDb);
                transitDatabaseConnection = databaseConnection;
            }
            else {
                if (!transitQueryCursor.beginExclusive()) {
                    CUtil.showMessageWithTitle("", "Error starting project exclusive transaction!\r\n" + transitQueryCursor.lastError, context);
                    transitQueryCursor.freeResult();
                    if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    return;
                }
                new DbQuery2(CDadosCarregados.terminalDb);
            }
        }
        prjPacked = CUtil.xorDecode(CUtil.getProjectProperty(transitQueryCursor, "DB_ENCRYPT_KEY", null), CDadosCarregados.appSerialNumber, true);
        fileName = CUtil.getProjectProperty(transitQueryCursor, "KEDITION", null);
        if (fileName.equals("B") && ! isBasicEditionAllowed()) {
            CUtil.showMessageWithTitle("", "Error validating basic edition license!\r\nBasic Edition is currently only available for Unitech HT650!", context);
            transitQueryCursor.freeResult();
            if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        dataConnection = CDadosCarregados.attachDb;
        if (dataConnection==null) {
            dataConnection = new DatabaseConnection();
            if (!dataConnection.open(CUtil.toForwardSlashes(CDadosCarregados.projectDir+"\\"+CDadosCarregados.projectName+".KDB"), prjPacked, 1000, false, false)) {
                CUtil.showMessageWithTitle("", "Error connecting to data database!\r\n" + dataConnection.lastError, context);
                transitQueryCursor.freeResult();
                if (CDadosCarregados.mainDb==null) transitDatabaseConnection.close();
                if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                return;
            }
        }
        if (CDadosCarregados.mainDb==null) {
            TextValue textValue4;
            textValue4 = new TextValue(";"+CDadosCarregados.projectName+";");
            textValue4.text = textValue4.text.toUpperCase();
            CDadosCarregados.attachedProjectCount=0;
            CDadosCarregados.attachedProjectNames = "";
            if (!attachSubProjects(transitDatabaseConnection, dataConnection, "", textValue4, context)) {
                transitQueryCursor.freeResult();
                transitDatabaseConnection.close();
                dataConnection.close();
                if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                return;
            }
        }

        CDadosCarregados.ttsEnabled = CUtil.StringToInt(CUtil.getProjectProperty(transitQueryCursor, "Voice_TTS", null)) != 0;
        CDadosCarregados.asrEnabled = CUtil.StringToInt(CUtil.getProjectProperty(transitQueryCursor, "Voice_ASR", null)) != 0;
        if (CDadosCarregados.asrEnabled) {
            prepareVoiceModels(transitDatabaseConnection, CDadosCarregados.projectDir, CDadosCarregados.projectName, context);
        }

        CDadosCarregados.defaultLanguage = CUtil.getProjectProperty(transitQueryCursor, "DEF_LANG", null);
        if (CUtil.StringToLong(CDadosCarregados.defaultLanguage) <= 0) CDadosCarregados.defaultLanguage = "1";
        queryCursor = new DbQuery2(CDadosCarregados.terminalDb);
        CUtil.setTerminalProperty(queryCursor, "LAST_PRJ", CDadosCarregados.projectName, false);
        CDadosCarregados.projectRegistered = false;
        CDadosCarregados.evaluationProject = false;
        if (!transitQueryCursor.exec("Select PRJIDF From MFPRJ")) {
            CUtil.showMessageWithTitle("", "Error reading project identifier!", context);
            transitQueryCursor.freeResult();
            detachSubProjects(transitDatabaseConnection, dataConnection);
            transitDatabaseConnection.close();
            dataConnection.close();
            if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        transitQueryCursor.moveFirst();
        if (transitQueryCursor.isEof()) {
            CUtil.showMessageWithTitle("", "Error reading project identifier!", context);
            transitQueryCursor.freeResult();
            detachSubProjects(transitDatabaseConnection, dataConnection);
            transitDatabaseConnection.close();
            dataConnection.close();
            if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        prjPacked = transitQueryCursor.getString(0);

        // A project identifier starting with four \u0004 characters marks an expired license
        String expiredLicense = "aaaa".replace('a', '\u0004');
        if (CUtil.leftSubstring(prjPacked, 4).equalsIgnoreCase(expiredLicense)) {
            CUtil.showMessage("The license for this project has expired. If you want to continue using Kalipso you need to buy a license.\r\nMore info at: http://www.vendor.example", context);
            transitQueryCursor.freeResult();
            detachSubProjects(transitDatabaseConnection, dataConnection);
            transitDatabaseConnection.close();
            dataConnection.close();
            if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            return;
        }

        if (prjPacked.startsWith(String.valueOf('\u0004'))) {
            CDadosCarregados.evaluationProject = true;
        }

        if (!transitQueryCursor.exec("Select PAGIDJ,     '', PAGFSC, PAGWDT, PAGHGT, PAGDSC, PAGFPG, PAGTIT, PAGPOS, PAGXPS, PAGYPS, PAGBCR, PAGSQL, PAGIMG, PAGPTH, PAGBIX, PAGBIY,      0,      0, PAGHDD, PAGBIM, PAGEVN, PAGXP2, PAGYP2, PAGWD2, PAGHG2, PAGVSC, PAGHSC, PAGTBR, PAGSBR From MFPAG Where PAGFPG = 1")) {
            CUtil.showMessage("Error reading the first page from the Data Base!", context);
            transitQueryCursor.freeResult();
            detachSubProjects(transitDatabaseConnection, dataConnection);
            transitDatabaseConnection.close();
            dataConnection.close();
            if (_owner!=null) _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        transitQueryCursor.moveFirst();
        if (!transitQueryCursor.isEof()) {
            CDadosCarregados.mainDb = transitDatabaseConnection;
            CDadosCarregados.attachDb = dataConnection;
            CDadosCarregados.lastErrorMessage = "";
            deleteWebTempFiles(CDadosCarregados.projectDir);
            ResourceCache.initCaches();

            queryCursor = new DbQuery2(transitDatabaseConnection);
            fileName = CUtil.getProjectProperty(queryCursor, "GLOBAL_KEYWORD_STATE", null);
            if (fileName.equals("")) CDadosCarregados.globalKeywordState = true;
            else CDadosCarregados.globalKeywordState = CUtil.StringToInt(fileName) != 0;
            CDadosCarregados.execMode = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "PRJ_EXEC_MODE", null));
            if (CDadosCarregados.execMode != 1) CDadosCarregados.execMode = 2;
            if (CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "SQL_INJECTION_OFF", null)) == 1) {
                dataConnection.sqlInjectionOff = true;
            }
            else {
                dataConnection.sqlInjectionOff = false;
            }
            if (CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "SQL_INJECTION_ON", null)) == 1) {
                CDadosCarregados.sqlInjectionOn = true;
            }
            else {
                CDadosCarregados.sqlInjectionOn = false;
            }
            if (CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "UPDATE_PRJ_PROTECT_DATA", null)) == 1) {
                CDadosCarregados.protectDataOnUpdate = true;
            }
            else {
                CDadosCarregados.protectDataOnUpdate = false;
            }
            flag1 = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "EVN_KEY", null));
            CDadosCarregados.keyEventMode = flag1;
            if (flag1 != 1 && flag1 != 3) CDadosCarregados.keyEventMode = 2;
            CDadosCarregados.terminalWidth = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "TER_TEDWDT", null));
            CDadosCarregados.terminalHeight = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "TER_TEDHGT", null));
            CDadosCarregados.terminalUpperBar = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "TER_TEDUPB", null));
            CDadosCarregados.terminalLowerBar = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "TER_TEDLOB", null));
            CDadosCarregados.orientationMode = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "ROT_MOD", null));
            fileName = CUtil.rightChars("1111"+CUtil.getProjectProperty(queryCursor, "ORIENTATIONS", null), 4);
            CDadosCarregados.orientations = fileName;
            if (CDadosCarregados.orientationMode <= 1) CDadosCarregados.orientations = "0" + CDadosCarregados.orientations.charAt(1) + "0" + CDadosCarregados.orientations.charAt(3);
            if (CDadosCarregados.orientations.equals("0000")) CDadosCarregados.orientations = "0001";
            CDadosCarregados.resizeRatioMode = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "TER_TEDRTO", null));
            fileName = CUtil.getProjectProperty(queryCursor, "APP_RESIZE_FONT", null);
            CDadosCarregados.resizeFontMode = CUtil.StringToInt(fileName);
            if (CDadosCarregados.resizeFontMode==0) CDadosCarregados.resizeFontMode = 2;
            CDadosCarregados.textSizeUnit = 0;
            if (CDadosCarregados.terminalWidth>CDadosCarregados.terminalHeight) {
                if (CDadosCarregados.screenWidth<=CDadosCarregados.screenHeight) {
                    scale2 = CDadosCarregados.screenWidth;
                    scale1 = CDadosCarregados.screenHeight;
                    flag1 = 0;
                }
                else {
                    scale1 = CDadosCarregados.screenWidth;
                    scale2 = CDadosCarregados.screenHeight;
                    flag1 = 1;
                }
                CDadosCarregados.scaleFactorsA[0] = scale1/CDadosCarregados.terminalWidth;
                CDadosCarregados.scaleFactorsB[0] = scale2/(CDadosCarregados.terminalHeight-CDadosCarregados.terminalLowerBar);
                CDadosCarregados.scaleFactorsA[1] = scale2/CDadosCarregados.terminalHeight;
                CDadosCarregados.scaleFactorsB[1] = scale1/(CDadosCarregados.terminalWidth-CDadosCarregados.terminalLowerBar);
                if (CDadosCarregados.resizeRatioMode==-36) {
                    if (_owner!=null) {
                        scale1 = _owner.getWindowManager().getDefaultDisplay().getWidth();
                        scale2 = _owner.getWindowManager().getDefaultDisplay().getHeight();
                        if (scale1<scale2) {
                            scale2 = _owner.getWindowManager().getDefaultDisplay().getWidth();
                            scale1 = _owner.getWindowManager().getDefaultDisplay().getHeight();
                        }
                    }
                    else {
                        scale1 = 240.0;
                        scale2 = 400.0;
                    }
                    scale3 = scale1/CDadosCarregados.terminalWidth;
                    scale4 = scale2/(CDadosCarregados.terminalHeight-CDadosCarregados.terminalLowerBar);
                    if (flag1==0 && scale4!=1.0) scale4 *= 0.9;
                }
                else {
                    scale3 = 1.0;
                    scale4 = 1.0;
                }
            }
            else {
                if (CDadosCarregados.screenWidth>CDadosCarregados.screenHeight) {
                    scale2 = CDadosCarregados.screenWidth;
                    scale1 = CDadosCarregados.screenHeight;
                    flag1 = 0;
                }
                else {
                    scale1 = CDadosCarregados.screenWidth;
                    scale2 = CDadosCarregados.screenHeight;
                    flag1 = 1;
                }
                CDadosCarregados.scaleFactorsA[0] = scale1/CDadosCarregados.terminalWidth;
                CDadosCarregados.scaleFactorsB[0] = scale2/CDadosCarregados.terminalHeight;
                CDadosCarregados.scaleFactorsA[1] = scale2/CDadosCarregados.terminalHeight;
                CDadosCarregados.scaleFactorsB[1] = scale1/(CDadosCarregados.terminalWidth);
                if(CDadosCarregados.resizeRatioMode == -36) {
                    if (_owner!=null) {
                        scale1 = _owner.getWindowManager().getDefaultDisplay().getWidth();
                        scale2 = _owner.getWindowManager().getDefaultDisplay().getHeight();
                        if (scale1>scale2) {
                            scale2 = _owner.getWindowManager().getDefaultDisplay().getWidth();
                            scale1 = _owner.getWindowManager().getDefaultDisplay().getHeight();
                        }
                    }
                    else {
                        scale1 = 240.0;
                        scale2 = 400.0;
                    }
                    scale3 = scale1/CDadosCarregados.terminalWidth;
                    scale4 = scale2/(CDadosCarregados.terminalHeight-CDadosCarregados.terminalLowerBar);
                    if (flag1==0 && scale4!=1.0) scale4 *= 0.9;
                }
                else {
                    scale3 = 1.0;
                    scale4 = 1.0;
                }
            }
            flag = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "APP_RESIZE", null));
            CDadosCarregados.displayMode = flag;
            if (flag != 1 && flag != 2) CDadosCarregados.displayMode = 3;
            flag = CDadosCarregados.displayMode;
            if (flag == 1) {
                if (_owner!=null) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    _owner.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    CDadosCarregados.dpiScale = (double)displaymetrics.scaledDensity;
                }
                else CDadosCarregados.dpiScale = 1.0;
            } else if (flag == 2) {
                if (_owner!=null) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    _owner.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    CDadosCarregados.dpiScale = (double)displaymetrics.scaledDensity;
                }
                else CDadosCarregados.dpiScale = 1.0;
            }
            else {
                if (_owner != null) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    _owner.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    CDadosCarregados.dpiScale = (double) displaymetrics.scaledDensity;
                } else CDadosCarregados.dpiScale = 1.0;
            }
            CDadosCarregados.zxingMode = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "ZXING_MODE", null));
            if (CDadosCarregados.resizeRatioMode == -36)  {
                CDadosCarregados.zoomScale = Math.min(scale3, scale4);
                CDadosCarregados.zoomScale = (CDadosCarregados.zoomScale * 1.2)/CDadosCarregados.dpiScale;
                CDadosCarregados.textSizeUnit = 2;
            }
            CDadosCarregados.defaultImmersive = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "PRJ_NAVIGATION_BAR_HIDE", null)) == 1;
            CDadosCarregados.preventAutomaticKeyboard = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "PRJ_KEYBOARD_PREVENT_AUTOMATIC_DISPLAY", null)) == 1;
            fileName = CUtil.getProjectProperty(queryCursor, "ALFCLR", null);
            CDadosCarregados.alphaClear = CUtil.StringToInt(fileName) != 0;
            fileName = CUtil.getProjectProperty(queryCursor, "BLOCK_DEL_UP_NO_WHERE_ON", null);
            CDadosCarregados.blockDeleteUpdateNoWhereOn = CUtil.StringToInt(fileName) != 0;
            fileName = CUtil.getProjectProperty(queryCursor, "BLOCK_DEL_UP_NO_WHERE_OFF", null);
            CDadosCarregados.blockDeleteUpdateNoWhereOff = CUtil.StringToInt(fileName)!=0;
            fileName = CUtil.getProjectProperty(queryCursor, "PRJ_IDLE_TIME", null);
            CDadosCarregados.idleTime = CUtil.StringToInt(fileName);
            CDadosCarregados.keyOk = CUtil.getProjectProperty(queryCursor, "KB_BTN_OK", null);
            CDadosCarregados.keyCancel = CUtil.getProjectProperty(queryCursor, "KB_BTN_CANCEL", null);
            CDadosCarregados.keySpace = CUtil.getProjectProperty(queryCursor, "KB_BTN_SPACE", null);
            CDadosCarregados.keyCapsLock = CUtil.getProjectProperty(queryCursor, "KB_BTN_CAPSLOCK", null);
            CDadosCarregados.keyShift = CUtil.getProjectProperty(queryCursor, "KB_BTN_SHIFT", null);
            CDadosCarregados.keyClear = CUtil.getProjectProperty(queryCursor, "KB_BTN_CLEAR", null);
            CDadosCarregados.keyEnter = CUtil.getProjectProperty(queryCursor, "KB_BTN_ENTER", null);
            fileName = CUtil.getProjectProperty(queryCursor,"GPS_UNIT", null);
            if (fileName.equals("")) CDadosCarregados.distanceFactor = Math.pow(10.0, 5.0);
            else CDadosCarregados.distanceFactor = Math.pow(10.0, CUtil.StringToDouble(fileName)-1.0);
            CDadosCarregados.gpsDefaultDistanceBearing = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "GPS_DISTANCE_BEARING", null))==0;
            //Custom Popup
            if (CUtil.StringToLong(CUtil.getProjectProperty(queryCursor, "POPUP_CUSTOM", null)) == 1L) CDadosCarregados.customPopup = true;
            else CDadosCarregados.customPopup = false;
            if (CDadosCarregados.customPopup) {
                CDadosCarregados.popupFont = CUtil.getProjectProperty(queryCursor, "POPUP_FONT", null);
                if (!CDadosCarregados.popupFont.equals("")) {
                    CDadosCarregados.popupFontSize = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "POPUP_FONT_SIZE", null));
                    CDadosCarregados.popupFontProperties = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "POPUP_FONT_PROPERTIES", null));
                }
                CDadosCarregados.popupFontColor = CUtil.getProjectProperty(queryCursor, "POPUP_FONT_COLOR", null);
                CDadosCarregados.popupBackColor = CUtil.getProjectProperty(queryCursor, "POPUP_BACK_COLOR", null);
                CDadosCarregados.popupSelectedFontColor = CUtil.getProjectProperty(queryCursor, "POPUP_SEL_FONT_COLOR", null);
                CDadosCarregados.popupSelectedBackColor = CUtil.getProjectProperty(queryCursor, "POPUP_SEL_BACK_COLOR", null);
            }
            //Custom Status windows settings
            if (CUtil.StringToLong(CUtil.getProjectProperty(queryCursor, "STATUSW_CUSTOM", null)) == 1L) {
                ActiveTask.backgroundColor = CUtil.getProjectProperty(queryCursor, "STATUSW_BACK_COLOR", null);
                ActiveTask.titleFont = CUtil.getProjectProperty(queryCursor, "STATUSW_FONT1", null);
                ActiveTask.titleTextSize = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "STATUSW_FONT1_SIZE", null));
                ActiveTask.titleOffset = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "STATUSW_FONT1_PROPERTIES", null));
                ActiveTask.titleColor = CUtil.getProjectProperty(queryCursor, "STATUSW_FONT1_COLOR", null);
                ActiveTask.titleGravity = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "STATUSW_FONT1_ALIGNMENT", null));
                ActiveTask.messageFont = CUtil.getProjectProperty(queryCursor, "STATUSW_FONT2", null);
                ActiveTask.messageTextSize = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "STATUSW_FONT2_SIZE", null));
                ActiveTask.messageOffset = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "STATUSW_FONT2_PROPERTIES", null));
                ActiveTask.messageColor = CUtil.getProjectProperty(queryCursor, "STATUSW_FONT2_COLOR", null);
                ActiveTask.messageGravity = CUtil.StringToInt(CUtil.getProjectProperty(queryCursor, "STATUSW_FONT2_ALIGNMENT", null));
            }
            else {
                ActiveTask.backgroundColor = "-2";
                ActiveTask.titleFont = "";
                ActiveTask.titleTextSize = -1;
                ActiveTask.titleOffset = -1;
                ActiveTask.titleColor = "-2";
                ActiveTask.titleGravity = 2;
                ActiveTask.messageFont = "";
                ActiveTask.messageTextSize = -1;
                ActiveTask.messageOffset = -1;
                ActiveTask.messageColor = "-2";
                ActiveTask.messageGravity = 2;
            }
            //Product Code
            CDadosCarregados.productCode = CUtil.getProjectProperty(queryCursor,"MIS_PRODUCT_CODE", null);
            if (CDadosCarregados.productCode.equals("")) CDadosCarregados.productCode = "KC50";
            CDadosCarregados.decimalSeparator = CUtil.getProjectProperty(queryCursor, "DECIMAL_SEPARATOR", null);
            CDadosCarregados.thousandsSeparator = CUtil.getProjectProperty(queryCursor, "THOUSAND_SEPARATOR", null);
            CDadosCarregados.currencySymbol = CUtil.getProjectProperty(queryCursor, "CURRENCY_SYMBOL", null);
            fileName = CUtil.getProjectProperty(queryCursor, "CURRENCY_DECIMAL_PLACES", null);
            if (fileName.equals("")) CDadosCarregados.decimalPlaces = -1;
            else CDadosCarregados.decimalPlaces = CUtil.StringToInt(fileName);
            CDadosCarregados.inputUseCurrencyDecimalSeparator = CUtil.StringToLong(CUtil.getProjectProperty(queryCursor, "INPUT_USE_CURRENCY_DECIMAL_SEPARATOR", null)) == 1;
            // code for APP Center
            flag1 = CUtil.StringToLong(CUtil.getProjectProperty(queryCursor, "APPCENTER_ENABLED", null)) == 1 ? 1 : 0;
            CDadosCarregados.appCenterInfo = "";
            CDadosCarregados.appCenterWarning = "";
            if (flag1 != 0) {
                fileName = CUtil.getProjectProperty(queryCursor, "APPCENTER_APPSECRET_ANDROID", null);
                if (!fileName.equals("")) {
                    if (!CDadosCarregados.appCenterSecret.equals("") && !CDadosCarregados.appCenterSecret.equals(fileName))
                        CDadosCarregados.appCenterError = "AppCenter was already initialized in another project with another App secret!\r\nYou need to terminate KClient process and restart KClient in order to use AppCenter with another App.";
                    else if (appCenterStarted)
                        CDadosCarregados.appCenterError = "AppCenter was already initialized by KClient crash Report!\r\nYou need to disable KClient crash report, terminate KClient process and restart KClient in order to use AppCenter with your App.";
                    else {
                        CDadosCarregados.appCenterError = "";
                        if (Build.VERSION.SDK_INT>=21) {
                            if (!AppCenterWrapper.isConfigured()) {
                                try {
                                    long maxStorageSize = CUtil.StringToLong(CUtil.getProjectProperty(queryCursor, "APPCENTER_MAXSTORAGESIZE", null));
                                    if (maxStorageSize > 0L) AppCenterWrapper.setMaxStorageSize(maxStorageSize * 1024L * 1024L);
                                    String appSecret = fileName.equalsIgnoreCase("SYSDEV") ? "YOUR_APPCENTER_APP_SECRET" : fileName;
                                    AppCenterWrapper.start(_owner.getApplication(), appSecret, Crashes.class, Analytics.class);
                                    CDadosCarregados.appCenterSecret = fileName;
                                } catch (Exception ex) {
                                    CDadosCarregados.appCenterError = "Error initializing AppCenter!\r\n" + CUtil.exceptionMessage(ex);
                                }
                            }
                        } else CDadosCarregados.appCenterError = "Microsoft AppCenter requires Android 5.0 or later.";
                    }
                }
            }
            CDadosCarregados.barcodeFormats = BarcodeFormat.AZTEC.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.CODABAR.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.CODE_128.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.CODE_39.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.CODE_93.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.DATA_MATRIX.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.EAN_13.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.EAN_8.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.ITF.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.MAXICODE.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.PDF_417.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.QR_CODE.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.RSS_14.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.RSS_EXPANDED.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.UPC_A.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.UPC_E.toString();
            CDadosCarregados.barcodeFormats += ","+ BarcodeFormat.UPC_EAN_EXTENSION.toString();
            if (_owner!=null) {
                if (!CUtil.getProjectProperty(queryCursor, "PRJ_SPLASH", null).equals("")) {
                    try {
                        _owner.findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
                        intent = new Intent(context, CSplashInicioDlg.class);
                        _owner.startActivityForResult(intent, 9);
                    }
                    catch(Exception ex) {
                        _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                        CUtil.showMessage(ex.getMessage(), context);
                    }
                }
                else {
                    try {
                        _owner.findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
                        intent = new Intent(context, CMyFormDlg.class);
                        intent.putExtra("m_lauchTimeStamp", CDadosCarregados.startTime);
                        flag1 = CUtil.StringToInt(transitQueryCursor.getString(0));
                        intent.putExtra("PAGIDJ", flag1);
                        intent.putExtra("SUB_PROJECT", "");
                        intent.putExtra("FIRST_FORM", true);
                        _owner.startActivityForResult(intent, 1);
                    }
                    catch (Exception ex) {
                        _owner.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                        CUtil.showMessage(ex.getMessage(), context);
                    }
                }
            }
            transitQueryCursor.freeResult();
            queryCursor.freeResult();
            return;
        }
        CUtil.showMessage("There is no first page in the project!", context);
        detachSubProjects(transitDatabaseConnection, dataConnection);
        transitDatabaseConnection.close();
        dataConnection.close();
    }

    private boolean isCrashReportEnabled() {
        DbQuery2 queryCursor;

        queryCursor = new DbQuery2(CDadosCarregados.terminalDb);
        if (!queryCursor.exec("Select TERVAL From MFTER Where TERPAR='SCR'")) {
            CUtil.showMessage("Error reading table MFTER!\r\n" + queryCursor.lastError, this);
            return (false);
        }
        else {
            queryCursor.moveFirst();
            if (!queryCursor.isEof()) {
                return (CUtil.StringToInt(queryCursor.getString(0)) == 1);
            }
        }
        return (false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        int flag;
        Intent intent1;
        DatabaseConnection databaseConnection;
        String fileName;

        if (requestCode == 1) {
            findViewById(android.R.id.content).setVisibility(View.VISIBLE);
            CDadosCarregados.connectionPool.closeAll();
            CDadosCarregados.activeForm = null;
            databaseConnection = CDadosCarregados.mainDb;
            if (databaseConnection==null) {
                if (!CDadosCarregados.commandLine.equals("")) this.finish();
                if (!getPackageName().equalsIgnoreCase("com.milerel.kclientv50")) this.finish();
                return;
            }
            if (new DbQuery2(databaseConnection).commit())  CDadosCarregados.mainDb.inTransaction = false;
            detachSubProjects(CDadosCarregados.mainDb, CDadosCarregados.attachDb);
            CDadosCarregados.releaseResources(this, handler);
            if ((resultCode != 8) && (resultCode != 0) && (!CDadosCarregados.keepGlobalVariables)) {
                for (int i = 0; i < 1000; i++) {
                    CDadosCarregados.setVariable(null, null, i, "", true, true, "");
                }
            }
            if ((resultCode == 6) || (resultCode == 7)) {
                try {
                    intent1 = new Intent(this, CSincronizarDlg.class);
                    if (resultCode == 6) {
                        intent1.putExtra("m_importAuto", 1);
                    }
                    else {
                        intent1.putExtra("m_importAuto", 2);
                    }
                    intent1.putExtra("m_importDataAuto", false);
                    intent1.putExtra("m_createDataBase", true);
                    if (CUtil.fileExists(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\"+CDadosCarregados.projectName+".KZP"))) intent1.putExtra("m_importSubProjects", false);
                    else intent1.putExtra("m_importSubProjects", true);
                    intent1.putExtra("m_projectCodeToHandle", CDadosCarregados.projectName);
                    this.startActivityForResult(intent1, 3);
                }
                catch(Exception ex) {
                    CUtil.showMessage(ex.getMessage(), this);
                }
                CDadosCarregados.projectStack += CDadosCarregados.STX+CDadosCarregados.projectName;
            }
            else if (resultCode == 9) {
                CDadosCarregados.projectStack = "";
                if (CDadosCarregados.nextProject.equals("")) CDadosCarregados.nextProject = CDadosCarregados.projectName;
                intent1 = new Intent(this, KClientDlg.class);
                intent1.putExtra("COMMANDLINE", CDadosCarregados.nextProject);
                CDadosCarregados.nextProject = "";
                this.finish();
                this.startActivity(intent1);
            }
            else {
                System.gc();
                openProject(this, this);
            }
        }
        else if (requestCode == 3) {
            System.gc();
            if (CDadosCarregados.isKClientApp) loadProjectGrid();
            else {
                TextValue message = new TextValue("");
                try {
                    fileName = CDadosCarregados.projectName;
                    CUtil.copyStream(getAssets().open(fileName + ".KPT"), new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\" + fileName + "\\" + fileName + ".KPT")), message);
                } catch (Exception e) {

                }
            }
            CUtil.runOnUiThread(false, handler, new Callback() {
                @Override
                public void execute() {
                    openProject(KClientDlg.this, KClientDlg.this);
                }
            });
        }
        else if (requestCode != 4) {
            if (requestCode == 15) {
                if (resultCode == RESULT_OK && intent != null) {
                    CDadosCarregados.productCode = "KC50";
                    try {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            String path = uri.getPath();
                            TextValue outError = new TextValue("");
                            // Copy the chosen file to the import folder, keeping its file name
                            if (!CUtil.copyFile(uri.toString(), CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA\\" + CUtil.getFieldByChar(path, CUtil.countCharOccurrences(path, '/'), '/')), false, outError, this)) {
                                CUtil.showMessage(outError.text, this);
                                return;
                            }
                        }
                        intent1 = new Intent(this, CSincronizarDlg.class);
                        intent1.putExtra("m_importAuto", 0);
                        intent1.putExtra("m_importDataAuto", false);
                        intent1.putExtra("m_createDataBase", true);
                        intent1.putExtra("m_importFromSD", true);
                        startActivityForResult(intent1, 3);
                    }
                    catch (Exception ex) {
                        CUtil.showMessage(ex.getMessage(), this);
                    }
                }
            }
            else if (requestCode == 9) {
                try {
                    DbQuery2 queryCursor = new DbQuery2(CDadosCarregados.mainDb);
                    if (!queryCursor.exec("Select PAGIDJ From MFPAG Where PAGFPG = 1")) {
                        CUtil.showMessage("Error reading the first page from the Data Base!", this);
                        queryCursor.freeResult();
                        detachSubProjects(CDadosCarregados.mainDb, CDadosCarregados.attachDb);
                        CDadosCarregados.mainDb.close();
                        CDadosCarregados.attachDb.close();
                        findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                        return;
                    }
                    queryCursor.moveFirst();
                    intent1 = new Intent(this, CMyFormDlg.class);
                    intent1.putExtra("m_lauchTimeStamp", CDadosCarregados.startTime);
                    flag = CUtil.StringToInt(queryCursor.getString(0));
                    intent1.putExtra("PAGIDJ", flag);
                    intent1.putExtra("SUB_PROJECT", "");
                    intent1.putExtra("FIRST_FORM", true);
                    startActivityForResult(intent1, 1);
                    queryCursor.freeResult();
                }
                catch (Exception ex) {
                    findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    CUtil.showMessage(ex.getMessage(), this);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        DisplayCutout displayCutout;

        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            if (CDadosCarregados.safeInsetTop == 0) {
                WindowInsets windowInsets;

                windowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        CDadosCarregados.safeInsetTop = displayCutout.getSafeInsetTop();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        TextValue outError;
        String prjPacked;
        Intent intent1;
        String packageName = this.getPackageName();
        super.onCreate(paramBundle);
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        Intent intent2 = this.getIntent();
        if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (packageInfo.signatures[0].hashCode()!=216374693) {
                    CUtil.showMessage("Unable to start, APP is in debug mode!", this);
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        CMyFormDlg formDlg = null;

        getExternalFilesDir(null);

        if (packageName.equalsIgnoreCase("com.milerel.kclientv50")) {
            CDadosCarregados.isKClientApp = true;
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }

        if (CDadosCarregados.activeForm!=null) {
            startActivity(this.getPackageManager().getLaunchIntentForPackage(packageName));
            if ("android.intent.action.VIEW".equals(intent2.getAction())) {
                Uri uri = intent2.getData();
                if (uri!=null) {
                    CDadosCarregados.commandLine = uri.toString();
                    if (CDadosCarregados.activeForm.isActive) formDlg = CDadosCarregados.activeForm;
                    else if (CDadosCarregados.currentForm != null && CDadosCarregados.currentForm.isActive) formDlg = CDadosCarregados.currentForm;
                    if (formDlg != null) {
                        new ScriptCommands(new Handler(), formDlg).executeInThread(formDlg.pageId, -2, "X24");
                    }
                }
            }
            this.finish();
            return;
        }
        CDadosCarregados.clientDialog = this;
        if (CDadosCarregados.isKClientApp) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
        }
        initApp(this, this);
        if (CDadosCarregados.isKClientApp) {
            if (isCrashReportEnabled()) initCrashReporting();
            loadProjectGrid();
            TextView textView = this.findViewById(R.id.projectVersionLabel);
            textView.setText("V5.0.0 2021-10-01");

            findViewById(R.id.menuImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater inflater;
                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(KClientDlg.this, R.style.DialogSlideFromLeftAnimationTheme);
                    inflater = LayoutInflater.from(KClientDlg.this);
                    final View dialogView = inflater.inflate(R.layout.kclientdlgmenu, null);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.x = 0;
                    wmlp.y = findViewById(R.id.menuImageView).getBottom();
                    wmlp.gravity = Gravity.TOP | Gravity.LEFT;
                    wmlp.dimAmount = 0f;
                    dialogView.findViewById(R.id.menuSettingsImage).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent;

                            dialog.dismiss();
                            try {
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                            catch(Exception ex) {
                                CUtil.showMessage(ex.getMessage(), KClientDlg.this);
                            }
                        }
                    });
                    dialogView.findViewById(R.id.menuSettingsText).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent;

                            dialog.dismiss();
                            try {
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                            catch(Exception ex) {
                                CUtil.showMessage(ex.getMessage(), KClientDlg.this);
                            }
                        }
                    });
                    dialogView.findViewById(R.id.menuImportImage).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent;

                            dialog.dismiss();
                            try {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                startActivityForResult(intent, 15);
                            }
                            catch(Exception ex) {
                                CUtil.showMessage(ex.getMessage(), KClientDlg.this);
                            }
                        }
                    });
                    dialogView.findViewById(R.id.menuImportText).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent;

                            dialog.dismiss();
                            try {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                startActivityForResult(intent, 15);
                            }
                            catch(Exception ex) {
                                CUtil.showMessage(ex.getMessage(), KClientDlg.this);
                            }
                        }
                    });
                    dialogView.findViewById(R.id.menuCloseImage).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            KClientDlg.this.finish();
                        }
                    });
                    dialogView.findViewById(R.id.menuCloseText).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            KClientDlg.this.finish();
                        }
                    });
                    Switch crashSwitch = dialogView.findViewById(R.id.menuCrashReportSwitch);
                    if (crashSwitch!=null) {
                        crashSwitch.setChecked(isCrashReportEnabled());
                        crashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                CUtil.setTerminalProperty(new DbQuery2(CDadosCarregados.terminalDb), "SCR", isChecked ? "1" : "0", false);
                                if (isChecked) initCrashReporting();
                            }
                        });
                    }
                    dialog.show();
                    dialog.getWindow().getDecorView().setBackgroundColor(Color.rgb(32, 32, 32));
                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    int height = findViewById(R.id.projectVersionLabel).getBottom() - wmlp.y;
                    dialog.getWindow().setLayout(wmlp.width, height);
                }
            });
            findViewById(R.id.syncImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;

                    CDadosCarregados.productCode = "KC50";
                    try {
                        intent = new Intent(KClientDlg.this, CSincronizarDlg.class);
                        intent.putExtra("m_importAuto", 0);
                        intent.putExtra("m_importDataAuto", false);
                        intent.putExtra("m_createDataBase", true);
                        startActivityForResult(intent, 3);
                    }
                    catch(Exception ex) {
                        CUtil.showMessage(ex.getMessage(), KClientDlg.this);
                    }
                }
            });
            GridView projectListView;
            projectListView = findViewById(R.id.projectGridView);
            projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int paramInt, long paramLong) {
                    String projectCode = adapterView.getItemAtPosition(paramInt).toString();
                    CDadosCarregados.projectStack += CDadosCarregados.STX+projectCode;
                    CDadosCarregados.keepGlobalVariables = false;
                    openProject(KClientDlg.this, KClientDlg.this);
                }
            });
            projectListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    final String projectCode = adapterView.getItemAtPosition(position).toString();
                    AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(KClientDlg.this, CDadosCarregados.dialogTheme);
                    deleteDialogBuilder.setIcon(android.R.drawable.ic_menu_help);
                    deleteDialogBuilder.setTitle("Select option");
                    deleteDialogBuilder.setCancelable(true);
                    deleteDialogBuilder.setPositiveButton("Create Shortcut", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            createShortcut(projectCode);
                        }
                    });
                    deleteDialogBuilder.setNegativeButton("Delete Project", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File projectToDelete = new File(CDadosCarregados.appRootPath+"/"+projectCode);
                            File[] filesToDelete = projectToDelete.listFiles();
                            if (filesToDelete!=null) {
                                for (int i=0; i<filesToDelete.length; i++) {
                                    filesToDelete[i].delete();
                                }
                            }
                            projectToDelete.delete();
                            loadProjectGrid();
                        }
                    });
                    deleteDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    deleteDialogBuilder.show();
                    return true;
                }
            });
            CDadosCarregados.keepGlobalVariables = false;
            CDadosCarregados.commandLine = intent2.getStringExtra("COMMANDLINE");
            if (CDadosCarregados.commandLine == null) CDadosCarregados.commandLine = "";
            if (!CDadosCarregados.commandLine.equals("")) {
                // Command lines starting with "1 ", "2 " or "5 " request a project import
                if (!CDadosCarregados.commandLine.startsWith("1 ") && !CDadosCarregados.commandLine.startsWith("2 ") && !CDadosCarregados.commandLine.startsWith("5 ")) {
                    CDadosCarregados.commandLine = CUtil.decodeCommandLine(CDadosCarregados.commandLine);
                    int indexOfChar = CDadosCarregados.commandLine.indexOf('?');
                    String projectCode = indexOfChar >= 0 ? CUtil.leftSubstring(CDadosCarregados.commandLine, indexOfChar) : CDadosCarregados.commandLine;
                    if (!isPlainFileName(projectCode)) {
                        CUtil.showMessage("Invalid project name!", this);
                    }
                    else {
                        CDadosCarregados.projectStack += CDadosCarregados.STX+projectCode;
                        CUtil.runOnUiThread(false, this.handler, new Callback() {
                            @Override
                            public void execute() {
                                openProject(KClientDlg.this, KClientDlg.this);
                            }
                        });
                    }
                }
                else {
                    CUtil.runOnUiThread(false, this.handler, new Callback() {
                        @Override
                        public void execute() {
                            importProjectFromCommandLine();
                        }
                    });
                }
            }
            else {
                Uri uri = intent2.getData();
                if (uri!=null) CDadosCarregados.commandLine = uri.toString();
            }
        } else {
            CDadosCarregados.commandLine = "";
            findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
            InputStream inputStream;
            int flag;
            int len;
            byte pktData[];

            prjPacked = CUtil.getFieldByChar(packageName, 2, '.');
            // The project code is taken from the first .KZP file packed in the assets
            try {
                for (String file : getAssets().list("")) {
                    if (file.endsWith(".KZP")) {
                        int lastIndexOf = file.lastIndexOf('/');
                        if (lastIndexOf >= 0) prjPacked = CUtil.rightSubstring(file, lastIndexOf + 1);
                        else prjPacked = file;
                        prjPacked = CUtil.removeEnding(prjPacked, ".KZP");
                        break;
                    }
                }
            }
            catch (Exception ex) {

            }
            CDadosCarregados.projectName = prjPacked;
            pktData = new byte[128];
            String pktC = "";
            String pktN = "";
            try {
                inputStream = new FileInputStream(CUtil.withTrailingSeparator(CDadosCarregados.appRootPath, false)+prjPacked+"/"+prjPacked+".KPT");
                len = inputStream.read(pktData, 0, 128);
                inputStream.close();
                if (len>0) {
                    pktC = CUtil.bytesToString(pktData, len);
                }
            }
            catch(Exception ex) {
                pktC = "";
            }
            // Reinstall the packed project when the installed package stamp differs from the one in the assets
            if (!pktC.equals("")) {
                try {
                    inputStream = getAssets().open(prjPacked + ".KPT");
                    len = inputStream.read(pktData, 0, 128);
                    inputStream.close();
                    if (len>0) {
                        pktN = CUtil.bytesToString(pktData, len);
                    }
                }
                catch(Exception ex) {
                    pktN = "";
                }
                flag = !pktN.equals(pktC) ? 1 : 0;
            }
            else flag = 1;
            if (flag!=0) {
                FileOutputStream fileOutputStream;
                outError = new TextValue("");
                try {
                    inputStream = getAssets().open(prjPacked + ".KZP");
                    fileOutputStream = new FileOutputStream(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\ToPDA\\" + prjPacked + ".KZP"));
                }
                catch(Exception ex) {
                    CUtil.showMessage(ex.getMessage(), this);
                    findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    return;
                }
                if (!CUtil.copyStream(inputStream, fileOutputStream, outError)) {
                    CUtil.showMessage(outError.text, this);
                    findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                    return;
                }
                Uri uri3 = intent2.getData();
                if (uri3!=null) CDadosCarregados.commandLine = uri3.toString();
                CDadosCarregados.projectStack += CDadosCarregados.STX+prjPacked;
                try {
                    intent1 = new Intent(this, CSincronizarDlg.class);
                    intent1.putExtra("m_importAuto", 1);
                    intent1.putExtra("m_importDataAuto", true);
                    intent1.putExtra("m_createDataBase", true);
                    this.startActivityForResult(intent1, 3);
                }
                catch(Exception ex) {
                    CUtil.showMessage(ex.getMessage(), this);
                }
            }
            else {
                Uri uri3 = intent2.getData();
                if (uri3!=null) CDadosCarregados.commandLine = uri3.toString();
                CDadosCarregados.projectStack += CDadosCarregados.STX+prjPacked;
                CUtil.runOnUiThread(false, this.handler, new Callback() {
                    @Override
                    public void execute() {
                        openProject(KClientDlg.this, KClientDlg.this);
                    }
                });
            }
        }
    }

    private void initCrashReporting() {
        if (Build.VERSION.SDK_INT<21) {
            CUtil.showMessage("Microsoft AppCenter requires Android 5.0 or later.", this);
        }
        else {
            if (appCenterStarted) return;
            if (AppCenterWrapper.isConfigured()) CUtil.showMessage("Microsoft AppCenter has already been initiaized.\r\nIf you are using AppCenter in your projects, you cannot enable crash reports in KClient.", this);
            else {
                AppCenterWrapper.start(this.getApplication(), "YOUR_CRASH_REPORT_APP_SECRET", Crashes.class);
                appCenterStarted = true;
                Crashes.setEnabled(true);
                Analytics.setEnabled(false);
            }
        }
    }

    public boolean isLargeScreen() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void createShortcut(String projectName) {
        String result;

        result = SyncEngine.unzipProject(projectName, projectName);
        if (!result.equals("")) CUtil.showMessage(result, this);
        else {
            Intent intent;

            intent = new Intent(getApplicationContext(), KClientDlg.class);
            intent.putExtra("COMMANDLINE", projectName);
            intent.setAction(Intent.ACTION_MAIN);
            if (Build.VERSION.SDK_INT>=26) {
                ShortcutManager shortcutManager;

                shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    boolean exists;
                    ShortcutInfo pinShortcutInfo;
                    ShortcutInfo s;
                    Bitmap iconBmp;
                    Icon icon;

                    File kurSaveFolder = new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\" + projectName + ".KUR" + "\\" + projectName + "\\1001." + CUtil.intToString(ResourceCache.ResourceType.ICON.ordinal())+".png"));
                    if (kurSaveFolder.exists()) {
                        iconBmp = null;
                        try {
                            iconBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(kurSaveFolder.getAbsolutePath()), 64, 64, true);
                        }
                        catch (Exception ex) {

                        }
                        if(iconBmp!=null) icon = Icon.createWithBitmap(iconBmp);
                        else icon = Icon.createWithResource(this, R.drawable.ic_launcher_k);
                    }
                    else icon = Icon.createWithResource(this, R.drawable.ic_launcher_k);
                    pinShortcutInfo = new ShortcutInfo.Builder(this, projectName).setShortLabel(projectName).setLongLabel(projectName).setIntent(intent).setIcon(icon).build();
                    exists = false;
                    for (Iterator<ShortcutInfo> it = shortcutManager.getPinnedShortcuts().iterator(); it.hasNext(); ) {
                        s = it.next();
                        if (s.getId().equals(projectName)) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        List<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
                        shortcuts.add(pinShortcutInfo);
                        shortcutManager.updateShortcuts(shortcuts);
                    }
                    else shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }
                else {
                    Toast.makeText(this,"Pinning shortcuts is not supported by the device default launcher!", Toast.LENGTH_LONG).show();
                }
            }
            else {
                Intent addIntent;
                Bitmap iconBmp;

                addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, projectName);

                File kurSaveFolder = new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\" + projectName + ".KUR" + "\\" + projectName + "\\1001." + CUtil.intToString(ResourceCache.ResourceType.ICON.ordinal())+".png"));
                if (kurSaveFolder.exists()) {
                    iconBmp = null;
                    try {
                        iconBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(kurSaveFolder.getAbsolutePath()), 64, 64, true);
                    } catch (Exception ex) {

                    }
                    if (iconBmp != null)
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBmp);
                    else
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_k));
                }
                else
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_k));
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CDadosCarregados.clientDialog == this) {
            CDadosCarregados.clientDialog = null;
            CDadosCarregados.m_androidMainActivity = null;
            CDadosCarregados.activeForm = null;
        }
    }
}
