/*
 * Exposes on/off switches for many barcode symbologies as boolean getters and setters, all of
 * which end in SymbologyFlags.getFlag or SymbologyFlags.setFlag. The constructor takes one handle
 * and passes that same handle to one small inner wrapper per symbology or symbology family, each
 * published as a public final field. Every wrapper method sends the handle plus two fixed byte
 * codes to SymbologyFlags and either returns the boolean it gets back or forwards the caller's
 * boolean unchanged. Failures from those calls are rethrown as ConfigException2, with code -10 for
 * RemoteException and -11 for JSONException. Building the object reads and writes nothing; each
 * query reaches SymbologyFlags only when a method is called.
 */
package barcode.symbology;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Callers reach a switch through a field and then a method. For example,
 * config.code128.setGS1_128(true) ends in SymbologyFlags.setFlag(handle, 67, 66, true). The
 * wrappers are non-static inner classes with package-private constructors, so they exist only as
 * parts of an instance built inside barcode.symbology.
 */
public class SymbologyConfig {
    /**
     * Assigned only by the constructor, with the same value that every wrapper receives.
     */
    private String handle = null;

    /**
     * Codabar is addressed as symbology 64, flag 64.
     */
    public final Codabar2 codabar;
    /**
     * codablockA and codablockF share symbology code 77 and differ only in flag code: 64 for A and
     * 65 for F. Each can be switched without passing the other's flag code.
     */
    public final CodablockA codablockA;
    public final CodablockF codablockF;
    /**
     * code11 is addressed as symbology 74 with flag 64.
     */
    public final Code112 code11;
    /**
     * Unlike most wrappers, code128 exposes two flags under symbology 67: flag 64 for the main
     * switch and flag 66 for the GS1-128 setting.
     */
    public final Code1282 code128;
    /**
     * standard2Of5 uses symbology 72, code39 uses 66 and code93 uses 65, each with flag 64.
     */
    public final Standard2Of5 standard2Of5;
    public final Code392 code39;
    public final Code932 code93;
    /**
     * datamatrix uses 84, interleaved2Of5 uses 68, matrix2Of5 uses 69 and maxicode uses 82, all
     * with flag 64.
     */
    public final Datamatrix datamatrix;
    public final Interleaved2Of52 interleaved2Of5;
    public final Matrix2Of52 matrix2Of5;
    public final Maxicode maxicode;
    /**
     * microPdf417 and pdf417 share symbology 76. pdf417 uses flag 64 and microPdf417 uses flag 66,
     * so they are separate switches under one code.
     */
    public final MicroPdf417 microPdf417;
    /**
     * msi uses symbology 70, plessey 71 and qrCode 85, each with flag 64.
     */
    public final Msi2 msi;
    public final Pdf417 pdf417;
    public final Plessey plessey;
    public final QrCode qrCode;
    /**
     * The three GS1 DataBar wrappers share symbology 79, with flag 64 for omni-directional, 66 for
     * expanded and 65 for limited. The field order here does not follow the flag order.
     */
    public final Gs1DataBarOmniDirectional gs1DataBarOmniDirectional;
    public final Gs1DataBarExpanded gs1DataBarExpanded;
    public final Gs1DataBarLimited gs1DataBarLimited;
    /**
     * telepen uses symbology 73 with flag 64.
     */
    public final Telepen telepen;
    /**
     * gs1Composite exposes two flags under symbology 86: 64 for the main switch and 65 for the
     * composite C setting.
     */
    public final Gs1Composite gs1Composite;

    /**
     * eanUpc has no single isEnabled method. It groups several switches under symbology 75, each
     * reached by its own flag code through its own methods.
     */
    public final EanUpc eanUpc;

