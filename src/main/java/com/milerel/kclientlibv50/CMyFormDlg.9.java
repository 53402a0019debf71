package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CMyFormDlg extends Activity {
   static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
   static final String fieldSeparator = CDadosCarregados.fieldSeparator;
   static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;
   boolean backColor;
   int modeValue;
   String currentText;
   int stateValue;
   final Handler uiHandler = new Handler();
   CMyFormDlg parentDialog = null;
   ControlList controls = null;
   int[] indexArray;
   volatile Object lockObject;
   boolean initialized;
   boolean closing;
   boolean paused;
   int lastIndex;
   ActiveTask callbackHolder;

   void launchIntent(ItemInfo item, TempVars vars) {
      CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
      // the first four arguments are not used by this command
      token.GetNextToken();
      token.GetNextToken();
      token.GetNextToken();
      token.GetNextToken();
      String action = CalculaExpressaoStr(token.GetNextToken(), vars);
      Intent intent = new Intent(action);
      String path = CalculaExpressaoStr(token.GetNextToken(), vars);
      String mimeType = CalculaExpressaoStr(token.GetNextToken(), vars);
      ArrayList<String> sharedFiles = new ArrayList<>();
      if (path.length() > 0) {
         File file = new File(CUtil.toForwardSlashes(path));
         Uri uri;
         String dataType;
         if (file.exists()) {
            try {
               uri = shareFile(CUtil.toForwardSlashes(path));
               sharedFiles.add(CUtil.toForwardSlashes(path));
            } catch (Exception ex) {
               uri = null;
            }
            if (uri == null) {
               uri = Uri.fromFile(file);
            }
            if (mimeType.length() == 0) {
               // guess the type from the file extension
               String extension = CUtil.getFieldByChar(path, 1, '.');
               if (!extension.equals("")) {
                  dataType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                  if (dataType == null) {
                     String lowerExtension = extension.toLowerCase();
                     dataType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerExtension);
                     if (dataType == null) {
                        dataType = "";
                     }
                  }
               } else {
                  dataType = mimeType;
               }
            } else {
               dataType = mimeType;
            }
         } else {
            uri = Uri.parse(path);
            dataType = mimeType;
         }
         if (dataType.length() > 0) {
            intent.setDataAndType(uri, dataType);
         } else {
            intent.setData(uri);
         }
      } else if (mimeType.length() > 0) {
         intent.setType(mimeType);
      }

      String extrasSpec = token.GetNextToken();
      CMyToken extrasToken = new CMyToken(extrasSpec, fieldSeparator);
      String listValue = "";
      int count = 0;
      while (extrasToken.HasTokens()) {
         CMyToken fieldToken = new CMyToken(extrasToken.GetNextToken(), fieldSeparator2);
         String name = CalculaExpressaoStr(fieldToken.GetNextToken(), vars);
         int type = CUtil.StringToInt(CalculaExpressaoNum(fieldToken.GetNextToken(), vars));
         String valueExpr = fieldToken.GetNextToken();
         int kind = CUtil.StringToInt(CalculaExpressaoNum(fieldToken.GetNextToken(), vars));
         // kind 1 = array, kind 3 = list, anything else = single value
         boolean isArray = kind == 1;
         boolean isList = kind == 3;
         String separator = fieldToken.GetNextToken();
         if (isArray || isList) {
            separator = CalculaExpressaoStr(separator, vars);
            listValue = CalculaExpressaoStr(valueExpr, vars);
            if (listValue.length() == 0) {
               count = 0;
            } else {
               count = CUtil.countSubstring(listValue, separator) + 1;
            }
         }
         if (type == 1) {
            if (isArray) {
               int[] values = new int[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            } else if (isList) {
               ArrayList<Integer> values = new ArrayList<>();
               for (int index = 0; index < count; index++) {
                  values.add(CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator)));
               }
               intent.putIntegerArrayListExtra(name, values);
            } else {
               intent.putExtra(name, CUtil.StringToInt(CalculaExpressaoNum(valueExpr, vars)));
            }
         } else if (type == 2) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.StringToLong(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               long[] values = new long[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToLong(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 3) {
            if (!isArray && !isList) {
               intent.putExtra(name, (short) CUtil.StringToInt(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               short[] values = new short[count];
               for (int index = 0; index < count; index++) {
                  values[index] = (short) CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 4) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.StringToInt(CalculaExpressaoNum(valueExpr, vars)) != 0);
            } else {
               boolean[] values = new boolean[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToInt(CUtil.getFieldBySeparator(listValue, index, separator)) != 0;
               }
               intent.putExtra(name, values);
            }
         } else if (type == 5) {
            if (!isArray && !isList) {
               intent.putExtra(name, (float) CUtil.StringToDouble(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               float[] values = new float[count];
               for (int index = 0; index < count; index++) {
                  values[index] = (float) CUtil.StringToDouble(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 6) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.StringToDouble(CalculaExpressaoNum(valueExpr, vars)));
            } else {
               double[] values = new double[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.StringToDouble(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 100) {
            if (!isArray && !isList) {
               String target = CalculaExpressaoStr(valueExpr, vars);
               File file = new File(CUtil.toForwardSlashes(target));
               Uri uri;
               if (file.exists()) {
                  try {
                     uri = shareFile(CUtil.toForwardSlashes(target));
                     sharedFiles.add(CUtil.toForwardSlashes(target));
                  } catch (Exception ex) {
                     uri = null;
                  }
                  if (uri == null) {
                     uri = Uri.fromFile(file);
                  }
               } else {
                  uri = Uri.parse(target);
               }
               try {
                  for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 131072)) {
                     grantUriPermission(info.activityInfo.packageName, uri, 3);
                  }
               } catch (Exception ex) {
               }
               intent.putExtra(name, uri);
            } else {
               Uri[] uris;
               if (isArray) {
                  uris = new Uri[count];
               } else {
                  uris = null;
               }
               ArrayList<Uri> uriList;
               if (isList) {
                  uriList = new ArrayList<>();
               } else {
                  uriList = null;
               }
               for (int index = 0; index < count; index++) {
                  String target = CUtil.getFieldBySeparator(listValue, index, separator);
                  File file = new File(CUtil.toForwardSlashes(target));
                  Uri uri;
                  if (file.exists()) {
                     try {
                        uri = shareFile(CUtil.toForwardSlashes(target));
                        sharedFiles.add(CUtil.toForwardSlashes(target));
                     } catch (Exception ex) {
                        uri = null;
                     }
                     if (uri == null) {
                        uri = Uri.fromFile(file);
                     }
                  } else {
                     uri = Uri.parse(target);
                  }
                  try {
                     for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 131072)) {
                        grantUriPermission(info.activityInfo.packageName, uri, 3);
                     }
                  } catch (Exception ex) {
                  }
                  if (isArray) {
                     uris[index] = uri;
                  }
                  if (isList) {
                     uriList.add(uri);
                  }
               }
               if (isArray) {
                  intent.putExtra(name, uris);
               }
               if (isList) {
                  intent.putParcelableArrayListExtra(name, uriList);
               }
            }
         } else if (type == 101) {
            if (isArray) {
               String[] values = new String[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.getFieldBySeparator(listValue, index, separator);
               }
               intent.putExtra(name, values);
            } else if (isList) {
               ArrayList<String> values = new ArrayList<>();
               for (int index = 0; index < count; index++) {
                  values.add(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putStringArrayListExtra(name, values);
            } else {
               intent.putExtra(name, CalculaExpressaoStr(valueExpr, vars));
            }
         } else if (type == 102) {
            if (isArray) {
               CharSequence[] values = new CharSequence[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.getFieldBySeparator(listValue, index, separator);
               }
               intent.putExtra(name, values);
            } else if (isList) {
               ArrayList<CharSequence> values = new ArrayList<>();
               for (int index = 0; index < count; index++) {
                  values.add(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putCharSequenceArrayListExtra(name, values);
            } else {
               intent.putExtra(name, (CharSequence) CalculaExpressaoStr(valueExpr, vars));
            }
         } else if (type == 103) {
            if (!isArray && !isList) {
               intent.putExtra(name, (CalculaExpressaoStr(valueExpr, vars) + "\0").charAt(0));
            } else {
               char[] values = new char[count];
               for (int index = 0; index < count; index++) {
                  values[index] = (CUtil.getFieldBySeparator(listValue, index, separator) + "\0").charAt(0);
               }
               intent.putExtra(name, values);
            }
         } else if (type == 104) {
            if (!isArray && !isList) {
               intent.putExtra(name, CUtil.charToByte((CalculaExpressaoStr(valueExpr, vars) + "\0").charAt(0)));
            } else {
               byte[] values = new byte[count];
               for (int index = 0; index < count; index++) {
                  values[index] = CUtil.charToByte((CUtil.getFieldBySeparator(listValue, index, separator) + "\0").charAt(0));
               }
               intent.putExtra(name, values);
            }
         } else if (type == 105) {
            if (!isArray && !isList) {
               intent.putExtra(name, new BigDecimal(CalculaExpressaoStr(valueExpr, vars)));
            } else {
               BigDecimal[] values = new BigDecimal[count];
               for (int index = 0; index < count; index++) {
                  values[index] = new BigDecimal(CUtil.getFieldBySeparator(listValue, index, separator));
               }
               intent.putExtra(name, values);
            }
         }
      }

      final String pathname = path;
      final String motype = mimeType;
      final String extras = extrasSpec;
      final String packName = action;
      // mode 1 = start for result, mode 3 = broadcast, anything else = start activity
      final int mode = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      if (mode != 1) {
         intent.setFlags(268435456);
      }
      intent.addFlags(3);
      CDadosCarregados.resultIntent = null;
      CDadosCarregados.resultReady = false;
      final BoolHolder failed = new BoolHolder(false);
      CUtil.runOnUiThread(true, uiHandler, new Callback() {
         @Override
         public void execute() {
            try {
               if (mode == 3) {
                  CMyFormDlg.this.sendBroadcast(intent);
               } else if (mode == 1) {
                  CMyFormDlg.this.startActivityForResult(intent, 10);
               } else {
                  CMyFormDlg.this.startActivity(intent);
               }
            } catch (Exception ex) {
               boolean launched = false;
               // with only an action given, treat it as a package name and try its launch intent
               if (pathname.equals("") && motype.equals("") && extras.equals("")) {
                  try {
                     Intent packageIntent = CMyFormDlg.this.getPackageManager().getLaunchIntentForPackage(packName);
                     if (packageIntent != null) {
                        if (mode != 1) {
                           packageIntent.addFlags(268435456);
                        }
                        packageIntent.addFlags(1);
                        if (mode == 3) {
                           CMyFormDlg.this.sendBroadcast(packageIntent);
                        } else if (mode == 1) {
                           CMyFormDlg.this.startActivityForResult(packageIntent, 10);
                        } else {
                           CMyFormDlg.this.startActivity(packageIntent);
                        }
                        launched = true;
                     }
                  } catch (Exception ignored) {
                  }
               }
               if (!launched) {
                  CDadosCarregados.reportError(CMyFormDlg.errorStateOf(vars), -4, ex.toString(), "1.147", item.index);
                  failed.value = true;
                  CDadosCarregados.resultReady = true;
               }
            }
         }
      });
      if (mode != 1) {
         CDadosCarregados.commandDone(errorStateOf(vars));
         return;
      }

      // wait for the started activity to return
      while (!CDadosCarregados.resultReady) {
         CUtil.sleepMillis(250);
      }
      if (failed.value) {
         return;
      }
      SetTarget(token.GetNextToken(), CUtil.intToString(CDadosCarregados.resultCode.get()), true, false, vars);
      String resultSpec = token.GetNextToken();
      if (CDadosCarregados.resultIntent != null) {
         CMyToken resultToken = new CMyToken(resultSpec, fieldSeparator);
         while (resultToken.HasTokens()) {
            CMyToken fieldToken = new CMyToken(resultToken.GetNextToken(), fieldSeparator2);
            String name = CalculaExpressaoStr(fieldToken.GetNextToken(), vars);
            int type = CUtil.StringToInt(CalculaExpressaoNum(fieldToken.GetNextToken(), vars));
            String target = fieldToken.GetNextToken();
            if (type == 1) {
               SetTarget(target, CUtil.intToString(CDadosCarregados.resultIntent.getIntExtra(name, 0)), true, false, vars);
               continue;
            }
            if (type == 2) {
               SetTarget(target, CUtil.LongToString(CDadosCarregados.resultIntent.getLongExtra(name, 0L)), true, false, vars);
               continue;
            }
            if (type == 3) {
               SetTarget(target, CUtil.intToString(CDadosCarregados.resultIntent.getShortExtra(name, (short) 0)), true, false, vars);
               continue;
            }
            if (type == 4) {
               SetTarget(target, CUtil.intToString(CDadosCarregados.resultIntent.getBooleanExtra(name, false) ? 1 : 0), true, false, vars);
               continue;
            }
            if (type == 5) {
               SetTarget(target, CUtil.DoubleToString(CDadosCarregados.resultIntent.getFloatExtra(name, 0.0F), 15, 6), true,
                     false, vars);
               continue;
            }
            if (type == 6) {
               SetTarget(target, CUtil.DoubleToString(CDadosCarregados.resultIntent.getDoubleExtra(name, 0.0), 15, 6), true,
                     false, vars);
               continue;
            }
            if (type == 100) {
               String stringExtra = CDadosCarregados.resultIntent.getStringExtra(name);
               if (stringExtra == null) {
                  if (name.equalsIgnoreCase("data") || name.equalsIgnoreCase("datastring")) {
                     stringExtra = CDadosCarregados.resultIntent.getDataString();
                  }
                  if (stringExtra == null) {
                     stringExtra = "";
                  }
               }
               SetTarget(target, stringExtra, true, true, vars);
               continue;
            }
            if (type == 101) {
               String stringExtra = CDadosCarregados.resultIntent.getStringExtra(name);
               if (stringExtra == null) {
                  if (name.equalsIgnoreCase("data") || name.equalsIgnoreCase("datastring")) {
                     stringExtra = CDadosCarregados.resultIntent.getDataString();
                  }
                  if (stringExtra == null) {
                     stringExtra = "";
                  }
               }
               SetTarget(target, stringExtra, true, true, vars);
               continue;
            }
            if (type == 102) {
               String charSequenceExtra = (String) CDadosCarregados.resultIntent.getCharSequenceExtra(name);
               SetTarget(target, charSequenceExtra == null ? "" : charSequenceExtra, true, true, vars);
               continue;
            }
            if (type == 103) {
               SetTarget(target, String.valueOf(CDadosCarregados.resultIntent.getCharExtra(name, '\0')), true, true, vars);
               continue;
            }
            if (type == 104) {
               SetTarget(target, String.valueOf(CDadosCarregados.resultIntent.getByteExtra(name, (byte) 0)), true, true, vars);
               continue;
            }
            if (type == 105) {
               BigDecimal serializableExtra = (BigDecimal) CDadosCarregados.resultIntent.getSerializableExtra(name);
               if (serializableExtra == null) {
                  SetTarget(target, "", true, true, vars);
                  continue;
               }
               SetTarget(target, serializableExtra.toString(), true, true, vars);
            }
         }
      }
      for (String sharedPath : sharedFiles) {
         File file = new File(sharedPath);
         File shareDir = new File(CUtil.withTrailingSeparator(getCacheDir().getAbsolutePath(), false) + "KSHAREK");
         TextValue error = new TextValue("");
         CUtil.copyFile(CUtil.withTrailingSeparator(shareDir.getAbsolutePath(), false) + file.getName(), sharedPath, false, error, this);
      }
      CDadosCarregados.commandDone(errorStateOf(vars));
   }

   void setCellValue2(ItemInfo item, TempVars vars) {
      CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
      int controlId = CUtil.StringToInt(CUtil.extractBetween("CTRL(", token.GetNextToken(), ")"));
      int row = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      int column = CUtil.StringToInt(CalculaExpressaoNum(CUtil.extractBetween("COL_IND(", token.GetNextToken(), ")"), vars));
      String value = CalculaExpressaoStr(token.GetNextToken(), vars);
      int index = 0;
      ControlList list;
      ListControl listControl;
      while (true) {
         list = controls;
         if (index >= list.count) {
            listControl = null;
            break;
         }
         ListControl[] items = list.items;
         if (items[index].id == controlId) {
            listControl = items[index];
            break;
         }
         index++;
      }
      if (listControl == null) {
         BaseControl control = list.findById(controlId);
         if (control != null && control instanceof ListControl) {
            listControl = (ListControl) control;
         }
      }
      if (listControl != null) {
         // row 0 means the selected row
         if (row == 0) {
            row = listControl.getSelectedRow();
            if (row < 0) {
               row = 0;
            } else {
               row++;
            }
            if (row == 0) {
               CDadosCarregados.reportError(errorStateOf(vars), -1701,
                     "Trying to set value in selected line, but there is no selected line!", "1.789", item.index);
               return;
            }
         }
         int rowIndex = row - 1;
         if ((rowIndex >= listControl.rowCount.get() || rowIndex < 0) && (rowIndex >= listControl.getRowCount() || rowIndex < 0)) {
            ConfigValue errorContext = errorStateOf(vars);
            rowIndex++;
            CDadosCarregados.reportError(errorContext, -1702,
                  "Trying to set value in line " + CUtil.LongToString(rowIndex) + ", but this line does not exist!",
                  "1.790", item.index);
            return;
         }
         int columnIndex = column - 1;
         if (columnIndex >= listControl.columnCount) {
            ConfigValue errorContext = errorStateOf(vars);
            columnIndex++;
            CDadosCarregados.reportError(errorContext, -1703,
                  "Trying to set value in column " + CUtil.LongToString(columnIndex) + ", but this column does not exist!",
                  "1.791", item.index);
            return;
         }
         listControl.setCellValue(rowIndex, columnIndex, value, true, true);
      }
      CDadosCarregados.commandDone(errorStateOf(vars));
   }

   void showCellMessage(ItemInfo item, TempVars vars) {
      if (!CDadosCarregados.cellMessageEnabled) {
         CDadosCarregados.commandDone(errorStateOf(vars));
         return;
      }
      CMyToken token = new CMyToken(getCommandArgs(item), tokenDelimiter);
      int first = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      int second = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
      String message = CDadosCarregados.cellMessageProvider.getMessage(first, second);
      if (!message.equals("")) {
         CDadosCarregados.reportError(errorStateOf(vars), CDadosCarregados.cellMessageProvider.errorCode, message,
               "1.374;" + CDadosCarregados.cellMessageProvider.errorDetail, item.index);
      } else {
         CDadosCarregados.commandDone(errorStateOf(vars));
      }
   }
}
