/*
 * Wraps a barcode scanner service that is driven by broadcast intents and configured through a
 * settings content provider. The static helpers read and write named settings as rows with item
 * and value columns at one provider URI. initialize must run first: it turns background scan mode
 * off, registers this receiver for scan-data and engine-state broadcasts, and reads the scan
 * keycode. scanWithTimeout starts a scan and blocks on scanLock until onReceive stores the decoded
 * value and symbology and notifies it, or until the timeout passes; with no waiter, onReceive
 * passes scans to the current form instead. getEnabledSymbologies and setEnabledSymbologies
 * convert between numeric symbology codes and the per-symbology boolean settings.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Each instance tracks at most one pending scan wait through scanLock, while started and active
 * are static, so every instance shares them.
 */
public class BarcodeScanReceiver extends BroadcastReceiver
{ private static boolean started;
  /**
   * startScan sets this together with started and stopScan clears it; startScan does nothing while
   * it is set, and stopScan does nothing while it is clear.
   */
  private static boolean active;
  /**
   * Records the last foreground-mode command this class broadcast; scanWithTimeout and
   * setEnabledSymbologies read it so they can restore the mode they found.
   */
  public static boolean foregroundScan;
  /**
   * Filled by initialize from the text of a provider setting, so it is re-read each time
   * initialize runs.
   */
  public static int scanKeycode;
  /**
   * Saved by initialize and used by unregister, which therefore needs initialize to have run
   * first.
   */
  private Context context = null;
  /**
   * Only the timeout path in scanWithTimeout writes this; a successful scan leaves the previous
   * message in place.
   */
  public String lastError ="";

/**
 * Non-null only while scanWithTimeout is waiting; onReceive uses it both as the monitor to notify
 * and as the sign that scan data belongs to the waiter rather than to the current form.
 */
private Object scanLock = null;
/**
 * scanWithTimeout sets this to null before waiting and treats null after the wait as a timeout;
 * onReceive writes it before notifying.
 */
private String scanValue = "";
/**
 * Symbology name from the last scan delivered to a waiter; symbologyCode converts it to a number.
 */
private String scanSymbology = "";

/**
 * A RuntimeException from the resolver query is turned into null, so callers handle a thrown
 * failure and a null cursor the same way.
 */
private static Cursor queryCursor(Uri uri, String[] projection,
String selection,Context context )
{
   Cursor cursor = null;
   try {
       cursor = context.getContentResolver().query(uri, projection, selection, null, null);
   } catch (RuntimeException ex) {
       return null;
   }
   return cursor;
}

/**
 * Reads the value column of the first row only and ignores later rows; a null URI, a failed query
 * or an empty result gives null. The cursor is closed before the method returns.
 */
public static String queryString(Uri uri, String[] projection,
                                 String selection, Context context) {

   String ret = null;
   if (uri == null) {
       return null;
   }
   Cursor cursor = queryCursor(uri,projection,selection,context);
   if (cursor == null) {
       return null;
   }

   if (cursor.moveToFirst()) {
       int index = cursor.getColumnIndex("value");
       ret = cursor.getString(index);
   }

   cursor.close();
   return ret;
}

/**
 * Performs the same lookup as queryString but reads the column as an int; -1 stands for no URI, a
 * failed query or no row, so a stored -1 looks the same as a missing setting.
 */
public static int queryInt(Uri uri, String[] projection, String selection, Context context) {

    int ret = -1;

    if (uri == null) {
        return -1;
    }
    Cursor cursor = queryCursor(uri,projection,selection,context);
    if (cursor == null) {
        return -1;
    }
    if (cursor.moveToFirst()) {
        int index = cursor.getColumnIndex("value");
        ret = cursor.getInt(index);
    }
    cursor.close();
    return ret;
 }

/**
 * Looks up one setting by name at the provider's item URI and returns its text, or null when it is
 * missing or unreadable. Example: item "_X_" builds the selection item='_X_'.
 */
public static String getSettingString( //
            String item, //
            Context context)
 { String projection[] = {"value"};
   String selection = String.format("%s='%s'", "item", item);
   String retVal = queryString(buildSettingsUri("com.adlink.provider.SETTINGS", false), //
                               projection, //
                               selection, //
                               context);
   return retVal;
 }

