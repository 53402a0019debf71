/*
 * Bridges a hardware barcode scanner to the app: open prepares the device, registers this object
 * for the broadcast action the device reports, and locks the trigger. Scans then arrive in
 * onReceive, which turns the intent extras into text using the chosen decode format. It either
 * hands the result to a blocked decode call through a shared lock and flag, or shows it on the
 * current form. setTrigger, setParameter and setEnabledCodes configure the device in between, and
 * close releases the receiver and the device. Failures return a negative code and leave the reason
 * in lastError, readable through getLastError.
 */
package com.milerel.kclientlibv50;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

import barcode.BarcodeSymbology;
import scanner.ScannerDevice;

public class BarcodeReceiver extends BroadcastReceiver {
   /**
    * Tag and label from the last setTrigger call, passed to showMessage with scans that no decode
    * call is waiting for.
    */
   private String tag = "";
   private String label = "";
   private String lastError = "";
   /**
    * Set only after open succeeds; null means not connected, and most methods then return -912.
    */
   ScannerDevice scanner = null;
   /**
    * True while setTrigger(true) is in effect; decode checks it to decide whether to unlock and
    * relock the trigger itself.
    */
   boolean triggerActive = false;
   /**
    * Tracks whether this receiver is currently unregistered, so close and unregister skip a second
    * unregisterReceiver call.
    */
   boolean receiverUnregistered = false;
   private String decodeFormat = ScanParams.DEFAULT_DECODE_FORMAT;
   /**
    * Set by decode while it blocks; tells onReceive to hand the scan over instead of showing it.
    */
   private boolean waitingForScan = false;
   /**
    * A new lock and flag are made for each decode call; onReceive sets the flag and notifies the
    * lock.
    */
   private Object scanLock = null;
   private AtomicBoolean scanDone = null;
   private String scanData = "";
   private int scanType = -1;
   /**
    * Set in open from the device model and passed to the symbology mapping in mapBarcodeType.
    */
   boolean isLegacyModel = false;
	Context context;

   public BarcodeReceiver() {
   
   }

   /**
    * Collects, in CodeIdConverter.CODE_IDS order, the ids whose symbology the device both supports
    * and has enabled; ids with no symbology mapping are skipped. The result array has room for 128
    * ids, and enabledCount holds how many were filled. The holders are written only on success.
    */
   int getEnabledCodes(IntArrayHolder enabledCodes, IndexHolder enabledCount) {
      if (scanner == null) {
         lastError = "Not connected to scanner!";
         return -912;
      }
   
      int[] result = new int[128];
      int count = 0;

      try {
         for (int id : CodeIdConverter.CODE_IDS) {
            BarcodeSymbology sym = toSymbology(id);
            if (sym != null) {
               if (scanner.isSymbologySupported(sym)) {
                  if (scanner.isSymbologyEnabled(sym) == true) {
                     result[count++] = id;
                  }
               }
            }
         }
      
      } catch (Exception ex) {
         lastError = CUtil.exceptionMessage(ex);
         return -905;
      }
   
      enabledCodes.values = result;
      enabledCount.index = count;
      return 0;
   }

   public String getLastError() {
      return lastError;
   }

   /**
    * The decode format comes from this object's own field, not the device. Trigger mode is read
    * from device integer parameter 12: 0 reads back as continuous and any other value as one-shot.
    * Unknown names and device errors both return -6 and leave pvalue untouched.
    */
   public int getParameter(String pname, TextValue pvalue, String scannerId) {
      if (scanner == null) {
         lastError = "Not connected to scanner!";
         return -912;
      }
   
      try {
         if (pname.equalsIgnoreCase(ScanParams.DECODE_FORMAT)) {
            pvalue.text = decodeFormat;
         
         } else if (pname.equalsIgnoreCase(ScanParams.TRIGGER_MODE)) {
            int[] settings = new int[1];
            settings[0] = 12;
            int[] values = scanner.getParameterInts(settings);
            if (values[0] == 0) {
               pvalue.text  = ScanParams.TRIGGER_CONTINUOUS;
            } else {
               pvalue.text  = ScanParams.TRIGGER_ONESHOT;
            }
         
         } else {
            lastError = "Invalid or unsupported parameter!";
            return -6;
         }
      
      } catch (Exception ex) {
         lastError = "Error reading scanner configuration!\r\n" + CUtil.exceptionMessage(ex);
         return -6;
      }
   
      return 0;
   }

