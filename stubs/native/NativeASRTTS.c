/*
 * Stand-in for libNativeASRTTS.so, the JNI library behind com.milerel.kclientlibv50.NativeASRTTS
 * (a vendor's speech-recognition engine that cannot be had). It loads, and answers as an engine
 * that is not available: every call that needs the engine returns an error text, so CASR_TTS's
 * own error paths run. Flags and read-outs answer "nothing": not paused, no word, confidence 0.
 */
#include <jni.h>

#define FN(name) Java_com_milerel_kclientlibv50_NativeASRTTS_##name
#define NA "Speech recognition engine not available!"

static jstring na(JNIEnv *env) { return (*env)->NewStringUTF(env, NA); }

JNIEXPORT jstring JNICALL FN(FASRInitialize)(JNIEnv *env, jclass c, jstring s1, jstring s2, jobjectArray o,
    jint n1, jstring s3, jstring s4, jstring s5, jstring s6, jstring s7, jint n2, jint n3, jint n4, jint n5,
    jint n6, jint n7, jint n8, jboolean b, jstring s8, jstring s9, jstring s10, jstring s11) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUninitialize)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL FN(FASRActivateRecognizer)(JNIEnv *env, jclass c, jboolean b, jint n1, jboolean b1,
    jboolean b2, jstring s1, jint n2) { return na(env); }
JNIEXPORT void JNICALL FN(FSetAccuracy)(JNIEnv *env, jclass c, jint n) {}
JNIEXPORT jint JNICALL FN(FGetAccuracy)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL FN(FASRSetSignalStrength)(JNIEnv *env, jclass c, jint n1, jint n2) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRGetSignalInfo)(JNIEnv *env, jclass c, jintArray a1, jintArray a2) { return na(env); }
JNIEXPORT void JNICALL FN(FSetASRPausedFlag)(JNIEnv *env, jclass c, jboolean b) {}
JNIEXPORT jboolean JNICALL FN(FGetASRPausedFlag)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL FN(FASRUSWInitialize)(JNIEnv *env, jclass c) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWTerminate)(JNIEnv *env, jclass c) { return na(env); }
JNIEXPORT void JNICALL FN(FSetFlagSpeakerActive)(JNIEnv *env, jclass c, jboolean b) {}
JNIEXPORT jstring JNICALL FN(FASRUSWTrainWord)(JNIEnv *env, jclass c, jstring s) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWStopTrainWord)(JNIEnv *env, jclass c) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWAcceptTraining)(JNIEnv *env, jclass c, jstring s) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWRejectTraining)(JNIEnv *env, jclass c) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWLoadProfileForTraining)(JNIEnv *env, jclass c, jstring s) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWSaveProfile)(JNIEnv *env, jclass c, jstring s) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWApplyProfile)(JNIEnv *env, jclass c, jstring s, jboolean b) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWRemoveWord)(JNIEnv *env, jclass c, jstring s) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWRemoveWordFromStoredProfile)(JNIEnv *env, jclass c, jstring s, jstring s1) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRUSWFetchTrainedWordsList)(JNIEnv *env, jclass c, jstring s, jobjectArray a) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRStartAudioRecording)(JNIEnv *env, jclass c, jstring s) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRStopAudioRecording)(JNIEnv *env, jclass c) { return na(env); }
JNIEXPORT jstring JNICALL FN(FGetRecWord)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, ""); }
JNIEXPORT jstring JNICALL FN(FASRStopRecognizer)(JNIEnv *env, jclass c) { return na(env); }
JNIEXPORT jint JNICALL FN(FGetRecConfidence)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jboolean JNICALL FN(FGetRecExtraEvent)(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL FN(FASRSetDinamicCharAllias)(JNIEnv *env, jclass c, jstring s1, jstring s2, jint n) { return na(env); }
JNIEXPORT jstring JNICALL FN(FASRSelectWords)(JNIEnv *env, jclass c, jobjectArray o, jint n1, jint n2) { return na(env); }