 /**
  * A missing or unreadable setting reads as false. The text checks ignore case, so "TRUE" reads as
  * true.
  */
 public static boolean getSettingBoolean( //
              String item, //
              Context context)
   { String[] projection = {"value"};
     String selection = String.format("%s='%s'", "item", item);
     // The value may be stored either as a boolean text or as a number.
     String retVal = queryString(buildSettingsUri("com.adlink.provider.SETTINGS",false), //
                                projection, //
                                selection, //
                                context);
     if(retVal==null)
      return false;
     if (retVal.equalsIgnoreCase("false"))
     {
       return false;
     }
     if (retVal.equalsIgnoreCase("true"))
     {
       return true;
     }
     // Otherwise interpret the value as a number.
     int testVal = CUtil.StringToInt(queryString(buildSettingsUri("com.adlink.provider.SETTINGS",false), //
                            projection, //
                            selection, //
                            context));
    return testVal != 0;

   }

 /**
  * Returns -1 when the setting cannot be read, because queryInt reports failure that way.
  */
 public static int getSettingInt( //
             String item, //
             Context context)
  { String projection[] = {"value"};
     String selection = String.format("%s='%s'", "item", item);
     int retVal = queryInt(buildSettingsUri("com.adlink.provider.SETTINGS",false), //
                               projection, //
                               selection, //
                               context);
   return retVal;
  }

public static Uri buildSettingsUri(String authority, boolean bItem)
  { return Uri.parse("content://" + authority + "/" + (bItem ? "item/#"
                                                                 : "item"));
  }

/**
 * Writes a setting by inserting an item/value row; what happens to an existing row with the same
 * item depends on the provider. Unlike the readers, this method does not catch exceptions from
 * insert, so they reach the caller.
 */
public static void putSettingDouble( final String item //
                   , double value //
                   , Context context )
 { ContentValues cv = new ContentValues();
   cv.put("item", item);
   cv.put("value", Double.valueOf(value));
   context.getContentResolver().insert(buildSettingsUri("com.adlink.provider.SETTINGS",
                                                        false), cv);
 }

/**
 * Uses the same insert as putSettingDouble but stores an Integer value.
 */
public static void putSettingInt( final String item //
                   , int value //
                   , Context context )
 { ContentValues cv = new ContentValues();
   cv.put("item", item);
   cv.put("value", Integer.valueOf(value));
   context.getContentResolver().insert(buildSettingsUri("com.adlink.provider.SETTINGS",
                                                        false), cv);
 }

/**
 * Uses the same insert as putSettingDouble but stores a Boolean value, which getSettingBoolean
 * reads back through its text or numeric checks.
 */
public static void putSettingBoolean( final String item //
                   , boolean value //
                   , Context context )
 { ContentValues cv = new ContentValues();
   cv.put("item", item);
   cv.put("value", Boolean.valueOf(value));
   context.getContentResolver().insert(buildSettingsUri("com.adlink.provider.SETTINGS",
                                                        false), cv);
 }

  /**
   * Maps a symbology name from a scan broadcast to a numeric code, ignoring case, using the same
   * numbers as getEnabledSymbologies and setEnabledSymbologies. Some names share a code: Code 39
   * and Code 39 Full ASCII both give 13, and ISBT 128 and ISBT 128 Concat. both give 35. Example:
   * "upc-a" gives 3, and a name not listed gives 0.
   */
  int symbologyCode( String symbol )
 { if (symbol.equalsIgnoreCase("Code 39"))
      return (13);
   if (symbol.equalsIgnoreCase("Codabar"))
     return (19);
   if (symbol.equalsIgnoreCase("Code 128"))
     return (23);
   if (symbol.equalsIgnoreCase("Discrete 2/5( 2/5 Industrial)"))
      return (16);
   if (symbol.equalsIgnoreCase("IATA (2/5 Standard)"))
     return (101);
   if (symbol.equalsIgnoreCase("ITF"))
     return (15);
   if (symbol.equalsIgnoreCase("Code 93"))
     return (25);
   if (symbol.equalsIgnoreCase("UPC-A"))
     return  (3);
   if (symbol.equalsIgnoreCase("UPC-E"))
     return  (4);
   if (symbol.equalsIgnoreCase("EAN-8"))
     return  (2);
   if (symbol.equalsIgnoreCase("EAN-13"))
     return  (1);
   if (symbol.equalsIgnoreCase("Code 11"))
     return (26);
   if (symbol.equalsIgnoreCase("MSI"))
     return (21);
   if (symbol.equalsIgnoreCase("UCC/EAN-128"))
     return (34);
   if (symbol.equalsIgnoreCase("UPC-E1"))
     return (108);
   if (symbol.equalsIgnoreCase("Code 39 Full ASCII"))
     return (13);
   if (symbol.equalsIgnoreCase("Trioptic Code 39"))
     return (71);
   if (symbol.equalsIgnoreCase("Bookland EAN (ISBN)"))
     return (60);
   if (symbol.equalsIgnoreCase("Coupon Code"))
     return (102);
   if (symbol.equalsIgnoreCase("ISBT 128"))
     return (35);
   if (symbol.equalsIgnoreCase("Italian Pharmacode"))
     return (0);
   if (symbol.equalsIgnoreCase("ISBT 128 Concat."))
     return (35);
   if (symbol.equalsIgnoreCase("RSS 14"))
     return (37);
   if (symbol.equalsIgnoreCase("RSS Limited"))
    return (38);
   if (symbol.equalsIgnoreCase("RSS Expanded"))
      return (39);
   if (symbol.equalsIgnoreCase("UPCA +2"))
      return (7);
   if (symbol.equalsIgnoreCase("UPCE +2"))
      return (8);
   if (symbol.equalsIgnoreCase("EAN-8 +2"))
      return (6);
   if (symbol.equalsIgnoreCase("EAN-13 +2"))
       return (5);
   if (symbol.equalsIgnoreCase("UPCE1 +2"))
      return (109);
   if (symbol.equalsIgnoreCase("Chinese 2/5"))
      return (68);
   if (symbol.equalsIgnoreCase("UPCA +5"))
      return (11);
   if (symbol.equalsIgnoreCase("UPCE +5"))
      return (12);
   if (symbol.equalsIgnoreCase("EAN-8 +5"))
      return (10);
   if (symbol.equalsIgnoreCase("EAN-13 +5"))
     return (9);
   if (symbol.equalsIgnoreCase("UPC-E1 +5"))
     return (110);
   return (0); // unknown symbology
 }

