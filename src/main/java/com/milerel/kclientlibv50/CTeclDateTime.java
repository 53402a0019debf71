package com.milerel.kclientlibv50;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.taltatro.MSSSmartPhoneV51.R;

/*
Date time selection dialog.
*/
public class CTeclDateTime extends Activity {
    DatePicker datePicker;
    TimePicker timePicker;
    /**
     * The layout holds both a standard and a spinner DatePicker. At most one of them stays, and
     * datePicker points to whichever stays, or is null when no date is asked for.
     */
    Button okButton;
    
    // Trick to check if the entire content is fiting or not
    boolean isContentFitting() {
        
        // Get Scrollview height (including the padding and taking always into account the full, non scrolled area)
        ScrollView scroll = (ScrollView) findViewById(R.id.CTeclDateTime_Scroll);
        
        // Buttons are always shown, so consider only the linear layout
        LinearLayout linear = (LinearLayout) findViewById(R.id.CTeclDateTime_Linear);

        // Determine if the entire height is available
        if( scroll.getHeight() < (linear.getHeight() + scroll.getPaddingTop() + scroll.getPaddingBottom()) )
          return false;

        // Returns true when the scroll view is at least as tall as the linear content plus its
        // vertical padding. Both heights are 0 until the first layout pass, so this is only
        // meaningful from the layout listener.
        return true;
    }
    