    /**
     * Apart from aztec, which uses symbology 83, the wrappers in this group use symbology codes
     * from 48 to 58, each with flag 64.
     */
    public final AustralianPost australianPost;
    public final Aztec aztec;
    public final Bpo bpo;
    public final CanadaPost canadaPost;
    public final DutchPost dutchPost;
    public final Infomail infomail;
    public final IntelligentMail intelligentMail;
    public final JapanPost japanPost;
    public final Planet planet;
    public final Postnet postnet;
    public final SwedenPost swedenPost;
    /**
     * tlc39 uses symbology 78 and hanXin uses 90, both with flag 64.
     */
    public final Tlc39 tlc39;
    public final HanXin hanXin;

    /**
     * Package-private, and it builds every wrapper eagerly with the same handle. Java requires
     * each public final field to be assigned exactly once here, or the class will not compile. The
     * handle is not checked, so a null value is stored and later passed to SymbologyFlags on the
     * first method call. Each wrapper constructor only stores the handle, so the order of these
     * assignments has no effect.
     */
    SymbologyConfig(String handle) {
        this.handle = handle;
        // Because Codabar2 is a non-static inner class, this creation goes through the current
        // instance, and the wrapper keeps an implicit reference to it in addition to its own copy
        // of the handle.
        codabar = new Codabar2(handle);
        codablockA = new CodablockA(handle);
        codablockF = new CodablockF(handle);
        code11 = new Code112(handle);
        code128 = new Code1282(handle);
        standard2Of5 = new Standard2Of5(handle);
        code39 = new Code392(handle);
        code93 = new Code932(handle);
        datamatrix = new Datamatrix(handle);
        interleaved2Of5 = new Interleaved2Of52(handle);
        matrix2Of5 = new Matrix2Of52(handle);
        maxicode = new Maxicode(handle);
        microPdf417 = new MicroPdf417(handle);
        msi = new Msi2(handle);
        pdf417 = new Pdf417(handle);
        plessey = new Plessey(handle);
        qrCode = new QrCode(handle);
        gs1DataBarOmniDirectional = new Gs1DataBarOmniDirectional(handle);
        gs1DataBarExpanded = new Gs1DataBarExpanded(handle);
        gs1DataBarLimited = new Gs1DataBarLimited(handle);
        telepen = new Telepen(handle);
        gs1Composite = new Gs1Composite(handle);

        // Every wrapper constructor only stores its argument, so eanUpc depends on no other
        // wrapper being built first, and the same holds for every assignment in this constructor.
        eanUpc = new EanUpc(handle);

	    australianPost = new AustralianPost(handle);
	    aztec = new Aztec(handle);
	    bpo = new Bpo(handle);
	    canadaPost = new CanadaPost(handle);
	    dutchPost = new DutchPost(handle);
	    infomail = new Infomail(handle);
	    intelligentMail = new IntelligentMail(handle);
	    japanPost = new JapanPost(handle);
	    planet = new Planet(handle);
	    postnet = new Postnet(handle);
	    swedenPost = new SwedenPost(handle);
        tlc39 = new Tlc39(handle);
        hanXin = new HanXin(handle);
    }

    // Each setting is addressed by a symbology code and a flag code within that symbology.
    public class Codabar2 {
        /**
         * Copy of the outer handle, set only by this wrapper's constructor. Each method passes it
         * as the first argument to SymbologyFlags.
         */
        private String handle;

        /**
         * Called from the outer constructor with the outer handle; it does nothing else, so
         * creating the wrapper never contacts SymbologyFlags.
         */
        Codabar2(String handle) {
            this.handle = handle;
        }

