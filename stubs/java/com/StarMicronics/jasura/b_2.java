// Stand-in for the Star Micronics "jasura" barcode SDK (obfuscated, not available): the scanner of a
// Star device. No such device is present here: connecting (b()) fails, so the callers' error paths run.
package com.StarMicronics.jasura;

public class b_2 {
    public enum a_2 { JABARCODE_MODE_OFF, JABARCODE_MODE_AUTO, JABARCODE_MODE_SCAN_ONCE }

    com.StarMicronics.jasura.a_2 callback;
    a_2 mode = a_2.JABARCODE_MODE_OFF;
    int timeoutMs;
    String data;
    boolean connected;

    /** Registers the scan callback. */
    public void a(com.StarMicronics.jasura.a_2 callback) {
        this.callback = callback;
    }

    /** Connects to the device's scanner. */
    public void b() throws Exception {
        throw new Exception("Star barcode scanner not present");
    }

    public a_2 d() {
        return mode;
    }

    /** Last barcode read. */
    public String e() {
        return data;
    }

    /** Disconnects. */
    public void f() {
        connected = false;
        callback = null;
    }

    public void g(a_2 mode) throws Exception {
        if (!connected) throw new Exception("Not connected");
        this.mode = mode;
    }

    public void h(int timeoutMs) throws Exception {
        if (!connected) throw new Exception("Not connected");
        this.timeoutMs = timeoutMs;
    }
}
