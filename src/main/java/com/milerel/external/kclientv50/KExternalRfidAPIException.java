package com.milerel.external.kclientv50;

// Error reported by an RFID plug-in (KExternalRfidAPI). Unchecked, so that it also reaches the
// host's catch blocks around reflective calls (DexLoaderUtil.invokeMethod passes it on unwrapped).
public class KExternalRfidAPIException extends RuntimeException
{
    public KExternalRfidAPIException(String message)
    {
        super(message);
    }
}
