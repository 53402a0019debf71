/*
 * Static checks that throw IllegalArgumentException naming the offending field and value, plus a
 * check of whether the calling process runs as the system user.
 */
package com.mellerix.bhtsdk.barcode;

class Utils {

    static void checkValidRange(int target, int min, int max, String name) {
        // Both bounds are inclusive: with min 1 and max 99, values 1 and 99 pass and 100 throws.
        if (target < min || target > max) {
            throw new java.lang.IllegalArgumentException(
                    name + "(" + String.valueOf(target) + ") must be " + String.valueOf(min) + " to " + String.valueOf(max) + "."
            );
        }
    }

    static void checkValidStringFormat(
            String target,
            String validRegExp,
            String name,
            String validFormatFriendly
    ) {

        // String.matches must cover the whole string, so "12" fails "[0-9\\?]" even though its
        // first character is a digit.
        if (!target.matches(validRegExp)) {
            throw new java.lang.IllegalArgumentException(
                    name + "(" + target + ") must be \"" + validFormatFriendly + "\"."
            );
        }
    }

    static boolean isSystemApp() {
        // 1000 is Android's system user ID.
        return android.os.Process.myUid() == 1000;
    }
}
