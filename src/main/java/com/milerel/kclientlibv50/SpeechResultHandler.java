/*
 * Wraps android.speech.SpeechRecognizer for form scripts in two modes. listen starts continuous
 * dictation: onResults and onError restart the recognizer while listening is true, and
 * handleResults writes each accepted phrase and its confidence into targets of
 * CDadosCarregados.activeForm. listenSync and setLanguage instead block the calling thread and
 * poll resultState, an AtomicInteger that stays 0 while pending and is set by handleResults or
 * onReceive; while resultState is non-null, handleResults stores the outcome in lastResult and
 * lastConfidence instead of writing targets. Recognizer calls go to the UI thread through
 * CUtil.runOnUiThread with the form's uiHandler. initRecognizer keeps one instance in
 * CDadosCarregados.speechReceiver, and release drops it.
 */
package com.milerel.kclientlibv50;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechResultHandler extends BroadcastReceiver implements RecognitionListener
    {
    /**
     * Tag requested through setLanguage; onReceive matches it either whole or against the part of
     * a supported tag before the first '-'.
     */
    private String languageTag = "";
    /**
     * Set together with locale by onReceive and cleared together by setLanguage(""); a null locale
     * means requests use the device's default language.
     */
    private String languagePreference = "";

    private SpeechRecognizer recognizer = null;
    /**
     * done marks the end of one recognition pass, and listening marks that continuous mode is
     * wanted; both are volatile because UI-thread callbacks and a waiting script thread read them.
     */
    private volatile boolean done = false;
    private volatile boolean listening = false;
    private Locale locale = null;
    private boolean preferOffline = false;
    /**
     * Targets and threshold for continuous mode, stored by listen and passed back to listen when
     * setLanguage resumes.
     */
    String resultTargetId = "", confidenceTargetId = "";
    double minConfidence = 0.0;
    /**
     * lastConfidence is a percentage (score times 100), or -1 when the recognizer gave no score.
     */
    String lastResult = "";
    double lastConfidence = 0.0;
    /**
     * Non-null only while listenSync or setLanguage waits: 0 pending, 1 finished, -1 language not
     * matched.
     */
    private volatile AtomicInteger resultState = null;


    /**
     * Creates the shared handler and its recognizer once; while a handler is registered, later
     * calls return "" and do nothing. Returns "" on success or an error message, and the handler
     * is registered only when no exception was raised.
     */
    public static String initRecognizer(final CMyFormDlg dialog)
        {
        if (CDadosCarregados.speechReceiver != null)
            return "";

        final SpeechResultHandler handler = new SpeechResultHandler();
        final TextValue strResult = new TextValue("");

        handler.languagePreference = "";
        handler.locale = null;

        try
            {
            if (!SpeechRecognizer.isRecognitionAvailable(dialog))
                return "Speech recognition is not available!";

            // SpeechRecognizer has to be created and used on the app's main thread, so creation
            // goes through the form's uiHandler.
            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
                {
                @Override
                public void execute()
                    {
                    handler.recognizer = SpeechRecognizer.createSpeechRecognizer(dialog);
                    handler.recognizer.setRecognitionListener(handler);
                    }
                });
            }
        catch (Exception err)
            {
            return CUtil.exceptionMessage(err);
            }

        CDadosCarregados.speechReceiver = handler;
        return strResult.text;
        }

    /**
     * Starts continuous recognition whose phrases go to resultTarget and confidenceTarget when
     * they meet the threshold. It stops any current pass, then on the UI thread creates the
     * recognizer if needed and starts a free-form, single-result dictation request in the chosen
     * or default language. Returns "" once started or an error message; results arrive later
     * through the listener callbacks.
     */
    public String listen(final CMyFormDlg dialog, String resultTarget, String confidenceTarget, double confidence)
        {
        if (!dialog.requestPermission(Manifest.permission.RECORD_AUDIO))
            return "User did not give permission to record audio!";

        this.resultTargetId = resultTarget;
        this.confidenceTargetId = confidenceTarget;
        this.minConfidence = confidence;

        try
            {
            if (this.recognizer == null)
                {
                // Availability is checked only when no recognizer exists yet; an existing
                // recognizer is reused.
                if (!SpeechRecognizer.isRecognitionAvailable(dialog))
                    {
                    this.resultState = null;
                    return "Speech recognition is not available!";
                    }
                }

            // This clears listening, which is set again on the UI thread just before
            // startListening.
            this.stopListening(dialog);

            CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
                {
                @Override
                public void execute()
                    {
                    if (SpeechResultHandler.this.recognizer == null)
                        {
                        SpeechResultHandler.this.recognizer = SpeechRecognizer.createSpeechRecognizer(dialog);
                        SpeechResultHandler.this.recognizer.setRecognitionListener(SpeechResultHandler.this);
                        }

                    // Allow the user to speak.

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    if (SpeechResultHandler.this.preferOffline)
                        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

                    if (SpeechResultHandler.this.locale == null)
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
                    else
                        {
                        // An explicit locale also passes the matched tag as the language
                        // preference.
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, SpeechResultHandler.this.locale.toLanguageTag());
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, SpeechResultHandler.this.languagePreference);
                        }

                    intent.putExtra("android.speech.extra.DICTATION_MODE", true);
                    SpeechResultHandler.this.listening = true;
                    SpeechResultHandler.this.done = false;

                    SpeechResultHandler.this.recognizer.startListening(intent);
                    }
                });

            return "";
            }
        catch (Exception err)
            {
            this.listening = false;
            return CUtil.exceptionMessage(err);
            }
        }

    @Override
    public void onBeginningOfSpeech()
        {
        }

    @Override
    public void onBufferReceived(byte[] buffer)
        {
        }

    @Override
    public void onEndOfSpeech()
        {
        this.done = true;
        }

    /**
     * Decides whether an error ends the current pass. Timeouts, no-match and unknown codes set
     * done; network, audio, server and permission errors set it only outside continuous mode and
     * return early inside it. A finished pass wakes a synchronous waiter with an empty result, and
     * in continuous mode the recognizer is stopped, cancelled and restarted 100 ms later on the
     * active form's handler.
     */
    @Override
    public void onError(int error)
        {
        switch (error)
            {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                this.done = true;
                break;

            case SpeechRecognizer.ERROR_NETWORK:
                if (this.listening)
                    return;

                this.done = true;
                break;

            case SpeechRecognizer.ERROR_AUDIO:
                if (this.listening)
                    return;

                this.done = true;
                break;

            case SpeechRecognizer.ERROR_SERVER:
                if (this.listening)
                    return;

                this.done = true;
                break;

            // Client and busy errors leave done as it was, so they act only if onEndOfSpeech
            // already set it.
            case SpeechRecognizer.ERROR_CLIENT:
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                break;

            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                this.done = true;
                break;

            case SpeechRecognizer.ERROR_NO_MATCH:
                this.done = true;
                break;

            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                if (this.listening)
                    return;

                this.done = true;
                break;

            default:
                this.done = true;
                break;
            }

        if (this.done && this.resultState != null)
            handleResults(null, null);

        if (!this.listening)
            return;

        if (!this.done)
            return;

        // Restart the recognizer.

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        if (this.preferOffline)
            intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        if (this.locale == null)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        else
            {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, this.locale.toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, this.languagePreference);
            }

        intent.putExtra("android.speech.extra.DICTATION_MODE", true);
        this.done = false;

        // The current session is stopped and cancelled before the new request is posted; the
        // restart runs on CDadosCarregados.activeForm's handler, not on the form passed to listen.
        this.recognizer.stopListening();
        this.recognizer.cancel();
        this.done = false;
        final Intent intentBak = intent;

        CDadosCarregados.activeForm.uiHandler.postDelayed(new Runnable()
            {
            @Override
            public void run()
                {
                SpeechResultHandler.this.recognizer.startListening(intentBak);
                }
            }, 100);
        }

    @Override
    public void onEvent(int eventType, Bundle params)
        {
        }

    @Override
    public void onPartialResults(Bundle partialResults)
        {
        }

    @Override
    public void onReadyForSpeech(Bundle params)
        {
        }

    /**
     * Handles the reply to setLanguage's ordered broadcast and picks a locale. It first looks for
     * a supported tag equal to languageTag, ignoring case, then for one whose part before '-'
     * equals it; for languageTag "de" and supported ["de-DE", "en-US"], the first pass fails and
     * the second picks "de-DE". That tag is then looked up among Locale.getAvailableLocales as
     * language-country, and resultState becomes 1 on a match or -1 otherwise.
     */
    @Override   // ACTION_GET_LANGUAGE_DETAILS event
    public void onReceive(Context context, Intent intent)
        {
        if (this.getResultCode() != Activity.RESULT_OK)
            return;

        Bundle results = this.getResultExtras(true);
        String key = RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES;
        ArrayList<CharSequence> languages = results.getCharSequenceArrayList(key);

        if (languages == null)
            return;
        String bestLang = "";

        for (CharSequence thisLang: languages)
            if (thisLang.toString().equalsIgnoreCase(this.languageTag))
                {
                bestLang = thisLang.toString();
                break;
                }

        if (bestLang.equals(""))
            for (CharSequence thisLang: languages)
                if (CUtil.getFieldByChar(thisLang.toString(), 0, '-').equalsIgnoreCase(this.languageTag))
                    {
                    bestLang = thisLang.toString();
                    break;
                    }

        // If there's still nothing to look for, this is an error.  Signal the
        // thread in setLanguage() to resume execution.

        if (!bestLang.equals(""))
            {
            for (Locale locale: Locale.getAvailableLocales() )
                {
                String langFiltered = locale.getLanguage();

                if (locale.getCountry() != null)
                    langFiltered = langFiltered + "-" + locale.getCountry();

                if (langFiltered.equalsIgnoreCase(bestLang))
                    {
                    this.locale = locale;
                    this.languagePreference = bestLang;

                    if (this.resultState != null)
                        this.resultState.set(1);

                    return;
                    }
                }
            }

        if (this.resultState != null)
            this.resultState.set(-1);
        }

    /**
     * Delivers the phrase, then in continuous mode starts the next pass right away with the same
     * request settings.
     */
    @Override
    public void onResults(Bundle results)
        {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        float[] confidences = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);

        handleResults(matches, confidences);

        if (!this.listening)
            return;

        // Restart the recognizer.

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        if (this.preferOffline)
            intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

        if (this.locale == null)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        else
            {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, this.locale.toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, this.languagePreference);
            }

        intent.putExtra("android.speech.extra.DICTATION_MODE", true);
        this.done = false;

        this.recognizer.startListening(intent);
        }

    @Override
    public void onRmsChanged(float rmsdB)
        {
        }

    /**
     * The mode is chosen by resultState. While a synchronous caller waits, it stores the first
     * match and its score times 100, or an empty lastResult for null or empty input, then sets
     * resultState to 1. Otherwise, and only in continuous mode, it drops empty results and those
     * whose known confidence is below minConfidence, then writes the phrase and confidence to the
     * active form.
     */
    public void handleResults(final ArrayList<String> matches, final float[] confidences)
        {
        if (this.resultState != null)
            {
            if (matches == null)
                this.lastResult = "";
            else
                {
                if (matches.isEmpty())
                    this.lastResult = "";
                else
                    {
                    this.lastResult = matches.get(0);

                    if (confidences != null)
                        this.lastConfidence = (double) confidences[0] * 100.0;
                    else
                        this.lastConfidence = -1;
                    }
                }

            this.resultState.set(1);
            return;
            }

        if (!this.listening)
            return;

        if (matches == null)
            return;

        if (matches.isEmpty())
            return;

        double confidence;

        // A score of 0.87 becomes 87.0 and is compared with minConfidence; -1 means no score and
        // skips the threshold check.
        if (confidences != null)
            confidence = (double) confidences[0] * 100.0;
        else
            confidence = -1;

        // A confidence of 0 is reported as -1 (not given).

        if (confidence == 0.0)
            confidence = -1;

        if (confidence >= 0.0 && confidence < this.minConfidence)
            return;

        CDadosCarregados.activeForm.SetTarget(this.resultTargetId, matches.get(0), true, true, null);
        CDadosCarregados.activeForm.SetTarget(this.confidenceTargetId, CUtil.DoubleToString(confidence, 12, 2), true, true, null);

        // With optionV2 the form also runs a script event after both targets are set.
        if (CDadosCarregados.activeForm.optionV2)
            {
            ScriptCommands dialogEvent = new ScriptCommands(CDadosCarregados.activeForm.uiHandler, CDadosCarregados.activeForm);
            dialogEvent.running = false;
            dialogEvent.executeInThread(CDadosCarregados.activeForm.pageId, -2, "V_(2)");
            }
        }

    /**
     * Runs one recognition pass and blocks the calling thread until a result, a timeout or an
     * exception. With smallTalk it destroys the in-process recognizer and launches the recognition
     * activity with request code 14, adding extraPrompt when it is not empty; otherwise it checks
     * permission and availability and starts the in-process recognizer on the UI thread. Returns
     * "" with strResult and confidence filled, or a message for timeout, nothing recognized,
     * insufficient confidence or an exception.
     */
    public String listenSync(
        final CMyFormDlg dialog,
        boolean smallTalk,
        int timeoutSecs,
        double minConfidence,
        String extraPrompt,
        TextValue strResult,
        DoubleHolder confidence,
        boolean preferOffline)
        {
        try
            {
            this.stopListening(dialog);

            this.preferOffline = preferOffline;

            // Allow the user to speak.

            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            if (this.preferOffline)
                intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

            if (this.locale == null)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            else
                {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, this.locale.toLanguageTag());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, this.languagePreference);
                }

            // No intent.EXTRA_DICTATION_MODE

            this.done = false;
            // Created before recognition starts, so a callback that arrives early already finds a
            // waiter and stores its result in lastResult.
            this.resultState = new AtomicInteger(0);

            if (smallTalk)
                 {
                 CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
                     {
                     @Override
                     public void execute()
                         {
                         if (SpeechResultHandler.this.recognizer != null)
                             {
                             SpeechResultHandler.this.recognizer.destroy();
                             SpeechResultHandler.this.recognizer = null;
                             }
                         }
                     });

                 if (!extraPrompt.equals(""))
                     intent.putExtra(RecognizerIntent.EXTRA_PROMPT, extraPrompt);

                 // awaitingPick is cleared again on every exit after the wait below.
                 dialog.awaitingPick = true;
                 dialog.autoSized = true;
                 dialog.startActivityForResult(intent, 14);
                 }
            else
                {
                if (!dialog.requestPermission(Manifest.permission.RECORD_AUDIO))
                    {
                    this.resultState = null;
                    return "User did not give permission to record audio!";
                    }

                if (this.recognizer == null)
                    {
                    if (!SpeechRecognizer.isRecognitionAvailable(dialog))
                        {
                        this.resultState = null;
                        return "Speech recognition is not available!";
                        }
                    }

                CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
                    {
                    @Override
                    public void execute()
                        {
                        if (SpeechResultHandler.this.recognizer == null)
                            {
                            SpeechResultHandler.this.recognizer = SpeechRecognizer.createSpeechRecognizer(dialog);
                            SpeechResultHandler.this.recognizer.setRecognitionListener(SpeechResultHandler.this);
                            }

                        SpeechResultHandler.this.recognizer.startListening(intent);
                        }
                    });
                }

            // Wait for completion.

            long thisMs = timeoutSecs * 1000L;

            // A timeout of 0 means 5000 ms for the in-process recognizer and 10,000,000 ms for the
            // activity; timeoutSecs 3 gives 3000 ms.
            if (timeoutSecs == 0)
                {
                if (smallTalk)
                    thisMs = 10000000;
                else
                    thisMs = 5000;
                }

            long start = CUtil.uptimeMillis();

            // Polls every 150 ms; resultState turns non-zero once handleResults runs for this
            // pass.
            while (true)
                {
                if (this.resultState.get() != 0)
                    break;

                if ((CUtil.uptimeMillis() - start) > thisMs)
                    {
                    if (this.recognizer != null)
                        {
                        CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
                            {
                            @Override
                            public void execute()
                                {
                                SpeechResultHandler.this.recognizer.stopListening();
                                }
                            });
                        }

                    dialog.awaitingPick = false;
                    // Clearing resultState sends a late result to the continuous path, which
                    // returns early because stopListening cleared listening.
                    this.resultState = null;
                    return "Timeout, nothing recognized!";
                    }

                CUtil.sleepMillis(150);
                }

            dialog.awaitingPick = false;
            this.resultState = null;

            if (this.lastResult.equals(""))
                return "Nothing recognized!";

            // Uses the same rule as handleResults: a score of exactly 0 counts as not given, so it
            // skips the threshold check.
            if (this.lastConfidence == 0.0)
                this.lastConfidence = -1;

            if (this.lastConfidence >= 0.0 && this.lastConfidence < minConfidence)
                return "Insufficient confidence!";

            strResult.text = this.lastResult;
            confidence.value = this.lastConfidence;
            return "";
            }
        catch (Exception err)
            {
            dialog.awaitingPick = false;
            this.resultState = null;
            return CUtil.exceptionMessage(err);
            }
        }

    /**
     * Selects the recognition language by tag, pausing continuous listening and resuming it
     * afterwards with the same targets. An empty tag switches back to the device's default
     * language. Otherwise it sends the voice-details request with this object as result receiver
     * and polls resultState: 0 after the wait means no reply, and -1 means no supported tag
     * matched.
     */
    public String setLanguage(final CMyFormDlg dialog, String languageTag)
        {
        boolean saveListening = this.listening;

        if (this.listening)
            this.stopListening(dialog);

        if (languageTag.equals(""))
            {
            this.locale = null;
            this.languagePreference = "";

            // On success, resuming returns listen's message; on the failure paths below, listen's
            // result is discarded and the language error is returned.
            if (saveListening)
                return listen(dialog, this.resultTargetId, this.confidenceTargetId, this.minConfidence);

            return "";
            }

        this.resultState = new AtomicInteger(0);
        this.languageTag = languageTag;

        final Intent detailsIntent = RecognizerIntent.getVoiceDetailsIntent(dialog);

        // A null details intent means the supported languages cannot be queried; listening is
        // still resumed before the error is returned.
        if (detailsIntent == null)
            {
            this.resultState = null;
            if (saveListening)
                listen(dialog, this.resultTargetId, this.confidenceTargetId, this.minConfidence);

            return "Unable to determine supported languages";
            }

        // Ask for the supported languages; onReceive() picks the matching locale.

        dialog.sendOrderedBroadcast(detailsIntent, null, this, null, Activity.RESULT_OK, null, null);

        // Wait up to 5 seconds for onReceive().

        for (int i = 0; i < 10; i++)
            {
            if (this.resultState.get() != 0)
                break;

            CUtil.sleepMillis(500);
            }

        int res = this.resultState.get();
        this.resultState = null;

        if (res == 0)
            {
            if (saveListening)
                listen(dialog, this.resultTargetId, this.confidenceTargetId, this.minConfidence);

            return "Unable to determine supported languages";
            }

        if (res == -1)
            {
            if (saveListening)
                listen(dialog, this.resultTargetId, this.confidenceTargetId, this.minConfidence);

            return "Language not supported!";
            }

        if (saveListening)
            return listen(dialog, this.resultTargetId, this.confidenceTargetId, this.minConfidence);
        else
            return "";
        }

    /**
     * listening is cleared first so that onResults and onError stop restarting the recognizer; the
     * current pass is then stopped and cancelled on the UI thread.
     */
    public String stopListening(final CMyFormDlg dialog)
        {
        this.listening = false;

        try
            {
            if (this.recognizer != null)
                {
                CUtil.runOnUiThread(true, dialog.uiHandler, new Callback()
                    {
                    @Override
                    public void execute()
                        {
                        SpeechResultHandler.this.recognizer.stopListening();
                        SpeechResultHandler.this.recognizer.cancel();
                        }
                    });
                }

            return "";
            }
        catch (Exception err)
            {
            return CUtil.exceptionMessage(err);
            }
        }

    /**
     * Acts on the handler registered in CDadosCarregados.speechReceiver rather than on this
     * object, and unregisters it so a later initRecognizer creates a fresh one; exceptions from
     * destroy are ignored.
     */
    public String release()
        {
        if (CDadosCarregados.speechReceiver != null)
            {
            try
                {
                if (CDadosCarregados.speechReceiver.recognizer != null)
                    {
                    CDadosCarregados.speechReceiver.recognizer.destroy();
                    CDadosCarregados.speechReceiver.recognizer = null;
                    }
                }
            catch (Exception eIgnore)
                {
                }

            }

        CDadosCarregados.speechReceiver = null;
        return "";
        }
    }
