package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.Locale;

/*
Numeric keyboard.
*/
public class CTeclNum extends Activity {
    EditText editText = null;
    boolean useLocaleSeparator = false;
    boolean integerOnly = false;
    int maxDecimals = 6;
    
    // -------------------------------------------------------------------------------
    // Get current value. If using the locale separator, replace it for universal dot (".")
    private String getValue() {
        // Get value
        String textVal = editText.getText().toString();
        
        // Use locale's decimal separator ?
        if( useLocaleSeparator ) {
            // replace local separator for UNIVERSAL DOT
            textVal = textVal.replace(CDadosCarregados.decimalSeparator, ".");
        }

        // When the configured separator is used, it becomes "." here. With separator "," the text
        // "1,5" returns "1.5".
        return textVal;
    }

    // -------------------------------------------------------------------------------
    // Set current value. If using the locale separator, replace universal dot (".") with it
    private void setValue(String val) {
        // This is the inverse of getValue: with separator ",", "2.25" is shown as "2,25".
        String textVal = val; // UNIVERSAL DOT
        
        // Use locale's decimal separator ?
        if( useLocaleSeparator ) {
            // replace UNIVERSAL DOT for local separator
            textVal = textVal.replace( ".", CDadosCarregados.decimalSeparator);
        }
        
        editText.setText( textVal );
    }
    
    // -------------------------------------------------------------------------------
    // Activity created, prepare controls
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setTheme(android.R.style.Theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cteclnum);
        Intent itInfo = getIntent();
        editText = (EditText) findViewById(R.id.CTeclNum_Edit);
        
        // When m_maxDecimais is absent, this becomes 0, replacing the initial 6. With 0 the custom
        // key listener below is not installed.
        maxDecimals = itInfo.getIntExtra( "m_maxDecimais", 0 );
        
        Button btnOk = (Button) findViewById(R.id.CTeclNum_btnOK);
        btnOk.setOnClickListener( new Button.OnClickListener() {
            public void onClick(View v) {
                // Return result data
                Intent it = getIntent();
                if( it.getBooleanExtra( "m_inteiro", false ) == false ) {
                    // Force decimals
                    String textValue = getValue();
                    // The value is formatted with maxDecimals decimals and written back through
                    // setValue, so the getValue call below reads it in dot form.
                    setValue( CUtil.formatDouble(CUtil.StringToDouble(textValue), 19, maxDecimals, false) );
                }
                // m_valor always uses "." as the decimal separator, whatever is shown on screen.
                it.putExtra("m_valor", getValue() );
                setResult(RESULT_OK, it);
                finish();
            }
        });
        String tradValue = itInfo.getStringExtra("m_kbTranslationOk");
        // An empty translation keeps the label defined in the layout.
        if( tradValue.equals("") == false ) btnOk.setText(tradValue);
        
        Button btnClear = (Button) findViewById(R.id.CTeclNum_btnClear);
        btnClear.setOnClickListener( new Button.OnClickListener() {
            public void onClick(View v) {
                // clear
                setValue("");
                editText.requestFocus();
            }
        });
        tradValue = itInfo.getStringExtra("m_kbTranslationClear");
        if( tradValue.equals("") == false ) btnClear.setText(tradValue);
        
        Button btnCancel = (Button) findViewById(R.id.CTeclNum_btnCancel);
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
        
        // Build INPUT TYPE (Android's magic numbers!)
        int inputType = InputType.TYPE_CLASS_NUMBER;
        if( itInfo.getBooleanExtra( "m_password", false ) == true ) {
            // Password
            inputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        if( itInfo.getBooleanExtra( "m_allowNegative", false ) == true ) {
            // Allow negative numbers
            inputType |= + InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        
        // integerOnly comes from the same m_inteiro extra that the OK and Done handlers read
        // again.
        integerOnly = itInfo.getBooleanExtra( "m_inteiro", false );
        if( integerOnly == false ) {
            // Allows CURRENCY (say: FLOAT)
            inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        editText.setInputType(inputType);
        
        if (CDadosCarregados.inputUseCurrencyDecimalSeparator)
        {
	        // When using a separator which is not the universal dot (".") and configured allows decimals,
	        // make a special DecimalKeyListener (this trick will force the keyboard to use the configured separator and discard the locale separator
	        if (!CDadosCarregados.decimalSeparator.equals("."))
	        {
	        	if (!CDadosCarregados.decimalSeparator.equals(""))
	        	{
					if (integerOnly == false)
					{
						if (maxDecimals > 0) {
	    					// The listener is installed only when the option is on, the separator
	    					// is neither "." nor empty, decimals are allowed and maxDecimals > 0.
	    					// Only then is useLocaleSeparator true; otherwise getValue and
	    					// setValue pass text through unchanged.
	    					editText.setKeyListener( new DecimalKeyListener(Locale.getDefault(), integerOnly == false, true, CDadosCarregados.decimalSeparator ) );
	    			        useLocaleSeparator = true;
                        }
					}
				}
			}
        }        
        
        // Handle Enter
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done behaves exactly like the OK button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Return result data
                    Intent it = getIntent();
                    if( it.getBooleanExtra( "m_inteiro", false ) == false ) {
                        // Force decimals
                        String textValue = getValue();
                        setValue( CUtil.formatDouble(CUtil.StringToDouble(textValue), 19, maxDecimals, false) );
                    }
                    it.putExtra("m_valor", getValue() );
                    setResult(RESULT_OK, it);
                    finish();

                    return true;
                }
                return false;
           }
        });

        // Default result, so the back key reports RESULT_CANCELED. OK and Done overwrite it.
        setResult(RESULT_CANCELED, itInfo);
        
        // Preset initial text to the appropriate decimal separator & select it
        setValue( getIntent().getStringExtra("m_valor") );
        // The preset goes through setValue, so it depends on useLocaleSeparator having been
        // decided above. Selecting everything lets the first keystroke replace it.
        editText.selectAll();
        
        // Attention, the keyboard takes some amount of time to open, so we cannot set focus there
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );

        // Register activity in the main (management) list
        if (CDadosCarregados.currentForm != null) {
            CDadosCarregados.currentForm.registerActivity(this);
        }
    }

    // -------------------------------------------------------------------------------
    // Activity became active, set keyboard focus
    @Override
    public void onResume() {
        super.onResume();

        // attention: The keyboard takes some few ms to open, so setting
        // focus immediately will not open the keyboard
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        };
        // This runs on every resume. After a 200 ms delay the window has focus, so requestFocus
        // and showSoftInput can open the keyboard.
        handler.postDelayed(r, 200); // Open keyboard after some msecs
    }
}
