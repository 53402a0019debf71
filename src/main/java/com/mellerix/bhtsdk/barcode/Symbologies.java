package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * This class represents the symbologies to be read with barcode scanner.
 *
 * <p>Supported barcode types are different by the barcode scanner type.
 */
public class Symbologies {

    /**
     * General information for the barcode symbologies being read with the 1D barcode scanner.
     */
    public static abstract class Symbology1dBase {

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "false" (to not be read).
         */
        public boolean enabled = false;

    }

    /**
     * Information for the barcode symbologies being read with the 1D barcode scanner.
     * This class extends the class "Symbology1dBase" with a range of data lengths.
     */
    public static abstract class Symbology1dBaseWithLength extends Symbology1dBase{

        /**
         * The minimum number of characters of the barcode to be read.
         *
         * <p>The default is "1".
         */
        public int lengthMin = 1;

        /**
         * The maximum number of characters of the barcode to be read.
         *
         * <p>The default is "99".
         */
        public int lengthMax = 99;

        /**
         * This is the lowest length accepted by checkValidity, and subclasses raise it in their
         * constructors. The upper bound is fixed at 99 for every subclass.
         */
        int mLengthLowerLimit = 1;

        /**
         * This is skipped entirely when disabled, so any lengths are accepted then. The bounds are
         * inclusive: each end must lie in mLengthLowerLimit to 99, and lengthMin must not exceed
         * lengthMax. For example, lengthMin 5 with lengthMax 3 passes both range checks and then
         * fails the ordering check.
         */
        void checkValidity() {

            if (!enabled) {

                return;
            }

            // The per-field range checks run first, so an out-of-range value is reported by name
            // before the ordering of the pair is tested.
            Utils.checkValidRange(lengthMin, mLengthLowerLimit, 99, "lengthMin");
            Utils.checkValidRange(lengthMax, mLengthLowerLimit, 99, "lengthMax");

            if (lengthMin > lengthMax) {

                throw new java.lang.IllegalArgumentException("lengthMin must be less than or equal to lengthMax.");
            }

        }

    }

    /**
     * Information for the EAN/UPC add-on barcode symbologies. (2-digit, 5-digit)
     */
    public static class AddOn {

        /**
         * Indicates whether to read the EAN/UPC add-on barcode or not.
         *
         * <p>The default is "false" (not to read).
         */
        public boolean enabled = false;

        /**
         * the EAN/UPC barcode with 2-digit add-on is read, when "enabled" is true.
         *
         * <p>The default is "true".
         */
        public boolean addOn2Digit = true;

        /**
         * the EAN/UPC barcode with 5-digit add-on is read, when "enabled" is true.
         *
         * <p>The default is "true".
         */
        public boolean addOn5Digit = true;

        /**
         * Indicates whether to read the EAN/UPC barcode with EAN/UPC add-on code
         * when add-on code reading is selected or not.
         *
         * <p>If set to "true" (to be read), the EAN/UPC barcode is read only when there is an add-on code.
         *
         * <p>If set to "false" (to not be read), the EAN/UPC barcode is read
         * regardless of whether the barcode has an add-on code or not.
         *
         * <p>The default is "false" (not to be read).
         */
        public boolean onlyWithAddOn = false;

        /**
         * This is skipped when disabled. When enabled, at least one of the 2-digit and 5-digit
         * add-ons must be on. onlyWithAddOn takes part in no check.
         */
        void checkValidity() {

            if (!enabled) {

                return;
            }

            if (!addOn2Digit && !addOn5Digit) {

                throw new java.lang.IllegalArgumentException("addOn2Digit or addOn5Digit must be enabled.");
            }

        }

    }

    /**
     * Information for the EAN/UPC barcode symbologies being read with the 1D barcode scanner.
     */
    public static abstract class EanUpcBase{

        /**
         * This is the text shown in the error message. It has to describe the pattern passed
         * alongside it.
         */
        private static final String SPECIFIED_CHARACTER_EXPECTED_FRIENDLY = "0 to 9 or ?";

        /**
         * checkValidity reads addOn and both character strings without null tests, so this must
         * run first. Empty strings are allowed; only null is rejected.
         */
        static void requireNonNull(EanUpcBase eanUpcBase) {

            Objects.requireNonNull(eanUpcBase, "eanUpc must not be null.");
            Objects.requireNonNull(eanUpcBase.addOn, "eanUpc.addOn must not be null.");
            Objects.requireNonNull(eanUpcBase.firstCharacter, "eanUpc.firstCharacter must not be null.");
            Objects.requireNonNull(eanUpcBase.secondCharacter, "eanUpc.secondCharacter must not be null.");
        }

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "true" (to be read).
         */
        public boolean enabled = true;

        /**
         * Information for the EAN/UPC add-on barcode symbologies.
         */
        public AddOn addOn = new AddOn();

        /**
         * The first character that must be matched ("0" to "9" or "?").
         *
         * <p>The default is an empty string (not checked).
         */
        public String firstCharacter = "";

