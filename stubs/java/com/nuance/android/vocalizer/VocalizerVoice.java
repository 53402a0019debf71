// Stand-in for the Nuance Vocalizer SDK (not available): a voice, here one of Android's TextToSpeech voices.
package com.nuance.android.vocalizer;

import android.speech.tts.Voice;

public class VocalizerVoice {
    final Voice voice;
    final String language;

    VocalizerVoice(Voice voice, String language) {
        this.voice = voice;
        this.language = language;
    }

    /** Three-letter language code (ENU, FRF, ...). */
    public String getLanguageTLW() {
        return language;
    }

    public String getVoiceName() {
        return voice.getName();
    }

    /** "female" or "male", as far as the TextToSpeech voice's name tells (female when it does not). */
    public String getVoiceType() {
        String name = voice.getName().toLowerCase();
        return name.contains("male") && !name.contains("female") ? "male" : "female";
    }
}
