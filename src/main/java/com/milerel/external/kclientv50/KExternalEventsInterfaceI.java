package com.milerel.external.kclientv50;

// What the host offers a plug-in (handed to Connect). Plug-ins loaded from an APK see it through a
// proxy of their own copy of this interface (DexLoaderUtil.createProxy / ProxyHandler).
public interface KExternalEventsInterfaceI
{
    boolean RequestAndroidPermission(String permission);

    void AddOnAppEventListener(KExternalEventsHandler handler);

    void RemoveOnAppEventListener(KExternalEventsHandler handler);

    void ScannerTriggerPressed();

    void ScannerTriggerReleased();

    void RfidTagFound(KExternalRfidTagInformation tagInformation);
}
