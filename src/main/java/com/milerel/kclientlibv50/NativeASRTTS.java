/*
 * Static JNI declarations for the recognition functions of the NativeASRTTS library, plus a shared
 * VocalizerTts instance. loadNativeLibrary must run before any native method is called, otherwise
 * the call fails with UnsatisfiedLinkError. Most entry points return a String, the others ints,
 * booleans or nothing.
 */
package com.milerel.kclientlibv50;

public class NativeASRTTS {
    /**
     * Repeated calls with the same library name are ignored by System.loadLibrary.
     */
    static void loadNativeLibrary() {
        System.loadLibrary("NativeASRTTS"); // "libNativeASRTTS.so" in Linux
    }
    /**
     * Created once when the class initializes and shared by every caller as static state.
     */
    static VocalizerTts state = new VocalizerTts();

    // ASR

    static native String FASRInitialize(String s1, String s2, ASR_recOptions[] asr_recOptions,
                                        int n1, String s3, String s4, String s5, String s6, String s7, int n2, int n3,
                                        int n4, int n5, int n6, int n7, int n8, boolean b, String s8, String s9, String s10,
                                        String s11);
    static native String FASRUninitialize();
    static native String FASRActivateRecognizer(boolean b, int n1, boolean b1, boolean b2, String s1, int n2);
    static native void FSetAccuracy(int n);
    static native int FGetAccuracy();
    static native String FASRSetSignalStrength(int n1, int n2);
    static native String FASRGetSignalInfo(int[] integers, int[] integers1);
    static native void FSetASRPausedFlag(boolean b);
    static native boolean FGetASRPausedFlag();
    static native String FASRUSWInitialize();
    static native String FASRUSWTerminate();
    static native void FSetFlagSpeakerActive(boolean b);
    static native String FASRUSWTrainWord(String s);
    static native String FASRUSWStopTrainWord();
    static native String FASRUSWAcceptTraining(String s);
    static native String FASRUSWRejectTraining();
    static native String FASRUSWLoadProfileForTraining(String s);
    static native String FASRUSWSaveProfile(String s);
    static native String FASRUSWApplyProfile(String s, boolean b);
    static native String FASRUSWRemoveWord(String s);
    static native String FASRUSWRemoveWordFromStoredProfile(String s, String s1);
    static native String FASRUSWFetchTrainedWordsList(String s, String[] strings);
    static native String FASRStartAudioRecording(String s);
    static native String FASRStopAudioRecording();
    static native String FGetRecWord();
    static native String FASRStopRecognizer();
    static native int FGetRecConfidence();
    /**
     * Read by CVoiceSignal.showRecognizedText to add the EXTRA EVENT tag to its label.
     */
    static native boolean FGetRecExtraEvent();
    static native String FASRSetDinamicCharAllias(String s1, String s2, int n);
    static native String FASRSelectWords(ASR_recOptions []asr_recOptions, int n1, int n2);
}