        /**
         * The second character that must be matched ("0" to "9" or "?").
         *
         * <p>The default is an empty string (not checked).
         */
        public String secondCharacter = "";

        /**
         * This is skipped when disabled, and the add-on check is skipped with it. Both characters
         * are checked independently, so either one may be empty.
         */
        void checkValidity() {

            if (!enabled) {

                return;
            }

            addOn.checkValidity();

            // An empty string means no check. Otherwise the string must be exactly one character,
            // a digit or "?". "12" fails because the pattern must match the whole string.
            if (firstCharacter.length() > 0) {

                Utils.checkValidStringFormat(
                        firstCharacter,
                        "[0-9\\?]",
                        "firstCharacter",
                        SPECIFIED_CHARACTER_EXPECTED_FRIENDLY
                );
            }

            if (secondCharacter.length() > 0) {

                Utils.checkValidStringFormat(
                        secondCharacter,
                        "[0-9\\?]",
                        "secondCharacter",
                        SPECIFIED_CHARACTER_EXPECTED_FRIENDLY
                );
            }

        }

    }

    /**
     * The EAN-13/UPC-A barcode symbologies to be read.
     */
    public static class Ean13UpcA extends EanUpcBase {
    }

    /**
     * The EAN-8 barcode symbologies to be read.
     */
    public static class Ean8 extends EanUpcBase {
    }

    /**
     * The UPC-E barcode symbologies to be read.
     */
    public static class UpcE extends EanUpcBase {
    }

    /**
     * The Interleaved 2 of 5 (ITF) barcode symbologies to be read.
     */
    public static class Interleaved2of5 extends Symbology1dBaseWithLength {

        /**
         * Indicates whether the check digit is verified.
         */
        public boolean verifyCheckDigit = false;

        private static final int LENGTH_LOWER_LIMIT = 2;

        /**
         * This runs after the base field initializers, so these assignments replace the defaults
         * of lengthMin 1 and lower limit 1. The default minimum here is 4, but values down to 2
         * validate and 1 is rejected.
         */
        Interleaved2of5() {

            lengthMin = 4;
            mLengthLowerLimit = LENGTH_LOWER_LIMIT;
        }

    }

    /**
     * The Standard 2 of 5 (STF) barcode symbologies to be read.
     */
    public static class Standard2of5 extends Symbology1dBaseWithLength {

        /**
         * This parameter is effective for STF reading only.
         */
        public boolean verifyCheckDigit = false;

        private static final String START_STOP_CHARACTER_EXPECTED_FRIENDLY = "N or S";

        static void requireNonNull(Standard2of5 standard2of5) {

            Objects.requireNonNull(standard2of5, "stf must not be null.");
            Objects.requireNonNull(standard2of5.startStopCharacter, "stf.startStopCharacter must not be null.");
        }

        /**
         * Only the default minimum changes. The lower limit stays at 1, so a lengthMin of 1 still
         * validates.
         */
        Standard2of5(){

            lengthMin = 3;
        }

        /**
         * Specifies the start/stop char for the Standard 2of5(STF).
         *
         */
        public String startStopCharacter = "";

        /**
         * This is an overload, not an override. A call to the inherited no-argument checkValidity
         * runs only the length checks and skips the start/stop character check.
         */
        void checkValidity(
                BarcodeScannerInfo.BarcodeScannerType barcodeScannerType
        ) {

            if (!enabled) {

                return;
            }

            // The length checks run before the start/stop character check, so a bad length is
            // reported first.
            super.checkValidity();

            // The start/stop character is checked only for the 1D scanner and only when it is
            // non-empty. For other scanner types any string is accepted here.
            if (
                    barcodeScannerType == BarcodeScannerInfo.BarcodeScannerType.TYPE_1D &&
                            startStopCharacter.length() > 0
            ) {

                Utils.checkValidStringFormat(
                        startStopCharacter,
                        "[NS]",
                        "startStopCharacter",
                        START_STOP_CHARACTER_EXPECTED_FRIENDLY
                );
            }

        }

    }

    /**
     * The Codabar barcode symbologies to be read.
     */
    public static class Codabar extends Symbology1dBaseWithLength {

        /**
         * This parameter is effective for Codabar reading only.
         */
        public boolean verifyCheckDigit = false;

        private static final String START_STOP_CHARACTER_EXPECTED_FRIENDLY = "[A to D or ?] and [A to D or ?]";
        private static final int LENGTH_LOWER_LIMIT = 3;

        static void requireNonNull(Codabar codabar) {

            Objects.requireNonNull(codabar, "codabar must not be null.");
            Objects.requireNonNull(codabar.startStopCharacter, "codabar.startStopCharacter must not be null.");
        }

        /**
         * The default minimum is 4, while values down to 3 validate.
         */
        Codabar(){

            lengthMin = 4;
            mLengthLowerLimit = LENGTH_LOWER_LIMIT;
        }

