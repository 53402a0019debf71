/*
 * Stand-in for libNativeFDSAN.so, the JNI library behind com.milerel.kclientlibv50.NativeFDSAN, which sets
 * Android's file-descriptor sanitizer (fdsan, bionic) to warning mode before the TTS engine starts.
 * The host's C library has no fdsan: the library loads and there is nothing to set (0, as fdsan's
 * "disabled" level).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv50_NativeFDSAN_SetFdsanToWarning(JNIEnv *env, jclass c) { return 0; }
