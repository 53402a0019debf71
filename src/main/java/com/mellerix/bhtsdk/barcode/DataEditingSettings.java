package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Settings for changing data edit.
 *
 */
public class DataEditingSettings {

    // base class for 1D symbologies

    public abstract static class Symbology1dBase {
        /**
         * Every 1D symbology below inherits this default of true.
         */
        public boolean reportCheckDigit = true;
    }

    // collection class definition for EAN13 symbology

    public static class Ean13 extends Symbology1dBase {
    }


    // collection class definition for UPC-A symbology

    public static class UpcA extends Symbology1dBase {
        public boolean addLeadingZero = true;
    }

    // collection class definition for EAN8 symbology

    public static class Ean8 extends Symbology1dBase {
        public boolean convertToEan13 = false;
    }

    // collection class definition for UPC-E symbology

    public static class UpcE extends Symbology1dBase {
        public boolean addLeadingZero = false;
        public boolean convertToUpcA = false;
        public boolean reportNumberSystemCharacterOfConvertedUpcA = true;
    }

    // collection class definition for Code39 symbology

    public static class Code39 extends Symbology1dBase {
        public boolean reportStartStopCharacter = false;
    }

    // collection class definition for Codabar symbology

    public static class Codabar extends Symbology1dBase {
        public boolean reportStartStopCharacter = true;
        public boolean convertToUpperCase = false;
    }

    // collection class definition for Interleaved 2 of 5 symbology

    public static class Interleaved2of5 extends Symbology1dBase {
    }

    // collection class definition for Standard 2 of 5 symbology

    public static class Standard2of5 extends Symbology1dBase {
    }

    /**
     * Invalid key error operation for SQRC.
     */
    public enum IncorrectKeyDecode {

        /** Error(no output). */
        NONE(0),

        /** Output public data. */
        ONLY_PUBLIC_DATA(1);

        private final int id;

        /**
         * Ids are fixed here rather than taken from ordinal(), so reordering the constants does
         * not change getId().
         */
        IncorrectKeyDecode(int i) {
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
     * Valid key operation for SQRC.
     */
    public enum CorrectKeyDecode {

        /** Valid key decode for public and private data. */
        PUBLIC_AND_PRIVATE_DATA(0),

        /** Valid key decode for private data. */
        ONLY_PRIVATE_DATA(1);

        private final int id;

        CorrectKeyDecode(int i) {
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
     * Both fields must be non-null. requireNonNull checks this.
     */
    public static class Sqrc {
        public IncorrectKeyDecode incorrectKeyDecode = IncorrectKeyDecode.NONE;
        public CorrectKeyDecode correctKeyDecode = CorrectKeyDecode.PUBLIC_AND_PRIVATE_DATA;

        static void requireNonNull(Sqrc sqrc) {
            Objects.requireNonNull(sqrc, "sqrc must not be null.");
            Objects.requireNonNull(sqrc.correctKeyDecode, "sqrc.correctKeyDecode must not be null.");
            Objects.requireNonNull(sqrc.incorrectKeyDecode, "sqrc.incorrectKeyDecode must not be null.");
        }
    }

    /**
     * These fields are public and mutable, and a caller may replace any of them with null.
     * requireNonNull guards against that before use.
     */
    public Ean13 ean13 = new Ean13();
    public UpcA upcA = new UpcA();
    public Ean8 ean8 = new Ean8();
    public UpcE upcE = new UpcE();
    public Code39 code39 = new Code39();
    public Codabar codabar = new Codabar();
    public Interleaved2of5 itf = new Interleaved2of5();
    public Standard2of5 stf = new Standard2of5();
    public Sqrc sqrc = new Sqrc();

    /**
     * Throws NullPointerException naming the first null field, in declaration order. The 1D nested
     * classes hold only booleans, so checking the objects is enough. sqrc also checks its two
     * enums.
     */
    static void requireNonNull(DataEditingSettings editing) {
        Objects.requireNonNull(editing, "editing must not be null.");
        Objects.requireNonNull(editing.ean13, "editing.ean13 must not be null.");
        Objects.requireNonNull(editing.upcA, "editing.upcA must not be null.");
        Objects.requireNonNull(editing.ean8, "editing.ean8 must not be null.");
        Objects.requireNonNull(editing.upcE, "editing.upcE must not be null.");
        Objects.requireNonNull(editing.code39, "editing.code39 must not be null.");
        Objects.requireNonNull(editing.codabar, "editing.codabar must not be null.");
        Objects.requireNonNull(editing.itf, "editing.itf must not be null.");
        Objects.requireNonNull(editing.stf, "editing.stf must not be null.");
        Sqrc.requireNonNull(editing.sqrc);
    }

}