        /**
         * Specifies the start/stop char for the Codabar.
         *
         */
        public String startStopCharacter = "";

        @Override
        void checkValidity() {

            if (!enabled) {

                return;
            }

            super.checkValidity();

            if (startStopCharacter.length() > 0) {

                // Exactly two characters are required, each A to D or "?". "A?" passes, while "A"
                // or "AE" fails. An empty string skips the check.
                Utils.checkValidStringFormat(
                        startStopCharacter,
                        "[A-D\\?][A-D\\?]",
                        "startStopCharacter",
                        START_STOP_CHARACTER_EXPECTED_FRIENDLY
                );
            }

        }

    }

    /**
     * The Code 39 barcode symbologies to be read.
     */
    public static class Code39 extends Symbology1dBaseWithLength{

        /**
         * The check digit is verified when the barcode is decoded.
         *
         * If the result does not match, the barcode is not read.
         *
         * The default is "false".
         */
        public boolean verifyCheckDigit = false;

    }

    /**
     * The Code 93 barcode symbologies to be read.
     */
    public static class Code93 extends Symbology1dBaseWithLength {
    }

    /**
     * The Code 128 barcode symbologies to be read.
     */
    public static class Code128 extends Symbology1dBaseWithLength {
    }

    /**
     * The MSI barcode symbologies to be read.
     */
    public static class Msi extends Symbology1dBaseWithLength {

        /**
         * Set the check digit calculation method.
         *
         * <p>The default value is "1".
         */
        public int numberOfCheckDigitVerification = 1;

        /**
         * The length checks run first. After them, numberOfCheckDigitVerification must be 1 or 2.
         */
        @Override
        void checkValidity() {
            if (!enabled) {
                return;
            }

            super.checkValidity();

            Utils.checkValidRange(numberOfCheckDigitVerification, 1, 2, "numberOfCheckDigitVerification");
        }
    }

    /**
     * The GS1 DataBar barcode symbologies to be read.
     */
    public static class Gs1DataBar extends Symbology1dBase {
        /**
         * Indicates whether to read the stacked symbol.
         */
        public boolean stacked = false;
    }

    /**
     * The GS1 DataBar Limited barcode symbologies to be read.
     */
    public static class Gs1DataBarLimited extends Symbology1dBase {
    }

    /**
     * The GS1 DataBar Expanded barcode symbologies to be read.
     */
    public static class Gs1DataBarExpanded extends Symbology1dBaseWithLength{
        public boolean stacked = false;
    }

    /**
     * The GS1 Composite barcode symbologies to be read.
     */
    public static class Gs1Composite {

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "false" (to not be read).
         */
        public boolean enabled = false;
    }

    /**
     * Enumerates the type of split mode for QR Code splitting.
     *
     * Only available on models that support reading of QR codes.
     *
     */
    public enum SplitModeQr {

        /**
         * The QR Code is not to be split.
         */
        DISABLED(0),

        /**
         * The QR Code is to be split.
         * An editor screen appears next to each split symbol when the symbols are scanned.
         */
        EDIT(1),

        /**
         * The QR Code is to be split. The editor screen appears after all split symbols are scanned.
         */
        BATCH_EDIT(2),

        /**
         * The QR Code is to be split, but the editor screen does not appear.
         */
        NON_EDIT(3);

        /**
         * The id is stored explicitly, so it does not depend on declaration order. getId returns 0
         * for DISABLED up to 3 for NON_EDIT.
         */
        private final int id;

        SplitModeQr(int id) {
            this.id = id;
        }

        /**
         * @return ID value of the enumeration.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * Base parameters for each of the various QR Code symbols to be read.
     */
    public static abstract class QrCodeBase {

        /**
         * Indicates whether the symbols is to be read.
         *
         * <p>The default is "true" (to be read).
         */
        public boolean enabled = true;

        /**
         * The lowest version number of QR Code symbols that are to be read.
         *
         * Two values, "versionMin" and "versionMax", are used to set the range of numbers(versions).
         * Small numbers indicate a low density QR Code.
         *
         * <p>The default is "1".
         */
        public int versionMin = 1;

        /**
         * The highest version number of QR Code that are to be read.
         *
         * Two values, "versionMin" and "versionMax", are used to set the range of numbers(versions).
         * Large numbers indicate a high density QR Code.
         *
         * <p>The default is "1".
         */
        public int versionMax = 1;

        /**
         * This is the highest version accepted. Each subclass sets this limit and versionMax to
         * the same value in its constructor, so the defaults span the full range. With the base
         * value of 1, only version 1 would validate.
         */
        int mVersionUpperLimit = 1;