        /**
         * Reads symbology 64, flag 64 through SymbologyFlags.getFlag and returns that boolean
         * unchanged. Nothing is cached, so every call reaches SymbologyFlags again.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 64, (byte) 64);
            } catch (RemoteException e) {
                // RemoteException is Android's error for a failed cross-process call. It is
                // rethrown as ConfigException2 with code -10 and the original message appended.
                // The methods declare no throws clause, so ConfigException2 must be unchecked, and
                // callers need no try block.
                throw new ConfigException2(-10, "Failed on Codabar.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                // JSONException maps to code -11. If getMessage() returns null, Java string
                // concatenation puts the text "null" at the end of the message.
                throw new ConfigException2(-11, "Failed on Codabar.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Writes the same pair that isEnabled reads, symbology 64 and flag 64, with the caller's
         * boolean passed through as the new value.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 64, (byte) 64, enabled);
            } catch (RemoteException e) {
                // Uses the same -10 and -11 mapping as isEnabled, so a caller can tell a remote
                // failure from a JSON failure by the code alone, whichever method failed.
                throw new ConfigException2(-10, "Failed on setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps flag 64 of symbology 77. CodablockF uses flag 65 of the same symbology.
     */
    public class CodablockA {
        private String handle = null;

        CodablockA(String handle) {
            this.handle = handle;
        }

        /**
         * With the stored handle, this calls getFlag(handle, 77, 64) and returns its answer
         * directly.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 77, (byte) 64);
            } catch (RemoteException e) {
                // The wrapper name and method name go into the message, so the failing switch can
                // be found from the text even though every wrapper uses the same two codes.
                throw new ConfigException2(-10, "Failed on CodablockA.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on CodablockA.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(false) calls setFlag(handle, 77, 64, false). Flag 65 under the same
         * symbology, which belongs to CodablockF, is not passed here.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 77, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on CodablockA.setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on CodablockA.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * The second switch under symbology 77, at flag 65.
     */
    public class CodablockF {
        private String handle = null;

        CodablockF(String handle) {
            this.handle = handle;
        }

        /**
         * Reads flag 65 of symbology 77. The answer is independent of CodablockA.isEnabled, since
         * the two make separate getFlag calls with different flag codes.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 77, (byte) 65);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on CodablockF.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on CodablockF.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(true) calls setFlag(handle, 77, 65, true).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 77, (byte) 65, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on CodablockF.setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on CodablockF.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 74, flag 64.
     */
    public class Code112 {
        private String handle = null;

        Code112(String handle) {
            this.handle = handle;
        }

        /**
         * Returns the result of getFlag(handle, 74, 64) directly; a failure never yields a default
         * false but always an exception.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 74, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code11.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code11.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 74, 64, enabled). On failure the exception
         * propagates, so the caller cannot assume the switch changed.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 74, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code11.setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code11.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * The one wrapper in this class with two flag pairs besides the plain switch: flag 64 and flag
     * 66, both under symbology 67.
     */
    public class Code1282 {
        /**
         * Protected rather than private, so subclasses of Code1282 and other classes in
         * barcode.symbology can read it.
         */
        protected String handle = null;

        Code1282(String handle) {
            this.handle = handle;
        }

        /**
         * Reads the main switch, symbology 67, flag 64.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 67, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code128.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code128.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Reads flag 66 of symbology 67 in its own getFlag call and does not consult isEnabled, so
         * it can report true while the main switch reads false, or the reverse, depending on what
         * SymbologyFlags returns.
         */
        public boolean isGS1_128() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 67, (byte) 66);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code128.isGS1_128: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code128.isGS1_128: " + e.getMessage());
            }
        }

