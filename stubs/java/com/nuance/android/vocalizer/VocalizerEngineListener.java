// Stand-in for the Nuance Vocalizer SDK (not available): the engine's listener, as VocalizerTts implements it.
package com.nuance.android.vocalizer;

public interface VocalizerEngineListener {
    void onSpeakElementStarted(String element);
    void onSpeakElementCompleted(String element);
    void onVoiceListChanged();
    /** 0 initializing, 1 not initialized, 2 idle, 3 speaking, 6 error. */
    void onStateChanged(int state);
}