   /**
    * Fields are assigned only after every device step has succeeded, so after a failure scanner
    * stays null and other calls keep returning -912.
    */
   public int open(Context appContext) {
      try {
      
         ScannerDevice scnr = new ScannerDevice();
         boolean ok = scnr.open();
         if (!ok) {
            lastError = "Unable to open scanner!";
            return -908;
         }
      
         int[] props = { 70000, 8 };
         int[] vals0 = scnr.getParameterInts(props);
         vals0[0] = 0;
         scnr.setParameterInts(props, vals0);
      
         IntentFilter filter = new IntentFilter();
      
         // The broadcast action is read from the device rather than fixed in code, and only the
         // first of the two returned strings is used.
         String action = scnr.getParameterStrings(new int[] { 200000, 200002 })[0];
         filter.addAction(action);
      
         // From API level 26 the receiver is registered with the exported flag, so broadcasts sent
         // from outside this app reach it.
         if (android.os.Build.VERSION.SDK_INT >= 26) appContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED); else appContext.registerReceiver(this, filter);
      
         // Starts locked: the trigger only scans after setTrigger(true), which decode calls on its
         // own when needed.
         scnr.lockTrigger();

         triggerActive = false;
         scanner = scnr;
         context = appContext;
         receiverUnregistered = false;
         waitingForScan = false;
	      String model = Build.MODEL;	
	      // Matched against the upper-cased model name, so the check ignores case.
	      isLegacyModel = model.toUpperCase().contains("EA320") || model.toUpperCase().contains("HT380");
      
      } catch (Exception ex) {
         lastError = CUtil.exceptionMessage(ex);
         return -908;
      }
   
