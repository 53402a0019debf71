/*
 * Holds the decode options a caller fills in as public fields with defaults, then checks them in
 * two stages. The static requireNonNull walks every reference field, handing nested objects to
 * MultiLineMode and Symbologies, and should run before checkValidity, which dereferences those
 * objects without null checks. checkValidity then enforces numeric ranges and rules that depend on
 * the scanner type. Multi-line settings are validated, and can stand in for the enabled
 * symbologies, only on TYPE_2D.
 */
package com.mellerix.bhtsdk.barcode;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Settings for changing reader decode.
 *
 */
public class DecodeSettings {

    /**
     * Invert mode.
     */
    public enum InvertMode {

        /** Disabled. Does not read an inverted barcode. */
        DISABLED(0),

        /** Reads both normal and inverted barcodes. */
        AUTO(1),

        /** Reads only an inverted barcode. */
        INVERSION_ONLY(2);

        /**
         * Numeric code given per constant; it equals the declaration index here but is set
         * explicitly, so reordering the constants leaves getId unchanged.
         */
        private final int id;

        InvertMode(int i) {
            id = i;
        }

        /**
         * Return the ID.
         *
         * @return The ID.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * PointScan mode.
     */
    public enum PointScanMode {

        /** Disabled. */
        DISABLED(0),

        /** Enabled. */
        ENABLED(1);

        private final int id;

        PointScanMode(int i) {
            id = i;
        }

        /**
         * Return the ID.
         *
         * @return The ID.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * Reverse mode.
     */
    public enum ReverseMode {

        /** Disabled. */
        DISABLED(0),

        /** Enabled. */
        ENABLED(1);

        private final int id;

        ReverseMode(int i) {
            id = i;
        }

        /**
         * Return the ID.
         *
         * @return The ID.
         */
        public int getId() {
            return id;
        }
    }

    /**
     * Multi-Line mode.
     */
    public static class MultiLineMode {
        public boolean enabled = false;
        public MultiLineSymbology symbology1st = new MultiLineSymbology();
        public MultiLineSymbology symbology2nd = new MultiLineSymbology();
        public MultiLineSymbology symbology3rd = new MultiLineSymbology();

        /**
         * Nulls in all three slots are rejected even when the mode is disabled, though
         * checkValidity only inspects the slots when enabled is true.
         */
        static void requireNonNull(MultiLineMode multiLineMode) {
            Objects.requireNonNull(multiLineMode, "multiLineMode must not be null.");
            MultiLineSymbology.requireNonNull(multiLineMode.symbology1st);
            MultiLineSymbology.requireNonNull(multiLineMode.symbology2nd);
            MultiLineSymbology.requireNonNull(multiLineMode.symbology3rd);
        }

        void checkValidity() {
            // When enabled, the first two slots must name a type, but the third may stay NONE, in
            // which case its own checkValidity returns without checking anything. For example,
            // slots EAN8, CODE39, NONE pass, while NONE in symbology2nd throws.
            if (enabled) {
                if (symbology1st.symbologyType == MultiLineSymbology.MultiLineSymbologyType.NONE) {
                    throw new IllegalArgumentException("symbology1st must not be MultiLineSymbologyType.NONE.");
                }
                if (symbology2nd.symbologyType == MultiLineSymbology.MultiLineSymbologyType.NONE) {
                    throw new IllegalArgumentException("symbology2nd must not be MultiLineSymbologyType.NONE.");
                }
                symbology1st.checkValidity();
                symbology2nd.checkValidity();
                symbology3rd.checkValidity();
            }
        }
    }

    /**
     * Both defaults lie inside the ranges checkValidity enforces: 0 to 255 for the interval and 1
     * to 9 for the level.
     */
    public int sameBarcodeIntervalTime = 10;
    public int decodeLevel = 4;
    public InvertMode invertMode = InvertMode.DISABLED;
    public PointScanMode pointScanMode = PointScanMode.DISABLED;
    public ReverseMode reverseMode = ReverseMode.DISABLED;
    /**
     * Defaults to the platform's default charset, so the value can differ between devices unless
     * it is set explicitly.
     */
    public Charset charset = Charset.defaultCharset();
    public MultiLineMode multiLineMode = new MultiLineMode();
    public Symbologies symbologies = new Symbologies();

    static void requireNonNull(DecodeSettings decode) {
        Objects.requireNonNull(decode, "decode must not be null.");
        Objects.requireNonNull(decode.invertMode, "decode.invertMode must not be null.");
        Objects.requireNonNull(decode.pointScanMode, "decode.pointScanMode must not be null.");
        Objects.requireNonNull(decode.reverseMode, "decode.reverseMode must not be null.");
        Objects.requireNonNull(decode.charset, "decode.charset must not be null.");
        MultiLineMode.requireNonNull(decode.multiLineMode);
        Symbologies.requireNonNull(decode.symbologies);
    }

    void checkValidity(BarcodeScannerInfo.BarcodeScannerType scannerType) {
        Utils.checkValidRange(sameBarcodeIntervalTime, 0, 255, "sameBarcodeIntervalTime");
        Utils.checkValidRange(decodeLevel, 1, 9, "decodeLevel");
        symbologies.checkValidity(scannerType);
        if (scannerType == BarcodeScannerInfo.BarcodeScannerType.TYPE_2D) {
            multiLineMode.checkValidity();
        }
        // If symbologies.isDisabled reports true, only TYPE_2D with multi-line mode enabled is
        // accepted. For example, TYPE_2D_LONG throws here even with multiLineMode.enabled true,
        // because the multi-line fields are neither validated nor counted for types other than
        // TYPE_2D.
        if (symbologies.isDisabled(scannerType)) {
            if (scannerType != BarcodeScannerInfo.BarcodeScannerType.TYPE_2D) {
                throw new IllegalArgumentException("At least one symbology must be enabled.");
            } else if (!multiLineMode.enabled) {
                throw new IllegalArgumentException("At least one symbology must be enabled.");
            }
        }
        // This conflict is enforced only for TYPE_2D, so other scanner types may carry both
        // settings without error.
        if (scannerType == BarcodeScannerInfo.BarcodeScannerType.TYPE_2D &&
                multiLineMode.enabled &&
                pointScanMode == PointScanMode.ENABLED) {
            throw new IllegalArgumentException("If point-scan mode is enabled, multi-line mode can not be used.");
        }
    }
}
