/*
 * Runs a voice-training screen that walks the user through a list of words and drives the speech
 * engine in CDadosCarregados.asrTts in one of two modes, chosen by the m_uswMode extra. In USW
 * mode, words are trained one by one into a single profile file. In adaptation mode, speaker and
 * environment adaptation is written to temp files, which are copied to their final paths only on
 * save. onCreate reads the intent extras, builds the word list, initialises the engine and starts
 * a 250 ms meter loop; the buttons then step a small state machine (1 idle, 2 listening, 3
 * awaiting accept or reject) through setState, and onSpeechRecognized moves the screen to state 3
 * when a result arrives. Most engine failures follow one pattern: delete temp files, try to shut
 * the engine down, record an error context with a code and a location tag, then finish the
 * activity.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.R;

import java.io.File;
import java.util.ArrayList;

public class CVoiceTrain extends Activity
{
  /**
   * Passed through unchanged to every setErrorContext call this activity makes.
   */
  int actionId;
  String title;
  String languageCode;
  String saveCaption;
  String cancelCaption;
  String trainCaption;
  String cancelTrainCaption;
  String acceptCaption;
  String rejectCaption;
  String randomNumbersCaption;
  String removeWordCaption;
  String trainSentence;
  String trainingFinishedSentence;
  /**
   * Final and temp paths of the adaptation profile parts. The engine is only ever given the temp
   * paths, and saveTraining copies each non-empty temp path back to its final path; an empty temp
   * path disables that part throughout.
   */
  String speakerAdaptationFile;
  String speakerAdaptationTempFile;
  String envAcmodFile;
  String envAcmodTempFile;
  String envFxFile;
  String envFxTempFile;
  String profileInfoFile;
  String profileInfoTempFile;
  /**
   * Used only in USW mode, for fetching the trained-word list, loading the profile for training
   * and saving it.
   */
  String uswFilePath;
  boolean uswMode;
  /**
   * Number-range level read by loadWordList: each value from 2 to 5 adds one more range, and 1 or
   * less adds none.
   */
  int trainNumbers;
  /**
   * 2 lists characters, 3 lists aliases, 4 lists both; any other value lists neither.
   */
  int trainCharsAllias;
  /**
   * Shown as the energy bar's secondary progress, shifted by the same +7200 offset as the live
   * energy value.
   */
  int absoluteThreshold;

  ListView wordList = null;
  Button trainButton = null;
  Button cancelTrainButton = null;
  Button acceptButton = null;
  Button rejectButton = null;
  ProgressBar energyBar = null;
  ProgressBar snrBar = null;
  TextView statusText = null;
  Button saveButton = null;
  Button cancelButton = null;
  /**
   * Stays -1 until onCreate selects item 0. Start, accept, reject and cancel all read
   * words.get(selectedIndex), and only startTrainingWord checks for a negative value.
   */
  int selectedIndex = -1;
  /**
   * Receives the timing reported by the adaptation profile load and save calls; the status text
   * shows it followed by "(ms)".
   */
  IndexHolder timingResult = new IndexHolder(0);
  /**
   * 0 before the first setState, then 1 idle, 2 listening for the selected word, 3 waiting for
   * accept or reject; onSpeechRecognized reads it to decide whether to react.
   */
  int state;

  /**
   * Set only by a successful acceptTraining; saveTraining reports code -1105 while it is still
   * false.
   */
  boolean wordsTrained;

  /**
   * Backs the list adapter item for item. In USW mode each entry carries a two-character prefix,
   * "x " for trained and two spaces for untrained, so readers strip "x " to recover the word.
   */
  ArrayList<String> words = new ArrayList<String>();
  /**
   * Constructed without a Looper argument on the thread that creates the activity, which is the UI
   * thread, so anything posted to it runs there.
   */
  final Handler handler = new Handler();
  Runnable meterUpdater = null;
  /**
   * Scratch holders that getSignalInfo fills on each meter tick.
   */
  IndexHolder energyValue = new IndexHolder(0);
  IndexHolder snrValue = new IndexHolder(0);

  /**
   * Removes the adaptation temp files, skipping any part whose path is empty. In USW mode it does
   * nothing, since that mode never hands temp paths to the engine.
   */
  void deleteTempFiles()
  {
    if (!uswMode)
    {
      if (!speakerAdaptationTempFile.equals(""))
      {
        File f = new File(speakerAdaptationTempFile);
        f.delete();
      }
      if (!envAcmodTempFile.equals(""))
      {
        File f = new File(envAcmodTempFile);
        f.delete();
      }
      if (!envFxTempFile.equals(""))
      {
        File f = new File(envFxTempFile);
        f.delete();
      }
      if (!profileInfoTempFile.equals(""))
      {
        File f = new File(profileInfoTempFile);
        f.delete();
      }
    }
  }

  //checks whether word is an item of the separator-delimited list in text
  boolean containsWord(String word, String text)
  {
    // An empty list contains nothing.
    if (text.equals("")) return false;
    // A one-item list matches only when the whole text is the word, ignoring case.
    if (text.equalsIgnoreCase(word)) return true;
    // Inner item: the word enclosed by separators on both sides. This check uses indexOf, so it is
    // case-sensitive, unlike the others.
    if (text.indexOf(CDadosCarregados.STX +word +CDadosCarregados.STX) >= 0) return true;
    // Leading item: for word "yes" in "yes"+STX+"no", the left 4 characters, "yes"+STX, are
    // compared. The trailing check works the same way, so "no" compares the last 3 characters,
    // STX+"no".
    if (CUtil.leftSubstring(text, word.length()+1).equalsIgnoreCase(word +CDadosCarregados.STX)) return true;
    if (CUtil.rightChars(text, word.length()+1).equalsIgnoreCase(CDadosCarregados.STX +word)) return true;
    return false;
  }

  /**
   * Must run after setContentView; every other method relies on these fields being set.
   */
  void bindViews()
  {
    wordList = (ListView)findViewById(R.id.CVoiceTrain_listTrainVT);
    trainButton = (Button) findViewById(R.id.CVoiceTrain_btnTrainVT);
    cancelTrainButton = (Button)findViewById(R.id.CVoiceTrain_btnCancelTrainVT);
    acceptButton = (Button)findViewById(R.id.CVoiceTrain_btnAcceptVT);
    rejectButton = (Button)findViewById(R.id.CVoiceTrain_btnRejectVT);
    energyBar = (ProgressBar)findViewById(R.id.CVoiceTrain_pgEnergy);
    snrBar = (ProgressBar)findViewById(R.id.CVoiceTrain_pgSNR);
    statusText = (TextView)findViewById(R.id.CVoiceTrain_stStatusVT);
    saveButton = (Button)findViewById(R.id.CVoiceTrain_btnSaveVT);
    cancelButton = (Button)findViewById(R.id.CVoiceTrain_btnCancelVT);
  }

  /**
   * Offers removal only for an item already marked trained with "x "; any other item returns
   * without showing a dialog.
   */
  void showRemoveWordDialog()
  {
    String item = words.get(selectedIndex).trim();
    if (!item.startsWith("x ")) return;
    final String word = CUtil.rightSubstring(item, 2);

    AlertDialog.Builder builder = new AlertDialog.Builder(CVoiceTrain.this, CDadosCarregados.dialogTheme);
    builder.setIcon(R.drawable.ic_launcher_k);
    builder.setTitle(null);
    // The dialog's list has a single choice, the remove caption, and tapping it performs the
    // removal.
    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CVoiceTrain.this, android.R.layout.select_dialog_singlechoice);
    arrayAdapter.add(removeWordCaption);
    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        String errorMessage = CDadosCarregados.asrTts.removeWord(word);
        // A failed removal ends the whole training session, not just this word.
        if (!errorMessage.equals(""))
        {
          deleteTempFiles();
          String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
          if (!errorMessage2.equals(""))
          {
            CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error removing word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.42", actionId);
          }
          else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error removing word:" +word +"!\r\n" +errorMessage, "2.43", actionId);
          finish();
          return;
        }

        int index = selectedIndex;

        // On success the item loses its trained mark but stays in the list and stays selected.
        words.set(index, "  " +word);

        wordList.setSelection(index);
        wordList.setItemChecked(index, true);

        selectedIndex = index;

        ((ArrayAdapter)wordList.getAdapter()).notifyDataSetChanged();
      }
    });
    builder.show();
  }

  /**
   * Commits the current attempt, then advances the selection so the list can be trained in order.
   */
  void acceptTraining()
  {
    String word = words.get(selectedIndex).trim();
    if (word.startsWith("x ")) word = CUtil.rightSubstring(word, 2);
    int index = selectedIndex;

    // In USW mode an accept failure is not fatal: the error is shown and the screen returns to
    // idle so the word can be retried.
    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.acceptTraining(word);
      if (!errorMessage.equals(""))
      {
        CUtil.showError("Error accepting training for word:" +word +"!\r\n" +errorMessage, CVoiceTrain.this);
        setState(1);
        return;
      }
      // Marks the item only if it is not already marked, so retraining a word keeps a single
      // prefix.
      if (!words.get(selectedIndex).trim().startsWith("x "))
      {
        words.set(index, "x " +word);

        ((ArrayAdapter)wordList.getAdapter()).notifyDataSetChanged();
      }

      statusText.setText("");
    }
    else
    {
      // Adaptation mode stops listening first, then writes the adapted profile into the temp
      // files; the final files change only in saveTraining.
      String errorMessage = CDadosCarregados.asrTts.stopAdaptation();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.34", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" +word +"!\r\n" +errorMessage, "2.35", actionId);
        finish();
        return;
      }

      errorMessage = CDadosCarregados.asrTts.saveAdaptationProfile(speakerAdaptationTempFile, envAcmodTempFile, envFxTempFile, profileInfoTempFile, timingResult);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error saving profile and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.36", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error saving profile!\r\n" +errorMessage, "2.37", actionId);
        finish();
        return;
      }

      statusText.setText(CUtil.intToString(timingResult.index) +" (ms)");
    }

    wordsTrained = true;
    setState(1);
    // Example: accepting index 3 of a 10-item list selects index 4. Accepting index 9 fails the
    // bound check, so the selection stays, Save takes focus and the finished sentence is spoken.
    index++;
    if (index < wordList.getCount())
    {
      wordList.setSelection(index);
      wordList.setItemChecked(index, true);
      selectedIndex = index;
    }
    else
    {
      saveButton.requestFocus();
      CDadosCarregados.asrTts.speak(trainingFinishedSentence, false);
    }
  }

  /**
   * Aborts listening for the current word without keeping anything and returns to idle.
   * wordsTrained and the list marks are unchanged.
   */
  void cancelTrainingWord()
  {
    String word = words.get(selectedIndex).trim();
    if (word.startsWith("x ")) word = CUtil.rightSubstring(word, 2);

    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.stopTrainWord();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.28", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" +word +"!\r\n" +errorMessage, "2.29", actionId);
        finish();
        return;
      }

      statusText.setText("");
    }
    else
    {
      String errorMessage = CDadosCarregados.asrTts.stopAdaptation();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.30", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" +word +"!\r\n" +errorMessage, "2.31", actionId);
        finish();
        return;
      }

      // timingResult still holds the value from the last load or save that reported one.
      statusText.setText(CUtil.intToString(timingResult.index) +" (ms)");
    }

    setState(1);
  }

  /**
   * Leaves the session without saving, shuts the engine down, discards the temp files and reports
   * code -8 as a user cancel. If the shutdown fails, the code is -1107 instead.
   */
  void cancelTrainingMode()
  {
    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.terminateRecognizer();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Operation cancelled by the user!\r\nError terminating training mode!\r\n" +errorMessage, "2.19", actionId);
        finish();
        return;
      }
    }
    else
    {
      String errorMessage = CDadosCarregados.asrTts.endAdaptationTraining();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Operation cancelled by the user!\r\nError terminating training mode!\r\n" +errorMessage, "2.20", actionId);
        finish();
        return;
      }
    }

    deleteTempFiles();
    CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -8, "Operation cancelled by the user!", "2.21", actionId);
    finish();
  }

  /**
   * In adaptation mode, rejecting only stops the engine without saving. The temp profile keeps its
   * previous content, and the next startTrainingWord reloads it, which drops the rejected attempt.
   */
  void rejectTraining()
  {
    String word = words.get(selectedIndex).trim();
    if (word.startsWith("x ")) word = CUtil.rightSubstring(word, 2);

    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.rejectTraining();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error rejecting training for word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.38", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error rejecting training for word:" +word +"!\r\n" +errorMessage, "2.39", actionId);
        finish();
        return;
      }

      statusText.setText("");
    }
    else
    {
      String errorMessage = CDadosCarregados.asrTts.stopAdaptation();
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.40", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error stopping engine for training word:" +word +"!\r\n" +errorMessage, "2.41", actionId);
        finish();
        return;
      }

      statusText.setText(CUtil.intToString(timingResult.index) +" (ms)");
    }

    setState(1);
  }

  /**
   * Ends the session and keeps the training. The error context is reset only when every step
   * succeeds.
   */
  void saveTraining()
  {
    // USW mode saves the profile file before terminating the recognizer and before checking
    // wordsTrained, so the file is written even when no word was accepted.
    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.saveProfile(uswFilePath);
      if (!errorMessage.equals(""))
      {
        String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error saving profile!\r\nError terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.9", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error saving profile!\r\n" +errorMessage, "2.10", actionId);

        deleteTempFiles();
        finish();
        return;
      }

      errorMessage = CDadosCarregados.asrTts.terminateRecognizer();
      if (!errorMessage.equals(""))
      {
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Profile saved!\r\nError terminating training mode!\r\n" +errorMessage, "2.11", actionId);
        deleteTempFiles();
        finish();
        return;
      }

      if (!wordsTrained)
      {
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1105, "There was no training performed or accpeted!", "2.12", actionId);
        deleteTempFiles();
        finish();
        return;
      }
    }
    else
    {
      // Adaptation mode ends the engine first, then copies each non-empty temp file over its final
      // file. The first copy that fails stops with code -501; earlier copies stay in place and
      // later parts are not copied.
      String errorMessage = CDadosCarregados.asrTts.endAdaptationTraining();
      if (!errorMessage.equals(""))
      {
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Profile saved!\r\nError terminating training mode!\r\n" +errorMessage, "2.13", actionId);
        deleteTempFiles();
        finish();
        return;
      }

      if (!wordsTrained)
      {
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1105, "There was no training performed or accpeted!", "2.14", actionId);
        deleteTempFiles();
        finish();
        return;
      }

      if (!speakerAdaptationTempFile.equals(""))
      {
        TextValue errorMessage2 = new TextValue("");
        if (!CUtil.copyFile(speakerAdaptationTempFile, speakerAdaptationFile, false, errorMessage2, null))
        {
          errorMessage = errorMessage2.text;
          CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -501, "Error copying file:\r\n" +speakerAdaptationTempFile +"\r\nTo:\r\n" +speakerAdaptationFile +"!\r\n" +errorMessage, "2.15", actionId);
          deleteTempFiles();
          finish();
          return;
        }
      }
      if (!envAcmodTempFile.equals(""))
      {
        TextValue errorMessage2 = new TextValue("");
        if (!CUtil.copyFile(envAcmodTempFile, envAcmodFile, false, errorMessage2, null))
        {
          errorMessage = errorMessage2.text;
          CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -501, "Error copying file:\r\n" +envAcmodTempFile +"\r\nTo:\r\n" +envAcmodFile +"!\r\n" +errorMessage, "2.16", actionId);
          deleteTempFiles();
          finish();
          return;
        }
      }
      if (!envFxTempFile.equals(""))
      {
        TextValue errorMessage2 = new TextValue("");
        if (!CUtil.copyFile(envFxTempFile, envFxFile, false, errorMessage2, null))
        {
          errorMessage = errorMessage2.text;
          CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -501, "Error copying file:\r\n" +envFxTempFile +"\r\nTo:\r\n" +envFxFile +"!\r\n" +errorMessage, "2.17", actionId);
          deleteTempFiles();
          finish();
          return;
        }
      }
      if (!profileInfoTempFile.equals(""))
      {
        TextValue errorMessage2 = new TextValue("");
        if (!CUtil.copyFile(profileInfoTempFile, profileInfoFile, false, errorMessage2, null))
        {
          errorMessage = errorMessage2.text;
          CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -501, "Error copying file:\r\n" +profileInfoTempFile +"\r\nTo:\r\n" +profileInfoFile +"!\r\n" +errorMessage, "2.18", actionId);
          deleteTempFiles();
          finish();
          return;
        }
      }
    }
    // Reached only when every step above succeeded.
    deleteTempFiles();
    CDadosCarregados.resetErrorContext(CDadosCarregados.asrTts.errorContext);
    finish();
  }

  void startTrainingWord()
  {
    if (selectedIndex < 0) return;
    String word = words.get(selectedIndex).trim();
    if (word.startsWith("x ")) word = CUtil.rightSubstring(word, 2);
    // Example: trainSentence "Please say [TRAIN WORD]" with word "stop" gives "Please say stop". A
    // sentence that trims to empty falls back to the bare word.
    String newTrainSentence = trainSentence.replace("[TRAIN WORD]", word).trim();
    if (newTrainSentence.equals("")) newTrainSentence = word;

    CDadosCarregados.asrTts.speak(newTrainSentence, false);
    statusText.setText(newTrainSentence);

    if (!uswMode)
    {
      // Each attempt starts from the temp profile as it was copied in onCreate or last saved by
      // acceptTraining. No timing is requested here.
      String errorMessage = CDadosCarregados.asrTts.loadAdaptationProfile(speakerAdaptationTempFile, envAcmodTempFile, envFxTempFile, null);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error loading profile and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.22", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error loading profile!\r\n" +errorMessage, "2.23", actionId);
        finish();
        return;
      }
    }

    String wordToTrain = word;
    // In adaptation mode the last item is the random-numbers caption added by loadWordList, so the
    // engine receives the "_RANDOM_NUMBERS_" keyword instead of the caption text; error messages
    // still show the caption.
    if (!uswMode && selectedIndex == (wordList.getCount()-1)) wordToTrain = "_RANDOM_NUMBERS_";
    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.trainWord(wordToTrain);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error activating engine for training word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.24", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error activating engine for training word:" +word +"!\r\n" +errorMessage, "2.25", actionId);
        finish();
        return;
      }
    }
    else
    {
      String errorMessage = CDadosCarregados.asrTts.startAdaptation(wordToTrain);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error activating engine for training word:" + word +" and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.26", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error activating engine for training word:" +word +"!\r\n" +errorMessage, "2.27", actionId);
        finish();
        return;
      }
    }

    // Only a successful start reaches the listening state, which disables everything except
    // cancel-train.
    setState(2);
  }

  //in USW mode, already trained words are listed with an "x " prefix, untrained ones with "  "
  void loadWordList()
  {
    DbQuery2 query = new DbQuery2(CDadosCarregados.mainDb);
    String confirmationWordKey = CUtil.getProjectProperty(query, "Confirmation_Word", null);
    String confirmationWordText = CUtil.translateText(this, query, CDadosCarregados.asrTts.inputDeviceId, confirmationWordKey, "", "");
    String decRecoKey = CUtil.getProjectProperty(query, "Voice_Dec_Reco", null);
    String decRecoText = CUtil.translateText(this, query, CDadosCarregados.asrTts.inputDeviceId, decRecoKey, "", "");
    String confirmationWord = confirmationWordText.trim();
    // An empty configured word counts as already listed, so it is never appended.
    boolean confirmationWordListed = confirmationWord.equals("");
    String decRecoWord = decRecoText.trim();
    boolean decRecoWordListed = decRecoWord.equals("");
    TextValue trainedWords = new TextValue("");
    words.clear();

    if (uswMode)
    {
      // USW only: fetches the list that decides the "x " marks. On failure the session ends, and
      // onCreate detects this through isFinishing.
      String errorMessage = CDadosCarregados.asrTts.fetchTrainedWordsList(uswFilePath, trainedWords);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error retrieving trained words list and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.7", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error retrieving trained words list!\r\n" +errorMessage, "2.8", actionId);
        finish();
        return;
      }
    }

    // The first moveNext positions the query on its first row. The loop stops at end of data or at
    // the first blank word.
    CUtil.queryVoiceWords(this, query, CDadosCarregados.asrTts.inputDeviceId, "", "1", "");
    query.moveNext();
    while (!query.isEof())
    {
      String word = query.getString(0).trim();
      if (word.equals("")) break;
      String prefix = uswMode ? (containsWord(word, trainedWords.text) ? "x " : "  ") : "";
      words.add(prefix +word);
      // Matching is case-insensitive, so a database word differing only in case prevents a
      // duplicate entry later.
      if (!confirmationWordListed && word.equalsIgnoreCase(confirmationWord)) confirmationWordListed = true;
      if (!decRecoWordListed && word.equalsIgnoreCase(decRecoWord)) decRecoWordListed = true;
      query.moveNext();
    }

    if (!confirmationWordListed)
    {
      String prefix = uswMode ? (containsWord(confirmationWord, trainedWords.text) ? "x " : "  ") : "";
      words.add(prefix +confirmationWord);
    }
    if (!decRecoWordListed)
    {
      String prefix = uswMode ? (containsWord(decRecoWord, trainedWords.text) ? "x " : "  ") : "";
      words.add(prefix +decRecoWord);
    }

    // With trainNumbers 5, USW mode adds 10+10+80+900 = 1000 items. Adaptation mode adds
    // 10+10+16+18 = 54, because from 20 upward it lists each ten or hundred plus one random value
    // inside it.
    if (trainNumbers > 1)
    {
      for (int number = 0; number < 10; number++)
      {
        String prefix = uswMode ? (containsWord(CUtil.intToString(number), trainedWords.text) ? "x " : "  ") : "";
        words.add(prefix +CUtil.intToString(number));
      }
    }
    if (trainNumbers > 2)
    {
      for (int number = 10; number < 20; number++)
      {
        String prefix = uswMode ? (containsWord(CUtil.intToString(number), trainedWords.text) ? "x " : "  ") : "";
        words.add(prefix +CUtil.intToString(number));
      }
    }
    if (trainNumbers > 3)
    {
      if (uswMode)
      {
        for (int number = 20; number < 100; number++)
        {
          String prefix = containsWord(CUtil.intToString(number), trainedWords.text) ? "x " : "  ";
          words.add(prefix +CUtil.intToString(number));
        }
      }
      else
      {
        //each ten plus one random number inside that ten
        for (int number = 20; number < 100; number += 10)
        {
          words.add(CUtil.intToString(number));
          // Example: for 30 this adds "30" and the int value of CUtil.random(31, 39).
          words.add(CUtil.intToString((int)CUtil.random(number +1, number +9)));
        }
      }
    }
    if (trainNumbers > 4)
    {
      if (uswMode)
      {
        for (int number = 100; number < 1000; number++)
        {
          String prefix = containsWord(CUtil.intToString(number), trainedWords.text) ? "x " : "  ";
          words.add(prefix +CUtil.intToString(number));
        }
      }
      else
      {
        //each hundred plus one random number inside that hundred
        for (int number = 100; number < 1000; number += 100)
        {
          words.add(CUtil.intToString(number));
          words.add(CUtil.intToString((int)CUtil.random(number +1, number +99)));
        }
      }
    }

    if (trainCharsAllias > 1)
    {
      // Rows of type "2" hold a character and its alias separated by STX; empty tokens are skipped
      // below.
      CUtil.queryVoiceWords(this, query, CDadosCarregados.asrTts.inputDeviceId, "", "2", "");
      query.moveNext();
      while (!query.isEof())
      {
        CMyToken token = new CMyToken(query.getString(0), CDadosCarregados.STX);
        String character = token.GetNextToken().trim();
        String alias = token.GetNextToken().trim();
        if (trainCharsAllias == 2 && !character.equals(""))
        {
          String prefix = uswMode ? (containsWord(character, trainedWords.text) ? "x " : "  ") : "";
          words.add(prefix +character);
        }
        if (trainCharsAllias == 3 && !alias.equals(""))
        {
          String prefix = uswMode ? (containsWord(alias, trainedWords.text) ? "x " : "  ") : "";
          words.add(prefix +alias);
        }
        // Level 4 lists both, but skips an alias that equals its character.
        if (trainCharsAllias == 4)
        {
          if (!character.equals(""))
          {
            String prefix = uswMode ? (containsWord(character, trainedWords.text) ? "x " : "  ") : "";
            words.add(prefix +character);
          }
          if (!alias.equals("") && !alias.equals(character))
          {
            String prefix = uswMode ? (containsWord(alias, trainedWords.text) ? "x " : "  ") : "";
            words.add(prefix +alias);
          }
        }
        query.moveNext();
      }
    }

    // These two items exist only in adaptation mode. The random-numbers item must stay last,
    // because startTrainingWord detects it by position.
    if (!uswMode)
    {
      words.add("1 2 3 4 5 6 7 8 9 0");
      words.add(randomNumbersCaption);
    }

    // The adapter wraps the words list itself, so later words.set calls appear after
    // notifyDataSetChanged.
    ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, words);
    wordList.setAdapter(adapter);
  }

  /**
   * Only the values 1, 2 and 3 change the controls; any other value only records state. In states
   * 2 and 3, Save, Cancel and the list are disabled, so the selection cannot change during an
   * attempt.
   */
  void setState(int newState)
  {
    if (newState == 1)
    {
      trainButton.setEnabled(true);
      cancelTrainButton.setEnabled(false);
      acceptButton.setEnabled(false);
      rejectButton.setEnabled(false);
      saveButton.setEnabled(true);
      cancelButton.setEnabled(true);
      wordList.setEnabled(true);
      trainButton.requestFocus();
    }
    else if (newState == 2)
    {
      trainButton.setEnabled(false);
      cancelTrainButton.setEnabled(true);
      acceptButton.setEnabled(false);
      rejectButton.setEnabled(false);
      saveButton.setEnabled(false);
      cancelButton.setEnabled(false);
      wordList.setEnabled(false);
      cancelTrainButton.requestFocus();
    }
    else if (newState == 3)
    {
      trainButton.setEnabled(false);
      cancelTrainButton.setEnabled(false);
      acceptButton.setEnabled(true);
      rejectButton.setEnabled(true);
      saveButton.setEnabled(false);
      cancelButton.setEnabled(false);
      wordList.setEnabled(false);

      acceptButton.requestFocus();
    }
    state = newState;
  }

  void setListeners()
  {
    saveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        saveTraining();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        cancelTrainingMode();
      }
    });

    trainButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        startTrainingWord();
      }
    });

    cancelTrainButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        cancelTrainingWord();
      }
    });

    acceptButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        acceptTraining();
      }
    });

    rejectButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        rejectTraining();
      }
    });

    // A double tap opens the removal dialog for selectedIndex, which is set by item clicks below.
    final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
    {
      public boolean onDoubleTap(MotionEvent e)
      {
        showRemoveWordDialog();
        return true;
      }
    });

    wordList.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        // Whenever the detector reports an event as handled, the list does not receive it.
        return gestureDetector.onTouchEvent(event);
      }
    });

    wordList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int index, long id)
      {
        wordList.setSelection(index);
        wordList.setItemChecked(index, true);
        selectedIndex = index;
      }
    });

  }

  /**
   * UI changes are posted through CUtil.runOnUiThread with the activity handler, while the beep is
   * issued directly on the calling thread.
   */
  void onSpeechRecognized(final String word, final int score)
  {
    Log.d("NASR_CASR_TTS_VOICE_TRAIN", "onSpeechRecognized");
    // USW mode ignores word and score and reacts only while listening (state 2).
    if (uswMode)
    {
      Log.d("NASR_CASR_TTS_VOICE_TRAIN", "onSpeechRecognized: usw");
      if (state == 2)
      {
        Log.d("NASR_CASR_TTS_VOICE_TRAIN", "onSpeechRecognized: status2");
        CUtil.runOnUiThread(true, handler, new Callback()
        {
          public void execute()
          {
            statusText.setText("OK");
            setState(3);
          }
        });
        CUtil.beep();
      }

      return;
    }

    // Adaptation mode ignores an empty word; otherwise it shows word and score and enters state 3
    // from any state.
    if (word.equals("")) return;
    else
    {
      CUtil.runOnUiThread(true, handler, new Callback()
      {
        public void execute()
        {
          statusText.setText(word +" : " +CUtil.intToString(score));
          if (state != 3) setState(3);
        }
      });
      CUtil.beep();
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cvoicetrain);

    bindViews();

    // Missing int extras default to 0 and a missing uswMode defaults to adaptation mode.
    Intent i = getIntent();
    actionId = i.getIntExtra("m_actionID", 0);
    title = i.getStringExtra("m_title");
    languageCode = i.getStringExtra("m_languageCode");
    saveCaption = i.getStringExtra("m_saveCaption");
    cancelCaption = i.getStringExtra("m_cancelCaption");
    trainCaption = i.getStringExtra("m_trainCaption");
    cancelTrainCaption = i.getStringExtra("m_cancelTrainCaption");
    acceptCaption = i.getStringExtra("m_acceptCaption");
    rejectCaption = i.getStringExtra("m_rejectCaption");
    randomNumbersCaption = i.getStringExtra("m_randomNumbersCaption");
    removeWordCaption = i.getStringExtra("m_removeWordCaption");
    trainSentence = i.getStringExtra("m_trainSentence");
    trainingFinishedSentence = i.getStringExtra("m_trainingFinishedSentence");
    speakerAdaptationFile = i.getStringExtra("m_speakerAdaptationFilePath");
    speakerAdaptationTempFile = i.getStringExtra("m_speakerAdaptationFilePathTemp");
    envAcmodFile = i.getStringExtra("m_environmentAcmodFilePath");
    envAcmodTempFile = i.getStringExtra("m_environmentAcmodFilePathTemp");
    envFxFile = i.getStringExtra("m_environmentFxFilePath");
    envFxTempFile = i.getStringExtra("m_environmentFxFilePathTemp");
    profileInfoFile = i.getStringExtra("m_profileInfoFilePath");
    profileInfoTempFile = i.getStringExtra("m_profileInfoFilePathTemp");
    uswFilePath = i.getStringExtra("m_uswFilePath");
    uswMode = i.getBooleanExtra("m_uswMode", false);
    trainNumbers = i.getIntExtra("m_trainNumbers", 0);
    trainCharsAllias = i.getIntExtra("m_trainCharsAllias", 0);
    absoluteThreshold = i.getIntExtra("m_absoluteThreshold", 0);

    setTitle(title);
    saveButton.setText(saveCaption);
    cancelButton.setText(cancelCaption);
    trainButton.setText(trainCaption);
    cancelTrainButton.setText(cancelTrainCaption);
    acceptButton.setText(acceptCaption);
    rejectButton.setText(rejectCaption);
    statusText.setText("");
    wordsTrained = false;
    state = 0;

    // After the offsets applied in the meter loop, the energy bar spans raw values -7200 to 1800,
    // and the SNR bar spans -1800 to 9000.
    energyBar.setMax(9000);
    energyBar.setSecondaryProgress(absoluteThreshold +7200);
    snrBar.setMax(10800);

    // loadWordList may already have finished the activity after an engine error, so stop here.
    loadWordList();
    if (isFinishing()) return;

    wordList.setSelection(0);
    wordList.setItemChecked(0, true);
    selectedIndex = 0;

    // Controls are enabled before the engine is initialised; listeners are attached only later.
    setState(1);

    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.initTraining();
      if (!errorMessage.equals(""))
      {
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error initializing training mode!\r\n" +errorMessage, "2.1", actionId);
        finish();
        return;
      }
    }
    else
    {
      // Example: projectDir "/data/P", projectName "Demo" and languageCode "en" give
      // "/data/P\Demo.en.V2.KTC", which becomes "/data/P/Demo.en.V2.KTC".
      String uswPartialFilePathV2 = CUtil.toForwardSlashes(CDadosCarregados.projectDir +"\\" +CDadosCarregados.projectName +"." +languageCode +".V2.KTC");
      String errorMessage = CDadosCarregados.asrTts.initAdaptationTraining(uswPartialFilePathV2);
      if (!errorMessage.equals(""))
      {
        CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error initializing training mode!\r\n" +errorMessage, "2.2", actionId);
        finish();
        return;
      }
    }

    // Clears any temp files left from an earlier session before they are refilled.
    deleteTempFiles();

    if (uswMode)
    {
      String errorMessage = CDadosCarregados.asrTts.loadProfileForTraining(uswFilePath);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.terminateRecognizer();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error loading profile and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.3", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error loading profile!\r\n" +errorMessage, "2.4", actionId);
        finish();
        return;
      }
      statusText.setText("");
    }
    else
    {
      // Seeds the temp copies from the final files. The profile info part has no seed; it is first
      // written by saveAdaptationProfile.
      if (!speakerAdaptationTempFile.equals("")) CUtil.copyFile(speakerAdaptationFile, speakerAdaptationTempFile, false, null, null);
      if (!envAcmodTempFile.equals("")) CUtil.copyFile(envAcmodFile, envAcmodTempFile, false, null, null);
      if (!envFxTempFile.equals("")) CUtil.copyFile(envFxFile, envFxTempFile, false, null, null);

      String errorMessage = CDadosCarregados.asrTts.loadAdaptationProfile(speakerAdaptationTempFile, envAcmodTempFile, envFxTempFile, timingResult);
      if (!errorMessage.equals(""))
      {
        deleteTempFiles();
        String errorMessage2 = CDadosCarregados.asrTts.endAdaptationTraining();
        if (!errorMessage2.equals("")) CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error loading profile and terminating training mode!\r\n" +errorMessage +"\r\n" +errorMessage2, "2.5", actionId);
        else CDadosCarregados.setErrorContext(CDadosCarregados.asrTts.errorContext, -1107, "Error loading profile!\r\n" +errorMessage, "2.6", actionId);
        finish();
        return;
      }

      statusText.setText(CUtil.intToString(timingResult.index) +" (ms)");
    }

    // Listeners are attached only after initialisation and profile loading succeed.
    setListeners();

    CDadosCarregados.asrTts.voiceTrain = this;

    //refreshes the energy and SNR meters every 250 ms
    meterUpdater = new Runnable()
    {
      @Override
      public void run()
      {
        // Each tick presets both values to -7200, asks the engine, then maps the values onto the
        // bars. For energy, -7200 gives 0, 0 gives 7200 and 1800 fills the bar; SNR 0 gives 1800.
        energyValue.index = -7200;
        snrValue.index = -7200;

        CDadosCarregados.asrTts.getSignalInfo(energyValue, snrValue);

        // setProgressTintList exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= 21)
        {
          // Blue below the engine's signalLevel, yellow above 1000, green otherwise.
          if (energyValue.index < CDadosCarregados.asrTts.signalLevel) energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(255, 50, 150, 255)));
          else if (energyValue.index > 1000) energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(255, 255, 255, 0)));
          else if (energyValue.index >= CDadosCarregados.asrTts.signalLevel) energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(255, 0, 255, 0)));
        }

        energyBar.setProgress(energyValue.index +7200);
        snrBar.setProgress(snrValue.index +1800);

        // Reposting itself keeps the meters refreshing until onDestroy removes the callback.
        handler.postDelayed(this, 250);
      }
    };
    handler.postDelayed(meterUpdater, 250);

    wordList.setFocusable(false);
    trainButton.requestFocus();
  }

  protected void onDestroy()
  {
    super.onDestroy();

    // Without this, the runnable would keep reposting itself on the handler after the activity is
    // gone.
    handler.removeCallbacks(meterUpdater);
  }

}