      return 0;
   }

   /**
    * Translates a numeric code id into the device symbology. Ids not listed return null, and both
    * callers skip those ids.
    */
   BarcodeSymbology toSymbology(int id) {
      switch (id) {
         case 74:
            return BarcodeSymbology.AZTEC;
         case 68:
            return BarcodeSymbology.CHINESE25;
         case 19:
            return BarcodeSymbology.CODABAR;
         case 23:
            return BarcodeSymbology.CODE128;
         case 103:
            return BarcodeSymbology.CODE32;
         case 13:
            return BarcodeSymbology.CODE39;
         case 25:
            return BarcodeSymbology.CODE93;
         case 26:
            return BarcodeSymbology.CODE11;
         case 40:
            return BarcodeSymbology.DATAMATRIX;
         case 16:
            return BarcodeSymbology.DISCRETE25;
         case 1:
            return BarcodeSymbology.EAN13;
         case 2:
            return BarcodeSymbology.EAN8;
         case 34:
            return BarcodeSymbology.GS1_128;
         case 37:
            return BarcodeSymbology.GS1_14;
         case 39:
            return BarcodeSymbology.GS1_EXP;
         case 38:
            return BarcodeSymbology.GS1_LIMIT;
         case 15:
            return BarcodeSymbology.INTERLEAVED25;
         case 42:
            return BarcodeSymbology.MAXICODE;
         case 17:
            return BarcodeSymbology.MATRIX25;
         case 36:
            return BarcodeSymbology.MICROPDF417;
         case 21:
            return BarcodeSymbology.MSI;
         case 33:
            return BarcodeSymbology.PDF417;
         case 65:
            return BarcodeSymbology.POSTAL_AUSTRALIAN;
         case 66:
            return BarcodeSymbology.POSTAL_JAPAN;
         case 62:
            return BarcodeSymbology.POSTAL_PLANET;
         case 61:
            return BarcodeSymbology.POSTAL_POSTNET;
         case 106:
            return BarcodeSymbology.POSTAL_ROYALMAIL;
         case 41:
            return BarcodeSymbology.QRCODE;
         case 71:
            return BarcodeSymbology.TRIOPTIC;
         case 3:
            return BarcodeSymbology.UPCA;
         case 4:
            return BarcodeSymbology.UPCE;
         case 108:
            return BarcodeSymbology.UPCE1;
      }
   
      return null;
   }

   /**
    * Does nothing when not opened or already unregistered. The flag is set before unregistering,
    * so repeated calls stay no-ops and close will not unregister again.
    */
   public int unregister() {
   
      if (scanner == null) {
         return 0;
      }
      if (context == null) {
         return 0;
      }
   
      if (receiverUnregistered) {
         return 0;
      }
      receiverUnregistered = true;
      if (context != null) {
         context.unregisterReceiver(this);
      }
   
      return 0;
   }

   /**
    * Registers again for the action, read fresh from the device, and clears the unregistered flag
    * so close will unregister it. Returns 0 without doing anything when not opened.
    */
   public int register() {
      if (scanner == null) {
         return 0;
      };
      if (context == null) {
         return 0;
      };
      IntentFilter filter = new IntentFilter();
      String action = scanner.getParameterStrings(new int[] { 200000, 200002 })[0];
      filter.addAction(action);
      if (android.os.Build.VERSION.SDK_INT >= 26) context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED); else context.registerReceiver(this, filter);
      receiverUnregistered = false;

      return 0;
   }

   /**
    * Blocks up to timeout milliseconds for one scan delivered by onReceive. If the trigger is not
    * already unlocked, it unlocks it for this call and relocks it on each exit after that point.
    * With startDecode it also starts decoding and stops it afterwards. Returns 0 with the text and
    * mapped type, -903 on timeout, or -915 if decoding cannot start.
    */
   int decode(int timeout, boolean startDecode, TextValue pdata, IndexHolder ptype) {
      if (scanner == null) {
         lastError = "Not connected to scanner!";
         return -912;
      }
   
      boolean autoDecode = false;
      if (!triggerActive) {
         autoDecode = true;
         setTrigger(true, tag, label);
      }
   
      if (startDecode) {
         boolean ok = scanner.startDecode();
         if (!ok) {
            lastError = "Unable to start decoding!";
            return -915;
         }
      }
   
      waitingForScan = true;
      scanLock = new Object();
      scanDone = new AtomicBoolean(false);
   
      // onReceive must take this same lock to notify, and the wait releases it while blocking. A
      // timeout of 0 makes Object.wait wait with no limit until notified; a negative timeout
      // throws, is ignored, and ends as a timeout.
      synchronized (scanLock) {
         try {
            scanLock.wait(timeout);
         
         } catch (Exception ignore1) {
         
         }
      
         // wait returns the same way on notify, timeout or spurious wakeup, so the flag set by
         // onReceive is what decides success.
         if (!scanDone.get()) {
            if (startDecode) {
               scanner.stopDecode();
            }
            if (autoDecode == true) {
               setTrigger(false, tag, label);
            }
            waitingForScan = false;
            lastError = "Timeout waiting for scan!";
            return -903;
         }
      }
   
      pdata.text = scanData;
      // scanType holds the raw type byte from the intent and is mapped here to the app's type
      // number.
      ptype.index = mapBarcodeType(scanType);;
   
      if (startDecode) {
         scanner.stopDecode();
      }
   
      if (autoDecode == true) {
         setTrigger(false, tag, label);
      }
   
      waitingForScan = false;
      return 0;
   }

   /**
    * Unlocks the trigger when enabled and locks it otherwise. The tag, label and trigger state are
    * updated before the device call, so they hold the new values even when that call fails with
    * -915.
    */
   public int setTrigger(boolean enabled, String appTag, String decodeResultTypeName) {
      if (scanner == null) {
         lastError = "Not connected to scanner!";
         return -912;
      }
   
      tag = appTag;
      label = decodeResultTypeName;
      triggerActive = enabled;
   
      try {
         boolean ok;
         if (enabled) {
            ok = scanner.unlockTrigger();
            if (!ok) {
               lastError = "Unable to unlock trigger!";
               return -915;
            }
         
         } else {
            ok = scanner.lockTrigger();
            if (!ok) {
               lastError = "Unable to lock trigger!";
               return -915;
            }
         }
      
      } catch (Exception ex) {
         lastError = CUtil.exceptionMessage(ex);
         return -915;
      }
   
      return 0;
   }

   /**
    * Makes the enabled symbologies match codeIDs: each known id found in codeIDs is enabled, every
    * other supported one is disabled, and the device is only called where the state differs. For
    * example, codeIDs {13, 23} leaves CODE39 and CODE128 on and turns the rest off. Ids not in
    * CodeIdConverter.CODE_IDS are ignored, and the whole array length is searched.
    */
   int setEnabledCodes(int[] codeIDs, int count) {
      if (scanner == null) {
         lastError = "Not connected to scanner!";
         return -912;
      }
   
      try {
         for (int id : CodeIdConverter.CODE_IDS) {
            BarcodeSymbology sym = toSymbology(id);
            if (sym != null) {
               boolean enabled = CodeIdConverter.contains(codeIDs, codeIDs.length, id);
               if (scanner.isSymbologySupported(sym)) {
                  if (scanner.isSymbologyEnabled(sym) != enabled) {
                     scanner.enableSymbology(sym, enabled);
                  }
               }
            }
         }
      
      } catch (Exception ex) {
         lastError = CUtil.exceptionMessage(ex);
         return -905;
      }
   
      return 0;
   }

   /**
    * The decode format is stored locally and is only read by onReceive. For trigger mode,
    * one-shot, hold and toggle all write 1 to device integer parameter 12. Any other value writes
    * 0, which getParameter reads back as continuous.
    */
   public int setParameter(String pname, String pvalue, String scannerId) {
      if (scanner == null) {
         lastError = "Not connected to scanner!";
         return -912;
      }
   
      try {
         if (pname.equalsIgnoreCase(ScanParams.DECODE_FORMAT)) {
            decodeFormat = pvalue;
         
         } else if (pname.equalsIgnoreCase(ScanParams.TRIGGER_MODE)) {
            int[] props = new int[1];
            int[] values = new int[1];
            props[0] = 12;
         
            if (pvalue.equalsIgnoreCase(ScanParams.TRIGGER_ONESHOT)) {
               values[0] = 1;
            } else if (pvalue.equalsIgnoreCase(ScanParams.TRIGGER_HOLD)) {
               values[0] = 1;
            } else if (pvalue.equalsIgnoreCase(ScanParams.TRIGGER_TOGGLE)) {
               values[0] = 1;
            } else {
               values[0] = 0;
            }
         
            scanner.setParameterInts(props, values);
         
         } else {
            lastError = "Invalid or unsupported parameter!";
            return -6;
         }
      
      } catch (Exception ex) {
         lastError = "Error configuring scanner!\r\n" + CUtil.exceptionMessage(ex);
         return -6;
      }
   
      return 0;
   }

   /**
    * Unregisters the receiver if it is still registered, then unlocks the trigger before closing
    * the device, so the trigger is not left locked. Afterwards scanner is null, so calls return
    * -912 until open runs again. An exception sets lastError and returns -915.
    */
   public int close() {
   
      try {
         if (context != null && !receiverUnregistered) {
            context.unregisterReceiver(this);
         }
         context = null;
      
         if (scanner != null) {
            scanner.unlockTrigger();
            scanner.close();
            scanner = null;
         }
      
      } catch (Exception ex) {
         lastError = CUtil.exceptionMessage(ex);
         return -915;
      }
   
      // Reset so a later open starts from the registered state.
      receiverUnregistered = false;
      return 0;
   }

   /**
    * Converts a raw type byte to the app's type number; the legacy flag set in open selects the
    * model-specific mapping.
    */
   int mapBarcodeType(int cid) {
      return UnitechScanner.mapSymbology(cid, isLegacyModel);
   }

   /**
    * Runs for each scan broadcast. The UTF-8, Latin-1 and raw formats decode the byte extra, with
    * Latin-1 and raw going through the same conversion. For any other format, or a length of 0,
    * the ready-made string extra is used instead. Empty or missing text is dropped.
    */
   @Override
   public void onReceive(Context ctx, Intent intent) {
      intent.getByteArrayExtra("barcode");
      int len = intent.getIntExtra("length", 0);
      // The type byte defaults to 0 when the extra is absent.
      byte btyp = intent.getByteExtra("barcodeType", (byte) 0);
      String data = null;
   
      if (decodeFormat.equalsIgnoreCase(ScanParams.FORMAT_UTF8) && len > 0) {
         data = CUtil.bytesToUtf8String(intent.getByteArrayExtra("barcode"));
      
      } else if (decodeFormat.equalsIgnoreCase(ScanParams.FORMAT_LATIN1) && len > 0) {
         data = CUtil.bytesToString(intent.getByteArrayExtra("barcode"));
      
      } else if (decodeFormat.equalsIgnoreCase(ScanParams.FORMAT_RAW) && len > 0) {
         data = CUtil.bytesToString(intent.getByteArrayExtra("barcode"));
	   	
      } else {
         data = intent.getStringExtra("barcode_string");
      }
   
      if (data != null && data.length() > 0) {
         // A blocked decode gets the data through the shared fields. scanDone is set before
         // notify, so decode sees success as soon as it wakes.
         if (waitingForScan) {
            scanData = data;
            scanType = btyp;
            scanDone.set(true);
            synchronized (scanLock) {
               scanLock.notify();
            }
         
         } else {
            // With no decode waiting, the scan goes straight to the current form together with the
            // tag and label from setTrigger.
            CDadosCarregados.currentForm.showMessage(tag, data, label, CUtil.intToString(mapBarcodeType(btyp)), false, "", "");
         }
      }
   }
}
