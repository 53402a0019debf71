package com.milerel.kclientlibv50;

import android.graphics.Bitmap;

// Holds the bitmap the barcode drawing classes (BarcodeBase, Ean13Barcode, LinearBarcodeF) make for the caller
public class BitmapHolder
{
    Bitmap bitmap;

    public BitmapHolder(Bitmap b)
    {
        bitmap=b;
    }
}
