package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Handler;
import java.util.ArrayList;

public class CMyFormDlg extends Activity
    {
    static final String tokenDelimiter      = CDadosCarregados.tokenSeparator;
    static final String fieldSeparator2     = CDadosCarregados.fieldSeparator;
    final Handler uiHandler                 = new Handler();
    FormHost controls                       = null;
    String defaultPrefix                    = "";
    int[] columnWidths;
    int pendingCount2;
    Runnable pendingAction;
    Callback callback;
    private BroadcastReceiver disconnectReceiver;
    boolean flagS19, flagA5, flagA6;

    void rejectSerialBarcodeCommand( ItemInfo actionItem, TempVars vars )
        {
        CDadosCarregados.reportError(
                errorStateOf(vars),
                -917,
                "This function is not supported in Serial Barcode!",
                "1.2179",
                actionItem.index);
        }

    void sendScannerArray( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        token.GetNextToken();

        String array = CalculaExpressaoStr(
                token.GetNextToken(),
                vars);

        // Parse the array into a new array of integers.
        if (CDadosCarregados.barcodeScanner != null)
            {
            int index = 0;
            int size = CUtil.countCharOccurrences(array, '\r') + 1;
            int[] items = new int[size];

            CMyToken token2 = new CMyToken(array, "\r");
            String item;
            while (token2.HasTokens() && index < size)
                {
                item = token2.GetNextToken();
                if (item.equals("") == false)
                    {
                    items[index] = CUtil.StringToInt(item);
                    index++;
                    }
                }

            int error = CDadosCarregados.barcodeScanner.sendValues(items, index);
            if (error != 0)
                {
                CDadosCarregados.reportError(
                        errorStateOf(vars),
                        error,
                        CDadosCarregados.barcodeScanner.getLastError(),
                        "1.1410",
                        actionItem.index);
                }
            else
                {
                CDadosCarregados.reportSuccess(errorStateOf(vars));
                }
            }
        else
            {
            CDadosCarregados.reportError(
                    errorStateOf(vars),
                    -912,
                    "Scanner not connected!",
                    "1.2232",
                    actionItem.index);
            }
        }

    void configureScanner3( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        // Read the raw argument expressions.
        String autoEnterInput = token.GetNextToken();
        String postfixInput = token.GetNextToken();
        String beepVolumeInput = token.GetNextToken();
        String offBehaviourInput = token.GetNextToken();
        String standbyModeInput = token.GetNextToken();
        String allowReScanInput = token.GetNextToken();
        String reScanDelayInput = token.GetNextToken();

        // Are we connected to a scanner?
        if (CDadosCarregados.connectedScanner == null)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -912,
                    "Not connected to scanner!",
                    "1.1301",
                    actionItem.index);
            return;
            }

        // Evaluate the arguments (empty arguments are passed as -1).
        int autoEnter = (autoEnterInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(autoEnterInput, vars)) : -1;
        int postfix = (postfixInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(postfixInput, vars)) : -1;
        int beepVolume = (beepVolumeInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(beepVolumeInput, vars)) : -1;
        int offBehaviour = (offBehaviourInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(offBehaviourInput, vars)) : -1;
        int standbyMode = (standbyModeInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(standbyModeInput, vars)) : -1;
        int allowReScan = (allowReScanInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(allowReScanInput, vars)) : -1;
        int reScanDelay = (reScanDelayInput.length() > 0) ? CUtil.StringToInt(CalculaExpressaoNum(reScanDelayInput, vars)) : -1;

        // Configure the scanner.
        int error = CDadosCarregados.connectedScanner.setUserPreferences(autoEnter, postfix, beepVolume, offBehaviour, standbyMode, allowReScan, reScanDelay);
        if (error != 0)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -905,
                    "Error configuring scanner!\r\n" + CDadosCarregados.connectedScanner.lastError,
                    "1.1302",
                    actionItem.index);
            return;
            }

        // Success.
        CDadosCarregados.reportSuccess(errorStateOf(vars));
        }

    void setControlValue( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        String controlID = CUtil.extractBetween("CTRL(", token.GetNextToken(), ")");
        int type = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));

        // Read the arguments for the given value type.
        String fontInfo = "";
        int thickness = 1;
        String fontColour;
        String colour;
        int fontStyle;
        int fontDecoration;
        String fontName;
        if (type == 2)
            {
            fontName = CalculaExpressaoStr(token.GetNextToken(), vars);             // Font name
            fontInfo = CalculaExpressaoNum(token.GetNextToken(), vars);             // Font size.
            fontStyle = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
            fontDecoration = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
            fontColour = CalculaExpressaoStr(token.GetNextToken(), vars);           // Font colour.
            colour = "";
            }
        else
            {
            if (type == 3)
                {
                thickness = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
                fontColour = "";
                colour = "";
                fontName = "";
                }
            else
                {
                colour = CalculaExpressaoStr(token.GetNextToken(), vars);
                fontColour = "";
                fontName = "";
                }
            fontStyle = 0;
            fontDecoration = 0;
            }

        // Find the drawing control with the specified ID.
        int num = CUtil.StringToInt(controlID);
        ResultType control = (ResultType) controls.findControl(num, 7);
        if (control != null)
            {
            if (type == 2)
                {
                control.setFont(fontName, CUtil.StringToInt(fontInfo), fontStyle, fontDecoration, CUtil.parseColor(fontColour, defaultPrefix));
                }
            else if (type == 3)
                {
                control.setLineThickness(thickness);
                }
            else
                {
                control.setColor(CUtil.parseColor(colour, defaultPrefix));
                }
            }
        }

    void queryInAppProducts( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        int type = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
        String delim = CUtil.unescapeControlTags(CalculaExpressaoStr(token.GetNextToken(), vars));
        if (delim.equals("")) delim = String.valueOf('\u001d');
        String idsInput = CalculaExpressaoStr(token.GetNextToken(), vars);
        String countOutput = token.GetNextToken();
        String idsOutput = token.GetNextToken();
        String titlesOutput = token.GetNextToken();
        String descsOutput = token.GetNextToken();
        String pricesOutput = token.GetNextToken();
        String priceCodesOutput = token.GetNextToken();
        String currenciesOutput = token.GetNextToken();
        String extrasOutput = token.GetNextToken();

        // Did the user initialise InApp Purchases?
        if (CDadosCarregados.billingHelper == null)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -13,
                    "InApp Purchases not initialized!\r\nCall Initialize() first.",
                    "1.2976",
                    actionItem.index);
            return;
            }

        // Parse the list of IDs.
        ArrayList<String> ids = new ArrayList<>();
        CMyToken token2 = new CMyToken(idsInput, delim);
        while (token2.HasTokens())
            {
            String id = token2.GetNextToken();
            if (id.length() == 0) continue;
            ids.add(id);
            }
        String[] ids2 = ids.toArray(new String[ids.size()]);

        // Query the product details.
        StringArrayHolder ids3 = new StringArrayHolder(null);
        StringArrayHolder titles = new StringArrayHolder(null);
        StringArrayHolder descs = new StringArrayHolder(null);
        ValueArrayHolder prices = new ValueArrayHolder(null);
        StringArrayHolder priceCodes = new StringArrayHolder(null);
        StringArrayHolder currencies = new StringArrayHolder(null);
        StringArrayHolder extras = new StringArrayHolder(null);
        BillingHelper.ProductType type2 = type == 2 ? BillingHelper.ProductType.SUBSCRIPTION : BillingHelper.ProductType.IN_APP_PRODUCT;
        int error = CDadosCarregados.billingHelper.querySkuDetails(uiHandler,
                type2,
                ids2,
                ids3, titles, descs, prices, priceCodes, currencies, extras);
        if (error != 0)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    error,
                    CDadosCarregados.billingHelper.getErrorMessage(),
                    "1.2977",
                    actionItem.index);
            return;
            }

        // Store the product details in the given variables.
        String ids4 = "", titles2 = "", desc2s = "", pricePerUnit2 = "", priceCodes2 = "", currencies2 = "", extras2 = "";
        int count = 0;
        if (ids3.values != null)
            {
            count = ids3.values.length;
            for (int i = 0; i < count; i++)
                {
                if (i > 0)
                    {
                    ids4 += delim;
                    titles2 += delim;
                    desc2s += delim;
                    pricePerUnit2 += delim;
                    priceCodes2 += delim;
                    currencies2 += delim;
                    extras2 += delim;
                    }
                ids4 += ids3.values[i];
                titles2 += titles.values[i];
                desc2s += descs.values[i];
                pricePerUnit2 += CUtil.DoubleToString(prices.values[i], 15, 3);
                priceCodes2 += priceCodes.values[i];
                currencies2 += currencies.values[i];
                extras2 += extras.values[i];
                }
            }
        SetTarget(countOutput, CUtil.intToString(count), true, false, vars);
        SetTarget(idsOutput, ids4, true, true, vars);
        SetTarget(titlesOutput, titles2, true, true, vars);
        SetTarget(descsOutput, desc2s, true, true, vars);
        SetTarget(pricesOutput, pricePerUnit2, true, true, vars);
        SetTarget(priceCodesOutput, priceCodes2, true, true, vars);
        SetTarget(currenciesOutput, currencies2, true, true, vars);
        SetTarget(extrasOutput, extras2, true, true, vars);

        // Done.
        CDadosCarregados.reportSuccess(errorStateOf(vars));
        }

    public void getNfcTagType( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        String type = token.GetNextToken();

        // Are we connected?
        if (CDadosCarregados.nfcDevice == null)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -1,
                    "Not connected to NFC device!",
                    "1.2101",
                    actionItem.index);

            return;
            }

        // Obtain the NFC tag type.
        IndexHolder typeID = new IndexHolder(0);
        String lastError = CDadosCarregados.nfcDevice.getTagType(typeID);
        if (lastError.equals("") == false)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -1,
                    "Error retrieving tag type!\r\n" + lastError,
                    "1.2102",
                    actionItem.index);

            return;
            }

        // Store the NFC tag type in the target.
        SetTarget(type, CUtil.intToString(typeID.index), true, false, vars);
        CDadosCarregados.reportSuccess(errorStateOf(vars));
        }

    void getNotificationMessage( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        String fromTo = token.GetNextToken();
        String datapairsTo = token.GetNextToken();
        token.GetNextToken();
        token.GetNextToken();
        boolean persistent = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)) == 1 ? true : false;
        String titleTo = token.GetNextToken();
        String textTo = token.GetNextToken();

        // Do we have a message to retrieve?
        com.google.firebase.messaging.RemoteMessage msg = CDadosCarregados.lastRemoteMessage;
        if (msg == null)
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -1,
                    "Error retrieving notification message!\r\n" + "No message found!",
                    "1.2052",
                    actionItem.index);
            return;
            }

        // Send the message properties to the caller.
        SetTarget(fromTo, msg.getFrom(), true, true, vars);

        // Send the notification fields to the caller.
        if (CDadosCarregados.lastRemoteMessage.getNotification() == null)
            {
            SetTarget(titleTo, "", true, true, vars);
            SetTarget(textTo, "", true, true, vars);
            }
        else
            {
            SetTarget(titleTo, CDadosCarregados.lastRemoteMessage.getNotification().f(), true, true, vars);
            SetTarget(textTo, CDadosCarregados.lastRemoteMessage.getNotification().a(), true, true, vars);
            }

        // Send the datapairs to the caller.
        if (CDadosCarregados.lastRemoteMessage.getData().isEmpty() == false)
            {
            handleNotification(CDadosCarregados.lastRemoteMessage, datapairsTo, actionItem, vars);
            }

        // Done.
        CDadosCarregados.keepNotificationMessage = persistent;
        CDadosCarregados.reportSuccess(errorStateOf(vars));
        }

    void rejectSerialBarcodeQuery(ItemInfo actionItem, TempVars vars)
        {
        CDadosCarregados.reportError(
                errorStateOf(vars),
                -917,
                "This function is not supported in Serial Barcode!",
                "1.2163",
                actionItem.index);
        }

    void sendScannerStrings( ItemInfo actionItem, TempVars vars )
        {
        if (CDadosCarregados.barcodeScanner != null)
            {
            CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
            String name = CalculaExpressaoStr(token.GetNextToken(), vars);
            String region = CalculaExpressaoStr(token.GetNextToken(), vars);
            String locale = CalculaExpressaoStr(token.GetNextToken(), vars);
            int error = CDadosCarregados.barcodeScanner.sendStrings(name, region, locale);
            if (error != 0)
                {
                CDadosCarregados.reportError(errorStateOf(vars),
                        error,
                        CDadosCarregados.barcodeScanner.getLastError(),
                        "1.2947",
                        actionItem.index);
                } else CDadosCarregados.reportSuccess(errorStateOf(vars));
            }
        else
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -912,
                    "Scanner not connected!",
                    "1.2948",
                    actionItem.index);
            }
        }

    void dispatchCommand( ItemInfo actionItem, TempVars vars ) {
        // Forward to the handler for the connected device type.
        if (CDadosCarregados.deviceType == 1) connectScanner(actionItem, vars);
        else if (CDadosCarregados.deviceType == 2) runForDeviceType2(actionItem, vars);
        else if (CDadosCarregados.deviceType == 4) sendScannerCommand3(actionItem, vars);
        else if (CDadosCarregados.deviceType == 5) configureScanner2(actionItem, vars);
        else if (CDadosCarregados.deviceType == 6) runSqlStatement(actionItem, vars);
        else if (CDadosCarregados.deviceType == 7) applyScannerSettings(actionItem, vars);
        else if (CDadosCarregados.deviceType == 8) enableScanner3(actionItem, vars);
        else if (CDadosCarregados.deviceType == 9) sendScannerCommand(actionItem, vars);
        else if (CDadosCarregados.deviceType == 10) startJ2Session(actionItem, vars);
        else if (CDadosCarregados.deviceType == 11) enableScanner2(actionItem, vars);
        else if (CDadosCarregados.deviceType == 12) sendScannerCommand2(actionItem, vars);
        else if (CDadosCarregados.deviceType == 13) configureDevice(actionItem, vars);
        else if (CDadosCarregados.deviceType == 14) runQuery(actionItem, vars);
        else if (CDadosCarregados.deviceType == 15) runForDeviceType15(actionItem, vars);
        else if (CDadosCarregados.deviceType == 16) runForDeviceType16(actionItem, vars);
        else if (CDadosCarregados.deviceType == 17) runForDeviceType17(actionItem, vars);
        else if (CDadosCarregados.deviceType == 100) enableScanner(actionItem, vars);
        else
            CDadosCarregados.reportError(errorStateOf(vars),
                    -912,
                    "Not connected!",
                    "1.1454",
                    actionItem.index);
}

    void configureScannerFromToken( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        // Get mandatory tokens.
        int symbology = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));

        // Configure the scanner.
        if (CDadosCarregados.connectedScanner != null)
            {
            // The remaining tokens are read by the scanner.
            int error = CDadosCarregados.connectedScanner.configureSymbology(symbology, token, vars, this);
            if (error != 0)
                {
                CDadosCarregados.reportError(errorStateOf(vars),
                        -905,
                        "Error configuring scanner!\r\n" + CDadosCarregados.connectedScanner.lastError,
                        "1.1325",
                        actionItem.index);
                return;
                }
            }
        else
            {
            CDadosCarregados.reportError(errorStateOf(vars),
                    -912,
                    "Not connected to scanner!",
                    "1.1323",
                    actionItem.index);
            return;
            }

        // Success.
        CDadosCarregados.reportSuccess(errorStateOf(vars));
        }

    void setControlBounds( ItemInfo actionItem, TempVars vars )
        {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );

        String controlID = CUtil.extractBetween("CTRL(", token.GetNextToken(), ")");
        final int left = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                1);
        final int top = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                2);
        final int right = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                1);
        final int bottom = scaleByDeviceAxis(
                CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars)),
                2);
        final String text = CalculaExpressaoStr(token.GetNextToken(), vars);

        // Find the drawing control with the specified ID.
        int num = CUtil.StringToInt(controlID);
        final ResultType result = (ResultType)controls.findControl(
                num, 7);

        // Draw the text in the given rectangle on the UI thread.
        if (result != null)
            {
            CUtil.runOnUiThread(true, uiHandler, new Callback()
                {
                @Override
                public void execute()
                    {
                    result.drawText(text, left, top, right, bottom);
                    }
                });
            }
        }

    void queryInAppPurchaseDetails( ItemInfo actionItem, TempVars vars ) {
        CMyToken token = new CMyToken( getCommandArgs(actionItem), tokenDelimiter );
        int type = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
        int validOnly = CUtil.StringToInt(CalculaExpressaoNum(token.GetNextToken(), vars));
        String delim = CUtil.unescapeControlTags(CalculaExpressaoStr(token.GetNextToken(), vars));
        if (delim.equals("")) delim = String.valueOf('\u001d');
        String countOutput = token.GetNextToken();
        String idsOutput = token.GetNextToken();
        String titlesOutput = token.GetNextToken();
        String descsOutput = token.GetNextToken();
        String extrasOutput = token.GetNextToken();
        if (CDadosCarregados.billingHelper == null)
            {
            CDadosCarregados.reportError(errorStateOf(vars), -13, "InApp Purchases not initialized!\r\nCall Initialize() first.", "1.2978", actionItem.index);
            return;
            }
        StringArrayHolder ids = new StringArrayHolder(null);
        StringArrayHolder titles = new StringArrayHolder(null);
        StringArrayHolder descs = new StringArrayHolder(null);
        StringArrayHolder extras = new StringArrayHolder(null);
        BillingHelper billing = CDadosCarregados.billingHelper;
        Handler uiHandler = this.uiHandler;
        BillingHelper.ProductType type2 = type == 2 ? BillingHelper.ProductType.SUBSCRIPTION : BillingHelper.ProductType.IN_APP_PRODUCT;
        int result = billing.queryPurchases(uiHandler, type2, validOnly, ids, titles, descs, extras);
        if (result != 0) {
            CDadosCarregados.reportError(errorStateOf(vars), result, CDadosCarregados.billingHelper.getErrorMessage(), "1.2979", actionItem.index);
            return;
        }
        String ids4 = "";
        String titles2 = "";
        String descs2 = "";
        String extras2 = "";
        int count = 0;
        if (ids.values != null) {
            count = ids.values.length;
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    ids4 += delim;
                    titles2 += delim;
                    descs2 += delim;
                    extras2 += delim;
                }
                ids4 += ids.values[i];
                titles2 += titles.values[i];
                descs2 += descs.values[i];
                extras2 += extras.values[i];
            }
        }
        SetTarget(countOutput, CUtil.intToString(count), true, false, vars);
        SetTarget(idsOutput, ids4, true, true, vars);
        SetTarget(titlesOutput, titles2, true, true, vars);
        SetTarget(descsOutput, descs2, true, true, vars);
        SetTarget(extrasOutput, extras2, true, true, vars);
        CDadosCarregados.reportSuccess(errorStateOf(vars));
    }
    }