  /**
   * Must run before any scan. It registers this object as a receiver, and setEnabledSymbologies
   * calls it again after unregistering.
   */
  public void initialize (Context mContext)
  { Intent settings;
    context = mContext;
    // Disable background scanning first.
    settings = new Intent();
    settings.setAction("com.adlink.ACTION_BGSCAN_MODE");
    settings.putExtra(
            "_Command_", "_cmd_disable_");
    settings.putExtra(
            "_Scan_Requester_Package_", //
            context.getPackageName());
    context.sendBroadcast(settings);

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.adlink.OBTAIN_SCAN_DATA");
    filter.addAction("com.adlink.ENGINE_STATE_CHANGED");
    // On SDK 26 and above the receiver is registered as exported, so broadcasts sent by other apps
    // can reach it.
    if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(this, filter);


    scanKeycode = CUtil.StringToInt(getSettingString( "_SYSTEM_Misc_HW_ScanKeycode_", context));

    // Set the laser-on time to the maximum of 9.9 seconds.
    putSettingDouble("_BARCODE1D_Common_LaserOnTime_", 9.9, context);
    // Clearing both flags here forgets any scan in progress without sending a stop, so the next
    // startScan sends a new start command.
    started = false;
    active = false;
  }

  /**
   * When started is set, stopScan runs first so a pending scan is stopped before the mode changes.
   * The disable command carries this package's name, and foregroundScan is cleared afterwards.
   */
  public void disableForegroundScan(Context context)
  {
    if(started)
     stopScan(context);
    Intent settings = new Intent();
    settings.setAction("com.adlink.ACTION_FGSCAN_MODE");
    settings.putExtra(
            "_Command_", "_cmd_disable_");
    settings.putExtra(
            "_Scan_Requester_Package_", //
            context.getPackageName());
    context.sendBroadcast(settings);
    foregroundScan=false;
  }

  /**
   * Unregisters with the context saved by initialize, not with any context a caller holds, so the
   * receiver must still be registered through that context.
   */
  public void unregister()
  { context.unregisterReceiver(this);
  }

/**
 * Sends scan mode 0, the value startScan also sends, along with this package's name, then records
 * the mode in foregroundScan.
 */
public void enableForegroundScan(Context context)
  { Intent settings = new Intent();
    settings.setAction("com.adlink.ACTION_FGSCAN_MODE");
    settings.putExtra(
            "_Command_", "_cmd_enable_");
    settings.putExtra("_ScanMode_", 0);
    settings.putExtra(
            "_Scan_Requester_Package_",context.getPackageName());
    context.sendBroadcast(settings);
    foregroundScan=true;
  }

 /**
  * Checks only the first numCodes entries, so entries after that are ignored, and a numCodes
  * larger than the array length throws.
  */
 boolean containsCode(int[] codes, int numCodes, int code)
 { int i;
   for (i=0;i<numCodes;i++)
   { if (codes[i]==code)
       return (true);
   }
   return (false);
 }


