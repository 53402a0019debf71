/*
 * Describes one slot of multi-line reading: a symbology type plus optional character filters and
 * length limits, all held as public fields with defaults. requireNonNull rejects null references,
 * and checkValidity applies per-type rules, doing nothing at all when the type is NONE. An empty
 * filter string skips its format check. A lengthMin of 0 selects a per-type default minimum, which
 * is then compared with lengthMax.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Multi-Line symbology.
 */
public class MultiLineSymbology {
    /**
     * Specifies Multi-Line Symbology type.
     */
    public enum MultiLineSymbologyType {

        /** Disabled. */
        NONE(0),

        /** EAN-13/UPC-A. */
        EAN13UPCA(1),

        /** EAN-8. */
        EAN8(2),

        /** UPC-E. */
        UPCE(3),

        /** Interleaved 2 of 5. */
        INTERLEAVED2OF5(4),

        /** Standard 2 of 5. */
        STANDARD2OF5(5),

        /** Codabar. */
        CODABAR(6),

        /** Code39. */
        CODE39(7),

        /** Code93. */
        CODE93(8),

        /** Code128. */
        CODE128(9);

        private final int id;

        MultiLineSymbologyType(int i) {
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
     * The defaults of NONE, empty filters and lengths 0 to 99 pass checkValidity unchanged, since
     * NONE skips every check.
     */
    public MultiLineSymbologyType symbologyType = MultiLineSymbologyType.NONE;
    public String firstCharacter = "";
    public String secondCharacter = "";
    public String startStopCharacter = "";
    public int lengthMin = 0;
    public int lengthMax = 99;
    public boolean verifyCheckDigit = false;

    static void requireNonNull(MultiLineSymbology symbology) {
        Objects.requireNonNull(symbology, "symbology must not be null.");
        Objects.requireNonNull(symbology.symbologyType, "symbology.symbologyType must not be null.");
        Objects.requireNonNull(symbology.firstCharacter, "symbology.firstCharacter must not be null.");
        Objects.requireNonNull(symbology.secondCharacter, "symbology.secondCharacter must not be null.");
        Objects.requireNonNull(symbology.startStopCharacter, "symbology.startStopCharacter must not be null.");
    }

    /**
     * Text used only in format error messages; the patterns actually checked are passed separately
     * in checkValidity.
     */
    private static final String SPECIFIED_CHARACTER_EXPECTED_FRIENDLY = "0 to 9 or ?";
    private static final String START_STOP_CHARACTER_EXPECTED_FRIENDLY = "[A to D or ?] and [A to D or ?]";

    void checkValidity() {
        // symbologyType
        if (symbologyType != MultiLineSymbologyType.NONE) {
            // firstCharacter
            if (symbologyType != MultiLineSymbologyType.STANDARD2OF5 &&
                    symbologyType != MultiLineSymbologyType.CODABAR) {
                // Standard 2 of 5 and Codabar skip both digit filters. For other types, a
                // non-empty filter is checked against a one-character pattern of a digit or '?'.
                if (firstCharacter.length() > 0) {
                    Utils.checkValidStringFormat(firstCharacter, "[0-9\\?]", "firstCharacter", SPECIFIED_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
            // secondCharacter
            if (symbologyType != MultiLineSymbologyType.STANDARD2OF5 &&
                    symbologyType != MultiLineSymbologyType.CODABAR) {
                if (secondCharacter.length() > 0) {
                    Utils.checkValidStringFormat(secondCharacter, "[0-9\\?]", "secondCharacter", SPECIFIED_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
            // startStopCharacter
            if (symbologyType == MultiLineSymbologyType.CODABAR) {
                if (startStopCharacter.length() > 0) {
                    // Only Codabar checks the start/stop pair, against a two-character pattern
                    // where each character is A to D or '?'.
                    Utils.checkValidStringFormat(startStopCharacter, "[A-D\\?][A-D\\?]", "startStopCharacter", START_STOP_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
            // lengthMin and lengthMax
            if (symbologyType != MultiLineSymbologyType.EAN13UPCA &&
                    symbologyType != MultiLineSymbologyType.EAN8 &&
                    symbologyType != MultiLineSymbologyType.UPCE) {
                // Length rules do not apply to EAN-13/UPC-A, EAN-8 or UPC-E. A positive lengthMin
                // has a per-type floor of 2 for ITF and 3 for Codabar, while other types accept 1.
                // lengthMin has no explicit upper limit here, but any value above 99 fails the
                // later comparison with lengthMax, which is capped at 99.
                if (lengthMin > 0) {
                    if (symbologyType == MultiLineSymbologyType.INTERLEAVED2OF5 && lengthMin < 2) {
                        throw new IllegalArgumentException("lengthMin(" + String.valueOf(lengthMin) + ") must be " + String.valueOf(2) + " to " + String.valueOf(99) + " or 0.");
                    }
                    if (symbologyType == MultiLineSymbologyType.CODABAR && lengthMin < 3) {
                        throw new IllegalArgumentException("lengthMin(" + String.valueOf(lengthMin) + ") must be " + String.valueOf(3) + " to " + String.valueOf(99) + " or 0.");
                    }
                } else if (lengthMin < 0) {
                    throw new IllegalArgumentException("lengthMin(" + String.valueOf(lengthMin) + ") must be [1/ 2(ITF)/ 3(Codabar)] to " + String.valueOf(99) + " or 0.");
                }
                int minLengthMin =
                        symbologyType == MultiLineSymbologyType.INTERLEAVED2OF5 ? 2 :
                        symbologyType == MultiLineSymbologyType.CODABAR ? 3 : 1;
                // lengthMax must be at least the same per-type floor, for example 2 to 99 for ITF
                // and 3 to 99 for Codabar.
                Utils.checkValidRange(lengthMax, minLengthMin, 99, "lengthMax");
                // With lengthMin 0, the effective minimum is 4 for ITF and Codabar and 3 for
                // Standard 2 of 5. So ITF with lengthMin 0 and lengthMax 3 passes the range check
                // above (3 ≥ 2) but fails here because 4 > 3.
                final int min = lengthMin == 0 ?
                        (symbologyType == MultiLineSymbologyType.INTERLEAVED2OF5 ? 4 :
                        symbologyType == MultiLineSymbologyType.CODABAR ? 4 :
                        symbologyType == MultiLineSymbologyType.STANDARD2OF5 ? 3 : 1) : lengthMin;
                if (min > lengthMax) {
                    throw new IllegalArgumentException("lengthMin must be less than or equal to lengthMax.");
                }
            }
        }
    }
}
