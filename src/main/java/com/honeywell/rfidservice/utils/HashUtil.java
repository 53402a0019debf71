/*
 * Computes the SHA-1 of a byte array, either as raw bytes or as lower-case hex; both methods
 * return null if SHA1 is unavailable.
 */
package com.honeywell.rfidservice.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static byte[] getSha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSha1String(byte[] data) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messagedigest.digest(data);
            StringBuffer hexString = new StringBuffer();

            for(int i = 0; i < digest.length; ++i) {
                // Adding 256 forces three hex digits, so substring(1) keeps two with a leading
                // zero: byte 5 gives 105, then 05.
                hexString.append(Integer.toString(256 + (digest[i] & 255), 16).substring(1));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