        /**
         * Writes flag 64 only. The GS1-128 flag 66 is left to setGS1_128.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 67, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code128.setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code128.setEnable: " + e.getMessage());
            }
        }

        /**
         * setGS1_128(true) calls setFlag(handle, 67, 66, true), passing only flag 66 and leaving
         * flag 64 to setEnabled.
         */
        public void setGS1_128(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 67, (byte) 66, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code128.setGS1_128: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code128.setGS1_128: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 72, flag 64.
     */
    public class Standard2Of5 {
        private String handle = null;

        Standard2Of5(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 72, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 72, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Standard2Of5.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Standard2Of5.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the caller's boolean to setFlag(handle, 72, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 72, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Standard2Of5.setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Standard2Of5.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 66, flag 64. Symbology 66 here is a different argument slot from flag 66 in
     * Code1282.
     */
    public class Code392 {
        private String handle;

        Code392(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 66, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 66, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code39.isEnabled: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code39.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(true) calls setFlag(handle, 66, 64, true).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 66, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code39.setEnable: " + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code39.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 65, flag 64.
     */
    public class Code932 {
        private String handle = null;

        Code932(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 65, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 65, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code93.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code93.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Writes symbology 65, flag 64 with the caller's boolean.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 65, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Code93.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Code93.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 84, flag 64.
     */
    public class Datamatrix {
        private String handle = null;

        Datamatrix(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 84, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 84, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Datamatrix.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Datamatrix.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(false) calls setFlag(handle, 84, 64, false).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 84, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Datamatrix.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Datamatrix.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 68, flag 64.
     */
    public class Interleaved2Of52 {
        private String handle = null;

        Interleaved2Of52(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 68, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 68, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Interleaved2Of5.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Interleaved2Of5.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 68, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 68, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Interleaved2Of5.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Interleaved2Of5.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 69, flag 64.
     */
    public class Matrix2Of52 {
        private String handle = null;

        Matrix2Of52(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 69, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 69, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Matrix2Of5.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Matrix2Of5.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Writes symbology 69, flag 64.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 69, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Matrix2Of5.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Matrix2Of5.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 82, flag 64.
     */
    public class Maxicode {
        private String handle = null;

        Maxicode(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 82, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 82, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Maxicode.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Maxicode.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 82, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 82, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Maxicode.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Maxicode.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Uses flag 66 of symbology 76 as its switch, while Pdf417 uses flag 64 of the same symbology.
     * If the flag code here is edited, check that it does not collide with Pdf417's.
     */
    public class MicroPdf417 {
        private String handle = null;

        MicroPdf417(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 76, 66). The answer does not depend on Pdf417.isEnabled, since
         * that method reads flag 64.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 76, (byte) 66);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on MicroPdf417.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on MicroPdf417.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(true) calls setFlag(handle, 76, 66, true) and leaves flag 64, owned by
         * Pdf417, out of the call.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 76, (byte) 66, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on MicroPdf417.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on MicroPdf417.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 70, flag 64.
     */
    public class Msi2 {
        private String handle = null;

        Msi2(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 70, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 70, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Msi.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Msi.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 70, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 70, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Msi.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Msi.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Holds the flag 64 switch of symbology 76. MicroPdf417 uses flag 66 under the same code.
     */
    public class Pdf417 {
        private String handle = null;

        Pdf417(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 76, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 76, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Pdf417.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Pdf417.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(false) calls setFlag(handle, 76, 64, false), which passes nothing for
         * MicroPdf417's flag 66.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 76, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Pdf417.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Pdf417.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 71, flag 64.
     */
    public class Plessey {
        private String handle = null;

        Plessey(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 71, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 71, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Plessey.setUserDefinedSymbologyId:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Plessey.setUserDefinedSymbologyId: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 71, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 71, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Plessey.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Plessey.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 85, flag 64.
     */
    public class QrCode {
        private String handle = null;

        QrCode(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 85, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 85, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on QrCode.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on QrCode.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(true) calls setFlag(handle, 85, 64, true).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 85, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on QrCode.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on QrCode.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * First of three wrappers under symbology 79, using flag 64. Expanded uses 66 and Limited uses
     * 65.
     */
    public class Gs1DataBarOmniDirectional {
        private String handle = null;

        Gs1DataBarOmniDirectional(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 79, 64). The other two DataBar switches are separate reads and
         * are not consulted.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 79, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1DataBarOmniDirectional.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1DataBarOmniDirectional.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Writes flag 64 of symbology 79 only.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 79, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1DataBarOmniDirectional.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1DataBarOmniDirectional.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Uses flag 66 of symbology 79.
     */
    public class Gs1DataBarExpanded {
        private String handle = null;

        Gs1DataBarExpanded(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 79, 66) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 79, (byte) 66);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1DataBarExpanded.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1DataBarExpanded.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(true) calls setFlag(handle, 79, 66, true).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 79, (byte) 66, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1DataBarExpanded.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1DataBarExpanded.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Uses flag 65 of symbology 79, which sits between the omni-directional flag 64 and the
     * expanded flag 66.
     */
    public class Gs1DataBarLimited {
        private String handle = null;

        Gs1DataBarLimited(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 79, 65) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 79, (byte) 65);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1DataBarLimited.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1DataBarLimited.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Writes flag 65 of symbology 79 with the caller's boolean.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 79, (byte) 65, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1DataBarLimited.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1DataBarLimited.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 73, flag 64.
     */
    public class Telepen {
        private String handle = null;

        Telepen(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 73, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 73, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Telepen.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Telepen.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 73, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 73, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Telepen.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Telepen.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Two independent switches under symbology 86: flag 64 through isEnabled and setEnabled, and
     * flag 65 through the composite C pair.
     */
    public class Gs1Composite {
        private String handle = null;

        Gs1Composite(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 86, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 86, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1Composite.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1Composite.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Reads flag 65 of symbology 86 in its own call; the result is not combined with
         * isEnabled.
         */
        public boolean isEnableGS1CompositeC() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 86, (byte) 65);
            } catch (RemoteException e) {
                throw new ConfigException2(-10,
                        "Failed on Gs1Composite.isEnableGS1CompositeC:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11,
                        "Failed on Gs1Composite.isEnableGS1CompositeC: " + e.getMessage());
            }
        }

        /**
         * Writes flag 64 of symbology 86 only.
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 86, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Gs1Composite.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Gs1Composite.setEnable: " + e.getMessage());
            }
        }

        /**
         * setEnableGS1CompositeC(true) calls setFlag(handle, 86, 65, true); flag 64 is not passed.
         */
        public void setEnableGS1CompositeC(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 86, (byte) 65, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10,
                        "Failed on Gs1Composite.setEnableGS1CompositeC:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11,
                        "Failed on Gs1Composite.setEnableGS1CompositeC: " + e.getMessage());
            }
        }
    }

    /**
     * Groups the EAN and UPC switches under symbology 75. Flag codes used here are 64, 65, 66, 67,
     * 69, 70, 76 and 96. Flag 76 and flag 66 are flag codes under 75 and are a separate argument
     * from the symbology codes 76 and 66 used by other wrappers.
     */
    public class EanUpc {
        private String handle = null;

        EanUpc(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 75, 64) unchanged.
         */
        public boolean isEnableUpcA() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isEnableUPCA:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.isEnableUPCA: " + e.getMessage());
            }
        }

        /**
         * Writes flag 64 of symbology 75.
         */
        public void setEnableUpcA(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 75, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.setEnableUPCA:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.setEnableUPCA: " + e.getMessage());
            }
        }

        /**
         * Returns getFlag(handle, 75, 65) unchanged.
         */
        public boolean isEnableUpcE() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 65);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isEnableUPCE:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.isEnableUPCE: " + e.getMessage());
            }
        }

        /**
         * Reads flag 96 of symbology 75, the highest flag code in this class, and returns it
         * unchanged.
         */
        public boolean isGtinCompliant() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 96);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isGtinCompliant:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.isGtinCompliant: " + e.getMessage());
            }
        }

        /**
         * setEnableUpcE(true) calls setFlag(handle, 75, 65, true).
         */
        public void setEnableUpcE(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 75, (byte) 65, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.setEnableUPCE:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.setEnableUPCE: " + e.getMessage());
            }
        }

        /**
         * Returns getFlag(handle, 75, 76), a flag code under symbology 75, unchanged.
         */
        public boolean isEnableUpcE1() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 76);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isEnableUPCE1:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.isEnableUPCE1: " + e.getMessage());
            }
        }

        /**
         * Writes flag 76 of symbology 75; this call is separate from setEnableUpcE, which passes
         * flag 65.
         */
        public void setEnableUpcE1(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 75, (byte) 76,
                        enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.setEnableUPCE1:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.setEnableUPCE1: " + e.getMessage());
            }
        }

        /**
         * Returns getFlag(handle, 75, 67) unchanged.
         */
        public boolean isEnableEan13() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 67);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isEnableEan13:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.isEnableEan13: " + e.getMessage());
            }
        }

        /**
         * setEnableEan13(false) calls setFlag(handle, 75, 67, false).
         */
        public void setEnableEan13(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 75, (byte) 67,
                        enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.setEnableEan13:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.setEnableEan13: " + e.getMessage());
            }
        }

        /**
         * Returns getFlag(handle, 75, 66) unchanged.
         */
        public boolean isEnableEan8() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 66);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isEnableEan8:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.isEnableEan8: " + e.getMessage());
            }
        }

        /**
         * Writes flag 66 of symbology 75 with the caller's boolean.
         */
        public void setEnableEan8(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 75, (byte) 66,
                        enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.setEnableEan8:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on EanUpc.setEnableEan8: " + e.getMessage());
            }
        }

        /**
         * Reads flag 70 of symbology 75 and returns it unchanged.
         */
        public boolean isAddOn5DigitsActive() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 70);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isAddOn5DigitsActive:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11,
                        "Failed on EanUpc.isAddOn5DigitsActive: " + e.getMessage());
            }
        }

        /**
         * Reads flag 69 of symbology 75. It is a separate call from the five-digit check, which
         * reads flag 70.
         */
        public boolean isAddOn2DigitsActive() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 75, (byte) 69);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on EanUpc.isAddOn2DigitsActive:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11,
                        "Failed on EanUpc.isAddOn2DigitsActive: " + e.getMessage());
            }
        }

        /**
         * setAddOn2DigitsActive(true) calls setFlag(handle, 75, 69, true).
         */
        public void setAddOn2DigitsActive(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 75, (byte) 69,
                        enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10,
                        "Failed on EanUpc.setAddOn2DigitsActive:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11,
                        "Failed on EanUpc.setAddOn2DigitsActive: " + e.getMessage());
            }
        }
    }

	/**
	 * Wraps symbology 52, flag 64.
	 */
	public class AustralianPost {
		private String handle = null;

		AustralianPost(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 52, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 52, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on AustralianPost.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on AustralianPost.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Forwards the boolean to setFlag(handle, 52, 64, enabled).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 52, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on AustralianPost.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on AustralianPost.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 83, flag 64. It is listed with the postal wrappers but uses a code outside
	 * their range.
	 */
	public class Aztec {
		private String handle = null;

		Aztec(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 83, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 83, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Aztec.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Aztec.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * setEnabled(true) calls setFlag(handle, 83, 64, true).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 83, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Aztec.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Aztec.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 50, flag 64.
	 */
	public class Bpo {
		private String handle = null;

		Bpo(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 50, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 50, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Bpo.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Bpo.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Writes symbology 50, flag 64.
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 50, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Bpo.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Bpo.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 51, flag 64.
	 */
	public class CanadaPost {
		private String handle = null;

		CanadaPost(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 51, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 51, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on CanadaPost.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on CanadaPost.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Forwards the boolean to setFlag(handle, 51, 64, enabled).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 51, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on CanadaPost.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on CanadaPost.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 54, flag 64.
	 */
	public class DutchPost {
		private String handle = null;

		DutchPost(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 54, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 54, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on DutchPost.setUserDefinedSymbologyId:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on DutchPost.setUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		/**
		 * setEnabled(false) calls setFlag(handle, 54, 64, false).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 54, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on DutchPost.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on DutchPost.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 57, flag 64.
	 */
	public class Infomail {
		private String handle = null;

		Infomail(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 57, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 57, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Infomail.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Infomail.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Forwards the boolean to setFlag(handle, 57, 64, enabled).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 57, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Infomail.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Infomail.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 58, the highest code in the postal group, with flag 64.
	 */
	public class IntelligentMail {
		private String handle = null;

		IntelligentMail(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 58, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 58, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on IntelligentMail.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on IntelligentMail.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Writes symbology 58, flag 64.
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 58, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on IntelligentMail.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on IntelligentMail.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 53, flag 64.
	 */
	public class JapanPost {
		private String handle = null;

		JapanPost(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 53, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 53, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on JapanPost.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on JapanPost.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * setEnabled(true) calls setFlag(handle, 53, 64, true).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 53, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on JapanPost.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on JapanPost.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 49, flag 64.
	 */
	public class Planet {
		private String handle = null;

		Planet(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 49, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 49, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Planet.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Planet.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Forwards the boolean to setFlag(handle, 49, 64, enabled).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 49, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Planet.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Planet.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 48, the lowest code in the postal group, with flag 64.
	 */
	public class Postnet {
		private String handle = null;

		Postnet(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 48, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 48, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Postnet.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Postnet.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * Writes symbology 48, flag 64.
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 48, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on Postnet.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on Postnet.setEnable: " + e.getMessage());
			}
		}
	}

	/**
	 * Wraps symbology 55, flag 64.
	 */
	public class SwedenPost {
		private String handle = null;

		SwedenPost(String handle) {
			this.handle = handle;
		}

		/**
		 * Returns getFlag(handle, 55, 64) unchanged.
		 */
		public boolean isEnabled() {
			try {
				return SymbologyFlags.getFlag(handle, (byte) 55, (byte) 64);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on SwedenPost.isEnabled:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on SwedenPost.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * setEnabled(false) calls setFlag(handle, 55, 64, false).
		 */
		public void setEnabled(boolean enabled) {
			try {
				SymbologyFlags.setFlag(handle, (byte) 55, (byte) 64, enabled);
			} catch (RemoteException e) {
				throw new ConfigException2(-10, "Failed on SwedenPost.setEnable:" + e.getMessage());
			}
			catch(JSONException e) {
				throw new ConfigException2(-11, "Failed on SwedenPost.setEnable: " + e.getMessage());
			}
		}
	}

    /**
     * Wraps symbology 78, flag 64.
     */
    public class Tlc39 {
        private String handle = null;

        Tlc39(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 78, 64) unchanged.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 78, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Tlc39.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Tlc39.isEnabled: " + e.getMessage());
            }
        }

        /**
         * Forwards the boolean to setFlag(handle, 78, 64, enabled).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 78, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on Tlc39.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on Tlc39.setEnable: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps symbology 90, the highest symbology code in this class, with flag 64.
     */
    public class HanXin {
        private String handle = null;

        HanXin(String handle) {
            this.handle = handle;
        }

        /**
         * Returns getFlag(handle, 90, 64) unchanged; failures become ConfigException2 with -10 or
         * -11, as in every wrapper.
         */
        public boolean isEnabled() {
            try {
                return SymbologyFlags.getFlag(handle, (byte) 90, (byte) 64);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on HanXin.isEnabled:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on HanXin.isEnabled: " + e.getMessage());
            }
        }

        /**
         * setEnabled(true) calls setFlag(handle, 90, 64, true).
         */
        public void setEnabled(boolean enabled) {
            try {
                SymbologyFlags.setFlag(handle, (byte) 90, (byte) 64, enabled);
            } catch (RemoteException e) {
                throw new ConfigException2(-10, "Failed on HanXin.setEnable:" + e.getMessage());
            } catch (JSONException e) {
                throw new ConfigException2(-11, "Failed on HanXin.setEnable: " + e.getMessage());
            }
        }
    }
}