        /**
         * This is skipped when disabled. Both ends must lie in 1 to mVersionUpperLimit inclusive,
         * and versionMin must not exceed versionMax. For Model1, versionMin 10 with versionMax 22
         * passes, and versionMax 23 fails.
         */
        void checkValidity() {
            if (!enabled) {
                return;
            }

            Utils.checkValidRange(versionMin, 1, mVersionUpperLimit, "versionMin");
            Utils.checkValidRange(versionMax, 1, mVersionUpperLimit, "versionMax");

            if (versionMin > versionMax) {
                throw new IllegalArgumentException("versionMin must be less than or equal to versionMax.");
            }
        }
    }

    /**
     * The QR Code barcode symbologies to be read.
     */
    public static class QrCode {

        /**
         * checkValidity reads model1 and model2. splitMode takes part in no check, but it must
         * still be non-null.
         */
        static void requireNonNull(QrCode qrCode) {
            Objects.requireNonNull(qrCode, "qrCode must not be null.");
            Objects.requireNonNull(qrCode.model1, "qrCode.model1 must not be null.");
            Objects.requireNonNull(qrCode.model2, "qrCode.model2 must not be null.");
            Objects.requireNonNull(qrCode.splitMode, "qrCode.splitMode must not be null.");
        }

        /**
         * Indicates whether to read the QR Code barcode or not.
         *
         * <p>The default is "true" (to be read).
         */
        public boolean enabled = true;

        /**
         * If using the QR Code with split mode, enter the type of split mode to be used here.
         *
         */
        public SplitModeQr splitMode = SplitModeQr.DISABLED;

        /**
         * Information for the QR Code Model 1 symbols to be read.
         *
         */
        public Model1 model1 = new Model1();

        /**
         * Information for the QR Code Model 2 symbols to be read.
         *
         */
        public Model2 model2 = new Model2();

        /**
         * This is skipped when QR Code is disabled. When enabled, at least one model must be on.
         * Each model then checks its own range and returns early if it is disabled.
         */
        void checkValidity() {

            if (!enabled) {
                return;
            }

            if(!model1.enabled && !model2.enabled) {
                throw new IllegalArgumentException("model1 or model2 must be enabled.");
            }

            model1.checkValidity();
            model2.checkValidity();
        }

        /**
         * QR Code Model 1 symbols to be read.
         *
         * Only available on models that support reading of QR codes.
         *
         */
        public static class Model1 extends QrCodeBase {

            private static final int VERSION_UPPER_LIMIT = 22;

            /**
             * The default range, 1 to 22, is also the whole accepted range.
             */
            Model1() {

                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
        }

        /**
         * QR Code Model 2 symbols(not including the micro QR Code) to be read.
         *
         */
        public static class Model2 extends QrCodeBase {

            private static final int VERSION_UPPER_LIMIT = 40;

            Model2() {

                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
        }

    }

    /**
     * The Micro QR Code barcode symbologies to be read.
     */
    public static class MicroQr extends QrCodeBase {

        private static final int VERSION_UPPER_LIMIT = 4;

        MicroQr() {

            versionMax = VERSION_UPPER_LIMIT;
            mVersionUpperLimit = VERSION_UPPER_LIMIT;
        }

    }

    /**
     * The SQRC barcode symbologies to be read.
     */
    public static class Sqrc extends QrCodeBase {

        private static final int VERSION_UPPER_LIMIT = 40;

        /**
         * SQRC starts disabled, although QrCodeBase defaults to enabled, because this assignment
         * overrides that default. Its version range is 1 to 40.
         */
        Sqrc() {

            enabled = false;
            versionMax = VERSION_UPPER_LIMIT;
            mVersionUpperLimit = VERSION_UPPER_LIMIT;
        }

    }

    /**
     * Enumerates the type of split mode for iQR Code splitting.
     *
     * Only available on models that support reading of QR codes.
     *
     */
    public enum SplitModeIqr {

        /**
         * The iQR Code is not to be split.
         */
        DISABLED(0),

        /**
         * The iQR Code is to be split.
         * An editor screen appears next to each split symbol when the symbols are scanned.
         */
        EDIT(1),

        /**
         * The iQR Code is to be split, but the editor screen does not appear.
         */
        NON_EDIT(2);

        /**
         * The ids run 0 to 2. NON_EDIT is 2 here but 3 in SplitModeQr, so the ids of the two enums
         * are not interchangeable.
         */
        private final int id;

        SplitModeIqr(int id) {
            this.id = id;
        }

        /**
         * @return ID value of the enumeration.
         */
        public int getId() {
            return this.id;
        }
    }

    /**
     * The iQR Code barcode symbologies to be read.
     */
    public static class IqrCode {

        static void requireNonNull(IqrCode iqrCode) {
            Objects.requireNonNull(iqrCode, "iqrCode must not be null.");
            Objects.requireNonNull(iqrCode.square, "iqrCode.square must not be null.");
            Objects.requireNonNull(iqrCode.rectangle, "iqrCode.rectangle must not be null.");
            Objects.requireNonNull(iqrCode.splitMode, "iqrCode.splitMode must not be null.");
        }

