package com.milerel.external.kclientv50;

// Error reported by a barcode scanner plug-in (KExternalScannerAPI); unchecked like KExternalRfidAPIException.
public class KExternalScannerAPIException extends RuntimeException
{
    public KExternalScannerAPIException(String message)
    {
        super(message);
    }
}
