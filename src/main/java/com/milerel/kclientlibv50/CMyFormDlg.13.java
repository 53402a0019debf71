package com.milerel.kclientlibv50;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.EnumMap;
import java.util.Map;

public class CMyFormDlg extends Activity {
    static final String tokenDelimiter = CDadosCarregados.tokenDelimiter;
    static final String fieldSeparator = CDadosCarregados.fieldSeparator;
    static final String fieldSeparator2 = CDadosCarregados.fieldSeparator2;

    int[] actionTypes;

    final Handler uiHandler = new Handler();

    FormHost controls = null;

    boolean setSpecialFlag;

    int[] buttonIds;

    boolean enabledFlag;

    void drawBarcode(ItemInfo commandInfo,TempVars vars) {
        String text;
        int barcodeType;
        double moduleSize, ratio, barHeight;
        int x, y, imageWidth, imageHeight;
        final ResultType gObject;
        String imageName, targetName, filePath;
        int imageType;

        text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        text = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        barcodeType = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        moduleSize = CUtil.StringToDouble(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        ratio = CUtil.StringToDouble(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        x = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        y = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        barHeight = CUtil.StringToDouble(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        imageName = cToken.GetNextToken();
        filePath = CUtil.ResolvePath(CalculaExpressaoStr(cToken.GetNextToken(), vars));
        imageType = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        imageWidth = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        imageHeight = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        targetName = cToken.GetNextToken();
        if (moduleSize == 0)
            moduleSize = 1;
        if (ratio == 0)
            ratio = 3;
        if (text.length() == 0) {
            CDadosCarregados.SetError(errorStateOf(vars), -416, "No data received for barcode generation!", "1.2930", commandInfo.sourceRef);
            return;
        }
        BitmapHolder bitmapHolder = new BitmapHolder(null);
        if ( ! imageName.equals("")) {
            int iId = CUtil.StringToInt(CUtil.ExtractBetween("CTRL(", imageName, ")"));
            gObject = (ResultType) controls.findControl( iId, 7);
            if (gObject == null) {
                CDadosCarregados.SetError(errorStateOf(vars), -416, "Draw not found!", "1.1099", commandInfo.sourceRef);
                return;
            }
        }
        else {
            gObject = null;
            if ((imageType == 1) || (imageType == 2) || (imageType == 3) || (imageType == 4)
                    || CUtil.Right(filePath, 3).equalsIgnoreCase("JPG")
                    || CUtil.Right(filePath, 4).equalsIgnoreCase("JPEG")
                    || CUtil.Right(filePath, 3).equalsIgnoreCase("GIF")
                    || CUtil.Right(filePath, 3).equalsIgnoreCase("PCX")
                    || CUtil.Right(filePath, 3).equalsIgnoreCase("BMP")
                    ) {
            }
            else {
            }
        }
        int ret;
        if (barcodeType == 2) {
            Code39Barcode c39 = new Code39Barcode();
            c39.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = c39.getResult();
            if ((gObject != null) || ( ! filePath.equals("") ))
                c39.render();
        }
        else if (barcodeType == 3) {
            CodeWeights c3 = new CodeWeights();
            c3.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, 3);
            ret = c3.getResult();
            if ((gObject != null) || ( ! filePath.equals("")))
                c3.render();
        }
        else if (barcodeType == 4) {
            Interleaved2of5Drawer i2d5 = new Interleaved2of5Drawer();
            i2d5.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = i2d5.getResult();
            if ((gObject != null) || ( ! filePath.equals("")))
                i2d5.render();
        }
        else if (barcodeType == 5) {
            BarcodeRenderer cbr = new BarcodeRenderer();
            cbr.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = cbr.getResult();
            if ((gObject != null) || ( ! filePath.equals("")))
                cbr.render();
        }
        else if (barcodeType == 6) {  //PDF 417
            PDF417Writer bcw = new PDF417Writer();
            try {
                BarcodeFormat format = BarcodeFormat.PDF_417;
                BitMatrix bitMatrix = bcw.encode(text, format, 0, 0, null);
                int rws = bitMatrix.getWidth();
                int cls = bitMatrix.getHeight();
                int ww = (int) (rws * moduleSize);
                int hh = (int) (cls * moduleSize);
                BitMatrix bmOut = bcw.encode(text, format, ww, hh, null);
                rws = bmOut.getWidth();
                cls = bmOut.getHeight();
                int[] pixels = new int[rws * cls];
                int offset = 0;
                for (int r = 0; r < cls; r++) {
                    offset = (r * rws);
                    for (int c = 0; c < rws; c++) {
                        pixels[offset + c] = bmOut.get(c, r) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                Bitmap createBm = Bitmap.createBitmap(rws, cls, Bitmap.Config.ARGB_8888);
                createBm.setPixels(pixels, 0, rws, 0, 0, rws, cls);
                if (gObject != null) {
                    gObject.view.canvas.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + rws, y + cls),
                            null
                    );
                }
                else {
                    int rr = x * 2 + rws;
                    int bb = y * 2 + cls;
                    if (imageWidth > rr)
                        rr = imageWidth;
                    if (imageHeight > bb)
                        bb = imageHeight;
                    bitmapHolder.bitmap = Bitmap.createBitmap(rr, bb, Bitmap.Config.ARGB_8888);
                    bitmapHolder.bitmap.eraseColor(0xFFFFFFFF);
                    Canvas canvas2 = new Canvas(bitmapHolder.bitmap);
                    canvas2.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, rws + x, cls + y),
                            null
                    );
                }
            }
            catch (Exception ex) {
            }
            ret = 0;
        }
        else if ((barcodeType == 7) || (barcodeType == 10)) {  //DataMatrix square ou realtaingular
            DataMatrixWriter bcw = new DataMatrixWriter();
            try {
                BarcodeFormat format = BarcodeFormat.DATA_MATRIX;
                Map hints = new EnumMap<>(EncodeHintType.class);
                if (barcodeType == 10)
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);
                else
                    hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
                BitMatrix bitMatrix = bcw.encode(text, format, 0, 0, hints);
                int rws = bitMatrix.getWidth();
                int cls = bitMatrix.getHeight();
                int[] pixels = new int[rws * cls];
                int offset = 0;
                for (int r = 0; r < cls; r++) {
                    offset = (r * rws);
                    for (int c = 0; c < rws; c++) {
                        pixels[offset + c] = bitMatrix.get(c, r) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                Bitmap createBm = Bitmap.createBitmap(rws, cls, Bitmap.Config.ARGB_8888);
                createBm.setPixels(pixels, 0, rws, 0, 0, rws, cls);

                if (gObject != null) {
                    gObject.view.canvas.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + (int) (rws * moduleSize), y + (int) (cls * moduleSize)),
                            null
                    );
                }
                else {
                    int rr = (int) (rws * moduleSize) + x * 2;
                    int bb = (int) (cls * moduleSize) + y * 2;
                    if (imageWidth > rr)
                        rr = imageWidth;
                    if (imageHeight > bb)
                        bb = imageHeight;
                    bitmapHolder.bitmap = Bitmap.createBitmap(rr, bb, Bitmap.Config.ARGB_8888);
                    bitmapHolder.bitmap.eraseColor(0xFFFFFFFF);
                    Canvas canvas2 = new Canvas(bitmapHolder.bitmap);
                    canvas2.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + (int) (rws * moduleSize), y + (int) (cls * moduleSize)),
                            null
                    );
                }
            }
            catch (Exception ex) {
            }
            ret = 0;
        }
        else if (barcodeType == 8) {  //QR Code
            QRCodeWriter bcw = new QRCodeWriter();
            try {
                BarcodeFormat format = BarcodeFormat.QR_CODE;
                BitMatrix bitMatrix = bcw.encode(text, format, 0, 0, null);
                int rws = bitMatrix.getWidth();
                int cls = bitMatrix.getHeight();
                int ww = (int) (rws * moduleSize);
                int hh = (int) (cls * moduleSize);
                BitMatrix bmOut = bcw.encode(text, format, ww, hh, null);
                rws = bmOut.getWidth();
                cls = bmOut.getHeight();
                int[] pixels = new int[rws * cls];
                int offset = 0;
                for (int r = 0; r < cls; r++) {
                    offset = (r * rws);
                    for (int c = 0; c < rws; c++) {
                        pixels[offset + c] = bmOut.get(c, r) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                Bitmap createBm = Bitmap.createBitmap(rws, cls, Bitmap.Config.ARGB_8888);
                createBm.setPixels(pixels, 0, rws, 0, 0, rws, cls);
                if (gObject != null) {
                    gObject.view.canvas.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, x + rws, y + cls),
                            null
                    );
                }
                else {
                    int rr = rws + 2 * x;
                    int bb = (2 * y) + cls;
                    if (imageWidth > rr)
                        rr = imageWidth;
                    if (imageHeight > bb)
                        bb = imageHeight;
                    bitmapHolder.bitmap = Bitmap.createBitmap(rr, bb, Bitmap.Config.ARGB_8888);
                    bitmapHolder.bitmap.eraseColor(0xFFFFFFFF);
                    Canvas canvas2 = new Canvas(bitmapHolder.bitmap);
                    canvas2.drawBitmap(createBm,
                            new Rect(0, 0, rws, cls),
                            new Rect(x, y, rws + x, cls + y),
                            null
                    );
                }
            }
            catch (Exception ex) {
            }
            ret = 0;
        }
        else if (barcodeType == 9) {  //EAN-13
            text = CUtil.Left(text, 12);
            text = "000000000000" + text;
            text = CUtil.Right(text, 12);
            Ean13Barcode ean = new Ean13Barcode();
            ean.generate(text, moduleSize, barHeight, 0, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, -1, ratio);
            ret = ean.getResult();
            if ((gObject != null) || ( ! filePath.equals("") ))
                ean.render();
        }
        else {
            LinearBarcodeF lb = new LinearBarcodeF();
            boolean createPixels;
            if (barcodeType == 11) {
                createPixels = true;
            }
            else {
                createPixels = false;
            }
            lb.generate(text, moduleSize, barHeight, gObject, bitmapHolder, 0, x, y, imageWidth, imageHeight, createPixels, (char) 29);
            ret = lb.getResult();
            if ((gObject != null) || ( ! filePath.equals("") ))
                lb.render();
        }

        SetTarget(targetName, CUtil.IntToString(ret), true, false, vars);

        if ( ! filePath.equals("")) {
            if (bitmapHolder.bitmap != null) {
                try {
                    CUtil.SaveBitmap(bitmapHolder.bitmap, filePath, true, false);
                }
                catch (Exception e) {
                    CDadosCarregados.SetError(errorStateOf(vars), -15, "Error saving image to file!\r\n"+e.getMessage(), "1.1100", commandInfo.sourceRef);
                    return;
                }
                catch (OutOfMemoryError e2) {
                    CDadosCarregados.SetError(errorStateOf(vars), -15, "Error saving image to file!\r\n"+e2.getMessage(), "1.1826", commandInfo.sourceRef);
                    return;
                }
            }
        }

        if (gObject != null) {
            final ResultType g = gObject;
            CUtil.RunOnHandler(true, uiHandler, new Callback() {
                @Override
                public void execute() {
                    g.view.invalidate();
                }
            });
        }
        CDadosCarregados.SetOk(errorStateOf(vars));
    }

    void checkStatus(ItemInfo commandInfo,TempVars vars) {
        int retVal;

        retVal = CDadosCarregados.statusDevice.check(false, "", "");
        if (retVal != 0) {
            CDadosCarregados.SetError(errorStateOf(vars), retVal, CDadosCarregados.statusDevice.getLastError(), "1.1480", commandInfo.sourceRef);
            return;
        }
        CDadosCarregados.SetOk(errorStateOf(vars));
    }

    void setScannerParameter(ItemInfo commandInfo,TempVars vars) {
        String text, propName, target, propValue;
        int ret;

        if ( CDadosCarregados.barcodeConnection != null) {
            text = getCommandArgs(commandInfo);
            CMyToken cToken = new CMyToken(text, tokenDelimiter);
            propName = CalculaExpressaoStr(cToken.GetNextToken(), vars);
            target = CalculaExpressaoStr(cToken.GetNextToken(), vars);
            propValue = CalculaExpressaoStr(cToken.GetNextToken(), vars);
            ret = CDadosCarregados.barcodeConnection.setParameter(propName, target, propValue);
            CDadosCarregados.barcodeConnection.lastError = "Parameter currently not available for this barcode connection!";
            if (ret == 0) {
                CDadosCarregados.SetOk(errorStateOf(vars));
            }
            else {
                CDadosCarregados.SetError(errorStateOf(vars), ret, CDadosCarregados.barcodeConnection.lastError, "1.2935", commandInfo.sourceRef);
                return;
            }
        }
        else {
            CDadosCarregados.SetError(errorStateOf(vars), -912, "Scanner not connected!", "1.2936", commandInfo.sourceRef);
            return;
        }
    }

    void queryScannerData(ItemInfo commandInfo,TempVars vars) {
        String propname, finalsep, target, resp;
        int ret;

        String text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        propname = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        target = cToken.GetNextToken();
        finalsep = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        TextValue respTextValue = new TextValue("");
        ret = CDadosCarregados.dataSource.query(propname, respTextValue, finalsep);
        resp = respTextValue.text;
        if (ret == 0) {
            SetTarget(target, resp, true, true, vars);
            CDadosCarregados.SetOk(errorStateOf(vars));
        }
        else {
            CDadosCarregados.SetError(errorStateOf(vars), ret, CDadosCarregados.dataSource.lastError, "1.2937", commandInfo.sourceRef);
            return;
        }
    }

    boolean connectScanner(ItemInfo commandInfo,TempVars vars,String fullAddress, DeviceConnection.ConnectionType type, String serialPortAdName, int baudRate,
                           int dataBitsInt, String dataBits,
                           int stopBitsInt, String parity,

                           boolean flowControl) {
        int retVal;
        int baudR, iDataBits;
        boolean isValidFile;
        String strParity;

        if (CDadosCarregados.scannerConnection != null) {
            CDadosCarregados.scannerConnection.close();
            CDadosCarregados.scannerConnection = null;
        }
        DeviceConnection ls2bp = new DeviceConnection();
        if (type == DeviceConnection.ConnectionType.BLUETOOTH) {
            retVal = ls2bp.connectBluetooth(serialPortAdName, fullAddress, flowControl, 3);
        }
        else if (type == DeviceConnection.ConnectionType.SOCKET) {
            retVal = ls2bp.connectSocket(serialPortAdName, baudRate, fullAddress, flowControl);
        }
        else {
            isValidFile = false;
            if (baudRate < 0) {
                isValidFile = true;
                baudRate = baudRate * -1;
            }
            if ( ! isValidFile) {
                if (dataBitsInt == 1) {
                    baudR = 110;
                }
                else if (dataBitsInt == 2) {
                        baudR = 300;
                }
                else if (dataBitsInt == 3) {
                    baudR = 600;
                }
                else if (dataBitsInt == 4) {
                    baudR = 1200;
                }
                else if (dataBitsInt == 5) {
                    baudR = 2400;
                }
                else if (dataBitsInt == 6) {
                    baudR = 4800;
                }
                else if (dataBitsInt == 7) {
                    baudR = 9600;
                }
                else if (dataBitsInt == 8) {
                    baudR = 14400;
                }
                else if (dataBitsInt == 9) {
                    baudR = 19200;
                }
                else if (dataBitsInt == 10) {
                    baudR = 38400;
                }
                else if (dataBitsInt == 11) {
                    baudR = 56000;
                }
                else if (dataBitsInt == 12) {
                    baudR = 57600;
                }
                else if (dataBitsInt == 13) {
                    baudR = 115200;
                }
                else if (dataBitsInt == 14) {
                    baudR = 128000;
                }
                else if (dataBitsInt == 15) {
                    baudR = 256000;
                }
                else {
                    CDadosCarregados.SetError(errorStateOf(vars), -601, "Invalid baud rate specified!", "1.2169", commandInfo.sourceRef);
                    return false;
                }
                if (dataBits.equals("1"))
                    iDataBits = 7;
                else if (dataBits.equals("2"))
                    iDataBits = 8;
                else {
                    CDadosCarregados.SetError(errorStateOf(vars), -601, "Invalid data bits specified!", "1.2170", commandInfo.sourceRef);
                    return false;
                }
                if (parity.equals("1"))
                    strParity = "NONE";
                else if (parity.equals("2"))
                    strParity = "EVEN";
                else if (parity.equals("3"))
                    strParity = "ODD";
                else {
                    CDadosCarregados.SetError(errorStateOf(vars), -601, "Invalid parity specified!", "1.2171", commandInfo.sourceRef);
                    return false;
                }
            }
            else {
                baudR = 0;
                iDataBits = 0;
                strParity = "";
            }

            if (serialPortAdName.equals(""))
                serialPortAdName = CUtil.SerialPortName(baudRate);
            retVal = ls2bp.connectSerial(serialPortAdName, baudR, iDataBits, stopBitsInt, strParity, isValidFile, fullAddress, flowControl, 3);
        }
        if (retVal != 0) {
            CDadosCarregados.SetError(errorStateOf(vars), retVal, "Error connecting to scanner!\r\n" + ls2bp.lastError, "1.2172", commandInfo.sourceRef);
            return false;
        }

        CDadosCarregados.scannerConnection = ls2bp;
        CDadosCarregados.SetOk(errorStateOf(vars));
        return true;
    }

    void readScannerSetting(ItemInfo commandInfo,TempVars vars) {
        String text;
        String propName, target;
        IndexHolder indexOut = new IndexHolder(0);
        int index;
        boolean isPadrao;

        text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        propName = cToken.GetNextToken();
        target = cToken.GetNextToken();

        index = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        isPadrao = (CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars)) == 1);
        if (CDadosCarregados.scannerSettings != null) {
            TextValue value = new TextValue("");
            int ret = CDadosCarregados.scannerSettings.readSetting(index, isPadrao, value, indexOut);
            if (ret != 0) {
                CDadosCarregados.SetError(errorStateOf(vars), ret, CDadosCarregados.scannerSettings.getLastError(), "1.1409", commandInfo.sourceRef);
                return;
            }
            SetTarget(propName, value.text, true, true, vars);
            SetTarget(target, CUtil.IntToString(indexOut.index), true, false, vars);
            CDadosCarregados.SetOk(errorStateOf(vars));
        }
        else {
            CDadosCarregados.SetError(errorStateOf(vars), -912, "Scanner not connected!", "1.2234", commandInfo.sourceRef);
            return;
        }
    }

    void searchWords(ItemInfo commandInfo,TempVars vars) {
        String text;
        String textImage, wordsSerialized, targetPosition, targetName;
        int errorCorrectionLevel;
        boolean fuzzy;

        if ( ! CDadosCarregados.wordSearchSupported) {
            CDadosCarregados.SetOk(errorStateOf(vars));
            return;
        }
        if ( ! CDadosCarregados.wordSearchEnabled) {
            CDadosCarregados.SetOk(errorStateOf(vars));
            return;
        }

        text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);

        textImage = CalculaExpressaoStr(cToken.GetNextToken(), vars);
        wordsSerialized = cToken.GetNextToken();
        targetName = cToken.GetNextToken();
        errorCorrectionLevel = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars));
        fuzzy = CUtil.StringToInt(CalculaExpressaoNum(cToken.GetNextToken(), vars)) == 1;

        wordsSerialized = wordsSerialized.trim();

        CMyToken cToken2 = new CMyToken(wordsSerialized, fieldSeparator);

        String tempList = "";
        while (cToken2.HasTokens()) {
            String tokN = cToken2.GetNextToken();  //types, then the matching words
            CMyToken cToken3 = new CMyToken(tokN, fieldSeparator2);

            String types = cToken3.GetNextToken();
            String words = cToken3.GetNextToken();

            CMyToken cToken4tipos = new CMyToken(types, String.valueOf((char) 0x07));
            CMyToken cToken4chars = new CMyToken(words, String.valueOf((char) 0x07));

            // take the word whose type matches the current one, or the last word
            String currentWord = "";
            while (cToken4tipos.HasTokens()) {

                String type = cToken4tipos.GetNextToken();
                currentWord = cToken4chars.GetNextToken();

                if ( CUtil.StringToInt(type) == CDadosCarregados.wordSearch.currentType) {
                    break;
                }

            }
            if ( ! tempList.equals(""))
                currentWord = tempList + fieldSeparator + currentWord;
            tempList = currentWord;
        }
        wordsSerialized = tempList;

        if (wordsSerialized.equals("")) {
            CDadosCarregados.SetError(errorStateOf(vars), -1105, "No words specified!", "1.350", commandInfo.sourceRef);
            return;
        }

        TextValue targetPositionTextValue = new TextValue("");
        String err = CDadosCarregados.wordSearch.search(textImage, wordsSerialized, targetPositionTextValue, errorCorrectionLevel, fuzzy);
        targetPosition = targetPositionTextValue.text;
        if ( ! err.equals("")) {

            CDadosCarregados.SetError(errorStateOf(vars), CDadosCarregados.wordSearch.errorCode, err, "1.351;"+CDadosCarregados.wordSearch.errorDetail, commandInfo.sourceRef);
            return;
        }
        SetTarget(targetName, targetPosition, true, true, vars);
        CDadosCarregados.SetOk(errorStateOf(vars));
    }

    void sendScannerCommand3(ItemInfo commandInfo,TempVars vars) {
        if (CDadosCarregados.commandScanner == null) {
            CDadosCarregados.SetError(errorStateOf(vars), -912, "Scanner not connected!", "1.1727", commandInfo.sourceRef);
            return;
        }
        int retVal;

        String text = getCommandArgs(commandInfo);
        CMyToken cToken = new CMyToken(text, tokenDelimiter);
        CDadosCarregados.commandScanner.command = cToken.GetNextToken();
        CDadosCarregados.commandScanner.commandArgs = cToken.GetNextToken();

        retVal = CDadosCarregados.commandScanner.execute(true);
        if (retVal != 0) {
            CDadosCarregados.SetError(errorStateOf(vars), retVal, CDadosCarregados.commandScanner.lastError, "1.1728", commandInfo.sourceRef);
            return;
        }
        CDadosCarregados.SetOk(errorStateOf(vars));
    }
}