        /**
         * Indicates whether to read the iQR Code barcode or not.
         *
         * <p>The default is "false" (not to be read).
         */
        public boolean enabled = false;

        /**
         * If using the iQR Code with split mode, enter the type of split mode to be used here.
         *
         */
        public SplitModeIqr splitMode = SplitModeIqr.DISABLED;

        /**
         * Information for iQR Code Square symbols to be read.
         *
         */
        public Square square = new Square();

        /**
         * Information for iQR Code Rectangle symbols to be read.
         *
         */
        public Rectangle rectangle = new Rectangle();

        /**
         * When enabled, square or rectangle must be on, and each then checks its own version
         * range. Square accepts 1 to 61 and Rectangle accepts 1 to 15.
         */
        void checkValidity() {

            if (!enabled) {
                return;
            }

            if(!square.enabled && !rectangle.enabled) {
                throw new IllegalArgumentException("square or rectangle must be enabled.");
            }

            square.checkValidity();
            rectangle.checkValidity();
        }

        /**
         * iQR Code Square symbols to be read.
         *
         */
        public static class Square extends QrCodeBase {

            private static final int VERSION_UPPER_LIMIT = 61;

            Square() {
                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
        }

        /**
         * iQR Code Rectangle symbols to be read.
         *
         */
        public static class Rectangle extends QrCodeBase {

            private static final int VERSION_UPPER_LIMIT = 15;

            Rectangle() {
                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
        }
    }

    /**
     * Base parameters for each of the various Data Matrix symbols to be read.
     */
    public static abstract class DataMatrixBase {

        /**
         * Indicates whether the symbol is to be read.
         *
         * <p>The default is "true" (read this symbol).
         */
        public boolean enabled = true;

        /**
         * The lowest code number (symbol size) of Data Matrix symbols that are to be read.
         *
         * Two values, "codeNumberMin" and "codeNumberMax", are used to set the range of code numbers.
         * Small numbers indicate a low density Data Matrix.
         *
         * <p>The default is "1".
         */
        public int codeNumberMin = 1;

        /**
         * The highest code number (symbol size) of Data Matrix symbols that are to be read.
         *
         * Two values, "codeNumberMin" and "codeNumberMax", are used to set the range of code numbers.
         * Large numbers indicate a high density Data Matrix.
         *
         * <p>The default is "1".
         */
        public int codeNumberMax = 1;

        /**
         * This is the highest code number accepted. Square sets it to 24 and Rectangle to 6, and
         * each also makes it the default codeNumberMax.
         */
        int mCodeNumberUpperLimit = 1;

        /**
         * This is skipped when disabled. Both ends must lie in 1 to the limit inclusive, and
         * codeNumberMin must not exceed codeNumberMax.
         */
        void checkValidity() {

            if (!enabled) {

                return;
            }

            Utils.checkValidRange(codeNumberMin, 1, mCodeNumberUpperLimit, "codeNumberMin");
            Utils.checkValidRange(codeNumberMax, 1, mCodeNumberUpperLimit, "codeNumberMax");

            if (codeNumberMin > codeNumberMax) {

                throw new java.lang.IllegalArgumentException("codeNumberMin must be less than or equal to codeNumberMax.");
            }

        }

    }

    /**
     * The Data Matrix barcode symbologies to be read.
     */
    public static class DataMatrix {

        /**
         * Data Matrix Square symbols to be read.
         */
        public static class Square extends DataMatrixBase {

            private static final int CODE_NUMBER_UPPER_LIMIT = 24;

            Square() {

                codeNumberMax = CODE_NUMBER_UPPER_LIMIT;
                mCodeNumberUpperLimit = CODE_NUMBER_UPPER_LIMIT;
            }

        }

        /**
         * Data Matrix Rectangle symbol to be read.
         */
        public static class Rectangle extends DataMatrixBase {

            private static final int CODE_NUMBER_UPPER_LIMIT = 6;

            Rectangle() {

                codeNumberMax = CODE_NUMBER_UPPER_LIMIT;
                mCodeNumberUpperLimit = CODE_NUMBER_UPPER_LIMIT;
            }

        }

        /**
         * checkValidity reads both shapes without null tests, so this must run first.
         */
        static void requireNonNull(DataMatrix dataMatrix) {

            Objects.requireNonNull(dataMatrix, "dataMatrix must not be null.");
            Objects.requireNonNull(dataMatrix.square, "dataMatrix.square must not be null.");
            Objects.requireNonNull(dataMatrix.rectangle, "dataMatrix.rectangle must not be null.");
        }

        /**
         * Indicates whether the symbol is to be read.
         *
         * <p>The default is "false" (symbol will not be read).
         */
        public boolean enabled = false;

        /**
         * Information for the Data Matrix Square symbol.
         *
         * <p>For information on this symbol, see "DataMatrixBase".
         */
        public Square square = new Square();

        /**
         * Information for the Data Matrix Rectangle symbol.
         *
         * <p>For information on this symbol, see "DataMatrixBase".
         */
        public Rectangle rectangle = new Rectangle();