 /**
  * Rebuilds the code list from the provider's current settings, the reverse of
  * setEnabledSymbologies. The array has 128 slots, numCodesHolder gets the number of slots filled,
  * and the return value is always 0.
  */
 int getEnabledSymbologies(IntArrayHolder intArray, IndexHolder numCodesHolder, Context context)
 { int[] codes = new int[128];
   int numCodes = 0;
   int supps = 0;
   // This is the add-on decode mode that setEnabledSymbologies writes: 0 reports plain codes only,
   // 1 reports add-on codes only and 2 reports both. Example: mode 2 with EAN-13 enabled adds 1, 5
   // and 9; a missing setting reads as -1 and adds none of them.
   supps = getSettingInt("_BARCODE1D_UPC_EAN_Decode_Supplementals_", context);
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_EAN-13_", context)) {
     if ((supps == 0) || (supps == 2)) {
       codes[numCodes++] = 1;
     }
     if ((supps == 1) || (supps == 2)) {
       codes[numCodes++] = 5;
       codes[numCodes++] = 9;
     }
   }
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_EAN-8_", context)) {
     if ((supps == 0) || (supps == 2)) {
       codes[numCodes++] = 2;
     }
     if ((supps == 1) || (supps == 2)) {
       codes[numCodes++] = 6;
       codes[numCodes++] = 10;
     }
   }
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_UPC-A_", context)) {
     if ((supps == 0) || (supps == 2)) {
       codes[numCodes++] = 3;
     }
     if ((supps == 1) || (supps == 2)) {
       codes[numCodes++] = 7;
       codes[numCodes++] = 11;
     }
   }
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_UPC-E_", context)) {
     if ((supps == 0) || (supps == 2)) {
       codes[numCodes++] = 4;
     }
     if ((supps == 1) || (supps == 2)) {
       codes[numCodes++] = 8;
       codes[numCodes++] = 12;
     }
   }
   // Code 13 is reported only when Code 39 and Full ASCII conversion are both on; Code 39 on its
   // own adds nothing.
   if (getSettingBoolean("_BARCODE1D_CODE39_Enabled_", context)) {
     if (getSettingBoolean("_BARCODE1D_CODE39_Full_ASCII_Conversion_", context)) {
       codes[numCodes++] = 13;
     }
   }
   if (getSettingBoolean("_BARCODE1D_I2OF5_Enabled_", context)) {
     codes[numCodes++] = 15;
   }
   if (getSettingBoolean("_BARCODE1D_D2OF5_Enabled_", context)) {
     codes[numCodes++] = 16;
   }
   if (getSettingBoolean("_BARCODE1D_MATRIX_2OF5_Enabled_", context)) {
     codes[numCodes++] = 17;
   }
   if (getSettingBoolean("_BARCODE1D_CODABAR_Enabled_", context)) {
     codes[numCodes++] = 19;
   }
   if (getSettingBoolean("_BARCODE1D_MSI_Enabled_", context)) {
     codes[numCodes++] = 21;
   }
   if (getSettingBoolean("_BARCODE1D_CODE128_Enabled_", context)) {
     codes[numCodes++] = 23;
   }
   if (getSettingBoolean("_BARCODE1D_CODE93_Enabled_", context)) {
     codes[numCodes++] = 25;
   }
   if (getSettingBoolean("_BARCODE1D_CODE11_Enabled_", context)) {
     codes[numCodes++] = 26;
   }
   if (getSettingBoolean("_BARCODE2D_PDF417_Normal_", context)) {
     codes[numCodes++] = 33;
   }
   if (getSettingBoolean("_BARCODE1D_CODE128_UCC_EAN_128_", context)) {
     codes[numCodes++] = 34;
   }
   if (getSettingBoolean("_BARCODE1D_CODE128_ISBT_128_", context)) {
     codes[numCodes++] = 35;
   }
   if (getSettingBoolean("_BARCODE2D_PDF417_Micro_", context)) {
     codes[numCodes++] = 36;
   }
   if (getSettingBoolean("_BARCODE1D_RSS_Enabled_", context)) {
     codes[numCodes++] = 37;
   }
   if (getSettingBoolean("_BARCODE1D_RSS_Limited_", context)) {
     codes[numCodes++] = 38;
   }
   if (getSettingBoolean("_BARCODE1D_RSS_Expanded_", context)) {
     codes[numCodes++] = 39;
   }
   if (getSettingBoolean("_BARCODE2D_DATA_MATRIX_Normal_", context)) {
     codes[numCodes++] = 40;
   }
   if (getSettingBoolean("_BARCODE2D_QR_CODE_Normal_", context)) {
     codes[numCodes++] = 41;
   }

   if (getSettingBoolean("_BARCODE2D_MAXICODE_Enable_", context)) {
     codes[numCodes++] = 42;
   }
   // A single setting covers the sixteen composite codes 43 through 58, so they are always added
   // together.
   if (getSettingBoolean("_BARCODE2D_COMPOSITE_CC_A_B_", context)) {
     codes[numCodes++] = 43;
     codes[numCodes++] = 44;
     codes[numCodes++] = 45;
     codes[numCodes++] = 46;
     codes[numCodes++] = 47;
     codes[numCodes++] = 48;
     codes[numCodes++] = 49;
     codes[numCodes++] = 50;
     codes[numCodes++] = 51;
     codes[numCodes++] = 52;
     codes[numCodes++] = 53;
     codes[numCodes++] = 54;
     codes[numCodes++] = 55;
     codes[numCodes++] = 56;
     codes[numCodes++] = 57;
     codes[numCodes++] = 58;
   }
   if (getSettingBoolean("_BARCODE2D_COMPOSITE_CC_C_", context)) {
     codes[numCodes++] = 59;
   }
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_Bookland_ISBN_", context)) {
     codes[numCodes++] = 60;
   }
   if (getSettingBoolean("_BARCODE1D_POSTAL_US_Postnet_", context)) {
     codes[numCodes++] = 61;
   }
   if (getSettingBoolean("_BARCODE1D_POSTAL_US_Planet_", context)) {
     codes[numCodes++] = 62;
   }
   if (getSettingBoolean("_BARCODE1D_POSTAL_Australia_", context)) {
     codes[numCodes++] = 65;
   }
   if (getSettingBoolean("_BARCODE1D_POSTAL_Japan_", context)) {
     codes[numCodes++] = 66;
   }
   if (getSettingBoolean("_BARCODE1D_POSTAL_Netherlands_KIX_", context)) {
     codes[numCodes++] = 67;
   }
   if (getSettingBoolean("_BARCODE2D_COMPOSITE_TLC_39_", context)) {
     codes[numCodes++] = 70;
   }
   if (getSettingBoolean("_BARCODE1D_CODE39_Trioptic_Code_39_", context)) {
     codes[numCodes++] = 71;
   }
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_ISSN_EAN_", context)) {
     codes[numCodes++] = 73;
   }
   if (getSettingBoolean("_BARCODE2D_AZTEC_Normal_", context)) {
     codes[numCodes++] = 74;
   }
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_EAN_UCC_Coupon_Extended_Code_", context)) {
     codes[numCodes++] = 102;
   }
   if (getSettingBoolean("_BARCODE1D_POSTAL_UK_", context)) {
     codes[numCodes++] = 106;
   }
   if (getSettingBoolean("_BARCODE2D_QR_CODE_Micro_", context)) {
     codes[numCodes++] = 107;
   }
   // UPC-E1 follows the same add-on rule as the UPC/EAN blocks above: 108 is its plain code, and
   // 109 and 110 are its add-on codes.
   if (getSettingBoolean("_BARCODE1D_UPC_EAN_UPC-E1_", context)) {
     if ((supps == 0) || (supps == 2)) {
       codes[numCodes++] = 108;
     }
     if ((supps == 1) || (supps == 2)) {
       codes[numCodes++] = 109;
       codes[numCodes++] = 110;
     }
   }
   // Return the array to caller ...
   intArray.values = codes;
   numCodesHolder.index = numCodes;
   return (0);
 }

