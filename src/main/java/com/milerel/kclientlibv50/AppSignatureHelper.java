package com.milerel.kclientlibv50;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper that computes short hash strings from the package name and its signing signatures.
 */
public class AppSignatureHelper extends ContextWrapper {

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * Get the hashes of all the app signatures for the current package
     * @return list of hash strings, empty if the package could not be found
     */
    public ArrayList<String> getAppSignatures() {
        // One entry is added per signing signature. If the package cannot be found, the list comes
        // back empty instead of throwing.
        ArrayList<String> appSignatures = new ArrayList<>();

        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Signature[] signatures = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                String hash = hashPackage(packageName, signature.toCharsString());
                if (hash != null) {
                    appSignatures.add(String.format("%s", hash));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appSignatures;
    }

    private static String hashPackage(String packageName, String signature) {
        // The hash input is the package name, a single space, then the signature in its
        // character-string form.
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();

            // keep only the first 9 bytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);

            // encode into Base64 without padding or line wraps
            String base64Hash = Base64.encodeToString(hashSignature, 0x02 | 0x01);

            // 9 bytes are 72 bits, which is exactly 12 Base64 characters with no padding. Only the
            // first 11 are kept.
            return base64Hash.substring(0, 11);
        }
        catch (NoSuchAlgorithmException e) {
        }
        // Null is returned only when SHA-256 is unavailable, and getAppSignatures then skips that
        // signature.
        return null;
    }
}