        /**
         * Data Matrix defaults to disabled while both shapes default to enabled, so enabling it
         * leaves both shapes on with their full code-number ranges. When enabled, at least one
         * shape must be on.
         */
        void checkValidity() {

            if (!enabled) {

                return;
            }

            if(!square.enabled && !rectangle.enabled) {

                throw new java.lang.IllegalArgumentException("square or rectangle must be enabled.");
            }

            square.checkValidity();
            rectangle.checkValidity();
        }

    }

    /**
     * The Micro PDF417 barcode symbologies to be read.
     */
    public static class MicroPdf417 {

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "false" (to not be read).
         */
        public boolean enabled = false;
    }

    /**
     * The PDF417 barcode symbologies to be read.
     */
    public static class Pdf417 {

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "false" (to not be read).
         */
        public boolean enabled = false;
    }

    /**
     * The MaxiCode barcode symbologies to be read.
     */
    public static class MaxiCode {

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "false" (to not be read).
         */
        public boolean enabled = false;

    }

    /**
     * Base parameters for each of the various Aztec Code symbols to be read.
     */
    public static abstract class AztecCodeBase {

        /**
         * Indicates whether the barcode is to be read or not.
         *
         * <p>The default is "true" (to be read).
         */
        public boolean enabled = true;

        /**
         * The smallest layer of the Aztec Code barcode symbologies to be read.
         *
         * This parameter can be set in a range between "1" and the maximum value.
         * Small numbers indicate a low density symbols.
         *
         * <p>The default is "1".
         */
        public int layerMin = 1;

        /**
         * The largest layer of the Aztec Code symbologies to be read.
         *
         * This parameter can be set in a range between the minimum value and the maximum value.
         * Large numbers indicate a high density symbols.
         *
         * <p>The default is "1".
         */
        public int layerMax = 1;

        int mLayerUpperLimit = 1;

        void checkValidity() {
            if (!enabled) {
                return;
            }

            Utils.checkValidRange(layerMin, 1, mLayerUpperLimit, "layerMin");
            Utils.checkValidRange(layerMax, 1, mLayerUpperLimit, "layerMax");

            if (layerMin > layerMax) {
                throw new IllegalArgumentException("layerMin must be less than or equal to layerMax.");
            }
        }
    }

    /**
     * The Aztec Code barcode symbologies to be read.
     */
    public static class AztecCode {

        /**
         * Information for the Aztec Code (full range) barcode symbols to be read.
         *
         * Two values, "layerMin" and "layerMax", are used to set the range of numbers(versions).
         * Small numbers indicate a low density Aztec Code barcode.
         */
        public static class FullRange extends AztecCodeBase {

            private static final int LAYER_UPPER_LIMIT = 32;

            FullRange(){

                layerMax = LAYER_UPPER_LIMIT;
                mLayerUpperLimit = LAYER_UPPER_LIMIT;
            }

        }

        /**
         * Information for the Aztec Code (compact) barcode symbols to be read.
         *
         * Two values, "layerMin" and "layerMax", are used to set the range of numbers(versions).
         * Small numbers indicate a low density Aztec Code barcode.
         */
        public static class Compact extends AztecCodeBase {

            private static final int LAYER_UPPER_LIMIT = 4;

            Compact(){

                layerMax = LAYER_UPPER_LIMIT;
                mLayerUpperLimit = LAYER_UPPER_LIMIT;
            }

        }

        static void requireNonNull(AztecCode aztecCode) {
            Objects.requireNonNull(aztecCode, "aztecCode must not be null.");
            Objects.requireNonNull(aztecCode.fullRange, "aztecCode.fullRange must not be null.");
            Objects.requireNonNull(aztecCode.compact, "aztecCode.compact must not be null.");
        }

        /**
         * Indicates whether to read the Aztec Code barcode symbol or not.
         *
         * <p>The default is "false" (not to read).
         */
        public boolean enabled = false;

        /**
         * Information for the Aztec Code (full range) barcode symbologies to be read.
         *
         * <p>For information on this symbology, see "FullRange".
         **/
        public FullRange fullRange = new FullRange();

        /**
         * Information for the Aztec Code (compact) barcode symbologies to be read.
         *
         * <p>For information on this symbology, see "Compact".
         **/
        public Compact compact = new Compact();

        /**
         * This is skipped when disabled, which is the default. When enabled, full range or compact
         * must be on. Each then checks its layer range: 1 to 32 for full range and 1 to 4 for
         * compact.
         */
        void checkValidity() {

            if (!enabled) {

                return;
            }

            if (!fullRange.enabled && !compact.enabled) {

                throw new IllegalArgumentException("fullRange or compact must be enabled.");
            }

            fullRange.checkValidity();
            compact.checkValidity();
        }

    }

    /**
     * Input information for the barcode symbologies to be read.
     */
    public Symbologies() {
    }