    // -------------------------------------------------------------------------------
    // Initialize
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctecldatetime);
        Intent itInfo = getIntent();
        boolean useDate, useTime;
        String timeVal;

        // Initialize the buttons
        okButton = (Button) findViewById(R.id.CTeclDateTime_btnOK);
        okButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Return result data
                Intent it = getIntent();
                
                // datePicker is null when m_useDate is false, so no m_dateVal is returned.
                if( datePicker != null ) {
                    // Commit any value still being edited
                    datePicker.clearFocus();
                    
                    // DatePicker months are 0-based, hence the +1. The result is yyyyMMdd, e.g.
                    // year 7, month index 0, day 9 gives "00070109".
                    String dateVal = CUtil.zeroPad(datePicker.getYear(), 4) + CUtil.zeroPad(datePicker.getMonth() + 1, 2) + CUtil.zeroPad(datePicker.getDayOfMonth(), 2);
                    it.putExtra("m_dateVal", dateVal);
                }
                
                if( timePicker != null ) {
                    // Commit any value still being edited
                    timePicker.clearFocus();
                    // Get actual value (HHmmss, seconds always 00)
                    String timeVal = CUtil.zeroPad( timePicker.getCurrentHour().intValue(), 2) + CUtil.zeroPad(timePicker.getCurrentMinute().intValue(), 2) + "00";
                    // For example, hour 9 and minute 5 give "090500".
                    it.putExtra("m_timeVal", timeVal);
                }
                
                setResult(RESULT_OK, it);
                finish();
            }
        });
        String tradValue = itInfo.getStringExtra("m_kbTranslationOk");
        // An empty translation keeps the label defined in the layout.
        if( tradValue.equals("") == false ) okButton.setText(tradValue);
        
        Button btnCancel = (Button) findViewById(R.id.CTeclDateTime_btnCancel);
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

        // Initialize the date section (if required)...
        useDate = itInfo.getBooleanExtra( "m_useDate", false );
        datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePicker);
        if( useDate == false ) {
            // We don't need the date picker! Remove it
            LinearLayout parent = (LinearLayout) datePicker.getParent();
            parent.removeView( datePicker );
            // Without a date, both the standard and the spinner picker are removed. The layout
            // listener below is not registered in that case.
            datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
            parent = (LinearLayout) datePicker.getParent();
            parent.removeView( datePicker );
            datePicker = null; // no control :(
        }
        
        // ...And the time section (if required)
        useTime = itInfo.getBooleanExtra( "m_useTime", false );
        timePicker = (TimePicker) findViewById(R.id.CTeclDateTime_TimePicker);
        if( useTime == false ) {
            // We don't need the time picker! Remove it
            LinearLayout parent = (LinearLayout) timePicker.getParent();
            parent.removeView( timePicker );
            timePicker = null; // no control :(
        } else {
            // 24-hour view, so the HH read from m_timeVal (0-23) maps directly to the picker hour.
            timePicker.setIs24HourView( true );
            
            boolean setTimeNow = true;
            timeVal = itInfo.getStringExtra( "m_timeVal" );
            if( timeVal != null && timeVal.equals( "" ) == false ) {
                // Presets the initial time
                try {
                    // m_timeVal is read as HHmm: characters 0-1 are the hour and 2-3 the minute.
                    // Any exception leaves setTimeNow true, so even an hour already set is
                    // overwritten with the current time.
                    timePicker.setCurrentHour( CUtil.StringToInt( CUtil.leftSubstring( timeVal, 2) ) );
                    timePicker.setCurrentMinute( CUtil.StringToInt( CUtil.substring( timeVal, 2, 2) ) );
                    setTimeNow = false;
                } catch (Exception e) { }
            } 

            // Set current date/time (no valid initial value given)
            if( setTimeNow ) {
                TextValue nowHolder = new TextValue( "" );
                // The first four characters of nowHolder.text are read as HHmm, the same layout as
                // m_timeVal.
                CUtil.fillCurrentDateTime( null, nowHolder );
                timePicker.setCurrentHour( CUtil.StringToInt( CUtil.leftSubstring( nowHolder.text, 2) ) );
                timePicker.setCurrentMinute( CUtil.StringToInt( CUtil.substring( nowHolder.text, 2, 2) ) );
            }
        }
        
        // Tricky to decide which date picker mode should be used... :(
        if( useDate == true ) {
        
            // Choose between standard and spinner mode once the layout is known
            final Intent iFinal = itInfo;
            // View heights are unknown in onCreate, so the choice between standard and spinner
            // picker waits for the first global layout.
            ViewTreeObserver vto = okButton.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                @Override
                public void onGlobalLayout() {

                    // If the content fits, the spinner is dropped. Otherwise the standard picker
                    // is dropped and the spinner is made visible.
                    if( isContentFitting() ) {
                        // Fits, keep standard mode (remove spinner)
                        DatePicker dPick = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
                        LinearLayout parent = (LinearLayout) dPick.getParent();
                        parent.removeView( dPick );
                    } else {
                        // Does not fit, use spinner mode
                        LinearLayout parent = (LinearLayout) datePicker.getParent();
                        parent.removeView( datePicker );
                        // The field is reassigned so the OK handler reads the spinner.
                        datePicker = (DatePicker) findViewById(R.id.CTeclDateTime_DatePickerSpinner);
                        datePicker.setVisibility( View.VISIBLE );
                    }
    
                    // Presets the initial date
                    String dateVal = iFinal.getStringExtra( "m_dateVal" );
                    if( dateVal != null && dateVal.equals( "" ) == false ) {
                        try {
                            // m_dateVal is read as yyyyMMdd, and the month gets -1 for the 0-based
                            // picker. A parse error leaves the picker's own date.
                            datePicker.updateDate(CUtil.StringToInt( CUtil.leftSubstring( dateVal, 4) ),
                            CUtil.StringToInt( CUtil.substring( dateVal, 4, 2) ) - 1,
                            CUtil.StringToInt( CUtil.substring( dateVal, 6, 2) ));
                        } catch (Exception e) { }
                    }                
                    
                    ViewTreeObserver obs = okButton.getViewTreeObserver();
                    // The listener must run only once. Removing views triggers new layouts, which
                    // would otherwise repeat the removal on views already gone.
                    obs.removeOnGlobalLayoutListener(this); // layout presented
                }
            });
        }

        // result will be here if the user press back
        setResult(RESULT_CANCELED, itInfo);
      // Register activity in the main (management) list
      if (CDadosCarregados.currentForm != null) {
          // Registration happens only when a current form exists.
          CDadosCarregados.currentForm.registerActivity(this);
      }
    }
}
