/*
 * Verifies and unpacks firmware files whose first 40 bytes hold hash text ahead of the firmware
 * body. otaFileChecksum reads that header, then hashes the rest of the same stream with SHA-1. It
 * salts the upper-case hex with a fixed suffix, hashes again through HashUtil, and compares the
 * result to the header ignoring case. saveFirmwareToNewFile copies only the body into a new file.
 * Both depend on readHashBytes consuming the header first, so the stream position alone separates
 * header from body.
 */
package com.honeywell.rfidservice.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FotaUtil {
    private static final String TAG = "FotaUtil";
    private static final int HASH_BYTES_LEN = 40;

    /**
     * The stream must be a FileInputStream or the cast throws ClassCastException.
     * DigestInputStream feeds every byte read into the digest, so the loop only drains the stream.
     * Returns the 20-byte SHA-1, or null if the algorithm is missing or reading fails.
     */
    private static byte[] calcHash(InputStream inputstream) {
        FileInputStream fis = (FileInputStream)inputstream;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            DigestInputStream dis = new DigestInputStream(fis, digest);
            byte[] buffer = new byte[4096];

            while(dis.read(buffer) > 0) {
                digest = dis.getMessageDigest();
            }

            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("FotaUtil", "calcHash()    return null");
        return null;
    }

    public static String calcHashString(InputStream inputstream) {
        byte[] bytes = calcHash(inputstream);
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            byte[] hashBytes = bytes;
            int count = bytes.length;

            for(int i = 0; i < count; ++i) {
                byte bt = hashBytes[i];
                // Masking with 255 turns the signed byte into 0 to 255, and single digits get a
                // leading zero: byte -1 gives ff and byte 10 gives 0a, so a SHA-1 becomes 40
                // lower-case characters.
                String hex = Integer.toHexString(bt & 255);
                if (hex.length() < 2) {
                    sb.append('0');
                }

                sb.append(hex);
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    public static boolean otaFileChecksum(InputStream inputstream) {
        byte[] hashBytes = readHashBytes(inputstream);
        if (null != hashBytes) {
            // Decoded with the platform default charset; as SHA-1 hex the header would be 40
            // characters.
            String basicString = new String(hashBytes);
            Log.d("FotaUtil", "Read hash string from file: " + basicString);
            // Must run after readHashBytes, since the hash covers only what remains of the stream
            // after the 40-byte header.
            String fileString = calcHashString(inputstream);
            Log.d("FotaUtil", "calcHashString()    return: " + fileString);
            if (null != fileString) {
                // The body hash is upper-cased before the suffix is appended, so its case changes
                // the second SHA-1; only the final comparison ignores case.
                String finalHash = fileString.toUpperCase() + "&honRFID";
                finalHash = HashUtil.getSha1String(finalHash.getBytes());
                Log.d("FotaUtil", "The final hash is: " + finalHash);
                if (basicString.toUpperCase().equals(finalHash.toUpperCase())) {
                    return true;
                }
            }
        }

        Log.e("FotaUtil", "otaFileChecksum()    Failed");
        return false;
    }

    /**
     * Loops until 40 bytes arrive, because one read call may return fewer. At end of stream it
     * returns the partly filled array, with unfilled bytes left at their default; it returns null
     * only when reading throws.
     */
    private static byte[] readHashBytes(InputStream is) {
        byte[] bytes = new byte[40];
        int offset = 0;

        while (offset < 40) {
            int length;
            try {
                length = is.read(bytes, offset, 40 - offset);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FotaUtil", "readHashBytes()    return null");
                return null;
            }

            if (length < 0) {
                return bytes;
            }

            offset += length;
        }

        return bytes;
    }

    /**
     * Any existing target is deleted first, and the header is skipped without checking its content
     * before the body is copied in 4096-byte chunks. Returns false on any IO error and true
     * otherwise, and the finally block closes both streams on every path.
     */
    public static boolean saveFirmwareToNewFile(String sourceFile, String newBinFileName) {
        File newFw = new File(newBinFileName);
        if (newFw.exists()) {
            Log.d("FotaUtil", "Delete exist file: " + newBinFileName);
            newFw.delete();
            newFw = new File(newBinFileName);
        }

        File oldFw = new File(sourceFile);
        FileInputStream in = null;
        FileOutputStream out = null;
        byte[] buffer = null;

        try {
            in = new FileInputStream(oldFw);
            // skip the hash header in front of the firmware
            readHashBytes(in);
            out = new FileOutputStream(newFw);
            buffer = new byte[4096];

            while(true) {
                int len;
                if ((len = in.read(buffer, 0, buffer.length)) == -1) {
                    break;
                }

                out.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return true;
    }
}