    /**
     * This must pass before checkValidity runs. Fields with nested references go through their own
     * class's requireNonNull, which also covers their members. The other fields are checked only
     * at this level. The first null found throws NullPointerException, and the message names the
     * field's path.
     */
    static void requireNonNull(Symbologies symbologies) {

        Objects.requireNonNull(symbologies, "symbologies must not be null.");
        EanUpcBase.requireNonNull(symbologies.ean13UpcA);
        EanUpcBase.requireNonNull(symbologies.ean8);
        EanUpcBase.requireNonNull(symbologies.upcE);
        Objects.requireNonNull(symbologies.itf, "symbologies.itf must not be null.");
        Standard2of5.requireNonNull(symbologies.stf);
        Codabar.requireNonNull(symbologies.codabar);
        Objects.requireNonNull(symbologies.code39, "symbologies.code39 must not be null.");
        Objects.requireNonNull(symbologies.code93, "symbologies.code93 must not be null.");
        Objects.requireNonNull(symbologies.code128, "symbologies.code128 must not be null.");
        Objects.requireNonNull(symbologies.msi, "symbologies.msi must not be null.");
        Objects.requireNonNull(symbologies.gs1DataBar, "symbologies.gs1DataBar must not be null.");
        Objects.requireNonNull(symbologies.gs1DataBarLimited, "symbologies.gs1DataBarLimited must not be null.");
        Objects.requireNonNull(symbologies.gs1DataBarExpanded, "symbologies.gs1DataBarExpanded must not be null.");
        Objects.requireNonNull(symbologies.gs1Composite, "symbologies.gs1Composite must not be null.");
        QrCode.requireNonNull(symbologies.qrCode);
        Objects.requireNonNull(symbologies.microQr, "symbologies.microQr must not be null.");
        Objects.requireNonNull(symbologies.sqrc, "symbologies.sqrc must not be null.");
        IqrCode.requireNonNull(symbologies.iqrCode);
        DataMatrix.requireNonNull(symbologies.dataMatrix);
        Objects.requireNonNull(symbologies.microPdf417, "symbologies.microPdf417 must not be null.");
        Objects.requireNonNull(symbologies.pdf417, "symbologies.pdf417 must not be null.");
        Objects.requireNonNull(symbologies.maxiCode, "symbologies.maxiCode must not be null.");
        AztecCode.requireNonNull(symbologies.aztecCode);
    }

    /**
     * Call this only after requireNonNull has passed. The nested checks read addOn, the character
     * strings and the sub-symbol objects without testing them for null. Each symbology's check
     * returns early when it is disabled, so a disabled one may hold any values. The first failing
     * check throws IllegalArgumentException, and the later checks are not run.
     */
    void checkValidity(
            BarcodeScannerInfo.BarcodeScannerType barcodeScannerType
    ) {

        ean13UpcA.checkValidity();
        ean8.checkValidity();
        upcE.checkValidity();
        itf.checkValidity();
        // STF takes the scanner type because its start/stop character is checked only for the 1D
        // scanner.
        stf.checkValidity(barcodeScannerType);
        codabar.checkValidity();
        code39.checkValidity();
        code93.checkValidity();
        code128.checkValidity();
        // Among the GS1 symbologies only Expanded has a length range, so the others have nothing
        // to check.
        gs1DataBarExpanded.checkValidity();

        // MSI settings are checked only for the 1D scanner. For other scanner types any values
        // pass.
        if (barcodeScannerType == BarcodeScannerInfo.BarcodeScannerType.TYPE_1D) {

            msi.checkValidity();
        }

        // The 2D symbologies are checked only for TYPE_2D. TYPE_2D_LONG gets only the common
        // checks above.
        if (barcodeScannerType == BarcodeScannerInfo.BarcodeScannerType.TYPE_2D) {

            qrCode.checkValidity();
            microQr.checkValidity();
            sqrc.checkValidity();
            iqrCode.checkValidity();
            dataMatrix.checkValidity();
            aztecCode.checkValidity();
        }

    }

    /**
     * The EAN-13/UPC-A barcode symbologies to be read.
     */
    public Ean13UpcA ean13UpcA = new Ean13UpcA();

    /**
     * The EAN-8 barcode symbologies to be read.
     */
    public Ean8 ean8 = new Ean8();

    /**
     * The UPC-E barcode symbologies to be read.
     */
    public UpcE upcE = new UpcE();

    /**
     * The Interleaved 2 of 5 (ITF) barcode symbologies to be read.
     */
    public Interleaved2of5 itf = new Interleaved2of5();

    /**
     * The Standard 2 of 5 (STF) barcode symbologies to be read.
     */
    public Standard2of5 stf = new Standard2of5();

    /**
     * The Codabar barcode symbologies to be read.
     */
    public Codabar codabar = new Codabar();

    /**
     * The Code 39 barcode symbologies to be read.
     */
    public Code39 code39 = new Code39();

