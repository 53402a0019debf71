package com.milerel.external.kclientv50;

import android.content.Context;

import java.util.ArrayList;

// Barcode scanner plug-in contract. Connect(Context, Activity, ConnectionType, String, String,
// KExternalEventsInterfaceI) is called by reflection, with the plug-in's own events interface type.
public interface KExternalScannerAPI
{
    enum ConnectionType { INTERNAL, BLUETOOTH, SOCKET, SERIAL, USB }

    void Disconnect(Context context, String deviceId) throws KExternalScannerAPIException;

    void SetEnabled(Context context, boolean enabled, String deviceId) throws KExternalScannerAPIException;

    void GetEnabledSymbologies(Context context, ArrayList<Integer> symbologyIds, String deviceId) throws KExternalScannerAPIException;

    void SetEnabledSymbologies(Context context, int[] symbologyIds, int symbologyCount, String deviceId) throws KExternalScannerAPIException;

    void ScanBarcode(Context context, int operation, boolean refresh, ArrayList<String> barcodes, ArrayList<String> barcodeTypes, String deviceId) throws KExternalScannerAPIException;
}
