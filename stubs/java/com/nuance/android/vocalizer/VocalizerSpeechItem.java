// Stand-in for the Nuance Vocalizer SDK (not available): one queued utterance of the TextToSpeech engine.
package com.nuance.android.vocalizer;

import java.util.concurrent.CountDownLatch;

public class VocalizerSpeechItem {
    final String id;
    final CountDownLatch done = new CountDownLatch(1);

    VocalizerSpeechItem(String id) {
        this.id = id;
    }

    /** Blocks until the engine has spoken (or dropped) this utterance. */
    public void waitForComplete() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
