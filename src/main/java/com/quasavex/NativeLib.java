/*
 * Loads three native libraries by name and declares native methods that bind to whatever loaded
 * library exports them. Each load method calls System.loadLibrary and logs any Exception or Error
 * instead of rethrowing it. A library that fails to load therefore shows up only later, as an
 * UnsatisfiedLinkError when one of its native methods is first called. Some CRD_ methods are
 * instance methods and some are static.
 */
package com.quasavex;

import android.util.Log;

import java.nio.ByteBuffer;

public class NativeLib {
    private static final String TAG = NativeLib.class.getSimpleName();

    public void loadCodeDecryptLibrary() {
        try {
            Log.i(TAG, "Loading native code decrypt library " + "CodeDecrypt");
            // On Android, System.loadLibrary maps this name to libCodeDecrypt.so; the library must
            // be loaded before any native method it backs is called.
            System.loadLibrary("CodeDecrypt");
        }
        catch (Exception e) {
            Log.e(TAG, "Error loading native decrypt library " + "\"lib" + "CodeDecrypt" + ".so\"" + ":", e);
        }
        catch (Error e) {
            Log.e(TAG, "Error loading native decrypt library " + "\"lib" + "CodeDecrypt" + ".so\"" + ":", e);
        }
    }

    public void loadDecoderLibrary() {
        try {
            Log.i(TAG, "Loading native decoder library " + "\"libcortexdecoder.so\"");
            System.loadLibrary("cortexdecoder");
        }
        catch (Exception e) {
            // Failures here are logged under the tag NativeLibError instead of TAG.
            Log.e("NativeLibError", "Error loading native decoder library " + "\"libcortexdecoder.so\"" + ":", e);
        }
        catch (Error e) {
            Log.e("NativeLibError", "Error loading native decoder library " + "\"libcortexdecoder.so\"" + ":", e);
        }
    }

    public void loadRusLibrary() {
        try {
            Log.i(TAG, "Loading native rus library " + "\"librus.so\"");
            System.loadLibrary("rus");
        }
        catch (Exception e) {
            Log.e(TAG, "Error loading native rus library " + "\"librus.so\"" + ":", e);
        }
        catch (Error e) {
            Log.e(TAG, "Error loading native rus library " + "\"librus.so\"" + ":", e);
        }
    }

    public native int CRD_Create();

    public native int CRD_Destroy(int handle);

    public native int CRD_Get(int handle, int address, int param);

    public native byte[] CRD_Get2(int handle, int address, int len);

    public native int CRD_Set(int handle, int address, int data);

    public native int CRD_Set(int handle, int address, ByteBuffer data);

    /**
     * Static natives bind to the class, so they can be called without a NativeLib instance, but
     * their backing library must still be loaded first.
     */
    public static native int CRD_InitMulti(int streams, int symbology);

    public static native int CRD_DecodeMulti(int frame, int window);

    public static native int CRD_GetMulti(int handle, int param);

    public static native byte[] CRD_GetMulti2(int frame, int param, int decoder);

    public native String activate(final String activator, final String password);

    public native String update(final String updator, final int[] ids);
}
