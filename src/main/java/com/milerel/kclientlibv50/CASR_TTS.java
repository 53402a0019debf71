/*
 * Connects the client to a native speech recognition and text-to-speech layer (NativeASRTTS). Each
 * instance method checks static readiness flags, calls a native function, and turns a non-empty
 * returned string into errorCode, errorMessage and errorSource, returning the message or "" on
 * success. Words are chosen with selectRecOptions and listened for with startRecognition, either
 * blocking or not. Non-blocking results arrive through the static ASR_SPEECH_RECOGNIZED, which
 * goes to an attached voice GUI or else to processRecognizedWord. That method checks the text
 * against the chosen options, may ask for confirmation, echoes it by speech and delivers it to the
 * active form. Before reconfiguring, most methods wait up to about 20 seconds for the native
 * paused flag to clear, stop a running recognizer, and restart it afterwards from the saved
 * options.
 */
package com.milerel.kclientlibv50;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * Holds recognition and speech settings for one session; the static callback reaches the instance
 * stored in CDadosCarregados.asrTts, so that instance is the one whose options and GUI links apply
 * to callback results.
 */
public class CASR_TTS {
  /**
   * Set once loadNativeLibrary succeeds inside initAsr, so later initAsr calls skip loading; being
   * static, it covers the whole process, not one instance.
   */
  static boolean nativeLoaded;
  /**
   * Static and shared by all instances; set true only after FASRInitialize reports no error, and
   * cleared by uninitializeAsr even when the native uninitialize fails.
   */
  static boolean asrInitialized;
  /**
   * Set by initTts on success and cleared by shutdownTts; speak, the rate and volume setters,
   * stopSpeaking, start and recognizeWord refuse to run while it is false.
   */
  static boolean ttsInitialized;

  /** Handles a SPEECH_RECOGNIZED event. */
  public static void ASR_SPEECH_RECOGNIZED() {
    // The callback carries no arguments, so the word and confidence of the result that just
    // finished are read back from the native layer.
    String  s = NativeASRTTS.FGetRecWord();
    int c = NativeASRTTS.FGetRecConfidence();
	Log.d("NASR_CASR_TTS", "ASR_SPEECH_RECOGNIZED: "+s+": "+CUtil.intToString(c));
	// Uses the shared instance rather than a new one, because the selected options, echo flags and
	// GUI links live on that object.
	CASR_TTS asr = CDadosCarregados.asrTts;
    // An attached voice signal GUI takes precedence over a training GUI, and only when neither is
    // attached is the word treated as input. In that case addUserEvent is true so scripts may run,
    // and blocked is false because this is the non-blocking path.
    if (asr.voiceSignal != null) {
      asr.voiceSignal.showRecognizedText(s, c);
    }
    else if (asr.voiceTrain != null) {
      asr.voiceTrain.onSpeechRecognized(s, c);
    }
    else {
	  asr.processRecognizedWord(s, c, true, false);
    }
  }

  /** Translates a language ID code into its code and display name. */
  public static void fillLanguageInfo(int langCode, String langSystem,
                                      TextValue eL, TextValue eName) {
    // Codes 1 to 10 each set a three-letter code and an English display name with langSystem
    // appended; for example langCode 3 with langSystem "X" gives "GED" and "German Germany X". Any
    // other code leaves both holders untouched, and either holder may be null to skip it.
    if (langCode == 1) {
      if (eL != null) { eL.text = "ENU"; }
      if (eName != null) { eName.text = "American English " + langSystem; }
    }
    else if (langCode == 2) {
      if (eL != null) { eL.text = "FRF"; }
      if (eName != null) { eName.text = "French " + langSystem; }
    }
    else if (langCode == 3) {
      if (eL != null) { eL.text = "GED"; }
      if (eName != null) { eName.text = "German Germany " + langSystem; }
    }
    else if (langCode == 4) {
      if (eL != null) { eL.text = "JPJ"; }
      if (eName != null) { eName.text = "Japanese " + langSystem; }
    }
    else if (langCode == 5) {
      if (eL != null) { eL.text = "PTP"; }
      if (eName != null) { eName.text = "Portuguese " + langSystem; }
    }
    else if (langCode == 6) {
      if (eL != null) { eL.text = "SPE"; }
      if (eName != null) { eName.text = "European Spanish " + langSystem; }
    }
    else if (langCode == 7) {
      if (eL != null) { eL.text = "ITI"; }
      if (eName != null) { eName.text = "Italian " + langSystem; }
    }
    else if (langCode == 8) {
      if (eL != null) { eL.text = "DUN"; }
      if (eName != null) { eName.text = "Netherlands Dutch " + langSystem; }
    }
    else if (langCode == 9) {
      if (eL != null) { eL.text = "PTB"; }
      if (eName != null) { eName.text = "Brazilian Portuguese " + langSystem; }
    }
    else if (langCode == 10) {
      if (eL != null) { eL.text = "DAD"; }
      if (eName != null) { eName.text = "Danish " + langSystem; }
    }
  }

  /** Aliases for symbol/character substitutions in dynamic recognition. */
  String[] charAliasTo = null;
  /**
   * In processRecognizedWord each charAliasFrom[n] is replaced by charAliasTo[n] for n below
   * charAliasCount, in array order, before the symbol pairs are applied the same way. Each array
   * must hold at least its count of entries.
   */
  String[] charAliasFrom = null;
  int charAliasCount = 0;
  String[] symbolAliasTo = null;
  String[] symbolAliasFrom = null;
  int symbolAliasCount = 0;

  /** Recognition options currently in use. */
  int optionCount = 0;
  /**
   * recOptions and optionCount are replaced together by selectRecOptions. Entry 0 also drives the
   * no-match paths of processRecognizedWord, so the array must hold at least one entry before
   * results are processed.
   */
  ASR_recOptions[] recOptions = null;

  /** Minimum confidence level. */
  int minConfidence = 0;

  /** Noise level. */
  int noiseLevel = 0;

  // Fallback and retry settings
  /** Prompt to speak on retry. */
  String retryPrompt = "";
  /** First retry recognition word. */
  String fallbackWordOne = "";
  /** Second retry recognition word. */
  String fallbackWordTwo = "";
  /** Margin subtracted for fallback (tested word). */
  int fallbackMargin = 0;
  /** Retry time-out in seconds. */
  int retryTimeout = 0;

  /** Tags used to tag decimal separator and dinamically transformed separator. */
  String decimalSeparatorText = "";
  /**
   * decimalSeparatorText is the spoken separator that number results replace with
   * decimalOutputText. Echo and retry prompts turn it back into the spoken form with a space on
   * each side. initAsr also hands decimalSeparatorText to the engine, or null when it is empty.
   */
  String decimalOutputText = "";

  /** Save audio recording flag passed to the recognizer. */
  boolean saveAudio = false;

  /** Is recognizer busy (waiting for result) in this session? */
  boolean recognizerBusy = false;

  /** Processing result in this session. */
  boolean processingResult = false;

  /** Fallback enabled in this session. */
  boolean fallbackEnabled = false;

  /** Output mode (what to do with the recognized word). */
  int outputMode = 0;

  /** Can we feedback with the recognized speech. */
  boolean echoEnabled = false;
  /**
   * echoEnabled gates the echo in processRecognizedWord. echoWhenFallback also forces echo of
   * plain option words there and is needed for any echo at all in recognizeWord.
   */
  boolean echoWhenFallback = false;

  /** Input device. */
  int inputDeviceId = 0;
  String inputDeviceName = "";

  /** Terminator word. */
  String terminatorWord = "";

  /** Prefix word for dinamic control. */
  String prefixWord = "";

  /** Skip next dinamic output if prefix not set. */
  boolean skipNextOutput = false;

  /** Recognizer running (NonBlocking). */
  boolean recognizerRunning = false;

  /** Restart recognizer on terminate. */
  boolean restartOnTerminate = false;

  /** Signal strength settings. */
  int signalLevel = 0;
  /**
   * Last level and window accepted by FASRSetSignalStrength; initAsr applies level -2500 and
   * window 50 unless calibration is disabled.
   */
  int signalWindow = 0;

  /** Strict mode selection. */
  boolean strictMode = true;

