package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Settings for changing scan.
 *
 */
public class ScanSettings {

    /**
     * Trigger mode.
     * Indicates use mode to scan.
     */
    public enum TriggerMode {

        /** Auto off. */
        AUTO_OFF(0),

        /** Momentary. */
        MOMENTARY(1),

        /** Alternate. */
        ALTERNATE(2),

        /** Continuous. */
        CONTINUOUS(3),

        /** TriggerRelease. */
        TRIGGER_RELEASE(4),

        /** OneShot. */
        ONE_SHOT(5);

        /**
         * Ids are explicit, so reordering the constants does not change getId().
         */
        private final int id;

        TriggerMode(int i) {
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
     * Light mode.
     */
    public enum LightMode {

        /** Auto. */
        AUTO(0),

        /** Always on. */
        ALWAYS_ON(1),

        /** Off. */
        OFF(2);

        private final int id;

        LightMode(int i) {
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
     * Marker mode.
     */
    public enum MarkerMode {

        /** Normal. */
        NORMAL(0),

        /** Ahead. */
        AHEAD(1),

        /** Off. */
        OFF(2);

        private final int id;

        MarkerMode(int i) {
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
     * Side light mode.
     */
    public enum SideLightMode {

        /** Off. */
        OFF(0),

        /** On. */
        ON(1);

        private final int id;

        SideLightMode(int i) {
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
     * Defaults: AUTO_OFF trigger, AUTO light, NORMAL marker, side light OFF.
     */
    public TriggerMode triggerMode = TriggerMode.AUTO_OFF;
    public LightMode lightMode = LightMode.AUTO;
    public MarkerMode markerMode = MarkerMode.NORMAL;
    public SideLightMode sideLightMode = SideLightMode.OFF;

    /**
     * Only null checks happen here. Since every field is an enum, any non-null value is accepted.
     */
    static void requireNonNull(ScanSettings scan) {
        Objects.requireNonNull(scan, "scan must not be null.");
        Objects.requireNonNull(scan.triggerMode, "scan.triggerMode must not be null.");
        Objects.requireNonNull(scan.lightMode, "scan.lightMode must not be null.");
        Objects.requireNonNull(scan.markerMode, "scan.markerMode must not be null.");
        Objects.requireNonNull(scan.sideLightMode, "scan.sideLightMode must not be null.");
    }

}
