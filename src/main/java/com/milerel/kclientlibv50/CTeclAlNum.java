/*
 * Shows a one-field text entry screen whose title, button labels, length limit and keyboard style
 * all come from the launching intent's extras. OK and the keyboard's Done action both put the
 * edited text into the launching intent as "m_texto" and finish with RESULT_OK. Cancel, and the
 * back key via a preset result, finish with RESULT_CANCELED. Each time the screen resumes, focus
 * and the soft keyboard are requested after a short delay.
 */
package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.R;

/*
Keyboard alfa-numeric input.
*/
public class CTeclAlNum extends Activity {
    /**
     * Shared by the button listeners, the editor-action listener and the onResume runnable; it is
     * assigned in onCreate before any of them can run.
     */
    EditText editText = null;
    /**
     * Replaced in onCreate by the "m_maxCar" extra, which falls back to the same 10000.
     */
    int maxLength = 10000;

    // -------------------------------------------------------------------------------
    // Activity created, prepare controls
    @Override
    public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate and setContentView so the inflated views pick it up.
    this.setTheme(android.R.style.Theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cteclalnum);
        Intent itInfo = getIntent();
        editText = (EditText) findViewById(R.id.CTeclAlNum_Edit);
        
        Button btnOk = (Button) findViewById(R.id.CTeclAlNum_btnOK);
        btnOk.setOnClickListener( new Button.OnClickListener() {
            public void onClick(View v) {
                // Return result data
                Intent it = getIntent();
                // The launching intent is reused, so its other extras go back to the caller along
                // with "m_texto".
                it.putExtra("m_texto", editText.getText().toString());
                setResult(RESULT_OK, it);
                finish();
            }
        });
        String tradValue = itInfo.getStringExtra("m_kbTranslationOk");
        // An empty translation keeps the label from the layout; any other text replaces it.
        if( tradValue.equals("") == false ) btnOk.setText(tradValue);
        
        Button btnClear = (Button) findViewById(R.id.CTeclAlNum_btnClear);
        btnClear.setOnClickListener( new Button.OnClickListener() {
            public void onClick(View v) {
                // clear
                editText.setText("");
                editText.requestFocus();
            }
        });
        tradValue = itInfo.getStringExtra("m_kbTranslationClear");
        if( tradValue.equals("") == false ) btnClear.setText(tradValue);
        
        Button btnCancel = (Button) findViewById(R.id.CTeclAlNum_btnCancel);
        btnCancel.setOnClickListener( new Button.OnClickListener() {
            public void onClick(View v) {
                // cancel
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });
        tradValue = itInfo.getStringExtra("m_kbTranslationCancel");
        if( tradValue.equals("") == false ) btnCancel.setText(tradValue);

        // set the activity title
        setTitle( itInfo.getStringExtra( "m_title" ) );
        
        // Limite caracteres da string de entrada
        maxLength = itInfo.getIntExtra( "m_maxCar", 10000 );
        // This filter must be in place before the preset text is loaded, so that text is cut to
        // maxLength too. For example, with m_maxCar = 5, a preset of "abcdefg" shows as "abcde".
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter( (int) maxLength) });

        // Define input type according to the script parameters
        int inputType = InputType.TYPE_CLASS_TEXT;
        if( itInfo.getBooleanExtra( "m_password", false ) == true ) {
            inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        if( itInfo.getBooleanExtra( "m_multiLine", false ) == true ) {
            // Multi-line
        	inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        } else {
            // Capitalisation flags apply only to single-line input. Only one flag set picks a
            // mode: caps alone gives all capitals, shift alone capitalises sentences, and both or
            // neither adds no flag.
            boolean checkCaps = itInfo.getBooleanExtra( "m_checkCaps", false );
            boolean checkShift = itInfo.getBooleanExtra( "m_checkShift", false );
            if( checkCaps == true && checkShift == false ) {
            	inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            } else if( checkCaps == false && checkShift == true ) {
            	inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
            }
        }
        editText.setInputType(inputType);
        
        // Handle Enter
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action closes the screen. Any other action returns false so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Return result data
                    Intent it = getIntent();
                    it.putExtra("m_texto", editText.getText().toString());
                    setResult(RESULT_OK, it);
                    finish();

                    return true;
                }
                return false;
           }
        });

        // Set in advance so that leaving with the back key returns RESULT_CANCELED with the
        // original extras.
        setResult(RESULT_CANCELED, itInfo);
        
        // Preset initial text & select it
        editText.setText( getIntent().getStringExtra("m_texto" ));
        // Selecting the preset text lets the first keystroke replace it.
        editText.selectAll();
        
        // Attention, the keyboard takes some amount of time to open, so we cannot set focus there
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Register activity in the main (management) list
        if (CDadosCarregados.currentForm != null) {
            // Registration happens only when a current form is set; otherwise the activity runs
            // unregistered.
            CDadosCarregados.currentForm.registerActivity(this);
        }
    }

    // -------------------------------------------------------------------------------
    // Activity became active, set keyboard focus
    @Override
    public void onResume() {
        super.onResume();

        // Attention: The keyboard takes some few ms to open, so setting focus immediately will not open the keyboard
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        };
        // The 200 ms delay gives the keyboard time to become available; an immediate focus request
        // would not open it. It is reposted on every resume.
        handler.postDelayed(r, 200); // Open keyboard after some msecs
    }
}