  /** Grammar file used when not in strict mode. */
  String grammarPath = "";
  /**
   * The grammar file reaches the native recognizer only when grammarPath is non-empty and
   * strictMode is false; in every other case null is passed in its place.
   */
  int grammarType = 0;

  /** Recognition target field image name. */
  String targetField = "";

  /** Last recognized word. */
  String lastRecognizedWord = "";

  /** Error information. */
  int errorCode = 0;
  /**
   * Every failing method fills errorCode, errorMessage and errorSource together. Callers that wrap
   * another method prepend their own tag and a semicolon to errorSource, so the text lists the
   * call sites outermost first.
   */
  String errorMessage = "";
  String errorSource = "";
  /** Error context. */
  ConfigValue errorContext = new ConfigValue();

  /** Voice signal GUI. */
  CVoiceSignal voiceSignal = null;
  /** Voice train GUI. */
  CVoiceTrain voiceTrain = null;

  String pendingText = "";

  // TTS settings
  int speechRate = 50;
  /**
   * The stored rate and volume are the values as requested; initTts clamps copies to 1..100 and
   * 0..100 before passing them to the engine.
   */
  int speechVolume = 100;

  // -----------------------------------------------------------------------
  // Helper: remove word from recognizer
  // -----------------------------------------------------------------------
  String removeWord(String word) {
    // Without ASR no native call is made; the -1103 code and its message are set with a tag for
    // this method, the same guard pattern the other ASR methods follow.
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.147";
      return errorMessage;
    }
    String s;
    // An empty word is passed to native code as null, while any other text is passed as is.
    if (word.equals("")) {
      s = NativeASRTTS.FASRUSWRemoveWord(null);
    }
    else {
      s = NativeASRTTS.FASRUSWRemoveWord(word);
    }
    // Cleared before the check so success returns "" even if an earlier call left a message;
    // errorCode and errorSource keep their old values on success.
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.148";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // Helper: remove word from speaker profile
  // -----------------------------------------------------------------------
  String removeWordFromProfile(String word, String speaker) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.149";
      return errorMessage;
    }
    String s;
    // Empty word and speaker are both turned into null before the native call.
    if (word.equals("")) {
      word = null;
    }
    if (speaker.equals("")) {
      speaker = null;
    }
    s = NativeASRTTS.FASRUSWRemoveWordFromStoredProfile(word, speaker);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.150";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // Save profile
  // -----------------------------------------------------------------------
  String saveProfile(String speaker) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.137";
      return errorMessage;
    }
    String s;
    // An empty speaker name is passed to the engine as null.
    if (speaker.equals("")) {
      speaker = null;
    }
    s = NativeASRTTS.FASRUSWSaveProfile(speaker);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.138";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // Stop training
  // -----------------------------------------------------------------------
  String stopTrainWord() {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.141";
      return errorMessage;
    }
    // Stops the current word training; a non-empty native reply becomes a -1104 error.
    String s = NativeASRTTS.FASRUSWStopTrainWord();
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.142";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // Terminate training
  // -----------------------------------------------------------------------
  String terminateRecognizer() {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.133";
      return errorMessage;
    }
    // Ends the training session begun by initTraining.
    String s = NativeASRTTS.FASRUSWTerminate();
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.134";
    }
    // restartOnTerminate was recorded by initTraining from whether recognition was running then.
    // The restart happens even when the native terminate reported an error, and that error is
    // still what is returned.
    if (restartOnTerminate) {
      restartRecognizer();
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // Train word
  // -----------------------------------------------------------------------
  String trainWord(String word) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.139";
      return errorMessage;
    }
    String s;
    // An empty word is passed as null to FASRUSWTrainWord.
    if (word.equals("")) {
      word = null;
    }
    s = NativeASRTTS.FASRUSWTrainWord(word);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.140";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // Uninitialize ASR
  // -----------------------------------------------------------------------
  public String uninitializeAsr() {
    String s;
	// Polls every 250 ms until processRecognizedWord clears processingResult, so teardown does not
	// start while a result is being handled; there is no time limit on this wait.
	while (processingResult) {
      CUtil.sleepMillis(250);
	}
    errorMessage = "";
    if (asrInitialized) {
      // Recognition is stopped before FASRUninitialize, and asrInitialized is cleared even when
      // uninitialize reports an error.
      stopRecognizer();
      s = NativeASRTTS.FASRUninitialize();
      if (s != null && !s.equals("")) {
        errorCode = -1104;
        errorMessage = s;
        errorSource = "5.85";
      }
      asrInitialized = false;
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // recognizeWord – blocking recognition of one word of a list
  // -----------------------------------------------------------------------
  String recognizeWord(String prompt, String ml, TextValue eWord,
                       int mSec, boolean soundOutput) {
    // Cleared first so every error return leaves the holder empty.
    eWord.text = "";
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.93";
      return errorMessage;
    }
    // TTS is needed too, because the prompt and any retry or echo are spoken.
    if (!ttsInitialized) {
      errorCode = -1101;
      errorMessage = "TTS not initialized!";
      errorSource = "5.94";
      return errorMessage;
    }

    // Wait while the recognizer is paused
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }

    boolean restart = false;
    // A running non-blocking recognizer is stopped so this one-off word list can be loaded. The
    // exit paths that check restart bring back the saved options.
    if (recognizerRunning) {
      restart = true;
      stopRecognizer();
    }

    // Build options array from the ml token list, skipping empty tokens
    String separator = CDadosCarregados.STX;
    // The array is sized from the separator count: "yes" STX "no" STX "" gives 3 slots. Empty
    // tokens do not advance nRepeat, so their slot is reused by the next token, and nRepeat ends
    // as the number of non-empty words, here 2.
    int cnt = CUtil.countCharOccurrences(ml, separator.charAt(0)) + 1;
    ASR_recOptions[] opts = new ASR_recOptions[cnt];
    CMyToken myToken = new CMyToken(ml, separator);
    int nRepeat = 0;
    for (int t = 0; t < cnt; t++) {
      opts[nRepeat] = new ASR_recOptions();
      opts[nRepeat].word = myToken.GetNextToken();
      if (opts[nRepeat].word.equals("")) {
        continue;
      }
      // Each word becomes a plain option: numbersLetters 1, no repeat limits, no terminator, no
      // aliases and no decimal handling.
      opts[nRepeat].numbersLetters = 1;
      opts[nRepeat].numbersLettersRepeat = 0;
      opts[nRepeat].numbersLettersMinRepeat = "0";
      opts[nRepeat].numbersLettersMaxRepeat = "0";
      opts[nRepeat].numbersLettersTerminator = false;
      opts[nRepeat].charsAllias = 0;
      opts[nRepeat].decimalSeparator = false;
      nRepeat++;
    }
    // The threshold is minConfidence minus noiseLevel, with the noise capped at minConfidence. For
    // example 60 and 20 give 40, while 60 and 80 give 0.
    String s = NativeASRTTS.FASRSelectWords(opts, nRepeat,
        minConfidence - (noiseLevel > minConfidence ? minConfidence : noiseLevel));
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.95";
      return errorMessage;
    }

    // skipNextOutput is saved and cleared for this one-off recognition; the restore lines below
    // put the saved value back before returning.
    boolean skipO = skipNextOutput;
    skipNextOutput = false;
    speak(prompt, soundOutput);
    // After the prompt, plays tone 24 on the system stream at volume 100, keeps it for 50 ms and
    // releases the generator.
    if (soundOutput) {
      ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
      tone.startTone(24); // short beep
      CUtil.sleepMillis(50);
      tone.release();
    }

    // Activate recognizer
    String grammarFile = null;
    if (!grammarPath.equals("")) {
      if (!strictMode) {
        grammarFile = grammarPath;
      }
    }
    // Blocking activation; mSec is multiplied by 1000 before the call, so 5 becomes 5000.
    s = NativeASRTTS.FASRActivateRecognizer(true, mSec * 1000,
                                           saveAudio, strictMode, grammarFile, grammarType);
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.96";
      skipNextOutput = skipO;
      if (restart) {
        restartRecognizer();
      }
      return errorMessage;
    }

    // Read only after the blocking activation has returned.
    String word = NativeASRTTS.FGetRecWord();
    int conf = NativeASRTTS.FGetRecConfidence();
    boolean f = false;
    // A low-confidence result is either confirmed through the two fallback words when fallback is
    // enabled, or else rejected with "Invalid recognition!".
    if (conf < minConfidence) {
      if (fallbackEnabled) {
        cnt = 2;
        opts = new ASR_recOptions[cnt];
        opts[0] = new ASR_recOptions(); opts[0].word = fallbackWordOne;
        opts[0].numbersLetters = 1; opts[0].numbersLettersRepeat = 0;
        opts[0].numbersLettersMinRepeat = "0"; opts[0].numbersLettersMaxRepeat = "0";
        opts[0].numbersLettersTerminator = false; opts[0].charsAllias = 0;
        opts[0].decimalSeparator = false;
        opts[1] = new ASR_recOptions(); opts[1].word = fallbackWordTwo;
        opts[1].numbersLetters = 1; opts[1].numbersLettersRepeat = 0;
        opts[1].numbersLettersMinRepeat = "0"; opts[1].numbersLettersMaxRepeat = "0";
        opts[1].numbersLettersTerminator = false; opts[1].charsAllias = 0;
        opts[1].decimalSeparator = false;
        // The confirmation uses minConfidence lowered by fallbackMargin; with 60 and 15 the
        // threshold is 45.
        s = NativeASRTTS.FASRSelectWords(opts, 2, minConfidence - fallbackMargin);
        if (s != null && !s.equals("")) {
          errorCode = -1104;
          errorMessage = s;
          errorSource = "5.98";
          return errorMessage;
        }
        // [RECWORD] in the retry prompt is replaced by the doubtful word before it is spoken.
        speak(retryPrompt.replace("[RECWORD]", word), false);
        grammarFile = null;
        if (!grammarPath.equals("")) {
          if (!strictMode) {
            grammarFile = grammarPath;
          }
        }
        s = NativeASRTTS.FASRActivateRecognizer(true, retryTimeout * 1000,
                                               saveAudio, strictMode, grammarFile, grammarType);
        if (s != null && !s.equals("")) {
          errorCode = -1104;
          errorMessage = s;
          errorSource = "5.99";
          if (echoEnabled && echoWhenFallback) {
            speak(fallbackWordTwo, false);
          }
          skipNextOutput = skipO;
          if (restart) {
            restartRecognizer();
          }
          return errorMessage;
        }
        // Hearing fallbackWordTwo rejects the original word. Any other reply, including an empty
        // one, keeps the word and sets f.
        String word2 = NativeASRTTS.FGetRecWord();
        if (!word2.equals("")) {
          if (echoEnabled && echoWhenFallback) {
            speak(word2, false);
          }
          if (word2.equals(fallbackWordTwo)) {
            skipNextOutput = skipO;
            if (restart) {
              restartRecognizer();
            }
            errorCode = -1104;
            errorMessage = "Invalid recognition!";
            errorSource = "5.100";
            return errorMessage;
          }
        }
        f = true;
      }
      else {
        skipNextOutput = skipO;
        if (restart) {
          restartRecognizer();
        }
        errorCode = -1104;
        errorMessage = "Invalid recognition!";
        errorSource = "5.97";
        return errorMessage;
      }
    }
    // f stops a second echo, because the fallback reply was already spoken when echo is on.
    if (!word.equals("")) {
      if (echoEnabled && echoWhenFallback) {
        if (!f) {
          speak(word, false);
        }
      }
      eWord.text = word;
    }
    skipNextOutput = skipO;
    if (restart) {
      restartRecognizer();
    }
    return "";
  }

  // -----------------------------------------------------------------------
  // sendKeyInput – simulate keyboard input on Android
  // -----------------------------------------------------------------------
  void sendKeyInput(String text, boolean end) {
    View v;
    try {
      // Targets whichever view holds focus in the active form's window. If there is none, or the
      // lookup throws, the text is dropped without an error.
      v = CDadosCarregados.activeForm.getWindow().getCurrentFocus();
      if (v == null) { return; }
    }
    catch (Exception e) { return; }
    BaseInputConnection con = new BaseInputConnection(v, false);
    // This KeyEvent constructor carries the whole string as characters in a single event, instead
    // of one key code per character.
    KeyEvent k = new KeyEvent(0L, text, 0, 2);
    con.sendKeyEvent(k);
    // end adds an Enter press and release after the text; the default output mode uses it.
    if (end) {
      con.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
      con.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
  }

  // -----------------------------------------------------------------------
  // restartRecognizer – re-activate recognizer with last settings
  // -----------------------------------------------------------------------
  void restartRecognizer() {
    // recOptions is cleared before reselecting. selectRecOptions stores opts back, so on success
    // the same array and count are in place again.
    ASR_recOptions[] opts = recOptions;
    recOptions = null;
    // selectRecOptions only restarts recognition itself when recognizerRunning is set; the
    // explicit startRecognition below covers the usual case, where the recognizer has just been
    // stopped.
    String s = selectRecOptions(opts, optionCount, outputMode, skipNextOutput, minConfidence);
    if (!s.equals("")) {
      CUtil.showError(s, CDadosCarregados.activeForm);
    }
    // Repeats the mode, timeout, field and grammar settings saved by the last startRecognition.
    // Errors from either step are shown on the active form, not returned.
    s = startRecognition(blockingRecognition, recognitionTimeout,
                            targetField, null, null, strictMode, grammarPath, grammarType);
    if (!s.equals("")) {
      CUtil.showError(s, CDadosCarregados.activeForm);
    }
  }

  // -----------------------------------------------------------------------
  // setTarget – set recognition target field
  // -----------------------------------------------------------------------
  void setTarget(String tI) {
    // Writes the recognized text into the form field named by targetField, through the active
    // form.
    CMyFormDlg D = CDadosCarregados.activeForm;
    D.SetTarget(targetField, tI, true, true, null);
  }

  // -----------------------------------------------------------------------
  // Blocking mode settings
  // -----------------------------------------------------------------------
  boolean blockingRecognition;
  /**
   * Saved by startRecognition so restartRecognizer can repeat the same activation.
   */
  int recognitionTimeout;

  // =======================================================================
  // TextToSpeech interface
  // =======================================================================

  /** Initialize TTS engine. */
  String initTts(CMyFormDlg D, String path, String code, String code2, String loader, boolean first) {
    String s;
    // Cleared first, so a failed initialization leaves TTS reported as not initialized.
    ttsInitialized = false;
    // The copies are clamped, not the fields: rate 150 becomes 100 and volume -5 becomes 0 for the
    // engine.
    int sr = speechRate, sv = speechVolume;
    if (sr > 100) { sr = 100; }
    if (sr < 1) { sr = 1; }
    if (sv > 100) { sv = 100; }
    if (sv < 0) { sv = 0; }
    // The path is put into forward-slash form with the trailing-separator handling of CUtil before
    // the engine sees it.
    path = CUtil.withTrailingSeparator(CUtil.toForwardSlashes(path), false);
    s = NativeASRTTS.state.initialize(D, path, code, loader, first, sr, sv);
    if (s != null && !s.equals("")) {
      errorMessage = s;
      // On failure the engine state is released before the error is reported, so a later initTts
      // starts again from scratch.
      NativeASRTTS.state.release();
      errorCode = -1102;
      errorSource = "5.14";
      return errorMessage;
    }
    ttsInitialized = true;
    return "";
  }

  /** Set TTS speech rate. */
  String setSpeechRate(int rate) {
    String s;
    if (!ttsInitialized) {
      errorCode = -1101;
      errorMessage = "TTS not initialized!";
      errorSource = "5.17";
      return errorMessage;
    }
    // The engine receives a value clamped to 1..100, for example 0 becomes 1. The field stores the
    // requested rate only after the engine accepts it.
    int clamped = rate;
    if (clamped > 100) { clamped = 100; }
    else if (clamped < 1) { clamped = 1; }
    s = NativeASRTTS.state.setSpeed(clamped);
    if (s != null && !s.equals("")) {
      errorCode = -1102;
      errorMessage = s;
      errorSource = "5.18";
      return errorMessage;
    }
    speechRate = rate;
    return "";
  }

  /** Set TTS speech volume. */
  String setSpeechVolume(int volume) {
    String s;
    if (!ttsInitialized) {
      errorCode = -1101;
      errorMessage = "TTS not initialized!";
      errorSource = "5.19";
      return errorMessage;
    }
    int clamped = volume;
    if (clamped > 100) { clamped = 100; }
    if (clamped < 0) { clamped = 0; }
    // Volume is clamped to 0..100 for the engine; the field keeps the requested value only after
    // success.
    s = NativeASRTTS.state.setVolume(clamped);
    if (s != null && !s.equals("")) {
      errorCode = -1102;
      errorMessage = s;
      errorSource = "5.20";
      return errorMessage;
    }
    speechVolume = volume;
    return "";
  }

  /** Speak text through TTS. */
  String speak(String text, boolean purgePending) {
    String    s;
    if (!ttsInitialized) {
      errorCode = -1101;
      errorMessage = "TTS not initialized!";
      errorSource = "5.15";
      return errorMessage;
    }
    // Text goes to the engine in lower case, and the replacements below also map each listed
    // accented capital to its lower-case form.
    text = text.toLowerCase();
    text = text.replace("À", "à");
    text = text.replace("Á", "á");
    text = text.replace("Â", "â");
    text = text.replace("Ã", "ã");
    text = text.replace("Ä", "ä");
    text = text.replace("Å", "å");
    text = text.replace("Æ", "æ");
    text = text.replace("Ç", "ç");
    text = text.replace("È", "è");
    text = text.replace("É", "é");
    text = text.replace("Ê", "ê");
    text = text.replace("Ë", "ë");
    text = text.replace("Ì", "ì");
    text = text.replace("Í", "í");
    text = text.replace("Î", "î");
    text = text.replace("Ï", "ï");
    text = text.replace("Ñ", "ñ");
    text = text.replace("Ø", "ø");
    text = text.replace("Œ", "œ");
    text = text.replace("Ò", "ò");
    text = text.replace("Ó", "ó");
    text = text.replace("Ô", "ô");
    text = text.replace("Õ", "õ");
    text = text.replace("Ö", "ö");
    text = text.replace("Þ", "þ");
    text = text.replace("Ù", "ù");
    text = text.replace("Ú", "ú");
    text = text.replace("Û", "û");
    text = text.replace("Ü", "ü");
    text = text.replace("Ý", "ý");
    // purgePending is handed to the engine unchanged; recognizeWord passes its soundOutput flag
    // here, and retries and echoes pass false.
    s = NativeASRTTS.state.speak(text, purgePending);
    if (s != null && !s.equals("")) {
      errorCode = -1102;
      errorMessage = s;
      errorSource = "5.16";
      return errorMessage;
    }
    return "";
  }

  /** Stop speaking. */
  String stopSpeaking() {
    String    s;
    if (!ttsInitialized) {
      errorCode = -1101;
      errorMessage = "TTS not initialized!";
      errorSource = "5.21";
      return errorMessage;
    }
    // Asks the engine to stop the current speech; a non-empty reply becomes a -1102 error.
    s = NativeASRTTS.state.stop();
    if (s != null && !s.equals("")) {
      errorCode = -1102;
      errorMessage = s;
      errorSource = "5.22";
      return errorMessage;
    }
    return "";
  }

  /** Shutdown TTS. */
  String shutdownTts() {
    // Releases the engine only when it is initialized, so a second call does nothing and still
    // returns "".
    if (ttsInitialized) {
      NativeASRTTS.state.release();
      ttsInitialized = false;
    }
    return "";
  }

  /** Set echo flags. */
  String setEchoFlags(boolean echo, boolean echoFallback) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.109";
      return errorMessage;
    }
    // initAsr resets both flags to false, so they must be set again after each ASR initialization.
    echoEnabled = echo;
    echoWhenFallback = echoFallback;
    return "";
  }

  /** Start speech recognition. */
  String startRecognition(boolean bModeBlocking, int nTimeout, String field,
                          IndexHolder confidence, FlagHolder borrow,
                          boolean strict, String grammarFile, int grammarTag) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.90";
      return errorMessage;
    }
    // optionCount comes from selectRecOptions, which must therefore have succeeded before
    // recognition can start.
    if (optionCount == 0) {
      errorCode = -1106;
      errorMessage = "Nothing set for recognition!";
      errorSource = "5.158";
      return errorMessage;
    }
    // recognizerBusy stays true until activation returns or fails. stopRecognizer waits up to
    // about 20 seconds for it to clear.
    recognizerBusy = true;
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    // Stored before activation so restartRecognizer can repeat this call with the same settings.
    blockingRecognition = bModeBlocking;
    recognitionTimeout = nTimeout;
    targetField = field;
    // Clears the native speaker-active and paused flags before listening starts.
    NativeASRTTS.FSetFlagSpeakerActive(false);
    NativeASRTTS.FSetASRPausedFlag(false);
    strictMode = strict;
    grammarPath = grammarFile;
    grammarType = grammarTag;
    // The grammarFile parameter is reused as the value handed to native code: the stored path only
    // when it is non-empty and strict mode is off, otherwise null.
    grammarFile = null;
    if (!grammarPath.equals("")) {
      if (!strictMode) {
        grammarFile = grammarPath;
      }
    }
    // nTimeout is in seconds, so 10 gives 10000 ms. A blocking call yields its result on return;
    // in non-blocking mode recognizerRunning is set below and results are left to the callback.
    String s = NativeASRTTS.FASRActivateRecognizer(bModeBlocking, nTimeout * 1000,
                                                  saveAudio, strict, grammarFile, grammarTag);
    if (s != null && !s.equals("")) {
      recognizerBusy = false;
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.91";
      return errorMessage;
    }
    // Confidence and the extra event flag are written only into holders that are supplied;
    // restartRecognizer and selectRecOptions pass null.
    if (confidence != null) {
      confidence.index = NativeASRTTS.FGetRecConfidence();
    }
    if (borrow != null) {
      borrow.value = NativeASRTTS.FGetRecExtraEvent();
    }

    if (bModeBlocking) {
      // A blocking result is processed at once with addUserEvent false, so no script runs for it.
      // An empty result returns "Nothing recognized!" without setting errorCode.
      lastRecognizedWord = NativeASRTTS.FGetRecWord();
      if (lastRecognizedWord.equals("")) {
        recognizerBusy = false;
        return "Nothing recognized!";
      }
      s = lastRecognizedWord;
      recognizerBusy = false;
      errorMessage = processRecognizedWord(s, NativeASRTTS.FGetRecConfidence(), false, true);
      // On failure this call's tag is prepended to the errorSource left by processRecognizedWord.
      if (errorMessage != "") {
        errorSource = "5.92;" + errorSource;
      }
      return errorMessage;
    }
    recognizerRunning = true;
    recognizerBusy = false;
    return "";
  }

  /** Recognize with profile. */
  String recognizeWithProfile(boolean train, String speakerId, String wavFile,
                              String txtFile, IndexHolder numRepeats,
                              boolean setProfile, String profile,
                              boolean speakerDep) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.155";
      return errorMessage;
    }
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    // Running recognition is stopped around the profile work and restarted only if every requested
    // step succeeds.
    boolean restart = false;
    if (recognizerRunning) {
      restart = true;
      stopRecognizer();
    }
    if (setProfile) {
      // With setProfile, the profile is applied and speakerDep is passed on as applyProfile's
      // flag.
      errorMessage = applyProfile(profile, speakerDep);
      if (!errorMessage.equals("")) {
        errorSource = "5.156;" + errorSource;
        return errorMessage;
      }
    }
    if (train) {
      // With train set, adaptSpeakerWithText always returns the unsupported error after its init
      // check, so this call then fails with both tags in errorSource.
      errorMessage = adaptSpeakerWithText(speakerId, wavFile, txtFile, numRepeats);
      if (!errorMessage.equals("")) {
        errorSource = "5.157;" + errorSource;
        return errorMessage;
      }
    }
    if (restart) {
      restartRecognizer();
    }
    return "";
  }

  /** Get signal info. */
  String getSignalInfo(IndexHolder eLevel, IndexHolder eWindow) {
    // One-element arrays serve as out parameters for the native call; the holders are written only
    // on success.
    int[]    nLevel = new int[1], nWindow = new int[1];
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.113";
      return errorMessage;
    }
    String s = NativeASRTTS.FASRGetSignalInfo(nLevel, nWindow);
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.114";
      return errorMessage;
    }
    eLevel.index = nLevel[0];
    eWindow.index = nWindow[0];
    return "";
  }

  /** Initialize ASR engine. */
  String initAsr(String voiceFolder, String lang, int inputDeviceId,
                 String audioMainDeviceName,
                 ASR_recOptions[] options, int count, String terminatorWord,
                 String prefixWord, String skipWord,
                 String decimalSeparator, int aplLevel, int maxMicGainDb,
                 int fastBkgCalibSec, int normalBkgCalibSec,
                 int preDelayTimeMs, int recDelayTimeMs, int confidenceLimit,
                 int useDecimalSeparator, boolean disableCalibration,
                 String ruleType,
                 String ruleName,
                 String bkgnSamples,
                 String bkgcFile) {
    String s;
    // Cleared first so any failure below leaves ASR reported as not initialized.
    asrInitialized = false;

    // The native library is loaded once per process. Both Exception and Error, such as a link
    // failure, become a returned message without errorCode being set.
    if (!nativeLoaded) {
      try {
        NativeASRTTS.loadNativeLibrary();
        nativeLoaded = true;
      }
      catch (Exception e) {
        return CUtil.exceptionMessage(e);
      }
      catch (Error e) {
        return CUtil.exceptionMessage(e);
      }
    }
    // Echo starts off after every initialization.
    echoEnabled = false;
    echoWhenFallback = false;
    voiceFolder = CUtil.withTrailingSeparator(CUtil.toForwardSlashes(voiceFolder), false);
    this.inputDeviceId = inputDeviceId;
    this.inputDeviceName = audioMainDeviceName;

    this.terminatorWord = terminatorWord;
    // Empty terminator, prefix, skip word and both separator values are passed to native code as
    // null. The fields keep the original strings that processRecognizedWord compares against.
    String term = terminatorWord;
    if (term.equals("")) { term = null; }
    this.prefixWord = prefixWord;
    String pref = prefixWord;
    skipNextOutput = false;
    if (prefixWord.equals("")) { pref = null; }
    String skip = skipWord;
    if (skipWord.equals("")) { skip = null; }
    String dec = decimalSeparator;
    if (decimalSeparator.equals("")) { dec = null; }
    String decS = decimalSeparatorText;
    // decimalSeparatorText comes from the field, not a parameter, so it must be set before this
    // call if the engine is to receive it.
    if (decimalSeparatorText.equals("")) { decS = null; }

    // maxMicGainDb is passed to FSetAccuracy before the engine is initialized.
    NativeASRTTS.FSetAccuracy(maxMicGainDb);
    s = NativeASRTTS.FASRInitialize(voiceFolder, lang, options, count,
        term, pref, skip, dec, decS, aplLevel, fastBkgCalibSec,
        normalBkgCalibSec, preDelayTimeMs, recDelayTimeMs, confidenceLimit,
        useDecimalSeparator, disableCalibration, ruleType, ruleName,
        bkgnSamples, bkgcFile);
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.84";
      // A failed initialize is undone with FASRUninitialize, and asrInitialized stays false.
      NativeASRTTS.FASRUninitialize();
      return errorMessage;
    }
    asrInitialized = true;
    // With calibration disabled, initialization ends here and no signal strength is set.
    if (disableCalibration) {
      return "";
    }
    NativeASRTTS.FGetAccuracy();
    // Otherwise level -2500 and window 50 are applied. If that fails, asrInitialized stays true
    // but the error is returned with this call's tag prepended.
    s = setSignalStrength(-2500, 50);
    if (s != null && !s.equals("")) {
      errorMessage = s;
      errorSource = "5.84;" + errorSource;
      return errorMessage;
    }
    return "";
  }

  /** Process recognized word (internal helper). */
  String processRecognizedWord(String rW, int conf, boolean addUserEvent,
                               boolean blocked) {
    // search records how the text was classified: 1 for a matched option word, 3 for a general
    // number with no option word, 2 for other numbers or letters. rwa is the index of the matched
    // option.
    boolean decimalSeparatorFound = false, fallback = false;
    int rwa = 0, search = 0, pos;
    String rwc = "", output = "", word;
    // Held true until each exit below clears it; uninitializeAsr waits on it.
    processingResult = true;

    // Command prefix
    if (!prefixWord.equals("")) {
      // A leading prefix word is stripped. Text without the prefix is dropped only when
      // skipNextOutput is set; otherwise it is processed as is.
      if (rW.startsWith(prefixWord)) {
        // Remove prefix for recognition
        rW = CUtil.rightSubstring(rW, prefixWord.length()).trim();
      }
      else {
        if (skipNextOutput) {
          processingResult = false;
          return "";
        }
      }
    }
    // Options are tried in array order and the first word that starts the text wins, so an earlier
    // "go" shadows a later "goto".
    for (int n = 0; n < optionCount; n++) {
      if (!recOptions[n].word.equals("")) {
        if (rW.startsWith(recOptions[n].word)) {
          // Check if we have to remove the terminator word
          rwa = n;
          // Options with numbersLetters above 1 that need a terminator require the text to end
          // with terminatorWord, compared ignoring case. The terminator is trimmed off; text
          // without it is dropped silently.
          if (recOptions[rwa].numbersLetters > 1) {
            if (recOptions[rwa].numbersLettersTerminator) {
              if (!CUtil.rightChars(rW, terminatorWord.length()).equalsIgnoreCase(terminatorWord)) {
                // Message is not finished with terminator word
                processingResult = false;
                return "";
              }
              rW = CUtil.leftSubstring(rW, rW.length() - terminatorWord.length()).trim();
            }
          }
          search = 1;
          break;
        }
      }
    }
    // General numbers without a set of options
    if (search == 0 && recOptions[0].word.equals("")
        && recOptions[0].numbersLetters > 1 && recOptions[0].numbersLetters < 6) {
      // First check if we have to remove the terminator word
      if (recOptions[0].numbersLettersTerminator) {
        // This general-number path runs only when no option matched and option 0 has an empty word
        // with numbersLetters from 2 to 5.
        if (!CUtil.rightChars(rW, terminatorWord.length()).equalsIgnoreCase(terminatorWord)) {
          // Message is not finished with terminator word
          processingResult = false;
          return "";
        }
        rW = CUtil.leftSubstring(rW, rW.length() - terminatorWord.length()).trim();
      }
      // Check if we have to replace dynamicaly a decimal separator
      if (recOptions[0].decimalSeparator) {
        // The spoken separator is replaced by its output form, and decimalSeparatorFound lets the
        // echo turn it back.
        decimalSeparatorFound = true;
        rW = rW.replace(decimalSeparatorText, decimalOutputText);
      }
      // Length checks count characters with spaces removed: "1 2 3" gives rwc "123", length 3.
      rwc = rW.replace(" ", "");
      if (recOptions[0].numbersLettersRepeat > 0 && recOptions[0].numbersLetters > 1) {
        // Repeat limits are strings converted with StringToInt, and a maximum of "*" means no
        // upper limit. The minimum is checked against the whole compact text.
        if (rwc.length() < CUtil.StringToInt(recOptions[0].numbersLettersMinRepeat)) {
          processingResult = false; // To less items
          return "";
        }
        if (!recOptions[0].numbersLettersMaxRepeat.equals("*")) {
          if (recOptions[0].decimalSeparator) {
            // With a separator present, the parts before and after it are each checked against the
            // maximum. With max 3 and output text ",", "123,45" passes and "1234,5" is dropped.
            pos = rwc.indexOf(decimalOutputText);
            if (pos < 0) {
              if (rwc.length() > CUtil.StringToInt(recOptions[0].numbersLettersMaxRepeat)) {
                // To much items
                processingResult = false;
                return "";
              }
            }
            else {
              String mSuc = CUtil.leftSubstring(rwc, pos);
              String mDec = CUtil.rightSubstring(rwc, pos + decimalOutputText.length());
              if (mSuc.length() > CUtil.StringToInt(recOptions[0].numbersLettersMaxRepeat)) {
                // To much items
                processingResult = false;
                return "";
              }
              if (mDec.length() > CUtil.StringToInt(recOptions[0].numbersLettersMaxRepeat)) {
                // To much items
                processingResult = false;
                return "";
              }
            }
          }
          else {
            if (rwc.length() > CUtil.StringToInt(recOptions[0].numbersLettersMaxRepeat)) {
              // To much items
              processingResult = false;
              return "";
            }
          }
        }
      }
      // output keeps the spaced text for echo and prompts, while rW becomes the compact form
      // written to the field.
      output = rW;
      rW = rwc;
      search = 3;
    }
    // Numbers or letters without a matching option
    if (search == 0) {
      // Catch-all when nothing matched and the general-number path did not apply; it still uses
      // option 0's terminator, alias and repeat settings.
      if (recOptions[0].numbersLettersTerminator) {
        // First remove terminator word
        if (!CUtil.rightChars(rW, terminatorWord.length()).equalsIgnoreCase(terminatorWord)) {
          // Message is not finished with terminator word
          processingResult = false;
          return "";
        }
        rW = CUtil.leftSubstring(rW, rW.length() - terminatorWord.length()).trim();
      }
      rwc = rW;
      // Letter options (numbersLetters above 5) with charsAllias 2 or 3 apply the char alias pairs
      // first and then the symbol alias pairs, each in array order.
      if (recOptions[0].numbersLetters > 5 && (recOptions[0].charsAllias == 2
          || recOptions[0].charsAllias == 3)) {
        // Convert a character words to a symbols strings
        for (int n = 0; n < charAliasCount; n++) {
          rwc = rwc.replace(charAliasFrom[n], charAliasTo[n]);
        }
        // Replace aliases to text
        for (int n = 0; n < symbolAliasCount; n++) {
          rwc = rwc.replace(symbolAliasFrom[n], symbolAliasTo[n]);
        }
      }
      rwc = rwc.replace(" ", "");
      // Repeat limits apply here only when option 0 has numbersLetters 2, 6 or 7; other kinds pass
      // without a length check.
      if (recOptions[0].numbersLettersRepeat > 0 && (recOptions[0].numbersLetters == 2 ||
          recOptions[0].numbersLetters == 6 || recOptions[0].numbersLetters == 7)) {
        if (rwc.length() < CUtil.StringToInt(recOptions[0].numbersLettersMinRepeat)) {
          processingResult = false; // To less items
          return "";
        }
        if (!recOptions[0].numbersLettersMaxRepeat.equals("*")) {
          if (rwc.length() > CUtil.StringToInt(recOptions[0].numbersLettersMaxRepeat)) {
            // To much items
            processingResult = false;
            return "";
          }
        }
      }
      search = 2;
      output = rW;
      rW = rwc;
    }
    // Reset error handler
    errorMessage = "";

    // Check confidence and retry
    if (conf < minConfidence) {
      // In non-blocking mode the running recognizer is stopped first, so the confirmation can load
      // its own two-word list. It is restarted with the saved options afterwards.
      if (fallbackEnabled) {
        if (!blocked) {
          stopRecognizer();
        }
        int cnt = 2;
        ASR_recOptions[] opts = new ASR_recOptions[cnt];
        opts[0] = new ASR_recOptions(); opts[0].word = fallbackWordOne;
        opts[0].numbersLetters = 1; opts[0].numbersLettersRepeat = 0;
        opts[0].numbersLettersMinRepeat = "0"; opts[0].numbersLettersMaxRepeat = "0";
        opts[0].numbersLettersTerminator = false; opts[0].charsAllias = 0;
        opts[0].decimalSeparator = false;
        opts[1] = new ASR_recOptions(); opts[1].word = fallbackWordTwo;
        opts[1].numbersLetters = 1; opts[1].numbersLettersRepeat = 0;
        opts[1].numbersLettersMinRepeat = "0"; opts[1].numbersLettersMaxRepeat = "0";
        opts[1].numbersLettersTerminator = false; opts[1].charsAllias = 0;
        opts[1].decimalSeparator = false;
        // Confirmation threshold is minConfidence minus fallbackMargin, e.g. 70 and 20 give 50; a
        // native failure here returns with code -1103.
        String s = NativeASRTTS.FASRSelectWords(opts, 2, minConfidence - fallbackMargin);
        if (s != null && !s.equals("")) {
          processingResult = false;
          errorCode = -1103;
          errorMessage = s;
          errorSource = "5.103";
          return errorMessage;
        }
        boolean skipO = skipNextOutput;
        skipNextOutput = false;
        String retryMsg = retryPrompt;
        // The prompt names the matched text for option results and the spaced output for number or
        // letter results. A replaced decimal output is spoken as the separator word with a space
        // on each side.
        if (search == 1) {
          retryMsg = retryMsg.replace("[RECWORD]", rW);
        }
        else {
          retryMsg = retryMsg.replace("[RECWORD]", output);
        }
        if (decimalSeparatorFound) {
          retryMsg = retryMsg.replace(decimalOutputText, " "+decimalSeparatorText+" ");
        }
        speak(retryMsg, false); // Prompt with repetition request
        String grammarFile = null;
        if (!grammarPath.equals("")) {
          if (!strictMode) {
            grammarFile = grammarPath;
          }
        }
        s = NativeASRTTS.FASRActivateRecognizer(true, retryTimeout * 1000,
                                               saveAudio, strictMode, grammarFile, grammarType);
        if (s != null && !s.equals("")) {
          errorCode = -1103;
          errorMessage = s;
          errorSource = "5.104";
          if (echoEnabled && echoWhenFallback) {
            speak(fallbackWordTwo, false);
          }
          skipNextOutput = skipO;
          if (!blocked) {
            restartRecognizer();
          }
          processingResult = false;
          return errorMessage;
        }
        String word2 = NativeASRTTS.FGetRecWord();
        if (!word2.equals("")) {
          if (echoEnabled && echoWhenFallback) {
            speak(word2, false);
          }
          // Answering fallbackWordTwo drops the result and returns "". Any other answer, or
          // silence, keeps the original text and sets fallback, so it is not echoed a second time.
          if (word2.equals(fallbackWordTwo)) {
            skipNextOutput = skipO;
            if (!blocked) {
              restartRecognizer();
            }
            processingResult = false;
            return "";
          }
        }
        skipNextOutput = skipO;
        if (!blocked) {
          restartRecognizer();
        }
        fallback = true;
      }
      else {
        // Without fallback, a low-confidence result is dropped and "" is returned.
        processingResult = false;
        return "";
      }
    }
    // For option results, options with numbersLetters above 1 carry a value after the option word,
    // and plain options just pass the text through.
    if (search == 1) {
      if (recOptions[rwa].numbersLetters > 1) {
        if (recOptions[rwa].decimalSeparator) {
          // Check if we have to replace dynamicaly a decimal separator
          decimalSeparatorFound = true;
          rW = rW.replace(decimalSeparatorText, decimalOutputText);
        }
        // Remove recognized option and handle numbers
        rwc = CUtil.rightSubstring(rW, recOptions[rwa].word.length() + 1);
        // Number options, numbersLetters 3 to 5, put the option word back in front of the value
        // for the spoken output.
        if (recOptions[rwa].numbersLetters > 2 && recOptions[rwa].numbersLetters < 6) {
          // Numbers (or currency)
          rW = recOptions[rwa].word + " " + rwc;
        }
        if (recOptions[rwa].numbersLetters > 5) {
          // Letters
          if (recOptions[rwa].charsAllias == 2 || recOptions[rwa].charsAllias == 3) {
            // Convert a character words to a symbols strings
            for (int n = 0; n < charAliasCount; n++) {
              rwc = rwc.replace(charAliasFrom[n], charAliasTo[n]);
            }
            // Replace aliases to text
            for (int n = 0; n < symbolAliasCount; n++) {
              rwc = rwc.replace(symbolAliasFrom[n], symbolAliasTo[n]);
            }
          }
        }
        output = rW;
        // rW becomes the value without spaces, which setTarget writes, while output keeps the
        // spaced form.
        rW = rwc.replace(" ", "");
        if (recOptions[rwa].numbersLettersRepeat > 0 && recOptions[rwa].numbersLetters > 1) {
          if (recOptions[rwa].decimalSeparator) {
            // Unlike the general-number path, both the part before and the part after the
            // separator must meet the minimum and the maximum here.
            pos = rW.indexOf(decimalOutputText);
            if (pos < 0) {
              if (rW.length() < CUtil.StringToInt(recOptions[rwa].numbersLettersMinRepeat)) {
                processingResult = false; // To less items
                return "";
              }
              if (!recOptions[rwa].numbersLettersMaxRepeat.equals("*")) {
                if (rW.length() > CUtil.StringToInt(recOptions[rwa].numbersLettersMaxRepeat)) {
                  // To much items
                  processingResult = false;
                  return "";
                }
              }
            }
            else {
              String mSuc = CUtil.leftSubstring(rW, pos);
              if (mSuc.length() < CUtil.StringToInt(recOptions[rwa].numbersLettersMinRepeat)) {
                processingResult = false; // To less items
                return "";
              }
              if (!recOptions[rwa].numbersLettersMaxRepeat.equals("*")) {
                if (mSuc.length() > CUtil.StringToInt(recOptions[rwa].numbersLettersMaxRepeat)) {
                  // To much items
                  processingResult = false;
                  return "";
                }
              }
              rwc = CUtil.rightSubstring(rW, pos + 1);
              if (rwc.length() < CUtil.StringToInt(recOptions[rwa].numbersLettersMinRepeat)) {
                processingResult = false; // To less items
                return "";
              }
              if (!recOptions[rwa].numbersLettersMaxRepeat.equals("*")) {
                if (rwc.length() > CUtil.StringToInt(recOptions[rwa].numbersLettersMaxRepeat)) {
                  // To much items
                  processingResult = false;
                  return "";
                }
              }
            }
          }
          else {
            if (rW.length() < CUtil.StringToInt(recOptions[rwa].numbersLettersMinRepeat)) {
              processingResult = false; // To less items
              return "";
            }
            if (!recOptions[rwa].numbersLettersMaxRepeat.equals("*")) {
              if (rW.length() > CUtil.StringToInt(recOptions[rwa].numbersLettersMaxRepeat)) {
                // To much items
                processingResult = false;
                return "";
              }
            }
          }
        }
        // word stays the option word; the script event fired below is named from it.
        word = recOptions[rwa].word;
      }
      else {
        // Plain options (numbersLetters 1) output the recognized text itself as both word and
        // echo.
        word = rW;
        output = word;
      }
    }
    else {
      word = rW;
    }

    // Feedback recognized speech (only if not fallback)
    if (!fallback) {
      if (echoEnabled) { // Option -> feedback recognized speech
        // Echo happens for number and letter results, or for option results when echoWhenFallback
        // is set or rW differs from the option word. A plain option word is therefore echoed only
        // with echoWhenFallback.
        if (echoWhenFallback || (search != 1 || (!rW.equals(word)))) {
          rwc = output;
          if (decimalSeparatorFound) {
            rwc = rwc.replace(decimalOutputText, " "+decimalSeparatorText+" ");
          }
          speak(rwc, false);
        }
      }
    }

    // Finally set recognized text to the target field
    setTarget(rW);
    CMyFormDlg D = CDadosCarregados.activeForm;
    // Cleared before output is dispatched, so uninitializeAsr does not wait on the key or script
    // dispatch.
    processingResult = false;
    // Number and letter results follow outputMode. 1 runs the "V_(1)" script in a thread for the
    // page, only when addUserEvent is set; 2 types the text; any other value types it and presses
    // Enter.
    if (search == 3) {
      if (outputMode == 1) {
        if (addUserEvent) {
          ScriptCommands ac = new ScriptCommands(D.uiHandler, D);
          ac.running = false;
          ac.executeInThread(D.pageId, -2, "V_(1)");
        }
      }
      else if (outputMode == 2) {
        sendKeyInput(word, false);
      }
      else {  // default
        sendKeyInput(word, true);
      }
    }
    else if (search == 2) {
      if (outputMode == 1) {
        if (addUserEvent) {
          ScriptCommands ac = new ScriptCommands(D.uiHandler, D);
          ac.running = false;
          ac.executeInThread(D.pageId, -2, "V_(1)");
        }
      }
      else if (outputMode == 2) {
        sendKeyInput(word, false);
      }
      else {  // default
        sendKeyInput(word, true);
      }
    }
    else {
      // Trigger user interface action for the recognized option
      if (addUserEvent) {
        ScriptCommands ac = new ScriptCommands(D.uiHandler, D);
        ac.running = false;
        ac.runInBackground(D.pageId, -2, "V_" + word, "V_(2)");
      }
    }
    // Normally "", unless a speak call for the retry prompt or echo failed and set errorMessage.
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // adaptSpeakerWithText
  // -----------------------------------------------------------------------
  String adaptSpeakerWithText(String speaker, String wavFile, String textFile,
                              IndexHolder numRepeats) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.107";
      return errorMessage;
    }
    // After the init check this always returns the unsupported error; the arguments are not used.
    return speakerAdaptationUnsupported();
  }

  // -----------------------------------------------------------------------
  // adaptSpeakerFromFile
  // -----------------------------------------------------------------------
  String adaptSpeakerFromFile(String fullName) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.119";
      return errorMessage;
    }
    // Same pattern: an init check, then the unsupported reply.
    return speakerAdaptationUnsupported();
  }

  // -----------------------------------------------------------------------
  // adaptSpeakerWithAudio
  // -----------------------------------------------------------------------
  String adaptSpeakerWithAudio(String speaker, String wavFile, String txtFile,
                               IndexHolder numRepeats) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.123";
      return errorMessage;
    }
    return speakerAdaptationUnsupported();
  }

  // Not supported on Android
  String speakerAdaptationUnsupported() {
    // Shared reply for all speaker-adaptation entry points, using errorCode -10 instead of the
    // -1104 used for native failures.
    errorCode = -10;
    errorMessage = "ASR Speaker adaptation is not supported on Android!";
    errorSource = "5.400";
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // adaptSpeakerWithWords
  // -----------------------------------------------------------------------
  String adaptSpeakerWithWords(String illumination, String humity, String apl,
                               String speaker, IndexHolder numRepeats) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.125";
      return errorMessage;
    }
    return speakerAdaptationUnsupported();
  }

  // -----------------------------------------------------------------------
  // resetSpeakerAdaptation
  // -----------------------------------------------------------------------
  String resetSpeakerAdaptation() {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.129";
      return errorMessage;
    }
    return speakerAdaptationUnsupported();
  }

  // -----------------------------------------------------------------------
  // getSpeakerAdaptationState
  // -----------------------------------------------------------------------
  String getSpeakerAdaptationState() {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.121";
      return errorMessage;
    }
    return speakerAdaptationUnsupported();
  }

  // -----------------------------------------------------------------------
  // setSpeakerAdaptationProfile
  // -----------------------------------------------------------------------
  String setSpeakerAdaptationProfile(String profile) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.127";
      return errorMessage;
    }
    return speakerAdaptationUnsupported();
  }

  // -----------------------------------------------------------------------
  // selectRecOptions – select the words to recognize
  // -----------------------------------------------------------------------
  String selectRecOptions(ASR_recOptions[] opts, int count, int mode,
                          boolean skipOutput, int minConf) {
    String    s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.86";
      return errorMessage;
    }
    // A count of zero or less is rejected before any stored state changes.
    if (count <= 0) {
      errorCode = -1104;
      errorMessage = "Nothing selected for recognition!";
      errorSource = "5.87";
      return errorMessage;
    }
    // Wait while the recognizer is paused
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    // skipNextOutput, minConfidence, outputMode, recOptions and optionCount are all stored before
    // the native call and kept whatever its result.
    skipNextOutput = skipOutput;
    minConfidence = minConf;
    // Same capped noise margin as recognizeWord: minConf 50 and noiseLevel 70 give threshold 0.
    int lConf = noiseLevel;
    if (lConf > minConf) { lConf = minConf; }
    boolean restart = false;
    if (recognizerRunning) {
      restart = true;
      stopRecognizer();
    }
    outputMode = mode;

    // The caller's array is kept by reference, so later changes to it also affect
    // processRecognizedWord and restartRecognizer.
    recOptions = opts;
    optionCount = count;

    s = NativeASRTTS.FASRSelectWords(opts, count, minConf - lConf);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.88";
    }
    // Recognition is restarted, non-blocking with zero timeout, only when it was running before
    // and the native selection succeeded.
    if (errorMessage.equals("")) {
      if (restart) {
        errorMessage = startRecognition(false, 0, targetField, null, null,
                                       strictMode, grammarPath, grammarType);
        if (!errorMessage.equals("")) {
          errorSource = "5.89;" + errorSource;
        }
      }
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // setDynamicCharAlias
  // -----------------------------------------------------------------------
  String setDynamicCharAlias(String alias, String command) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.110";
      return errorMessage;
    }
    // Wait while the recognizer is paused
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    boolean restart = false;
    if (recognizerRunning) {
      restart = true;
      stopRecognizer();
    }
    // Empty alias or command become null, and symbolAliasCount is passed as the third argument;
    // this method changes none of the alias arrays or counts.
    String s = NativeASRTTS.FASRSetDinamicCharAllias(
        alias.equals("") ? null : alias,
        command.equals("") ? null : command,
        symbolAliasCount);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.111";
    }
    // As in selectRecOptions, a stopped recognizer is restarted only after a successful native
    // call.
    if (errorMessage.equals("")) {
      if (restart) {
        errorMessage = startRecognition(false, 0, targetField, null, null,
                                       strictMode, grammarPath, grammarType);
        if (!errorMessage.equals("")) {
          errorSource = "5.112;" + errorSource;
        }
      }
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // setSignalStrength
  // -----------------------------------------------------------------------
  String setSignalStrength(int level, int window) {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.105";
      return errorMessage;
    }
    // Wait while the recognizer is paused
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    boolean restart = false;
    if (recognizerRunning) {
      restart = true;
      stopRecognizer();
    }
    // Applied while recognition is stopped; on failure the recognizer is not restarted.
    s = NativeASRTTS.FASRSetSignalStrength(level, window);
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.105";
      return errorMessage;
    }
    // Stored only after the engine accepts the values.
    signalLevel = level;
    signalWindow = window;
    // When recognition was running it is restarted non-blocking, and that call's result is
    // returned with this method's tag prepended to errorSource.
    if (restart) {
      errorMessage = startRecognition(false, 0, targetField, null, null,
                                     strictMode, grammarPath, grammarType);
      errorSource = "5.106;" + errorSource;
      return errorMessage;
    }
    return "";
  }

  // -----------------------------------------------------------------------
  // startAudioRecording / stopAudioRecording
  // -----------------------------------------------------------------------
  String startAudioRecording(String recordFile) {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.115";
      return errorMessage;
    }
    // recordFile is passed as is, without the empty-to-null conversion used elsewhere.
    s = NativeASRTTS.FASRStartAudioRecording(recordFile);
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.116";
      return errorMessage;
    }
    return "";
  }

  /**
   * Ends a recording begun by startAudioRecording, with the same init guard and -1104 error
   * mapping.
   */
  String stopAudioRecording() {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.117";
      return errorMessage;
    }
    s = NativeASRTTS.FASRStopAudioRecording();
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.118";
      return errorMessage;
    }
    return "";
  }

  // -----------------------------------------------------------------------
  // stopRecognizer – wait for busy loop
  // -----------------------------------------------------------------------
  String stopRecognizer() {
    String    s;
    int n;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.101";
      return errorMessage;
    }
    // First waits up to about 20 s for the paused flag to clear, then up to 20 s more for
    // recognizerBusy, so a startRecognition still activating can finish first.
    for (n = 0; n < 200; n++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    for (n = 0; n < 200; n++) {
      if (!recognizerBusy) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    // recognizerRunning is cleared before the native stop, so it reads false even if stopping
    // fails.
    recognizerRunning = false;
    s = NativeASRTTS.FASRStopRecognizer();
    if (s != null && !s.equals("")) {
      errorCode = -1103;
      errorMessage = s;
      errorSource = "5.102";
      return errorMessage;
    }
    // The paused flag is cleared only after a successful stop.
    NativeASRTTS.FSetASRPausedFlag(false);
    return "";
  }

  // -----------------------------------------------------------------------
  // acceptTraining
  // -----------------------------------------------------------------------
  String acceptTraining(String word) {
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.143";
      return errorMessage;
    }
    String s;
    // An empty word is passed as null when accepting the last training take.
    if (word.equals("")) {
      word = null;
    }
    s = NativeASRTTS.FASRUSWAcceptTraining(word);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.144";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // applyProfile
  // -----------------------------------------------------------------------
  String applyProfile(String prof, boolean useG729) {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.153";
      return errorMessage;
    }
    if (prof.equals("")) {
      prof = null;
    }
    // useG729 is forwarded unchanged, and an empty profile name becomes null.
    s = NativeASRTTS.FASRUSWApplyProfile(prof, useG729);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.154";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // fetchTrainedWordsList
  // -----------------------------------------------------------------------
  String fetchTrainedWordsList(String speaker, TextValue eList) {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.151";
      return errorMessage;
    }
    if (speaker.equals("")) {
      speaker = null;
    }
    // One-element array used as an out parameter. eList is written only on success, and a null
    // list becomes "".
    String[] list = new String[1];
    list[0] = null;
    s = NativeASRTTS.FASRUSWFetchTrainedWordsList(speaker, list);
    if (s == null) {
      s = "";
    }
    if (s.equals("")) {
      if (list[0] == null) {
        eList.text = "";
      }
      else {
        eList.text = list[0];
      }
    }
    errorMessage = "";
    if (!s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.152";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // initTraining
  // -----------------------------------------------------------------------
  String initTraining() {
    String    s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.131";
      return errorMessage;
    }
    // Wait while the recognizer is paused
    for (int i = 0; i < 200; i++) {
      if (!NativeASRTTS.FGetASRPausedFlag()) {
        break;
      }
      CUtil.sleepMillis(100);
    }
    // Records whether recognition was running, so terminateRecognizer can restart it once training
    // ends.
    restartOnTerminate = recognizerRunning;
    if (recognizerRunning) {
      stopRecognizer();
    }
    s = NativeASRTTS.FASRUSWInitialize();
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.132";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // loadProfileForTraining
  // -----------------------------------------------------------------------
  String loadProfileForTraining(String speaker) {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.135";
      return errorMessage;
    }
    // An empty speaker name becomes null for the native loader.
    if (speaker.equals("")) {
      speaker = null;
    }
    s = NativeASRTTS.FASRUSWLoadProfileForTraining(speaker);
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.136";
    }
    return errorMessage;
  }

  // -----------------------------------------------------------------------
  // rejectTraining
  // -----------------------------------------------------------------------
  String rejectTraining() {
    String s;
    if (!asrInitialized) {
      errorCode = -1103;
      errorMessage = "ASR not initialized!";
      errorSource = "5.145";
      return errorMessage;
    }
    // Discards the last training take; a non-empty native reply becomes a -1104 error.
    s = NativeASRTTS.FASRUSWRejectTraining();
    errorMessage = "";
    if (s != null && !s.equals("")) {
      errorCode = -1104;
      errorMessage = s;
      errorSource = "5.146";
    }
    return errorMessage;
  }


  // -----------------------------------------------------------------------
  // start – wait for the TTS engine and load its voice
  // -----------------------------------------------------------------------
  String start() {
    if (!ttsInitialized) {
      errorCode = -1101;
      errorMessage = "TTS not initialized!";
      errorSource = "5.14";
      return errorMessage;
    }
    // Asks the engine for its status. A non-empty status string is reported as a -1102 error with
    // the same tag initTts uses.
    String s = NativeASRTTS.state.checkStatus();
    if (s != null && !s.equals("")) {
      errorCode = -1102;
      errorMessage = s;
      errorSource = "5.14";
      return errorMessage;
    }
    return "";
  }

  // Speaker adaptation training (CVoiceTrain without USW): not supported on Android either
  String initAdaptationTraining(String partialFile) { return speakerAdaptationUnsupported(); }
  /**
   * These adaptation-training entry points skip the init check and return the unsupported error
   * directly, whatever the arguments.
   */
  String endAdaptationTraining() { return speakerAdaptationUnsupported(); }
  String loadAdaptationProfile(String adaptFile, String acmodFile, String fxFile, IndexHolder timing) { return speakerAdaptationUnsupported(); }
  String saveAdaptationProfile(String adaptFile, String acmodFile, String fxFile, String infoFile, IndexHolder timing) { return speakerAdaptationUnsupported(); }
  String startAdaptation(String word) { return speakerAdaptationUnsupported(); }
  String stopAdaptation() { return speakerAdaptationUnsupported(); }
}
