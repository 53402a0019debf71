/*
 * Activity that shows two live signal readings from CDadosCarregados.asrTts on progress bars and
 * lets the user edit a threshold and a sensitivity value and apply them. onCreate binds the views,
 * takes captions from Intent extras and the field values from asrTts.signalLevel and signalWindow,
 * registers itself as asrTts.voiceSignal, then starts SignalPollTask. That task reads
 * getSignalInfo every 250 ms on the main-thread handler until onDestroy removes it. An edit, typed
 * or made with the plus and minus buttons, is clamped to its range and enables the set button; a
 * successful apply disables the button again and moves the threshold marker on the energy bar.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.R;

public class CVoiceSignal extends Activity {

    /**
     * Captions read once from Intent extras in onCreate for the title, labels and buttons;
     * recognitionCaption is also reused by showRecognizedText for every recognition line.
     */
    String title, recognitionCaption, thresholdCaption, sensitivityCaption, setSignalCaption, exitCaption;

    ProgressBar energyBar = null, snrBar = null;
    TextView recognitionLabel = null, thresholdLabel = null, sensitivityLabel = null;
    EditText thresholdEdit = null, sensitivityEdit = null;
    Button thresholdMinusButton = null, thresholdPlusButton = null, sensitivityMinusButton = null,
           sensitivityPlusButton = null, setSignalButton = null, exitButton = null;

    /**
     * Looks up each widget in the cvoicesignal layout, so it has to run after setContentView;
     * setupListeners and the rest of onCreate use these fields without null checks.
     */
    void bindViews()
    {
        energyBar = (ProgressBar)findViewById(R.id.CVoiceSignal_pgEnergy);
        snrBar = (ProgressBar)findViewById(R.id.CVoiceSignal_pgSNR);

        recognitionLabel = (TextView) findViewById(R.id.CVoiceSignal_stRecognition);
        thresholdLabel = (TextView) findViewById(R.id.CVoiceSignal_stThreshold);
        sensitivityLabel = (TextView) findViewById(R.id.CVoiceSignal_stSensitivity);

        thresholdEdit = (EditText)findViewById(R.id.CVoiceSignal_edThreshold);
        thresholdMinusButton = (Button)findViewById(R.id.CVoiceSignal_btnMinusThreshold);
        thresholdPlusButton = (Button)findViewById(R.id.CVoiceSignal_btnPlusThreshold);
        sensitivityEdit = (EditText)findViewById(R.id.CVoiceSignal_edSensitivity);
        sensitivityMinusButton = (Button)findViewById(R.id.CVoiceSignal_btnMinusSensitivity);
        sensitivityPlusButton = (Button)findViewById(R.id.CVoiceSignal_btnPlusSensitivity);
        setSignalButton = (Button)findViewById(R.id.CVoiceSignal_btnSetSignal);
        exitButton = (Button)findViewById(R.id.CVoiceSignal_btnExit);
    }

    void setupListeners()
    {
        // Event Handlers
        thresholdEdit.addTextChangedListener(new TextWatcher()
        {
            // Keeps the threshold within -7200..1800: an out-of-range value, e.g. a typed 2500, is
            // replaced by the bound. That setText fires this watcher again, which then finds the
            // value in range and stops. Any change, the clamping included, re-enables the set
            // button.
            public void afterTextChanged(Editable s)
            {
                if (CUtil.StringToInt(thresholdEdit.getText().toString()) < -7200)
                    thresholdEdit.setText("-7200");
                else
                if (CUtil.StringToInt(thresholdEdit.getText().toString()) > 1800)
                    thresholdEdit.setText("1800");

                setSignalButton.setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
        });

        sensitivityEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Same clamping as the threshold watcher, with the range 0..100; e.g. -5 becomes
                // 0.
                if (CUtil.StringToInt(sensitivityEdit.getText().toString()) < 0)
                    sensitivityEdit.setText("0");
                else
                if (CUtil.StringToInt(sensitivityEdit.getText().toString()) > 100)
                    sensitivityEdit.setText("100");

                setSignalButton.setEnabled(true);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}
        });

        setSignalButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both fields are parsed at click time and passed to asrTts.setSignalStrength; an
                // empty returned string counts as success, while any other text is shown to the
                // user as a message and the button stays enabled.
                String s = CDadosCarregados.asrTts.setSignalStrength(CUtil.StringToInt(thresholdEdit.getText().toString()),
                        CUtil.StringToInt(sensitivityEdit.getText().toString()));
                if (s.equals(""))
                {
                    // On success the threshold marker moves to value + 7200 on the 0..9000 energy
                    // scale, e.g. -2000 becomes 5200, and the button stays disabled until the next
                    // edit.
                    energyBar.setSecondaryProgress(CUtil.StringToInt(thresholdEdit.getText().toString()) + 7200);
                    setSignalButton.setEnabled(false);
                }
                else
                {
                    CUtil.showMessage(s, CVoiceSignal.this);
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        thresholdPlusButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Steps the threshold up by 500 and clamps at 1800, e.g. 1500 becomes 1800 rather
                // than 2000; the setText also triggers the threshold watcher.
                int i = CUtil.StringToInt(thresholdEdit.getText().toString()) + 500;
                if (i > 1800)
                    i = 1800;
                thresholdEdit.setText(CUtil.intToString(i));

                setSignalButton.setEnabled(true);
            }
        });

        thresholdMinusButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Steps down by 500 with a floor of -7200, e.g. -7000 becomes -7200.
                int i = CUtil.StringToInt(thresholdEdit.getText().toString()) - 500;
                if (i < -7200)
                    i = -7200;
                thresholdEdit.setText(CUtil.intToString(i));

                setSignalButton.setEnabled(true);
            }
        });

        sensitivityPlusButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Sensitivity moves in steps of 10 within 0..100, e.g. 95 becomes 100.
                int i = CUtil.StringToInt(sensitivityEdit.getText().toString()) + 10;
                if (i > 100)
                    i = 100;
                sensitivityEdit.setText(CUtil.intToString(i));

                setSignalButton.setEnabled(true);
            }
        });

        sensitivityMinusButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Steps down by 10 with a floor of 0, e.g. 5 becomes 0.
                int i = CUtil.StringToInt(sensitivityEdit.getText().toString()) - 10;
                if (i < 0)
                    i = 0;
                sensitivityEdit.setText(CUtil.intToString(i));

                setSignalButton.setEnabled(true);
            }
        });
    }

    /**
     * Empty text is ignored: no label change and no beep. Otherwise spaces are stripped and the
     * label shows caption, text and confidence; e.g. "go home" with 80 gives "<caption>: gohome
     * (80)", with "EXTRA EVENT " before the 80 when FGetRecExtraEvent is true.
     */
    void showRecognizedText(final String s, final int confidence)
    {
        if (!s.equals(""))
        {
            final String spaceless = s.replace(" ", "");
            CUtil.runOnUiThread(true, handler, new Callback()
            {
                @Override
                public void execute()
                {
                    // FGetRecExtraEvent is queried when the callback executes, not at the moment
                    // showRecognizedText was called.
                    recognitionLabel.setText(recognitionCaption + ": " + spaceless + " (" +
                            (NativeASRTTS.FGetRecExtraEvent() ? "EXTRA EVENT " : "") +
                            CUtil.intToString(confidence) + ")");
                }
            });
            // The beep is issued from the calling thread right after the label update is handed to
            // CUtil.runOnUiThread.
            CUtil.beep();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cvoicesignal);

        // Bind views
        bindViews();

        // Read parameters
        Intent intent = getIntent();
        title = intent.getStringExtra("m_title");
        recognitionCaption = intent.getStringExtra("m_recognitionCaption");
        thresholdCaption = intent.getStringExtra("m_thresholdCaption");
        sensitivityCaption = intent.getStringExtra("m_sensitivityCaption");
        setSignalCaption = intent.getStringExtra("m_setSignalCaption");
        exitCaption = intent.getStringExtra("m_exitCaption");

        // Apply parameters
        thresholdEdit.setText(CUtil.intToString(CDadosCarregados.asrTts.signalLevel));
        sensitivityEdit.setText(CUtil.intToString(CDadosCarregados.asrTts.signalWindow));
        setTitle(title);
        recognitionLabel.setText(recognitionCaption + ":");
        thresholdLabel.setText(thresholdCaption);
        sensitivityLabel.setText(sensitivityCaption);
        setSignalButton.setText(setSignalCaption);
        exitButton.setText(exitCaption);
        // The fields are filled before setupListeners registers the watchers, so loading the
        // stored values does not enable the button; disabling it here marks the shown values as
        // already applied.
        setSignalButton.setEnabled(false);

        // Set progress bar ranges and initial value
        energyBar.setMax(9000);
        // The energy bar spans 9000 = 1800 - (-7200), so readings and the threshold are shifted by
        // +7200: a threshold of -7200 sits at 0 and 1800 at the full 9000.
        energyBar.setSecondaryProgress(CUtil.StringToInt(thresholdEdit.getText().toString()) + 7200);
        // The SNR bar uses a +1800 offset over 0..10800, which covers readings from -1800 up to
        // 9000.
        snrBar.setMax(10800);

        // Setup event listeners
        setupListeners();

        // Save reference to this activity
        CDadosCarregados.asrTts.voiceSignal = this;

        // Start the progress bar polling task
        pollTask = new SignalPollTask();
        // The first sample is taken 250 ms after creation; each run then schedules the next one
        // itself.
        handler.postDelayed(pollTask, 250);
    }

    /**
     * A Handler made with no Looper argument binds to the creating thread, here the main thread,
     * so the poll task may update views directly.
     */
    final Handler handler = new Handler();
    /**
     * Kept as a field so onDestroy can remove the pending post; run() also reposts through it.
     */
    Runnable pollTask = null;
    /**
     * Both readings are preset to -7200 before getSignalInfo, so a value it does not fill shows as
     * the low end of the bar. With signalLevel -3000, an energy of -4000 tints blue, 1500 yellow
     * (the > 1000 check comes before green) and 500 green. The tint needs API 21; below that the
     * bar keeps its default color.
     */
    class SignalPollTask implements Runnable {
        public void run()
        {
            energyValue.index = -7200;
            snrValue.index = -7200;
            CDadosCarregados.asrTts.getSignalInfo(energyValue, snrValue);

            if (Build.VERSION.SDK_INT >= 21)
            {
                if (energyValue.index < CDadosCarregados.asrTts.signalLevel)
                    energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(255, 50, 150, 255)));   // blue
                else
                if (energyValue.index > 1000)
                    energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(255, 255, 255, 0)));    // yellow
                else
                if (energyValue.index >= CDadosCarregados.asrTts.signalLevel)
                    energyBar.setProgressTintList(ColorStateList.valueOf(Color.argb(255, 0, 255, 0)));   // green
            }

            // Energy uses the same +7200 offset as the threshold marker, so bar and marker are
            // directly comparable.
            energyBar.setProgress(energyValue.index + 7200);
            snrBar.setProgress(snrValue.index + 1800);

            handler.postDelayed(pollTask, 250);        // Schedule to execute the next sample
        }
    }
    /**
     * Reused on every tick as the holders that getSignalInfo writes into.
     */
    IndexHolder energyValue = new IndexHolder(0);
    IndexHolder snrValue = new IndexHolder(0);

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing the pending post ends the loop, because SignalPollTask reschedules only from
        // inside run().
        handler.removeCallbacks(pollTask);  // Stop the polling
    }
}
