/*
 * Connects the application to a barcode decoding library and reports scans back to it. connect
 * passes a callback to h6.a_2.c; that callback builds an h6.d_2, passes this object to
 * decodeManager.c, and signals initLock, while connect waits up to one second for it. Results then
 * arrive in c(), which hands them to a blocked scan() through scanData, scanType, scanReceived and
 * scanLock, or shows them on CDadosCarregados.currentForm when no scan is waiting.
 * readEnabledSymbologies and enableSymbologies translate between application codes and device ids
 * through CodeIdConverter and read or write flags under decodeManager.a. scan, setEnabled and both
 * symbology methods return -912 until connect has succeeded, and disconnect releases what connect
 * acquired.
 */
package com.milerel.kclientlibv50;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodeScanner3 implements h6.c_2
{
    /**
     * Non-null only after connect's callback has built it and before disconnect or a failed
     * connect clears it; each null check on it is the "not connected" test.
     */
    private h6.d_2 decodeManager;
    /**
     * Holds the h6.k_2 made during connect; hasDeviceSettings keeps the result of its a() so that
     * disconnect calls b(true) only when connect called b(false).
     */
    private h6.k_2 deviceSettings;
    private boolean hasDeviceSettings = false;
    /**
     * Holds the message of the most recent failure; successful calls do not clear it, so it is
     * meaningful only right after a negative return code.
     */
    public String errorMessage = "";
    /**
     * connect waits on initLock and the callback notifies it; initialized, not the notify, decides
     * whether connect returns 0.
     */
    private final Object initLock = new Object();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * dataSource and dataFormat are passed unchanged to showMessage for results that arrive while
     * no scan is waiting.
     */
    public String dataSource = "";
    public String dataFormat = "";

    /**
     * waitingForScan selects the branch in c(); scanLock and scanReceived are replaced on every
     * scan call and stay null until the first one, so c() touches them only while waitingForScan
     * is true.
     */
    private boolean waitingForScan = false;
    private Object scanLock = null;
    private AtomicBoolean scanReceived = null;
    private String scanData = "";
    private int scanType = 0;

    /**
     * Linear search over the first len entries; entries of zero or less never match, so a code of
     * 0 is never found. Example: codes {5, 0, 9} with len 2 and code 9 gives false, because index
     * 2 is outside len.
     */
    private boolean containsCode(int code, int[] codes, int len)
    {
        for (int i = 0; i < len; i++)
        {
            if ((codes[i] > 0) && (codes[i] == code))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The string from a() becomes the scan text, and the string from b() is parsed to an int and
     * mapped with CodeIdConverter.fromDeviceId to the application type.
     */
    @Override
    public void c(h6.b_2 decodeResult)
    {
        if (waitingForScan)
        {
            // Data and type are stored before scanReceived is set, and the flag is set before
            // notify; scan reads the flag after its wait ends, so a result that lands before scan
            // starts waiting is still returned once the wait times out.
            scanData = decodeResult.a();
            scanType = CodeIdConverter.fromDeviceId(CUtil.StringToInt(decodeResult.b()));
            scanReceived.set(true);
            synchronized (scanLock)
            {
                scanLock.notify();
            }
        }
        else
            CDadosCarregados.currentForm.showMessage(dataSource,
                    decodeResult.a(), dataFormat,
                    CUtil.intToString(
                            CodeIdConverter.fromDeviceId(
                                    CUtil.StringToInt(decodeResult.b()))),
                    false, "", "");
    }

    // Collects the symbologies enabled on the scanner, converted to application codes
    int readEnabledSymbologies(IntArrayHolder codesHolder, IndexHolder countHolder)
    {
        if (decodeManager == null)
        {
            errorMessage = "Not connected to scanner!";
            return -912;
        }

        int[] enabledCodes = new int[128];
        int count = 0;

        if (decodeManager.a.y.a())
        {
            // Index 0 is written directly because count is still 0 at this point.
            enabledCodes[0] = CodeIdConverter.fromDeviceId(65);
            count++;
        }
        if (decodeManager.a.z.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(74);
            count++;
        }
        if (decodeManager.a.A.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(63);
            count++;
        }
        if (decodeManager.a.B.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(64);
            count++;
        }

        if (decodeManager.a.b.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(19);
            count++;
        }

        if (decodeManager.a.c.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(30);
            count++;
        }
        if (decodeManager.a.d.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(31);
            count++;
        }
        if (decodeManager.a.e.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(26);
            count++;
        }
        if (decodeManager.a.f.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(23);
            count++;
        }
        // The second flag of f is reported separately from f.a(), with its own code.
        if (decodeManager.a.f.b())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(34);
            count++;
        }
        if (decodeManager.a.h.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(13);
            count++;
        }
        if (decodeManager.a.i.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(25);
            count++;
        }
        if (decodeManager.a.j.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(40);
            count++;
        }
        if (decodeManager.a.C.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(67);
            count++;
        }

        // The four codes 5 to 8 need x.a() together with one of x.c(), x.d(), x.f() and x.h(); the
        // x.b() checks below do the same for codes 9 to 12.
        if (decodeManager.a.x.a() && (decodeManager.a.x.c() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x05);
            count++;
        }
        if (decodeManager.a.x.a() && (decodeManager.a.x.d() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x06);
            count++;
        }
        if (decodeManager.a.x.a() && (decodeManager.a.x.f() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x07);
            count++;
        }
        if (decodeManager.a.x.a() && (decodeManager.a.x.h() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x08);
            count++;
        }

        if (decodeManager.a.x.b() && (decodeManager.a.x.c() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x09);
            count++;
        }
        if (decodeManager.a.x.b() && (decodeManager.a.x.d() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x0A);
            count++;
        }
        if (decodeManager.a.x.b() && (decodeManager.a.x.f() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x0B);
            count++;
        }
        if (decodeManager.a.x.b() && (decodeManager.a.x.h() == true))
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x0C);
            count++;
        }

        // Each of these four flags adds three codes whether or not x.a() or x.b() is set. Example:
        // with only x.a() and x.c() true, code 5 is added above and codes 1, 47 and 55 here, so
        // count ends at 4.
        if (decodeManager.a.x.c()) {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x01);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(47);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(55);
            count++;
        }
        if (decodeManager.a.x.d()) {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x02);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(48);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(56);
            count++;
        }
        if (decodeManager.a.x.f()) {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x03);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(49);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(57);
            count++;
        }
        if (decodeManager.a.x.h()) {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(0x04);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(50);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(58);
            count++;
        }


        // The w.a() flag alone adds three codes, 59, 46 and 54.
        if (decodeManager.a.w.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(59);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(46);
            count++;
            enabledCodes[count] = CodeIdConverter.fromDeviceId(54);
            count++;
        }

        if (decodeManager.a.t.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(39);
            count++;
        }
        if (decodeManager.a.u.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(38);
            count++;
        }
        if (decodeManager.a.s.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(37);
            count++;
        }
        if (decodeManager.a.K.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(80);
            count++;
        }
        if (decodeManager.a.D.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(76);
            count++;
        }
        if (decodeManager.a.k.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(15);
            count++;
        }
        if (decodeManager.a.F.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(66);
            count++;
        }
        if (decodeManager.a.l.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(17);
            count++;
        }
        if (decodeManager.a.m.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(42);
            count++;
        }
        if (decodeManager.a.n.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(36);
            count++;
        }
        if (decodeManager.a.o.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(21);
            count++;
        }
        if (decodeManager.a.p.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(33);
            count++;
        }
        if (decodeManager.a.G.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(62);
            count++;
        }
        if (decodeManager.a.q.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(22);
            count++;
        }
        if (decodeManager.a.H.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(61);
            count++;
        }
        if (decodeManager.a.r.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(41);
            count++;
        }
        if (decodeManager.a.g.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(16);
            count++;
        }
        if (decodeManager.a.I.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(75);
            count++;
        }
        if (decodeManager.a.v.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(27);
            count++;
        }
        if (decodeManager.a.J.a())
        {
            enabledCodes[count] = CodeIdConverter.fromDeviceId(70);
            count++;
        }
        // The array always has 128 slots with zeros after the filled part, so callers must read
        // only countHolder.index entries.
        codesHolder.values = enabledCodes;
        countHolder.index = count;
        return 0;
    }

    public int connect(Context appContext)
    {
        // disconnect first releases any earlier instance and listener registration, and resetting
        // initialized stops a success flag from an earlier connect from being read as this one's
        // result.
        disconnect();
        initialized.set(false);
        try
        {
            // The anonymous h6.a_2.b_2 does all setup in a(); its b() is empty. connect returns
            // -908 at once if h6.a_2.c itself throws.
            h6.a_2.c(appContext, new h6.a_2.b_2()
            {
                @Override
                public void a()
                {
                    try
                    {
                        // This object is passed to decodeManager.c here, and disconnect passes it
                        // to decodeManager.g before releasing.
                        decodeManager = new h6.d_2();
                        decodeManager.c(BarcodeScanner3.this);
                    } catch (h6.e_2 ex1)
                    {
                        // On failure the message is kept, decodeManager is cleared and initLock is
                        // notified early, so connect stops waiting and sees initialized false and
                        // returns -908 without overwriting this message.
                        errorMessage = "Error creating BarcodeReader object!\r\n" + ex1.a();
                        decodeManager = null;
                        synchronized (initLock)
                        {
                            initLock.notify();
                        }
                        return;
                    } catch (Exception ex2)
                    {
                        errorMessage = "Error creating BarcodeReader object!\r\n" + CUtil.exceptionMessage(ex2);
                        decodeManager = null;
                        synchronized (initLock)
                        {
                            initLock.notify();
                        }
                        return;
                    }

                    try
                    {
                        // Failures here are ignored, so a device without these settings still
                        // connects; hasDeviceSettings stays false then and disconnect skips the
                        // restore.
                        deviceSettings = new h6.k_2();
                        hasDeviceSettings = deviceSettings.a();
                        if (hasDeviceSettings)
                        {
                            deviceSettings.b(false);
                        }
                    } catch (Exception ex1)
                    {
                        // Ignorado
                    }
                    try
                    {
                        // j(false) and i(false) are applied to the new instance, each ignoring
                        // failure; scan later calls j(true) and i(!trigger) and restores the value
                        // it read from f().
                        decodeManager.j(false);
                    } catch (Exception ex2)
                    {
                        // Ignorado
                    }
                    try
                    {
                        decodeManager.i(false);
                    } catch (Exception ex2)
                    {
                        // Ignorado
                    }
                    // initialized is set before the notify so the woken connect thread reads true.
                    initialized.set(true);
                    synchronized (initLock)
                    {
                        initLock.notify();
                    }
                }

                @Override
                public void b()
                {
                }
            });
        } catch (Exception ex1)
        {
            disconnect();
            decodeManager = null;
            deviceSettings = null;
            errorMessage = CUtil.exceptionMessage(ex1);
            return -908;
        }
        synchronized (initLock)
        {
            // Waits at most 1000 ms. If the callback already ran inside h6.a_2.c, the notify is
            // lost and the full second passes, but initialized is already true, so the result is
            // still 0.
            try
            {
                initLock.wait(1000);
            } catch (Exception ex2)
            {
                // Ignorado
            }
            if (initialized.get() == true)
                return 0;
            // On timeout the partly built state is released and -908 returned; errorMessage is not
            // set on this path, so it holds whatever the callback or an earlier call left.
            disconnect();
            decodeManager = null;
            deviceSettings = null;
            return -908;
        }
    }

    /**
     * Blocks for up to timeout ms for one result. With trigger true, i(false) is called and then
     * j(true) after 100 ms; with trigger false, i(true) is called and the method waits for a
     * result. A timeout of 0 makes Object.wait wait with no limit, and a negative one makes wait
     * throw, which is ignored, so the method goes straight to the result check.
     */
    int scan(int timeout, boolean trigger, TextValue data, IndexHolder type)
    {
        if (decodeManager == null)
        {
            errorMessage = "Not connected to scanner!";
            return -912;
        }
        boolean oldEnabled = false;
        try
        {
            // If f() throws, oldEnabled stays false, and false is what every later restore passes
            // to i.
            oldEnabled = decodeManager.f();
        } catch (h6.e_2 ex1)
        {
            // Ignorado
        }
        try
        {
            decodeManager.i(!trigger);
        } catch (h6.e_2 ex1)
        {
            // Ignorado
        }
        // A fresh lock and flag are made before j(true), so a result that arrives while triggering
        // is captured for this call.
        waitingForScan = true;
        scanLock = new Object();
        scanReceived = new AtomicBoolean(false);
        if (trigger)
        {
            // Fixed 100 ms pause between the i call above and j(true).
            CUtil.sleepMillis(100);
            try
            {
                decodeManager.j(true);
            } catch (Exception ex1)
            {
                try
                {
                    decodeManager.i(oldEnabled);
                } catch (Exception ex2)
                {
                    // Ignorado
                }
                waitingForScan = false;
                errorMessage = "Error triggering scan!";
                return -903;
            }
        }
        synchronized (scanLock)
        {
            try
            {
                // An interrupt ends the wait early and is ignored; scanReceived alone decides the
                // outcome.
                scanLock.wait(timeout);
            } catch (Exception ex1)
            {
                // Ignorado
            }
            if (scanReceived.get() == true)
            {
                data.text = scanData;
                type.index = scanType;
                try
                {
                    // i(oldEnabled) is called again on success, so the state read from f() at the
                    // start is passed back before returning.
                    decodeManager.i(oldEnabled);
                } catch (Exception ex1)
                {
                    // Ignorado
                }
                waitingForScan = false;
                return 0;
            } else
            {
                try
                {
                    // On timeout j(false) is called before restoring, whether or not trigger was
                    // set.
                    decodeManager.j(false);
                } catch (Exception ex1)
                {
                    // Ignorado
                }
                try
                {
                    decodeManager.i(oldEnabled);
                } catch (Exception ex1)
                {
                    // Ignorado
                }
                // Clearing waitingForScan sends later results to showMessage instead of this
                // scan's fields.
                waitingForScan = false;
                errorMessage = "Timeout waiting for scan!";
                return -903;
            }
        }
    }

    /**
     * Passes enabled to decodeManager.i, the same call scan makes; both exception kinds give -905
     * with the reason in errorMessage.
     */
    public int setEnabled(boolean enabled)
    {
        if (decodeManager == null)
        {
            errorMessage = "Not connected to scanner!";
            return -912;
        }
        try
        {
            decodeManager.i(enabled);
        } catch (h6.e_2 ex1)
        {
            errorMessage = "Error set enabled state!\r\n" + ex1.a();
            return -905;
        } catch (Exception ex2)
        {
            errorMessage = "Error set enabled state!\r\n" + CUtil.exceptionMessage(ex2);
            return -905;
        }
        return 0;
    }

    // The given application codes are converted in place to device ids
    int enableSymbologies(int[] codes, int len)
    {
        // The caller's array is changed in place, so after return it holds device ids rather than
        // application codes.
        if (decodeManager == null)
        {
            errorMessage = "Not connected to scanner!";
            return -912;
        }
        // Conversion runs once, before any check, so containsCode compares device ids; entries
        // that convert to zero or less are ignored.
        for (int i = 0; i < len; i++)
            codes[i] = CodeIdConverter.toDeviceId(codes[i]);
        // The whole block runs once per entry, and i is used only in the error message, which
        // reports the converted value of that pass. With len 0 nothing runs and 0 is returned.
        for (int i = 0; i < len; i++)
        {
            try
            {
                boolean enable = false;

                // Each flag is written only when its current value differs from whether its code
                // is in the list, so unchanged flags get no call.
                enable = decodeManager.a.y.a();
                if (enable != containsCode(65, codes, len))
                    decodeManager.a.y.b(containsCode(65, codes, len));

                enable = decodeManager.a.z.a();
                if (enable != containsCode(74, codes, len))
                    decodeManager.a.z.b(containsCode(74, codes, len));

                enable = decodeManager.a.A.a();
                if (enable != containsCode(63, codes, len))
                    decodeManager.a.A.b(containsCode(63, codes, len));

                enable = decodeManager.a.B.a();
                if (enable != containsCode(64, codes, len))
                    decodeManager.a.B.b(containsCode(64, codes, len));

                enable = decodeManager.a.b.a();
                if (enable != containsCode(19, codes, len))
                    decodeManager.a.b.b(containsCode(19, codes, len));

                enable = decodeManager.a.c.a();
                if (enable != containsCode(30, codes, len))
                    decodeManager.a.c.b(containsCode(30, codes, len));

                enable = decodeManager.a.d.a();
                if (enable != containsCode(31, codes, len))
                    decodeManager.a.d.b(containsCode(31, codes, len));

                enable = decodeManager.a.e.a();
                if (enable != containsCode(26, codes, len))
                    decodeManager.a.e.b(containsCode(26, codes, len));

                enable = decodeManager.a.f.a();
                if (enable != containsCode(23, codes, len))
                    decodeManager.a.f.c(containsCode(23, codes, len));

                enable = decodeManager.a.f.b();
                if (enable != containsCode(34, codes, len))
                    decodeManager.a.f.d(containsCode(34, codes, len));

                enable = decodeManager.a.h.a();
                if (enable != containsCode(13, codes, len))
                    decodeManager.a.h.b(containsCode(13, codes, len));

                enable = decodeManager.a.i.a();
                if (enable != containsCode(25, codes, len))
                    decodeManager.a.i.b(containsCode(25, codes, len));

                enable = decodeManager.a.j.a();
                if (enable != containsCode(40, codes, len))
                    decodeManager.a.j.b(containsCode(40, codes, len));

                enable = decodeManager.a.C.a();
                if (enable != containsCode(67, codes, len))
                    decodeManager.a.C.b(containsCode(67, codes, len));

                // Both groups are written through x.i: first with whether any of 5 to 8 is listed,
                // then with whether any of 9 to 12 is listed, each only when x.a() or x.b()
                // differs.
                enable = decodeManager.a.x.a();
                if (enable != (containsCode(0x05, codes, len) || containsCode(0x06, codes, len) ||
                        containsCode(0x07, codes, len) || containsCode(0x08, codes, len)))
                    decodeManager.a.x.i((containsCode(0x05, codes, len) || containsCode(0x06, codes, len) ||
                            containsCode(0x07, codes, len) || containsCode(0x08, codes, len)));

                enable = decodeManager.a.x.b();
                if (enable != (containsCode(0x09, codes, len) || containsCode(0x0A, codes, len) ||
                        containsCode(0x0B, codes, len) || containsCode(0x0C, codes, len)))
                    decodeManager.a.x.i((containsCode(0x09, codes, len) || containsCode(0x0A, codes, len) ||
                            containsCode(0x0B, codes, len) || containsCode(0x0C, codes, len)));

                enable = decodeManager.a.x.c();
                if (enable != containsCode(0x01, codes, len))
                    decodeManager.a.x.j(containsCode(0x01, codes, len));

                enable = decodeManager.a.x.d();
                if (enable != containsCode(0x02, codes, len))
                    decodeManager.a.x.k(containsCode(0x02, codes, len));
                // After setting x.k from code 2, x.k(true) is also called whenever x.e() reads
                // false, whatever the codes hold.
                if (!decodeManager.a.x.e())
                    decodeManager.a.x.k(true);

                enable = decodeManager.a.x.f();
                if (enable != containsCode(0x03, codes, len))
                    decodeManager.a.x.l(containsCode(0x03, codes, len));
                // x.g() and x.h() are each compared with code 4, and on a mismatch m(true) or
                // n(true) is called with true, not with the list result.
                if (decodeManager.a.x.g() != containsCode(0x04, codes, len))
                    decodeManager.a.x.m(true);
                if (decodeManager.a.x.h() != containsCode(0x04, codes, len))
                    decodeManager.a.x.n(true);

                enable = decodeManager.a.w.a();
                if (enable != containsCode(59, codes, len))
                    decodeManager.a.w.c(containsCode(59, codes, len));
                // w.b() is compared with code 0x2E, the same value as 46, and a mismatch calls
                // w.d(true).
                if (decodeManager.a.w.b() != containsCode(0x2E, codes, len))
                    decodeManager.a.w.d(true);


                enable = decodeManager.a.t.a();
                if (enable != containsCode(39, codes, len))
                    decodeManager.a.t.b(containsCode(39, codes, len));

                enable = decodeManager.a.u.a();
                if (enable != containsCode(38, codes, len))
                    decodeManager.a.u.b(containsCode(38, codes, len));

                enable = decodeManager.a.s.a();
                if (enable != containsCode(37, codes, len))
                    decodeManager.a.s.b(containsCode(37, codes, len));

                enable = decodeManager.a.K.a();
                if (enable != containsCode(80, codes, len))
                    decodeManager.a.K.b(containsCode(80, codes, len));

                enable = decodeManager.a.D.a();
                if (enable != containsCode(76, codes, len))
                    decodeManager.a.D.b(containsCode(76, codes, len));

                // E is not tied to any code: it is switched on whenever a() reads false, and
                // readEnabledSymbologies never reports it.
                if (!decodeManager.a.E.a())
                    decodeManager.a.E.b(true);

                enable = decodeManager.a.k.a();
                if (enable != containsCode(15, codes, len))
                    decodeManager.a.k.b(containsCode(15, codes, len));

                enable = decodeManager.a.F.a();
                if (enable != containsCode(66, codes, len))
                    decodeManager.a.F.b(containsCode(66, codes, len));

                enable = decodeManager.a.l.a();
                if (enable != containsCode(17, codes, len))
                    decodeManager.a.l.b(containsCode(17, codes, len));

                enable = decodeManager.a.m.a();
                if (enable != containsCode(42, codes, len))
                    decodeManager.a.m.b(containsCode(42, codes, len));

                enable = decodeManager.a.n.a();
                if (enable != containsCode(36, codes, len))
                    decodeManager.a.n.b(containsCode(36, codes, len));

                enable = decodeManager.a.o.a();
                if (enable != containsCode(21, codes, len))
                    decodeManager.a.o.b(containsCode(21, codes, len));

                enable = decodeManager.a.p.a();
                if (enable != containsCode(33, codes, len))
                    decodeManager.a.p.b(containsCode(33, codes, len));

                enable = decodeManager.a.G.a();
                if (enable != containsCode(62, codes, len))
                    decodeManager.a.G.b(containsCode(62, codes, len));

                enable = decodeManager.a.q.a();
                if (enable != containsCode(22, codes, len))
                    decodeManager.a.q.b(containsCode(22, codes, len));

                enable = decodeManager.a.H.a();
                if (enable != containsCode(61, codes, len))
                    decodeManager.a.H.b(containsCode(61, codes, len));

                enable = decodeManager.a.r.a();
                if (enable != containsCode(41, codes, len))
                    decodeManager.a.r.b(containsCode(41, codes, len));

                enable = decodeManager.a.g.a();
                if (enable != containsCode(16, codes, len))
                    decodeManager.a.g.b(containsCode(16, codes, len));

                enable = decodeManager.a.I.a();
                if (enable != containsCode(75, codes, len))
                    decodeManager.a.I.b(containsCode(75, codes, len));

                enable = decodeManager.a.v.a();
                if (enable != containsCode(27, codes, len))
                    decodeManager.a.v.b(containsCode(27, codes, len));

                enable = decodeManager.a.J.a();
                if (enable != containsCode(70, codes, len))
                    decodeManager.a.J.b(containsCode(70, codes, len));

            } catch (h6.i_2 ex1)
            {
                // Returning -905 stops the block midway, so flags changed before the failing call
                // stay changed.
                errorMessage = "Error enabling symbology (" + CUtil.intToString(codes[i]) + ")!\r\n" + ex1.a();
                return -905;
            } catch (Exception ex2)
            {
                errorMessage = "Error enabling symbology (" + CUtil.intToString(codes[i]) + ")!\r\n" + CUtil.exceptionMessage(ex2);
                return -905;
            }
        }
        return 0;
    }

    public int disconnect()
    {
        // Order is unregister with g(this), then d(), then clear; if either throws, -911 is
        // returned right away and the settings restore and h6.a_2.d() below are skipped.
        if (decodeManager != null)
        {
            try
            {
                decodeManager.g(this);
                decodeManager.d();
                decodeManager = null;
            } catch (Exception ex)
            {
                errorMessage = "Error releasing decodeManager resources!\r\n" + CUtil.exceptionMessage(ex);
                decodeManager = null;
                return -911;
            }
        }

        // Undoes the b(false) from connect only when a() reported true there.
        if ((deviceSettings != null) && (hasDeviceSettings == true))
        {
            try
            {
                deviceSettings.b(true);
            } catch (Exception ex2)
            {
                // Ignorado
            }
            deviceSettings = null;
        }

        // With nothing connected only h6.a_2.d() runs, so connect can call disconnect
        // unconditionally; its failure is ignored and 0 is returned.
        try
        {
            h6.a_2.d();
        } catch (Exception ex)
        {
            // Ignorado
        }
        return 0;
    }
}
