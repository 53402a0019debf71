package com.milerel.kclientlibv50;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatro.MSSSmartPhoneV51.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CSincronizarDlg extends Activity{
	
	int importMode;
	boolean importDataAuto;
	boolean createDataBase;
	boolean startSync;
	View contentView;
	ArrayList<String> messages = new ArrayList<String>();
	ArrayAdapter adapter = null;
	ListView listView = null;
	boolean importFromSd = false;
	boolean importSubProjects = false;
	String projectCodeToHandle = "";
	boolean hasError = false;
	String relativeDir = "";
	Handler handler = new Handler();
	FormDefinition serverConnection = null;
	String toPdaDir = "";
	ProgressDialog progressDialog = null;
	
	
	boolean isSyncEnabled(){
		return false;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.csincronizardlg);
        Intent myIntent = getIntent();
        importMode = myIntent.getIntExtra("m_importAuto", 0);
        importDataAuto = myIntent.getBooleanExtra("m_importDataAuto",false);
        createDataBase = myIntent.getBooleanExtra("m_createDataBase",false);
        importFromSd = myIntent.getBooleanExtra("m_importFromSD", false);
        startSync = myIntent.getBooleanExtra("m_startSinc",false);
        importSubProjects = myIntent.getBooleanExtra("m_importSubProjects",false);
        projectCodeToHandle = myIntent.getStringExtra("m_projectCodeToHandle");
        if (projectCodeToHandle==null) projectCodeToHandle="";
        
        if (!getPackageName().equalsIgnoreCase("com.milerel.kclientv50")){
        	contentView = findViewById(android.R.id.content);
        	contentView.setVisibility(View.INVISIBLE);
        	progressDialog = ProgressDialog.show(this, "", "Initializing, please wait...", true,false);
        }
        toPdaDir = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\");
        listView = (ListView) findViewById(R.id.CSincronizarDlg_List);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        
        findViewById(R.id.CSincronizarDlg_BackImage).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CSincronizarDlg.this.finish();
			}});
        findViewById(R.id.CSincronizarDlg_SyncImage).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Thread t =  new Thread(new Runnable(){

					@Override
					public void run() {
						synchronize();
					}});
				t.start();
			}});
        findViewById(R.id.CSincronizarDlg_ButtonServer).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent SincronizarContactoDlg = new Intent(CSincronizarDlg.this,CSincronizarServerDlg.class);
				startActivityForResult(SincronizarContactoDlg, 4);
			}});
        if (!getPackageName().equalsIgnoreCase("com.milerel.kclientv50")){
        	findViewById(R.id.CSincronizarDlg_SyncImage).setVisibility(View.INVISIBLE);
        }
        
        final boolean loaded = loadServerConfig(1);
        if(!startSync && importMode<=0 && !importSubProjects){
            Thread t =  new Thread(new Runnable(){
	    		@Override
	    		public void run() {
    				if(importFromSd){
    					syncFromSdCard();
    				}else{
    					if (!loaded)
    						return;
    					synchronize();
    				}
    				if(!hasError){
    					handler.post(new Runnable(){
							@Override
							public void run() {
			                    Toast.makeText(CSincronizarDlg.this, "Synchronized with success", Toast.LENGTH_SHORT).show();
			                    CSincronizarDlg.this.setResult(RESULT_CANCELED);
			                    CSincronizarDlg.this.finish();
							}});
		                
    				}
	    		}});
            t.start();
        }else{
        	findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.GONE);
        	findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(false);
        	findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(false);
            Thread  t = new Thread(new Runnable(){
				@Override
				public void run() {
					runSyncAndFinish();
				}});
            t.start();
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==4 && resultCode==1){
			loadServerConfig(1);
		}
	}

	boolean loadServerConfig(int m_connectionIndex) {
		// load sync server config
		if(m_connectionIndex<=0){
			((TextView)findViewById(R.id.CSincronizarDlg_LabelAddress)).setText("Server not configured!");
			return true;
		}
		DbQuery2 q = new DbQuery2(CDadosCarregados.terminalDb);
		serverConnection = new FormDefinition();
		String result = serverConnection.loadConfig(q,"",CUtil.intToString(m_connectionIndex));
		if (!result.equals("")) {
			if(serverConnection.errorCode==-404){				
				serverConnection.ipType = 3;
				serverConnection.server = "";
				serverConnection.port = 0;
				((TextView)findViewById(R.id.CSincronizarDlg_LabelAddress)).setText("Server not configured!");
				q.freeResult();
				return false;
			}else{
				CUtil.showMessageWithTitle("", result, CSincronizarDlg.this);
				q.freeResult();
				return false;
			}
		}else{
			q.freeResult();
			((TextView)findViewById(R.id.CSincronizarDlg_LabelAddress)).setText(serverConnection.server + ":" + CUtil.intToString(serverConnection.port));
		}
		return true;
	}
	
	
	void runSyncAndFinish(){
		if (importSubProjects){
			TextValue processedProjects = new TextValue(";");
			processProject(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+projectCodeToHandle),projectCodeToHandle,processedProjects);			
		}else{
			synchronize();
			if(!hasError && !projectCodeToHandle.equals("")){
				TextValue processedProjects = new TextValue(";");
				processProject(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+projectCodeToHandle),projectCodeToHandle,processedProjects);
			}
		}
		if(!hasError){
			handler.post(new Runnable(){
				@Override
				public void run() {
					CSincronizarDlg.this.setResult(RESULT_CANCELED);
					CSincronizarDlg.this.finish();
				}});
        }else{
        	handler.post(new Runnable(){
				@Override
				public void run() {
					if (contentView!=null)
						contentView.setVisibility(View.VISIBLE);
					if (progressDialog!=null){
						progressDialog.dismiss();
						progressDialog=null;
					}
					if(findViewById(R.id.CSincronizarDlg_ServerLayout) != null){
						findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.VISIBLE);
			        	findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(true);
			        	findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(true);
					}
				}});
        }
	}
	
	void syncFromSdCard(){
    	importMode = 1;
		importDataAuto = true;
		createDataBase = true;
		synchronize();
		importMode = 0;
		importDataAuto = false;
		createDataBase = false;
	}
	
	void processProject(String dbDir,String dbName,TextValue processedProjects){
		String tmpName = dbName.toUpperCase();
		if(processedProjects.text.indexOf(";"+tmpName+";")>=0){
			return;//Already processed
		}
		
		String kprFile = CUtil.withTrailingSeparator(CUtil.toForwardSlashes(dbDir), false)+dbName+".KPR";
		SyncEngine engine = new SyncEngine(this);
    	DatabaseConnection dbConnection = new DatabaseConnection();
    	if (!dbConnection.open(kprFile, "", 1000, false, true)){
    		log("Error opening project "+dbName);
    		hasError=true;
    		return;
    	}
    	DbQuery2 query = new DbQuery2(dbConnection);
    	if (!query.exec("Select TERVAL From MFTER Where TERPAR='LINKED_PROJECTS'")){
    		log("Error reading project "+dbName+" parameters!");
    		dbConnection.close();
    		hasError=true;
    		return;
    	}
    	query.moveFirst();
    	String linkedProjects;
    	if (!query.isEof()){
    		linkedProjects = query.getString(0);
    	}else{
    		linkedProjects = "";
    	}
    	dbConnection.close();
		log("Extracting resources...");
		SyncEngine.unzipProject(CDadosCarregados.projectName,dbName);
		processedProjects.text+=tmpName+";";
    	if (linkedProjects.length()>0){
			CMyToken tk = new CMyToken(linkedProjects,String.valueOf('\u0002'));
			while (tk.HasTokens()){
				CMyToken tk1 = new CMyToken(tk.GetNextToken(),String.valueOf('\u0005'));
				String applyDependencies = tk1.GetNextToken();
				boolean isLink = CUtil.StringToInt(tk1.GetNextToken())!=0;
				if (applyDependencies.length()>0){
					if (isLink){
						processProject(dbDir,CUtil.getFieldByChar(applyDependencies,0,'.'),processedProjects);
					}else{
						if(CUtil.fileExists(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\"+CUtil.getFieldByChar(applyDependencies,0,'.')+".KZP"))){
							new File(CUtil.withTrailingSeparator(dbDir, false)+CUtil.getFieldByChar(applyDependencies,0,'.')+".KZP").delete();
							File toProjectDir = new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\")+CUtil.getFieldByChar(applyDependencies,0,'.')+".KZP");
							if(!toProjectDir.renameTo(new File(CUtil.withTrailingSeparator(CUtil.toForwardSlashes(dbDir), false)+CUtil.getFieldByChar(applyDependencies,0,'.')+".KZP"))){
								log("Error moving file to project folder!");
								hasError=true;
								return;
							}
							importProjectFile(CDadosCarregados.projectName,CUtil.getFieldByChar(applyDependencies,0,'.'),processedProjects,engine,isLink);
						}
					}
				}				
			}
		}
	}
	
	
	void importProjectFile(String dbDir,String dbName,TextValue processedProjects,SyncEngine engine,boolean isLink){
		
		String tempFile;
		String zipFile = CDadosCarregados.appRootPath+"/"+dbDir+"/"+dbName+".KZP";
		String tmpName = dbName.toUpperCase();
		if(processedProjects.text.indexOf(";"+tmpName+";")>=0){
			CDadosCarregados.syncDataFile="";
			CDadosCarregados.syncProjectFile = zipFile;
			engine.deleteSyncFiles();
			return;//Already added
		}
		tempFile=zipFile;
		if(!CUtil.fileExists(zipFile)){
			if (isLink){
				log("Error opening project file \""+zipFile+"\"");
				log("File not found!");
				hasError=true;
				return;
			}
		}else{
			log("Processing project "+dbName);
	    	//Decompress
	        ZipInputStream zp;
			try {
				zp = new ZipInputStream(new FileInputStream(tempFile));
			}catch(Exception ex1){
				log("Error opening project file \""+tempFile+"\"");
				log(ex1.getMessage());
				hasError=true;
				return;
			}
	    	byte[] buffer = new byte[1024];
	    	int readed;
	    	ZipEntry z;
	    	BufferedOutputStream out;
	    	try {
				z = zp.getNextEntry();
			} catch (Exception ex) {
				log("Error reading project file \""+tempFile+"\"");
				log(ex.getMessage());
				hasError=true;
				return;
			}
	    	boolean overWriteExistingData = false;
	    	String kdbKey = "";
	    	String destFileName;
	    	while (z!=null){
	
	    		boolean unzip = true;
	    		destFileName = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbDir+"\\"+z.getName());
	    		if (CUtil.rightChars(z.getName(),3).equalsIgnoreCase("KPR") && CUtil.fileExists(destFileName)){
	    			DatabaseConnection connection = new DatabaseConnection();
	    			if (connection.open(destFileName, "", 1000, false, true)){
	    				DbQuery2 query = new DbQuery2(connection);
	    				kdbKey = CUtil.xorDecode(CUtil.getProjectProperty(query, "DB_ENCRYPT_KEY", null),CDadosCarregados.appSerialNumber,true);
	    				query.freeResult();
    			    	query = null;
    			    	System.gc();
    			    	connection.close();
	    			}
	    		}
	    		if (CUtil.rightChars(z.getName(),3).equalsIgnoreCase("KDB") && CUtil.fileExists(destFileName)){
	    			switch(importMode){
	    				case 1 : unzip=false;
	    						break;
	    				case 2 : unzip=true;
	    					   overWriteExistingData=true;
	    					   break;
	    				default: IndexHolder result = new IndexHolder(-1);
	    						CUtil.showConfirmDialog("","The project "+dbName+" already exists. Do you wish to repair it?\nChoose 'No' to replace the project.", this, handler, result);
	    						unzip = (result.index==0);
	    						if (unzip)
	    							overWriteExistingData = true;
	    						break;
    				}
	    		}
	    		if (CUtil.rightChars(z.getName(),3).equalsIgnoreCase("KIM")){
	    			unzip=false;//Do not import KIM files!
	    		}
	    		if (unzip && !isInsideFolder(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbDir), destFileName)){
	    			log("Invalid file name \""+z.getName()+"\" in project file \""+tempFile+"\"");
	    			unzip=false;
	    		}
	    		if (unzip){
	    			out = null;
			    	try {
						out = new BufferedOutputStream(new FileOutputStream(destFileName));
						while ((readed=zp.read(buffer)) > 0) {
						    out.write(buffer, 0, readed);
						}
						out.flush();
						out.close();
					} catch (Exception ex) {
						log("Error unzipping file \""+z.getName()+"\" from project file \""+tempFile+"\"");
						log(ex.getMessage());
						if (out!=null)
							try {
								out.close();
							} catch (Exception ex1) {
							}
		    			try {
							zp.close();
						} catch (Exception ex1) {
						}
						hasError = true;
						break;
					}
				}
	    		try {
					z = zp.getNextEntry();
				} catch (Exception ex) {
					log("Error reading project file \""+tempFile+"\"");
					log(ex.getMessage());
					hasError=true;
					z=null;
				}
	    	}
    		try {
				zp.close();
			} catch (Exception ex1) {
			}
	    	
	    	CDadosCarregados.syncDataFile = "";
    		CDadosCarregados.syncProjectFile = zipFile;
	    	
			String kprDatabaseFile;
			String kdbDatabaseFile;
			if (relativeDir.equals("")){
				kprDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbDir+"\\"+dbName+".KPR");
				kdbDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbDir+"\\"+dbName+".KDB");
			}else{
    			kprDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+relativeDir+"\\"+dbName+".KPR");
    			kdbDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+relativeDir+"\\"+dbName+".KDB");
			}
	    	DatabaseConnection dbConnection = new DatabaseConnection(), dbConnectionKdb = new DatabaseConnection();
	    	if (!dbConnection.open(kprDatabaseFile, "", 1000, false, true)){
	    		log("Error creating project ");
	    		hasError=true;
	    		return;
	    	}
	    	
	    	DbQuery2 query = new DbQuery2(dbConnection);
			String projectKey = CUtil.xorDecode(CUtil.getProjectProperty(query, "DB_ENCRYPT_KEY", null),CDadosCarregados.appSerialNumber,true);
			query.freeResult();
	    	query = null;
	    	System.gc();
			if(overWriteExistingData){
				kdbKey = projectKey;
			}
			if (kdbKey.equals("")){
				if (!CUtil.fileExists(kdbDatabaseFile)){
					kdbKey = "XPTO";
				}
			}
			log("Project "+dbName+" created!");
			if (createDataBase){
				if (!overWriteExistingData && importMode==2){
					new File(kdbDatabaseFile).delete();
					new File(kdbDatabaseFile+"-journal").delete();
				}
		    	if (!dbConnectionKdb.open(kdbDatabaseFile, kdbKey, 1000, false, false)){
		    		log("Error creating project "+dbName);
		    		dbConnection.close();
		    		hasError=true;
		    		return;
		    	}
				if (!SyncEngine.createTables(dbConnection, dbConnectionKdb,false, engine.dialog, engine.dialog.handler)){
					log("Error creating tables for project "+dbName);
					if(!kdbKey.equals(projectKey)){
						dbConnectionKdb.changeKey(projectKey);
					}
					dbConnection.close();
					dbConnectionKdb.close();
					hasError=true;
					return;
				}
				if(!kdbKey.equals(projectKey)){
					dbConnectionKdb.changeKey(projectKey);
				}
		    	dbConnectionKdb.close();
	
			}
			
			engine.deleteSyncFiles();
	
			query = new DbQuery2(dbConnection);
	    	if (!query.exec("Select TERVAL From MFTER Where TERPAR='LINKED_PROJECTS'")){
	    		log("Error reading project "+dbName+" parameters!");
	    		dbConnection.close();
	    		hasError=true;
	    		return;
	    	}
	    	query.moveFirst();
	    	String linkedProjects;
	    	if (!query.isEof()){
	    		linkedProjects = query.getString(0);
	    	}else{
	    		linkedProjects = "";
	    	}
	    	dbConnection.close();
			log("Extracting resources...");
			SyncEngine.unzipProject(dbDir,dbName);
			processedProjects.text+=tmpName+";";
	    	if (linkedProjects.length()>0){
				CMyToken tk = new CMyToken(linkedProjects,String.valueOf('\u0002'));
				while (tk.HasTokens()){
					CMyToken tk1 = new CMyToken(tk.GetNextToken(),String.valueOf('\u0005'));
					String applyDependencies = tk1.GetNextToken();
					boolean linked = CUtil.StringToInt(tk1.GetNextToken())!=0;
					if (applyDependencies.length()>0){
						importProjectFile(dbDir,CUtil.getFieldByChar(applyDependencies,0,'.'),processedProjects,engine,linked);
					}				
				}
			}
		
		}
		
	}
	
	
	void synchronize(){
		handler.post(new Runnable(){
			@Override
			public void run() {
	        	findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.GONE);
	        	findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(false);
	        	findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(false);
			}});
		hasError=false;
		// empty previous messages
		messages.clear();
		refreshLog();
		SyncEngine engine = new SyncEngine(this);
		int bytesRead;
		log("Initializing Synchronization...");
		byte[] buffer = new byte[1024];
		String destFileName = "";
		String tempFile;
		if (this.importMode<=0){
			if (serverConnection.errorCode!=0){
				if(serverConnection.errorCode==-404){
					log("Server not configured!");
					hasError=true;
					CUtil.showAlertOnUi("","Server not configured!", this, handler);					
				}else{
					log("Error reading synchronization configuration!");
					hasError=true;
					CUtil.showAlertOnUi("","Error reading synchronization configuration!", this, handler);
				}
			}else{
				if (!engine.transferFiles("")){
					hasError=true;
					log("Error synchronizing with server!");
					CUtil.showAlertOnUi("","Error synchronizing with server!", this, handler);
				}
			}
		}
		TextValue processedProjects = new TextValue(";");
		File[] files = new File(toPdaDir).listFiles();
		if (files!=null){
			for (int i=0;i<files.length;i++){
				if (CUtil.rightChars(files[i].getName(),4).equalsIgnoreCase(".KZP")){
	        		tempFile = files[i].getAbsolutePath();
	        		String fileName = files[i].getName();
	        		String dbName = CUtil.leftSubstring(fileName, fileName.length()-4);
	        		if (!(projectCodeToHandle.equals("") || dbName.equalsIgnoreCase(projectCodeToHandle))){
						continue; //Only projectCodeToHandle is processed!
					}
	                
	    			log("Processing project "+dbName);
	        		new File(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbName)).mkdir();
	        		
	    	    	//Decompress
	    	        ZipInputStream zp;
	    			try {
	    				zp = new ZipInputStream(new FileInputStream(tempFile));
	    			}catch(Exception ex){
	    				log("Error opening project file \""+tempFile+"\"");
	    				log(ex.getMessage());
	    				hasError=true;
	    				continue;
	    			}
	    	    	ZipEntry z;
	    	    	BufferedOutputStream out;
	    	    	try {
	    				z = zp.getNextEntry();
	    			} catch (Exception ex) {
	    				log("Error reading project file \""+tempFile+"\"");
	    				log(ex.getMessage());
	    				hasError=true;
	    				continue;
	    			}
	    	    	boolean overWriteExistingData = false;
	    	    	String kdbKey = "";
	    	    	boolean apkExpansionFile = false;
	    	    	while (z!=null){
	
	    	    		boolean unzip = true;
	    	    		destFileName = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbName+"\\"+z.getName());
	    	    		String entryBase = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbName);
	    	    		if (CUtil.rightChars(z.getName(),3).equalsIgnoreCase("KPR") && CUtil.fileExists(destFileName)){
	    	    			DatabaseConnection connection = new DatabaseConnection();
	    	    			if (connection.open(destFileName, "", 1000, false, true)){
	    	    				DbQuery2 query = new DbQuery2(connection);
	    	    				kdbKey = CUtil.xorDecode(CUtil.getProjectProperty(query, "DB_ENCRYPT_KEY", null),CDadosCarregados.appSerialNumber,true);
	    	    				query.freeResult();
	    				    	query = null;
	    				    	System.gc();
	    				    	connection.close();
	    	    			}
	    	    		}
	    	    		if (CUtil.rightChars(z.getName(),3).equalsIgnoreCase("KDB") && CUtil.fileExists(destFileName)){
		    	    		switch(this.importMode){
			    				case 1 : unzip=false;
			    						break;
			    				case 2 : unzip=true;
			    					   overWriteExistingData=true;
			    					   break;
			    				default: IndexHolder result = new IndexHolder(-1);
			    						CUtil.showConfirmDialog("","The project "+dbName+" already exists. Do you wish to repair it?\nChoose 'No' to replace the project.", this, handler, result);
			    						unzip = (result.index==0);
			    						if (unzip)
			    							overWriteExistingData = true;
			    						break;
	    					}
	    	    		}
	    	    		if (CUtil.rightChars(z.getName(),3).equalsIgnoreCase("KIM")){
	    	    			unzip=false;//Don't descompress KIM files
	    	    		}
	    	    		if(z.getName().endsWith(dbName+".obb")){
	    	    			int versionCode = 1;
	    	    			try {							    
							    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
							} catch (Exception e) {}
	    	    			apkExpansionFile = true;
	    	    			destFileName = CUtil.withTrailingSeparator(getObbDir().getAbsolutePath(), false)+z.getName().replace(".1."+dbName, "."+CUtil.intToString(versionCode)+"."+getPackageName());
	    	    			entryBase = getObbDir().getAbsolutePath();
	    	    		}
	    	    		if (unzip && !isInsideFolder(entryBase, destFileName)){
	    	    			log("Invalid file name \""+z.getName()+"\" in project file \""+tempFile+"\"");
	    	    			unzip=false;
	    	    		}
	    	    		if (unzip){
	    	    			out = null;
	    			    	try {
	    						out = new BufferedOutputStream(new FileOutputStream(destFileName));
	    						while ((bytesRead=zp.read(buffer)) > 0) {
	    						    out.write(buffer, 0, bytesRead);
	    						}
	    						out.flush();
	    						out.close();
	    					} catch (Exception ex) {
	    						log("Error unzipping file \""+z.getName()+"\" from project file \""+tempFile+"\"");
	    						log(ex.getMessage());
	    						if (out!=null)
	    							try {
	    								out.close();
	    							} catch (Exception ex1) {
	    							}
	    		    			try {
	    							zp.close();
	    						} catch (Exception ex1) {
	    						}
	    						hasError = true;
	    						break;
	    					}
	    				}
	    	    		try {
	    					z = zp.getNextEntry();
	    				} catch (Exception ex) {
	    					log("Error reading project file \""+tempFile+"\"");
	    					log(ex.getMessage());
	    					hasError=true;
	    					z=null;
	    				}
	    	    	}
    	    		try {
    					zp.close();
    				} catch (Exception ex1) {
    				}
	    	    	
	    	    	CDadosCarregados.syncDataFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\"+dbName)+".KDF";
    	    		CDadosCarregados.syncProjectFile = files[i].getAbsolutePath();
	    	    	
					String kprDatabaseFile;
					String kdbDatabaseFile;
					if (relativeDir.equals("")){
						kprDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbName+"\\"+dbName+".KPR");
						kdbDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\"+dbName+"\\"+dbName+".KDB");
					}else{
		    			kprDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+relativeDir+"\\"+dbName+".KPR");
		    			kdbDatabaseFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+relativeDir+"\\"+dbName+".KDB");
					}
	    	    	DatabaseConnection dbConnection = new DatabaseConnection(), dbConnectionKdb = new DatabaseConnection();
	    	    	if (!dbConnection.open(kprDatabaseFile, "", 1000, false, true)){
	    	    		log("Error creating project ");
	    	    		hasError=true;
	    	    		continue;
	    	    	}
	    	    	DbQuery2 query = new DbQuery2(dbConnection);
	    			String projectKey = CUtil.xorDecode(CUtil.getProjectProperty(query, "DB_ENCRYPT_KEY", null),CDadosCarregados.appSerialNumber,true);
	    			query.freeResult();
	    	    	query = null;
	    	    	System.gc();
	    	    	if(overWriteExistingData){
	    	    		kdbKey = projectKey;
	    	    	}
	    			if (kdbKey.equals("")){
	    				if (!CUtil.fileExists(kdbDatabaseFile)){
	    					kdbKey = "XPTO";
	    				}
	    			}
	    			log("Project "+dbName+" created!");
	    			if (createDataBase){
	    				if (!overWriteExistingData && this.importMode==2){
	    					new File(kdbDatabaseFile).delete();
	    					new File(kdbDatabaseFile+"-journal").delete();
	    				}
	    		    	if (!dbConnectionKdb.open(kdbDatabaseFile, kdbKey, 1000, false, false)){
	    		    		log("Error creating project "+dbName);
	    		    		dbConnection.close();
	    		    		hasError=true;
	    		    		continue;
	    		    	}
	    				if (!SyncEngine.createTables(dbConnection, dbConnectionKdb,false, engine.dialog, engine.dialog.handler)){
	    					log("Error creating tables for project "+dbName);
	    					if(!kdbKey.equals(projectKey)){
	    						dbConnectionKdb.changeKey(projectKey);
	    					}
	    					dbConnection.close();
	    					dbConnectionKdb.close();
	    					hasError=true;
	    					continue;
	    				}
	    				if(!kdbKey.equals(projectKey)){
	    					dbConnectionKdb.changeKey(projectKey);
	    				}
	
	    				if (CUtil.fileExists(CDadosCarregados.syncDataFile)){
	    					IndexHolder result = new IndexHolder(-1);
	    					if (importDataAuto){
								result.index = 1;
							}else{
								CUtil.showConfirmDialog("","Do you wish to import data to this project?", this, handler, result);
							}		    			    	
	    					if (result.index == 1){
	    						if(engine.integrateSyncFile(dbConnection,dbConnectionKdb)){
	    							log("Data added to project "+dbName);
		    					}else{
		    						log("Error adding data to project "+dbName);
		    						dbConnection.close();
		    						dbConnectionKdb.close();
		    						hasError=true;
		        					continue;
		    					}
	    					}else{
	    						CDadosCarregados.syncDataFile="";
	    						CDadosCarregados.syncProjectFile = "";
	    					}
	    				}
    			    	dbConnectionKdb.close();
	
	    			}
	    			
	    			engine.deleteSyncFiles();
	    	
	    			query = new DbQuery2(dbConnection);
	    	    	if (!query.exec("Select TERVAL From MFTER Where TERPAR='LINKED_PROJECTS'")){
	    	    		log("Error reading project "+dbName+" parameters!");
	    	    		dbConnection.close();
	    	    		hasError=true;
	    	    		continue;
	    	    	}
	    	    	query.moveFirst();
	    	    	String linkedProjects;
	    	    	if (!query.isEof()){
	    	    		linkedProjects = query.getString(0);
	    	    	}else{
	    	    		linkedProjects = "";
	    	    	}
	    	    	dbConnection.close();
	    			log("Extracting resources...");
	    			SyncEngine.unzipProject(dbName,dbName);
	    			processedProjects.text+=dbName.toUpperCase()+";";
	    			String applyDependencies = "";
    	    		boolean isLink = false;
    	    		if (linkedProjects.length()>0){
	    				CMyToken tk = new CMyToken(linkedProjects,String.valueOf('\u0002'));
	    				while (tk.HasTokens()){
	    					CMyToken tk1 = new CMyToken(tk.GetNextToken(),String.valueOf('\u0005'));
	    					applyDependencies = tk1.GetNextToken();
	    					isLink = CUtil.StringToInt(tk1.GetNextToken())!=0;
	    					if (applyDependencies.length()>0){
	    						importProjectFile(dbName,CUtil.getFieldByChar(applyDependencies,0,'.'),processedProjects,engine,isLink);
	    					}				
	    				}
	    			}
	    			if (apkExpansionFile){
	    				log("Processing apk expansion files...");
	    				processExpansionFiles();
	    			}
				}
			}
		}
		log("Synchronization finished!");
		hasError = hasError || engine.hasErrors;
		handler.post(new Runnable(){
			@Override
			public void run() {
        		if (hasError){
        			findViewById(R.id.CSincronizarDlg_ServerLayout).setVisibility(View.VISIBLE);
        		}
	        	findViewById(R.id.CSincronizarDlg_BackImage).setEnabled(true);
	        	findViewById(R.id.CSincronizarDlg_SyncImage).setEnabled(true);
			}});
	}
	
	void processExpansionFiles(){
		String obbDir = getObbDir().getAbsolutePath();
		obbDir = CUtil.withTrailingSeparator(obbDir, false);
		File main = new File(obbDir);
		String currentAPK, dbName ;
		currentAPK = "main";
		dbName = "main";
		for (int i=0;i<2;i++){
			if (i==1){
				currentAPK = "patch";
				dbName = "patch";
			}
			File[] file = main.listFiles(new PatternFileFilter(dbName + ".*." + getPackageName() + ".obb"));
			if (file!=null){
				int highestOldExpansionAPKversion = -1;
				for (int j=0;j<file.length;j++){
					String s = CUtil.getFieldBySeparator(file[j].getName(),1,".");
					if (CUtil.StringToInt(s)>0){ 
						highestOldExpansionAPKversion = j; 
					}
				}
				if (highestOldExpansionAPKversion>=0){
					for (int j=0;j<file.length;j++){
						if (j!=highestOldExpansionAPKversion){
							file[j].delete();
						}
					}
					IndexHolder result = new IndexHolder(0);
					String kzpFile = CUtil.toForwardSlashes(CDadosCarregados.appRootPath + "\\" + currentAPK + ".obb.hash");
					byte [] buffer = CUtil.readFileBytes(kzpFile, result);
					String destFileName = "";
					if (result.index>0) destFileName =  CUtil.bytesToUtf8String(buffer);
					String md5 = CUtil.md5File(file[highestOldExpansionAPKversion].getAbsolutePath());
					if (!destFileName.equalsIgnoreCase(md5)){ //Only if file really changed!
						ZipInputStream zp = null;
						try {
							zp = new ZipInputStream(new FileInputStream(file[highestOldExpansionAPKversion]));
						}catch(Exception ex){
						}
				    	if (zp!=null){
					    	byte[] buffer1 = new byte[1024];
					    	int bytesRead;
					    	ZipEntry z;
					    	BufferedOutputStream out;
					    	boolean proceed = false;
							try {
								z = zp.getNextEntry();
							} catch (Exception ex) {
								log("Error reading expansion file \""+file[highestOldExpansionAPKversion].getAbsolutePath()+"\"");
								log(ex.getMessage());
								hasError=true;
								return;
							}
					    	while (z!=null){
					    		boolean unzip = false;
					    		if (z.getName().startsWith("#01")){
					    			unzip = true;
					    			destFileName = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\"+z.getName());
					    		}else if (z.getName().startsWith("#")){
					    			int nHashs = CUtil.countCharOccurrences(z.getName(), '#');
					    			if (nHashs>1){
					    				unzip = true;
					    				destFileName = CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA\\"+z.getName());
					    			}
					    		}
					    		if (unzip && !isInsideFolder(CUtil.toForwardSlashes(CDadosCarregados.appRootPath+"\\ToPDA"), destFileName)){
					    			log("Invalid file name \""+z.getName()+"\" in expansion file \""+file[highestOldExpansionAPKversion].getAbsolutePath()+"\"");
					    			unzip = false;
					    		}
			    	    		if (unzip){
			    	    			out = null;
			    			    	try {
			    						out = new BufferedOutputStream(new FileOutputStream(destFileName));
			    						while ((bytesRead=zp.read(buffer1)) > 0) {
			    						    out.write(buffer1, 0, bytesRead);
			    						}
			    						out.flush();
						    			out.close();
			    						proceed=true;
			    					} catch (Exception ex) {
			    						log("Error unzipping file \""+z.getName()+"\" from expansion file \""+file[highestOldExpansionAPKversion].getAbsolutePath()+"\"");
			    						log(ex.getMessage());
			    						if (out!=null)
			    							try {
			    								out.close();
			    							} catch (Exception ex1) {
			    							}
		    	    					try {
		    								zp.close();
		    							} catch (Exception ex1) {
		    							}
			    						hasError=true;
			    						proceed=true;
			    						break;
			    					}
			    				}
			    	    		try {
			    					z = zp.getNextEntry();
			    				} catch (Exception ex) {
			    					log("Error reading expansion file \""+file[highestOldExpansionAPKversion].getAbsolutePath()+"\"");
			    					log(ex.getMessage());
			    					hasError=true;
			    					z=null;
			    				}
					    	}
				    		try {
								zp.close();
	    					} catch (Exception ex1) {
	    					}
					    	if(proceed) {
					    		DbSession.moveIncomingFiles(this, handler);
		    				}
					    }
				    	CUtil.writeFileBytes(kzpFile, CUtil.toUtf8Bytes(md5));
					}
				}//if (highestOldExpansionAPKversion>=0){
			}//if (file!=null){
		}
	}

	private static boolean isInsideFolder(String baseDir, String path){
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}

	void log(String message){
		if(adapter==null || message==null) return;
		final String msg = message; 
		handler.post(new Runnable(){
			@Override
			public void run() {
				messages.add(msg);
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount()-1);
			}
		});
	}
	
	void refreshLog(){
		if (adapter!=null){
			handler.post(new Runnable(){
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					listView.setSelection(adapter.getCount()-1);
				}});
		}
	}

}