/**
 * Blocks the calling thread for up to timeout milliseconds. It must not run on the thread that
 * delivers this receiver's broadcasts, or onReceive cannot notify it until the wait ends. Returns
 * 0 with result.text and symCode.index filled, or -903 with lastError set when the wait times out.
 */
public int scanWithTimeout(int timeout, boolean startTrigger,
                           TextValue result, IndexHolder symCode,Context context)
 { boolean bForegroundScan= foregroundScan;

   // stopScan clears active so the startScan below is not blocked by it; started stays set until
   // scan data arrives.
   stopScan(context);
   // Set the scan time based off the timeout value.
   double scanSeconds = timeout;
   // Example: 3000 ms gives 3.0 s, 200 ms is raised to 0.5 s, and 20000 ms is cut to 9.9 s, while
   // the wait below still uses the original timeout.
   scanSeconds /= 1000.0;
   if (scanSeconds < 0.5) scanSeconds = 0.5;
   else if (scanSeconds > 9.9) scanSeconds = 9.9;
   // A new lock is made for each call; once it is set, onReceive sends incoming data here instead
   // of to the current form.
   scanLock=new Object();

   putSettingDouble("_BARCODE1D_Common_LaserOnTime_", scanSeconds, context);
   // Foreground mode is turned on only for this call when it was off, and both exit paths below
   // turn it off again.
   if (!bForegroundScan)
   { enableForegroundScan(context);
   }

   // When startTrigger is false, this method only waits, and something other than this call must
   // start the scan.
   if (startTrigger)
   {
     startScan(context);
   }
   // Cleared before the wait so that a value left from an earlier scan cannot be taken as this
   // call's result.
   scanValue = null;
   synchronized(scanLock)
   {
     try
     { scanLock.wait(timeout);
     }
     catch (Exception ex)
     {// nothing
     }
     // The lock is cleared first, so scan data that arrives after the wait goes to the current
     // form and does not change scanValue.
     scanLock=null;
     if (startTrigger)
     {
       stopScan(context);
     }
     if (scanValue == null)
     {
       if (!bForegroundScan) {
         disableForegroundScan(context);
       }

       lastError="Timeout waiting for scan!";
       return (-903);
     }
   }
   result.text=scanValue;
   // Example: the symbology text "Code 128" gives 23.
   symCode.index=symbologyCode(scanSymbology);
   if (!bForegroundScan)
   { disableForegroundScan(context);
   }
   return (0);
}


 /**
  * Writes one setting for each symbology from the given code list and always returns 0. While it
  * writes, the receiver is unregistered and foreground mode is off; initialize then registers it
  * again and resets the laser-on time, and foreground mode is restored if it was on.
  */
 int setEnabledSymbologies(int[] codes, int numCodes, Context context)
 { boolean bForegroundScan= foregroundScan;

   if(foregroundScan)
      disableForegroundScan(context);
   unregister();
   int[] codeSave = new int[numCodes];

   // EAN-13 is turned on if its plain code 1 or either of its add-on codes 5 or 9 is requested;
   // the next three blocks apply the same rule to EAN-8, UPC-A and UPC-E.
   if (containsCode(codes,numCodes,1)||
       containsCode(codes,numCodes,5)||
       containsCode(codes,numCodes,9))
     putSettingBoolean("_BARCODE1D_UPC_EAN_EAN-13_", true, context);
   else putSettingBoolean("_BARCODE1D_UPC_EAN_EAN-13_", false, context);

   if (containsCode(codes,numCodes,2)||
     containsCode(codes,numCodes,6)||
     containsCode(codes,numCodes,10))
     putSettingBoolean("_BARCODE1D_UPC_EAN_EAN-8_", true, context);
   else putSettingBoolean("_BARCODE1D_UPC_EAN_EAN-8_", false, context);

   if (containsCode(codes,numCodes,3)||
     containsCode(codes,numCodes,7)||
     containsCode(codes,numCodes,11))
     putSettingBoolean("_BARCODE1D_UPC_EAN_UPC-A_", true, context);
   else putSettingBoolean("_BARCODE1D_UPC_EAN_UPC-A_", false, context);

   // The add-on mode written next depends on the whole list: {1, 5} writes 2, {5} alone writes 1,
   // {1} alone writes 0, and a list with no UPC/EAN code, such as {23}, writes 2.
   if (containsCode(codes,numCodes,4)||
     containsCode(codes,numCodes,8)||
     containsCode(codes,numCodes,12))
     putSettingBoolean("_BARCODE1D_UPC_EAN_UPC-E_", true, context);
   else putSettingBoolean("_BARCODE1D_UPC_EAN_UPC-E_", false, context);

   // SUPPLEMENTALS:
   // The supplementals setting applies across ALL UPC/EANs.
   if (containsCode(codes,numCodes,5)||
       containsCode(codes,numCodes,6)||
       containsCode(codes,numCodes,7)||
       containsCode(codes,numCodes,8)||
       containsCode(codes,numCodes,9)||
       containsCode(codes,numCodes,10)||
       containsCode(codes,numCodes,11)||
       containsCode(codes,numCodes,12)||
       containsCode(codes,numCodes,109)||
       containsCode(codes,numCodes,110))
   { // Some supplementals requested: decode both kinds if plain codes are
     // requested too, otherwise supplementals only.
     if ((containsCode(codes,numCodes,1))||
         (containsCode(codes,numCodes,2))||
         (containsCode(codes,numCodes,3))||
         (containsCode(codes,numCodes,4))||
         (containsCode(codes,numCodes,108)))
     { putSettingInt("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 2, context); // all
     }
     else
     { putSettingInt("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 1, context); // supplemental only
     }
   }
   else
   { if ((containsCode(codes,numCodes,1))||
       (containsCode(codes,numCodes,2))||
       (containsCode(codes,numCodes,3))||
       (containsCode(codes,numCodes,4))||
       (containsCode(codes,numCodes,108)))
     { putSettingInt("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 0, context); // without supplementals
     }
     else
     { putSettingInt("_BARCODE1D_UPC_EAN_Decode_Supplementals_", 2, context); // all
     }
   }

   // Everything else..
   if (containsCode(codes,numCodes,13)) {
     // Code 13 turns on Code 39 together with Full ASCII conversion, which matches
     // getEnabledSymbologies reporting 13 only when both are on.
     putSettingBoolean(
       "_BARCODE1D_CODE39_Enabled_",
       true,
       context);
     putSettingBoolean(
       "_BARCODE1D_CODE39_Full_ASCII_Conversion_",
       true,
       context
     );
   }
   else {
     putSettingBoolean(
       "_BARCODE1D_CODE39_Enabled_",
       false,
       context);
     putSettingBoolean(
       "_BARCODE1D_CODE39_Full_ASCII_Conversion_",
       false, context);
   }

   // Each remaining symbology is set to whether its code is in the list, so any symbology whose
   // code is missing is switched off.
   putSettingBoolean(
     "_BARCODE1D_I2OF5_Enabled_",
     containsCode(codes,numCodes,15),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_D2OF5_Enabled_",
     containsCode(codes,numCodes,16),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_MATRIX_2OF5_Enabled_",
     containsCode(codes,numCodes,17),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_CODABAR_Enabled_",
     containsCode(codes,numCodes,19),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_MSI_Enabled_",
     containsCode(codes,numCodes,21),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_CODE128_Enabled_",
     containsCode(codes,numCodes,23),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_CODE93_Enabled_",
     containsCode(codes,numCodes,25),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_CODE11_Enabled_",
     containsCode(codes,numCodes,26),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_PDF417_Normal_",
     containsCode(codes,numCodes,33),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_CODE128_UCC_EAN_128_",
     containsCode(codes,numCodes,34),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_CODE128_ISBT_128_",
     containsCode(codes,numCodes,35),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_PDF417_Micro_",
     containsCode(codes,numCodes,36),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_RSS_Enabled_",
     containsCode(codes,numCodes,37),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_RSS_Limited_",
     containsCode(codes,numCodes,38),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_RSS_Expanded_",
     containsCode(codes,numCodes,39),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_DATA_MATRIX_Normal_",
     containsCode(codes,numCodes,40),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_QR_CODE_Normal_",
     containsCode(codes,numCodes,41),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_MAXICODE_Enable_",
     containsCode(codes,numCodes,42),
     context
   );
   // Any one of the codes 43 through 58 turns on the shared composite setting, so asking for one
   // of them enables all sixteen as getEnabledSymbologies reports them.
   if (containsCode(codes,numCodes,43)||
       containsCode(codes,numCodes,44)||
       containsCode(codes,numCodes,45)||
       containsCode(codes,numCodes,46)||
       containsCode(codes,numCodes,47)||
       containsCode(codes,numCodes,48)||
       containsCode(codes,numCodes,49)||
       containsCode(codes,numCodes,50)||
       containsCode(codes,numCodes,51)||
       containsCode(codes,numCodes,52)||
       containsCode(codes,numCodes,53)||
       containsCode(codes,numCodes,54)||
       containsCode(codes,numCodes,55)||
       containsCode(codes,numCodes,56)||
       containsCode(codes,numCodes,57)||
       containsCode(codes,numCodes,58)
   )
   { putSettingBoolean("_BARCODE2D_COMPOSITE_CC_A_B_", true, context);
   }
   else
   { putSettingBoolean("_BARCODE2D_COMPOSITE_CC_A_B_", false, context);
   }
   putSettingBoolean(
     "_BARCODE2D_COMPOSITE_CC_C_",
     containsCode(codes,numCodes,59),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_UPC_EAN_Bookland_ISBN_",
     containsCode(codes,numCodes,60),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_POSTAL_US_Postnet_",
     containsCode(codes,numCodes,61),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_POSTAL_US_Planet_",
     containsCode(codes,numCodes,62),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_POSTAL_Australia_",
     containsCode(codes,numCodes,65),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_POSTAL_Japan_",
     containsCode(codes,numCodes,66),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_POSTAL_Netherlands_KIX_",
     containsCode(codes,numCodes,67),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_COMPOSITE_TLC_39_",
     containsCode(codes,numCodes,70),
     context
   );
   // The Trioptic setting is written only when code 71 is present; otherwise it keeps its previous
   // value.
   if (containsCode(codes,numCodes,71))
   { putSettingBoolean(
       "_BARCODE1D_CODE39_Trioptic_Code_39_",
       true,
       context
     );

   if(!containsCode(codes,numCodes,13))
     putSettingBoolean(
       "_BARCODE1D_CODE39_Full_ASCII_Conversion_",
       false, context);
   }


   putSettingBoolean(
     "_BARCODE1D_UPC_EAN_ISSN_EAN_",
     containsCode(codes,numCodes,73),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_AZTEC_Normal_",
     containsCode(codes,numCodes,74),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_UPC_EAN_EAN_UCC_Coupon_Extended_Code_",
     containsCode(codes,numCodes,102),
     context
   );
   putSettingBoolean(
     "_BARCODE1D_POSTAL_UK_",
     containsCode(codes,numCodes,106),
     context
   );
   putSettingBoolean(
     "_BARCODE2D_QR_CODE_Micro_",
     containsCode(codes,numCodes,107),
     context
   );
   // Any of the codes 108, 109 or 110 turns on the single UPC-E1 setting, and the add-on mode
   // written earlier decides which of them getEnabledSymbologies reports.
   if (containsCode(codes,numCodes,108)||
       containsCode(codes,numCodes,109)||
       containsCode(codes,numCodes,110))
   { putSettingBoolean("_BARCODE1D_UPC_EAN_UPC-E1_", true, context);
   }
   else
   { putSettingBoolean("_BARCODE1D_UPC_EAN_UPC-E1_", false,context);
   }

  // Re-register the receiver and restore the scanner state.
 initialize(context);
 // foregroundScan was cleared at the start of this method if it was on, so the saved copy decides
 // whether to turn it on again.
 if (bForegroundScan) { enableForegroundScan(context); }

  return (0);
 }


 /**
  * Does nothing while a scan is started or active, so repeated calls send only one start command
  * until data arrives or stopScan runs.
  */
 public void startScan(Context context)
  {
    if (started)
    {
      return;
    }
    if(active) return;

    Intent settings = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("_Command_", "start");
    bundle.putInt("_ScanMode_", 0);
    settings.setAction("com.adlink.ACTION_SCAN");
    settings.putExtras(bundle);
    context.sendBroadcast(settings);

    started = true;
    active=true;
  }

  /**
   * Clears active whenever it was set, but sends the stop command only if started is still set,
   * which means no scan data has arrived since the start.
   */
  public void stopScan(Context context)
  { if(!active) return;
    active=false;
    if(!started) return;

    Intent settings = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("_Command_", "stop");
    settings.setAction("com.adlink.ACTION_SCAN");
    settings.putExtras(bundle);
    context.sendBroadcast(settings);
    // "started" is reset in onReceive when the scan data arrives.
  }

  /**
   * Only scan-data broadcasts are acted on; engine-state broadcasts are registered for but have no
   * effect here.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  { String action = intent.getAction();
    if ("com.adlink.OBTAIN_SCAN_DATA".equals(action))
    {   Object lock = scanLock;
        if (lock != null)
        { scanValue  = intent.getStringExtra("_ScanValue_");
          scanSymbology = intent.getStringExtra("_ScanSymbology_");
          synchronized(lock)
          {
            started=false;
            lock.notify();
            // Returning here skips the reset at the end of the method, because the synchronized
            // block has already cleared started.
            return;
          }
        }
        else
        {
          // With no waiter, a scan that has a value goes to CDadosCarregados.currentForm together
          // with the source and target it holds and the symbology code as text; a broadcast with
          // no value is only logged.
          String scanValue = intent.getStringExtra("_ScanValue_");
          if(scanValue==null)
          { Log.d("KALIPSO", "NoSCAN");
          }
          else
          {
            String scanSymbology = intent.getStringExtra("_ScanSymbology_");
            CDadosCarregados.currentForm.showMessage(CDadosCarregados.scanSource, scanValue, CDadosCarregados.scanTarget, CUtil.intToString(symbologyCode(scanSymbology)),false,"","");
          }
        }
      // Clearing started after unsolicited data lets the next startScan send a start command,
      // provided active has also been cleared.
      started=false;
    }
  }

}
