package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;

public class CMyFormDlg extends Activity {

	static final String tokenDelimiter = CDadosCarregados.tokenSeparator; 
	static final String altTokenDelimiter = CDadosCarregados.altTokenSeparator;
	final Handler uiHandler = new Handler();
	
	FormHost controls = null;
	
	String defaultPrefix = "";
	
	String lastInput;
	
	int[] fieldLengths;
	
	int screenWidth;
	int screenHeight;
	
    boolean initialized;
    
    int tableCount;
    FieldDefinition[] tables;
	
	int currentIndex;
	
	boolean active;
	boolean suspended;

	// Option 0: record count; 1: raw record; 2: URI; 3: text; 4: MIME; 5: smart poster; 6: external type
	public void readNdefMessage(ItemInfo itemInfo, TempVars tmpTemp) {
		
	  CMyToken st1 = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
	  String messageData = CalculaExpressaoStr(st1.GetNextToken(), tmpTemp);
	  int option = CUtil.StringToInt(CalculaExpressaoNum(st1.GetNextToken(), tmpTemp));
	  
	  NdefMessage message;
	  try {
	    message = new NdefMessage(CUtil.stringToBytes(messageData));
	  } catch(Exception e) {
	    CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Error loading message!\r\n" + CUtil.exceptionText(e), "1.2093", itemInfo.index);
	    return;
	  }
	  
	  if(option == 0) {
	    SetTarget(st1.GetNextToken(), CUtil.intToString(message.getRecords().length), true, false, tmpTemp);
	  } else {
	    int recordIndex = CUtil.StringToInt(CalculaExpressaoNum(st1.GetNextToken(), tmpTemp)) - 1;
	    NdefRecord[] records = message.getRecords();
	    if(recordIndex < 0 || recordIndex >= records.length) {
	      CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Invalid record index!", "1.2094", itemInfo.index);
	      return;
	    }
	    NdefRecord record = records[recordIndex];
	    
	    if(option == 1) {
	      String tnfField = st1.GetNextToken();
	      String typeField = st1.GetNextToken();
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      SetTarget(tnfField, CUtil.intToString(record.getTnf()), true, false, tmpTemp);
	      SetTarget(typeField, CUtil.bytesToString(record.getType()), true, true, tmpTemp);
	      SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	      SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	    } else if(option == 2) {
	      String uriField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        Uri uri = record.toUri();
	        if(uri == null) {
	          throw new Exception("Message does not contain recognized Uri record type!");
	        }
	        SetTarget(uriField, uri.toString(), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Error parsing record for Uri or it is not an URI record!\r\n" + CUtil.exceptionText(e), "1.2095", itemInfo.index);
	        return;
	      }
	    } else if(option == 3) {
	      String languageField = st1.GetNextToken();
	      String textField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        if(record.getTnf() != 1) {
	          throw new Exception("Message is not TNF Well known type");
	        }
	        if(!CUtil.bytesToString(record.getType()).equalsIgnoreCase("T")) {
	          throw new Exception("Message RTD type is not \"T\"!");
	        }
	        byte[] payload = record.getPayload();
	          // Status byte: bit 7 is the text encoding, the low 6 bits the language code length
	        String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
	        int languageLength = payload[0] & 0x3F;
	        String language = new String(payload, 1, languageLength, "UTF-8");
	        String text = new String(payload, languageLength + 1, payload.length - languageLength - 1, encoding);
	        SetTarget(languageField, language, true, true, tmpTemp);
	        SetTarget(textField, text, true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Error parsing record for Text or it is not a Text record!\r\n" + CUtil.exceptionText(e), "1.2096", itemInfo.index);
	        return;
	      }
	    } else if(option == 4) {
	      String mimeField = st1.GetNextToken();
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        String mimeType = record.toMimeType();
	        if(mimeType == null) {
	          throw new Exception("Message cannot be parsed to a mime type!");
	        }
	        SetTarget(mimeField, mimeType, true, true, tmpTemp);
	        SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Error parsing record for Mime!\r\n" + CUtil.exceptionText(e), "1.2097", itemInfo.index);
	        return;
	      }
	    } else if(option == 5) {
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        if(record.getTnf() != 1) {
	          throw new Exception("Message is not TNF Well known type");
	        }
	        if(!CUtil.bytesToString(record.getType()).equalsIgnoreCase("Sp")) {
	          throw new Exception("Message RTD type is not \"Sp\"!");
	        }
	        SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Error parsing record for Smart Poster or it is not a Smart Poster record!\r\n" + CUtil.exceptionText(e), "1.2098", itemInfo.index);
	        return;
	      }
	    } else {
	      if(option != 6) {
	        CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Invalid option parameter!", "1.2100", itemInfo.index);
	        return;
	      }
	      String domainField = st1.GetNextToken();
	      String typeField = st1.GetNextToken();
	      String payloadField = st1.GetNextToken();
	      String idField = st1.GetNextToken();
	      try {
	        if(record.getTnf() != 4) {
	          throw new Exception("Message is not TNF External type");
	        }
	        String externalType = CUtil.bytesToString(record.getType());
	        if(externalType.indexOf(':') >= 0) {
	          SetTarget(domainField, CUtil.textBefore(externalType, ":"), true, true, tmpTemp);
	          SetTarget(typeField, CUtil.textAfter(externalType, ":"), true, true, tmpTemp);
	        } else if(externalType.indexOf('.') >= 0) {
	          SetTarget(domainField, externalType, true, true, tmpTemp);
	          SetTarget(typeField, "", true, true, tmpTemp);
	        } else {
	          SetTarget(domainField, "", true, true, tmpTemp);
	          SetTarget(typeField, externalType, true, true, tmpTemp);
	        }
	        SetTarget(payloadField, CUtil.bytesToString(record.getPayload()), true, true, tmpTemp);
	        SetTarget(idField, CUtil.bytesToString(record.getId()), true, true, tmpTemp);
	      } catch(Exception e) {
	        CDadosCarregados.setError(errorStateOf(tmpTemp), -1, "Error parsing record for External Type!\r\n" + CUtil.exceptionText(e), "1.2099", itemInfo.index);
	        return;
	      }
	    }
	  }
	  CDadosCarregados.clearError(errorStateOf(tmpTemp));
	}
    		
	void applyOrientation(Activity theActivity) {
		
		String extraString = lastInput;
		
	    if(extraString.length() != 4 || extraString.equals("0000")) {
	      extraString = CDadosCarregados.defaultOrientation;
	    }
		
	    int cv1 = 0;
	    int cv2 = 0;
	    int cv3 = 0;
	    int cv4 = 0;
	    if(screenWidth > screenHeight) {
	       cv1 = ((extraString.charAt(3) == '1') ? 1 : 0);
	       cv2 = ((extraString.charAt(2) == '1') ? 1 : 0);
	       cv3 = ((extraString.charAt(1) == '1') ? 1 : 0);
	       cv4 = ((extraString.charAt(0) == '1') ? 1 : 0);
	    }else{
	       cv1 = ((extraString.charAt(3) == '1') ? 1 : 0);
		   cv2 = cv1;
		   cv1 = ((extraString.charAt(2) == '1') ? 1 : 0);
	       cv3 = ((extraString.charAt(1) == '1') ? 1 : 0);
		   cv4 = cv3;
	       cv3 = ((extraString.charAt(0) == '1') ? 1 : 0);    		   
	    }
	      
	    try {
		  if(cv1 != 0 && cv3 != 0) {
		    if(cv2 != 0 || cv4 != 0) {
		       theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{
		    	theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);    	
		    }
		  }else if(cv2 != 0 && cv4 != 0) {
		    if(cv1 != 0 || cv3 != 0) {
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);  // Allows reverse portrait 		    		  
		    }
		  }else if(cv1 != 0) { // Landscape
		    if(cv2 != 0 || cv4 != 0) {
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{      	       
			  theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		    }
		  }else if(cv3 != 0) { // Reverse landscape
		    if(cv2 != 0 || cv4 != 0) {
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		    }else{      	     
		      theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);  
		    }
		  }else if(cv2 != 0) { // Portrait
		    theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 		          
		  }else if(cv4 != 0) { // Reverse portrait
			theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		  }else{		          
			 theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		   }
		} catch(Exception e) {}
	}   
	
	void updateTableRecord(ItemInfo itemInfo, TempVars tmpTemp) {
		
	  CMyToken st1 = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
	  	
	    // Table name
	  String tableName = CUtil.extractBetween("TBL(", st1.GetNextToken(), ")");
            	
	  IndexHolder avaliableFieldCount = new IndexHolder(0);
	  DbQuery2 theTable = new DbQuery2(CDadosCarregados.mainDatabase);   
	  DbQuery theDb = new DbQuery();
		
	  TextValue theFields = new TextValue("");
	  TextValue theValues = new TextValue("");
	  IndexHolder keyFieldCount = new IndexHolder(0);
	  	
	    // Get Connections setup name
	  if(!theDb.loadOdbcConfig(getSubProjectPrefix(tmpTemp), "", tableName, true)) {
	    CDadosCarregados.setError(errorStateOf(tmpTemp), theDb.errorCode, theDb.errorMessage, "1.59", itemInfo.index);
	    theTable.freeResult();
	    return;
	  }
			   
	  if(!buildSqlClauses(theDb.schemaPrefix, tableName, theDb.useLocal, theDb.dbType, theDb.autoCommit, null, null, theFields, theValues, avaliableFieldCount, keyFieldCount, itemInfo, tmpTemp)) {
	    theTable.freeResult();
	    theDb.FreeConnection();
	    return;
	  }
	    
		  // No fields to update
		if(avaliableFieldCount.index == 0) {
		  CDadosCarregados.setError(errorStateOf(tmpTemp), -303, "There are no fields to update on the table " + tableName, "1.77", itemInfo.index);
		  theTable.freeResult();
		  theDb.FreeConnection();
		  return;
		}
		
       String schemaPrefix = DbQuery.findSchemaPrefix(tableName);
	  
	     // Test to see if all key fields have been filled
	  if(!theTable.exec("Select Count(*) From " + schemaPrefix + "MFTBC, " + schemaPrefix + "MFTAB Where TABTAB = '" + tableName.replace("'", "''") + "' And TBCIDO = TABIDO And TBCKEY = 1")) {
		  CDadosCarregados.setError(errorStateOf(tmpTemp), -408, "Error reading the fields from the table " + tableName, "1.519", itemInfo.index);
		  theTable.freeResult();
		  theDb.FreeConnection();
		  return;
	  } else {
		  theTable.moveFirst();
		  if(!theTable.isEof() && (keyFieldCount.index < CUtil.StringToInt(theTable.getString(0)))) {
		    CDadosCarregados.setError(errorStateOf(tmpTemp), -7, "Primary key for table \"" + tableName + "\" not specified!", "1.520", itemInfo.index);
		    theTable.freeResult();
		    theDb.FreeConnection();		  
		    return;
		  }
	  }
		  
	  if(keyFieldCount.index != 0) {  
		    // Execute Database command
		  if(!theDb.Execute(theFields.text + " Where " + theValues.text)) {
		    CDadosCarregados.setError(errorStateOf(tmpTemp), -309, "Error updating a record from the table " + tableName  + "\n" + theDb.errorMessage, "1.78", itemInfo.index);
		    theTable.freeResult();
		    theDb.FreeConnection();
		    return;
		  }
			    
		  theDb.FreeConnection();		  
		  // Done with the query
		  // Re-run the query of the form's table with this name, keeping its current record where possible
		  for(int i = 0; i < tableCount; i++) {
	        if(tables[i].title.equalsIgnoreCase(tableName)) {
	           int iq = tables[i].validator.currentRecord;
	           if(!runQuery(i, itemInfo, tmpTemp)) {	  	
	              theTable.freeResult();
	              return;
	            }
	            
	            if(!CUtil.setRecordIndex(tables[i].validator, iq)) {
	              	CUtil.moveFirst(tables[i].validator);	
	              }
	            break;
	        }
		  }
		} else {
		  CDadosCarregados.setError(errorStateOf(tmpTemp), -308, "Not possible to update a record from the table \"" + tableName + "\". No key found or incomplete key!", "1.79", itemInfo.index);
		  theTable.freeResult();
		  theDb.FreeConnection();
		  return;
	  }
		        
	  CDadosCarregados.clearError(errorStateOf(tmpTemp));
	  theTable.freeResult();
	  	
	}
	
	void dispatchCommand2(ItemInfo itemInfo, TempVars tmpTemp) {
		
       if(CDadosCarregados.scannerType == 1) {
		  listSymbologiesReader1(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 2) {
		  readTagList(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 4) {
		  fetchRecords(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 5) {
		  listSymbologiesReader5(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 6) {
		  readRecordsToTarget(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 7) {
		  collectScanResults(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 9) {
		  readScannerLines(itemInfo, tmpTemp);			  	
	   }else if(CDadosCarregados.scannerType == 10) {
	      readBarcodeData(itemInfo, tmpTemp);
       }else if(CDadosCarregados.scannerType == 11) {
	      queryAndJoin(itemInfo, tmpTemp); 
       }else if(CDadosCarregados.scannerType == 12) {
          readScannerData2(itemInfo, tmpTemp);
       }else if(CDadosCarregados.scannerType == 13) {
          readBarcodes(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 14) {
	      unsupportedFunction(itemInfo, tmpTemp);
	   }else if(CDadosCarregados.scannerType == 15) {
	      listSymbologiesReader15(itemInfo, tmpTemp);	
	   }else if(CDadosCarregados.scannerType == 16) {
	      listSymbologiesReader16(itemInfo, tmpTemp);	
	   }else if(CDadosCarregados.scannerType == 17) {
	      listSymbologiesReader17(itemInfo, tmpTemp);	
	   }else if(CDadosCarregados.scannerType == 100)    {
		  getEnabledSymbologies(itemInfo, tmpTemp);
	   }else{
		  // List the symbologies enabled for the built-in decoder
		CMyToken st1 = new CMyToken(getCommandArgs(itemInfo), tokenDelimiter);
		String symbologyField = st1.GetNextToken();
		String countField = st1.GetNextToken();
		String sep = st1.GetNextToken();
		sep = CalculaExpressaoStr(sep, tmpTemp);
		sep = CUtil.unescapeControlTags(sep);
		if(sep.equals("")) {
		   sep = "\r";		
		}
		String sVal = "";
		int sCount = 0;
		String theList = CDadosCarregados.enabledBarcodeFormats;
		if(theList.indexOf(BarcodeFormat.EAN_13.toString()) >= 0) {
		   sVal += "1";
		   sCount++;
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "5";
			  sVal += sep;
			  sVal += "9";
			  sCount = sCount + 2;
		   }		     
		}   
		if(theList.indexOf(BarcodeFormat.EAN_8.toString()) >= 0) {
		   if(sCount > 0) {
		      sVal += sep;	 
		   }
		   sVal += "2";
		   sCount++;		     
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "6";
			  sCount++;
			  sVal += sep;
			  sVal += "10";
			  sCount++;
		   }
		}   
		if(theList.indexOf(BarcodeFormat.UPC_A.toString()) >= 0) {
		   if(sCount > 0) {
			  sVal += sep;	 
		   }
		   sVal += "3";
		   sCount++;
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "7";
			  sCount++;
			  sVal += sep;
			  sVal += "11";
			  sCount++;
		   }
		}
		if(theList.indexOf(BarcodeFormat.UPC_E.toString()) >= 0) {
		   if(sCount > 0) {
			  sVal += sep;	 
		   }
		   sVal += "4";
		   sCount++;
		   if(theList.indexOf(BarcodeFormat.UPC_EAN_EXTENSION.toString()) >= 0) {
		      sVal += sep;
			  sVal += "8";
			  sCount++;
			  sVal += sep;
			  sVal += "12";
			  sCount++;
		   }   
		}
		if(theList.indexOf(BarcodeFormat.CODE_39.toString()) >= 0) {
		   if(sCount > 0) {
		      sVal += sep;	 
		   }
		   sVal += "13";
		   sCount++;
		   sVal += sep;
		   sVal += "29";
		   sCount++;
		}
		if(theList.indexOf(BarcodeFormat.ITF.toString()) >= 0) {
		   if(sCount > 0) {
			  sVal += sep;	 
		   }
		   sVal += "15";
		   sCount++;
		}       
		if(theList.indexOf(BarcodeFormat.CODABAR.toString()) >= 0) {
		   if(sCount > 0) {
				sVal += sep;	 
			}
			sVal += "19";
			sCount++;
		}     	  
		if (theList.indexOf(BarcodeFormat.CODE_128.toString()) >= 0) {
		   if(sCount > 0) {
			   sVal += sep;	 
		   }
		   sVal += "23";
		   sCount++;
		   sVal += sep;
		   sVal += "34";
		   sVal += sep;
		   sVal += "35";
		   sCount++;
		   sCount++;
		}    	  
		if (theList.indexOf(BarcodeFormat.CODE_93.toString()) >= 0) {
		   if(sCount > 0) {
			 sVal += sep;	 
		   }
		   sVal += "25";
		   sCount++;
		}   
		if (theList.indexOf(BarcodeFormat.PDF_417.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "33";
		   sCount++;
		}
		if (theList.indexOf(BarcodeFormat.RSS_14.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "37";
		   sCount++;
		}       
		if (theList.indexOf(BarcodeFormat.RSS_EXPANDED.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "39";
		   sCount++;
		} 
		if (theList.indexOf(BarcodeFormat.DATA_MATRIX.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "40";
		   sCount++;
		} 
		if (theList.indexOf(BarcodeFormat.QR_CODE.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "41";
		   sCount++;
		} 
		if (theList.indexOf(BarcodeFormat.MAXICODE.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "42";
		   sCount++;
		}
		if (theList.indexOf(BarcodeFormat.AZTEC.toString()) >= 0) {
		   if(sCount > 0) {
		     sVal += sep;	 
		   }
		   sVal += "74";
		   sCount++;
		}
		SetTarget(symbologyField, sVal, true, true, tmpTemp);
		SetTarget(countField, CUtil.intToString(sCount), true, false, tmpTemp);
	    CDadosCarregados.clearError(errorStateOf(tmpTemp));
	   }
	}
	
	void notifyProgress(int progress) {
	  controls.postStatus(-1, uiHandler);
	}	
}
