/*
 * Groups the sound, vibration and LED options used for notification, with sound and LED on and
 * vibration off by default. The static requireNonNull checks each nested object and, through
 * NotificationSound, its reference fields; nothing here checks the values themselves.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Settings for changing reader notification.
 *
 */
public class NotificationSettings {

    /**
     * Usage type of playing a sound.
     */
    public enum UsageType {

        /** Ringtone. */
        RINGTONE(0),

        /** Media. */
        MEDIA(1),

        /** Alarm. */
        ALARM(2);

        private final int id;

        /**
         * Each constant carries an explicit numeric code from 0 to 2, which getId returns.
         */
        UsageType(int i) {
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

    public static class NotificationSound {
        public boolean enabled = true;
        public UsageType usageType = UsageType.RINGTONE;
        public String goodDecodeFilePath = "";

        static void requireNonNull(NotificationSound sound) {
            Objects.requireNonNull(sound, "sound must not be null.");
            Objects.requireNonNull(sound.usageType, "sound.usageType must not be null.");
            Objects.requireNonNull(sound.goodDecodeFilePath, "sound.goodDecodeFilePath must not be null.");
        }
    }

    public static class NotificationVibrate {
        public boolean enabled = false;
    }

    public static class NotificationLed {
        public boolean enabled = true;
    }

    public NotificationSound sound = new NotificationSound();
    public NotificationVibrate vibrate = new NotificationVibrate();
    public NotificationLed led = new NotificationLed();

    /**
     * vibrate and led each hold only a boolean, so checking the objects is enough; sound is handed
     * on because its usageType and goodDecodeFilePath can also be null.
     */
    static void requireNonNull(NotificationSettings notification) {
        Objects.requireNonNull(notification, "notification must not be null.");
        NotificationSound.requireNonNull(notification.sound);
        Objects.requireNonNull(notification.vibrate, "notification.vibrate must not be null.");
        Objects.requireNonNull(notification.led, "notification.led must not be null.");
    }

}
