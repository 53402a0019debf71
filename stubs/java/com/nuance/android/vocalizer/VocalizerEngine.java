// Stand-in for the Nuance Vocalizer SDK (not available): the embedded TTS engine, here speaking through
// Android's TextToSpeech (the device's default engine; Robolectric's ShadowTextToSpeech records the texts).
package com.nuance.android.vocalizer;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VocalizerEngine {
    /** Vocalizer's three-letter language codes and the locales they name. */
    static final String[][] LANGUAGES = {
        {"ENU", "en-US"}, {"FRF", "fr-FR"}, {"GED", "de-DE"}, {"JPJ", "ja-JP"}, {"PTP", "pt-PT"},
        {"SPE", "es-ES"}, {"ITI", "it-IT"}, {"DUN", "nl-NL"}, {"PTB", "pt-BR"}, {"DAD", "da-DK"}};

    final Context context;
    VocalizerEngineListener listener;
    TextToSpeech tts;
    float volume = 1f;
    final AtomicInteger nextId = new AtomicInteger();
    final Map<String, VocalizerSpeechItem> pending = new ConcurrentHashMap<>();

    public VocalizerEngine(Context context) {
        this.context = context;
    }

    public void setListener(VocalizerEngineListener listener) {
        this.listener = listener;
    }

    /** Starts the engine: idle (2) at once; error (6) if TextToSpeech later reports that it failed. */
    public void initialize() {
        tts = new TextToSpeech(context, status -> {
            if (status != TextToSpeech.SUCCESS) state(6);
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override public void onStart(String id) { state(3); }
            @Override public void onDone(String id) { finished(id); }
            @Override public void onError(String id) { finished(id); }
        });
        state(2);
    }

    void state(int s) {
        if (listener != null) listener.onStateChanged(s);
    }

    void finished(String id) {
        VocalizerSpeechItem item = pending.remove(id);
        if (item != null) item.done.countDown();
        state(2);
    }

    public void release() {
        if (tts != null) tts.shutdown();
        tts = null;
        for (VocalizerSpeechItem item : pending.values()) item.done.countDown();
        pending.clear();
        state(1);
    }

    public void stop() {
        if (tts != null) tts.stop();
        for (VocalizerSpeechItem item : pending.values()) item.done.countDown();
        pending.clear();
    }

    /** Vocalizer rate: 100 is normal speed (50..400). */
    public void setSpeechRate(int rate) {
        tts.setSpeechRate(rate / 100f);
    }

    /** Vocalizer volume: 0..100. */
    public void setSpeechVolume(int volume) {
        this.volume = volume / 100f;
    }

    /** Queues the text; null when the engine refuses it. */
    public VocalizerSpeechItem speak(String text, boolean flush, Object userData) {
        VocalizerSpeechItem item = new VocalizerSpeechItem("v" + nextId.incrementAndGet());
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        pending.put(item.id, item);
        if (tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, item.id) != TextToSpeech.SUCCESS) {
            pending.remove(item.id);
            return null;
        }
        return item;
    }

    /** The TextToSpeech voices of the languages Vocalizer names. */
    public VocalizerVoice[] getVoiceList() {
        ArrayList<VocalizerVoice> list = new ArrayList<>();
        if (tts != null && tts.getVoices() != null) {
            for (Voice v : tts.getVoices()) {
                String tag = v.getLocale().toLanguageTag();
                for (String[] lang : LANGUAGES) {
                    if (Locale.forLanguageTag(lang[1]).toLanguageTag().equalsIgnoreCase(tag)) list.add(new VocalizerVoice(v, lang[0]));
                }
            }
        }
        return list.toArray(new VocalizerVoice[0]);
    }

    public boolean loadVoice(VocalizerVoice voice) {
        return tts.setVoice(voice.voice) == TextToSpeech.SUCCESS;
    }
}