    /**
     * The Code 93 barcode symbologies to be read.
     */
    public Code93 code93 = new Code93();

    /**
     * The Code 128 barcode symbologies to be read.
     */
    public Code128 code128 = new Code128();

    /**
     * The MSI barcode symbologies to be read.
     */
    public Msi msi = new Msi();

    /**
     * The GS1 DataBar barcode symbologies to be read.
     */
    public Gs1DataBar gs1DataBar = new Gs1DataBar();

    /**
     * The GS1 DataBar Limited barcode symbologies to be read.
     */
    public Gs1DataBarLimited gs1DataBarLimited = new Gs1DataBarLimited();

    /**
     * The GS1 DataBar Expanded barcode symbologies to be read.
     */
    public Gs1DataBarExpanded gs1DataBarExpanded = new Gs1DataBarExpanded();

    /**
     * The GS1 Composite barcode symbologies to be read.
     */
    public Gs1Composite gs1Composite = new Gs1Composite();

    /**
     * The QR Code barcode symbologies to be read.
     */
    public QrCode qrCode = new QrCode();

    /**
     * The Micro QR Code barcode symbologies to be read.
     */
    public MicroQr microQr = new MicroQr();

    /**
     * The SQRC barcode symbologies to be read.
     */
    public Sqrc sqrc = new Sqrc();

    /**
     * The iQR Code barcode symbologies to be read.
     */
    public IqrCode iqrCode = new IqrCode();

    /**
     * The Data Matrix barcode symbologies to be read.
     */
    public DataMatrix dataMatrix = new DataMatrix();

    /**
     * The Micro PDF417 barcode symbologies to be read.
     */
    public MicroPdf417 microPdf417 = new MicroPdf417();

    /**
     * The PDF417 barcode symbologies to be read.
     */
    public Pdf417 pdf417 = new Pdf417();

    /**
     * The MaxiCode barcode symbologies to be read.
     */
    public MaxiCode maxiCode = new MaxiCode();

    /**
     * The Aztec Code barcode symbologies to be read.
     */
    public AztecCode aztecCode = new AztecCode();

    /**
     * Returns true when every symbology listed for the given scanner type is disabled, and each
     * type has its own list. For any other type it returns false, so the settings are never
     * treated as all-disabled.
     */
    boolean isDisabled(BarcodeScannerInfo.BarcodeScannerType type) {

        if (type == BarcodeScannerInfo.BarcodeScannerType.TYPE_1D) {

            // The 1D list leaves out gs1Composite and every 2D symbology.
            return  !ean13UpcA.enabled &&
                    !ean8.enabled &&
                    !upcE.enabled &&
                    !itf.enabled &&
                    !stf.enabled &&
                    !codabar.enabled &&
                    !code39.enabled &&
                    !code93.enabled &&
                    !code128.enabled &&
                    !gs1DataBar.enabled &&
                    !gs1DataBarLimited.enabled &&
                    !gs1DataBarExpanded.enabled &&
                    !msi.enabled;

        } else if (type == BarcodeScannerInfo.BarcodeScannerType.TYPE_2D) {

            // The 2D list includes gs1Composite and every 2D symbology, but it leaves out msi.
            return  !ean13UpcA.enabled &&
                    !ean8.enabled &&
                    !upcE.enabled &&
                    !itf.enabled &&
                    !stf.enabled &&
                    !codabar.enabled &&
                    !code39.enabled &&
                    !code93.enabled &&
                    !code128.enabled &&
                    !gs1DataBar.enabled &&
                    !gs1DataBarLimited.enabled &&
                    !gs1DataBarExpanded.enabled &&
                    !gs1Composite.enabled &&
                    !qrCode.enabled &&
                    !microQr.enabled &&
                    !sqrc.enabled &&
                    !iqrCode.enabled &&
                    !dataMatrix.enabled &&
                    !microPdf417.enabled &&
                    !pdf417.enabled &&
                    !maxiCode.enabled &&
                    !aztecCode.enabled;

        } else if (type == BarcodeScannerInfo.BarcodeScannerType.TYPE_2D_LONG) {

            // The long-range 2D list leaves out msi, microQr, sqrc, iqrCode and aztecCode, so
            // settings where only those are enabled still count as disabled for this type.
            return  !ean13UpcA.enabled &&
                    !ean8.enabled &&
                    !upcE.enabled &&
                    !itf.enabled &&
                    !stf.enabled &&
                    !codabar.enabled &&
                    !code39.enabled &&
                    !code93.enabled &&
                    !code128.enabled &&
                    !gs1DataBar.enabled &&
                    !gs1DataBarLimited.enabled &&
                    !gs1DataBarExpanded.enabled &&
                    !gs1Composite.enabled &&
                    !qrCode.enabled &&
                    !dataMatrix.enabled &&
                    !microPdf417.enabled &&
                    !pdf417.enabled &&
                    !maxiCode.enabled;
        } else {

            return false;
        }

    }

}
