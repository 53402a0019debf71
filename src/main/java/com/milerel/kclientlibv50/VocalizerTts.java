/*
 * Drives a Vocalizer text-to-speech engine by posting each engine call to a UI handler through
 * CUtil.runOnUiThread. Results set inside a callback are read as soon as that call returns. state
 * mirrors what the engine reports to onStateChanged and is -1 before initialize. checkStatus waits
 * while state is 0 and loads the requested voice on the first call made in a ready state.
 * setSpeed, setVolume, speak and stop each run checkStatus first and return its message; an empty
 * string means success throughout.
 */
package com.milerel.kclientlibv50;

import android.os.Handler;

import com.nuance.android.vocalizer.VocalizerEngine;
import com.nuance.android.vocalizer.VocalizerEngineListener;
import com.nuance.android.vocalizer.VocalizerSpeechItem;
import com.nuance.android.vocalizer.VocalizerVoice;

public class VocalizerTts implements VocalizerEngineListener
{
	private VocalizerEngine engine=null;
	/**
	 * -1 until initialize, then the engine's value; this class itself sets 0 while initializing
	 * and 6 on error.
	 */
	int state;
	/**
	 * Set by selectVoice; cleared by initialize and release.
	 */
	boolean voiceLoaded;
	String language;
	String voiceName;
	boolean femaleVoice;
	/**
	 * Level converted by mapSpeedToRate, where 50 gives rate 100.
	 */
	int speedLevel;
	int volume;

	public VocalizerTts()
	{
		state = -1; // not initialized
		voiceLoaded = false;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.CheckStatus
	//------------------------------------------------------------------------
	String checkStatus()
	{
		String result;
		result = "";
		// Polls every 100 ms with no timeout for as long as the state stays 0.
		while (state == 0)// initializing
		{
			CUtil.sleepMillis(100);
		}
		if (state == 6)// error
		{
			result = "TTS engine initialization error!";
		}
		else if ((state == 1) || (state == -1))// not initialized
		{
			result = "TTS engine is not initialized.";
		}
		else if ((state == 2) || (state == 3) || (state == 4) || (state == 5))
		{
			// States 2 to 5 count as ready; the first ready call loads the voice, so a voice error
			// comes back from whichever operation runs first.
			if (! voiceLoaded) {result = selectVoice();}
		}
		else
		{
			result = "Unknown TTS engine initialization status";
		}
		return result;
	}
	
	//------------------------------------------------------------------------
	//Function VocalizerTts.Initialize
	//------------------------------------------------------------------------
	String initialize(final CMyFormDlg   frmInstance,
                      String  customerCode,
                      String  langCode,
                      String  voice,
                      boolean data,
                      int   iSpeedLevel,
                      int   nVolume
                     )
	{
		final TextValue result = new TextValue("");
		
		language = langCode;
		voiceName = voice;
		femaleVoice = data;
		speedLevel = iSpeedLevel;
		volume = nVolume;
		CUtil.runOnUiThread(true, frmInstance.uiHandler, new Callback() { @Override public void execute() { 
			try
			{
				if (engine!=null)
				{
					engine.release();
					engine=null;
				}
				// State 0 is set before the engine is built, so checkStatus waits for the listener
				// to report the outcome.
				state = 0;// initializing
				voiceLoaded = false;
				engine = new VocalizerEngine(frmInstance);
				engine.setListener(VocalizerTts.this);
				engine.initialize();
			}catch(Exception e){
				// Exceptions and Errors alike mark the engine as failed and return their message.
				state = 6;// error
				result.text = CUtil.exceptionMessage(e);
			}catch(Error e){
				state = 6;// error
				result.text = CUtil.exceptionMessage(e);
			}
		}});
		return result.text;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.SetSpeed
	//------------------------------------------------------------------------
	String setSpeed(int Speed)
	{
		String result;
		result = checkStatus();
		if (! result.equals("")) {return result;}
		result = "";
		// Stored so a later selectVoice applies it too.
		speedLevel = Speed;
		CUtil.runOnUiThread(true, CDadosCarregados.activeForm.uiHandler, new Callback() { @Override public void execute() { 
			engine.setSpeechRate(mapSpeedToRate());
		}});
		return result;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.SetVolume
	//------------------------------------------------------------------------
	String setVolume(int Volume)
	{
		String result;
		result = checkStatus();
		if (! result.equals("")) {return result;}
		result = "";
		volume = Volume;
		CUtil.runOnUiThread(true, CDadosCarregados.activeForm.uiHandler, new Callback() { @Override public void execute() { 
			engine.setSpeechVolume(volume);
		}});
		return result;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.Speak
	//------------------------------------------------------------------------
	String speak(final String text, boolean wait)
	{
		String result;
		result = checkStatus();
		if (! result.equals("")) {return result;}
		result = "";
		// The holder lets the callback hand the speech item back to this thread.
		final ObjectHolder item = new ObjectHolder(null);
		
		CUtil.runOnUiThread(true, CDadosCarregados.activeForm.uiHandler, new Callback() { @Override public void execute() { 
			item.value = engine.speak(text, false, null);
		}});
		
		// A null item means the engine did not accept the text; with wait set, this thread waits
		// for the item to finish.
		if (item.value == null) {result = "Error synthesizing text.";}
		else if (wait) { ((VocalizerSpeechItem)item.value).waitForComplete();}
		return result;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.Stop
	//------------------------------------------------------------------------
	String stop()
	{
		String result;
		result = checkStatus();
		if (! result.equals("")) {return result;}
		result = "";
		CUtil.runOnUiThread(true, CDadosCarregados.activeForm.uiHandler, new Callback() { @Override public void execute() { 
			engine.stop();
		}});
		return result;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.Release
	//------------------------------------------------------------------------
	String release()
	{
		String result;
		result = "";
		if (engine != null)
		{
			// Falls back to a new Handler when no form is active; state and voiceLoaded are reset
			// whether or not an engine existed.
			CUtil.runOnUiThread(true, CDadosCarregados.activeForm==null?new Handler():CDadosCarregados.activeForm.uiHandler, new Callback() { @Override public void execute() { 
				engine.stop();
				engine.release();
				engine=null;
			}});
		}
		state = -1; // not initialized
		voiceLoaded = false;
		return result;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.MapSpeedToRate
	//------------------------------------------------------------------------
	int mapSpeedToRate()
	{
		int /*fixed16_t*/ result;
		double aux;
		
		// Maps 0..50 linearly onto 50..100 and 50..100 onto 100..400, with truncation: 25 gives
		// 75, 75 gives 100 + 0.5 * 300 = 250, 100 gives 400, and 0 gives 50.
		if (speedLevel == 50)
		{
			result = 100;
		}
		else if (speedLevel < 50)
		{
			aux = speedLevel;
			result = (int)(50 + (aux / 50) * 50);
		}
		else if (speedLevel > 50)
		{
			aux = speedLevel;
			result = (int)(100 + ((aux - 50) / 50) * 300);
		}
		else
		{
			result = 100;
		}
		return result;
	}
	//------------------------------------------------------------------------
	//Function VocalizerTts.SelectVoice
	//------------------------------------------------------------------------
	String selectVoice()
	{
		final TextValue result = new TextValue("");
		CUtil.runOnUiThread(true, CDadosCarregados.activeForm.uiHandler, new Callback() { @Override public void execute() { 
			VocalizerVoice[] voiceList1,voiceList;
			VocalizerVoice voice;
			boolean found;
			int k,k2;
			boolean flag;
	
			found = false;
			voiceList1 = engine.getVoiceList();
			// First pass: language and voice name must both match, without case. The loop does not
			// stop at a match, so each match is loaded in turn and the last one stays.
			for (k = 0,k2=voiceList1.length; k<k2; k++)
			{
				voice = voiceList1[k];
				if (voice.getLanguageTLW().equalsIgnoreCase(language) && voice.getVoiceName().equalsIgnoreCase(voiceName))
				{
					// Load the voice
					if (! engine.loadVoice(voice))
					{
						result.text = "Error loading voice: " + voice.getLanguageTLW() + "(" + voice.getVoiceName() + ")";
						// Returning ends the callback, so the voice error becomes the result.
						return;
					}
					else
					{
						// Set the corresponding speed and volume
						engine.setSpeechVolume(volume);
						engine.setSpeechRate(mapSpeedToRate());
						voiceLoaded = true;
						found = true;
					}
				}
			}
	 
			// Fallback: any voice of the language whose type equals "female" exactly when
			// femaleVoice is set; here too each match is loaded.
			if (! found)
			{
	 			voiceList =  engine.getVoiceList();
	 			
				for (VocalizerVoice v: voiceList)
				{
					if (v.getLanguageTLW().equalsIgnoreCase(language))
					{
						flag = v.getVoiceType().equalsIgnoreCase("female");
						if (VocalizerTts.this.femaleVoice == flag)
						{
							if (! engine.loadVoice(v))
							{
								result.text = "Error loading voice: " + v.getLanguageTLW() + "(" + v.getVoiceName() + ")";
								return;
							}
							else
							{
								// Set the corresponding speed and volume
								engine.setSpeechVolume(volume);
								engine.setSpeechRate(mapSpeedToRate());
								voiceLoaded = true;
								found = true;
							}
						}
					}
				}
			}
	 
			if (! found)
			{
				result.text = "Voice: " + language + "(" + voiceName + ") not found.";
			}
		}});
		return result.text;
	}
	//------------------------------------------------------------------------
	//Procedure VocalizerTts.SetSpeakerActive
	//------------------------------------------------------------------------
	void setSpeakerActive(boolean value)
	{
		// The speaker flag is only sent once ASR has been initialized.
		if (CDadosCarregados.asrTts.asrInitialized)
			NativeASRTTS.FSetFlagSpeakerActive(value);
	}

	// VocalizerEngineListener methods
	//--------------------------------------------------------------------------
	//Function VocalizerTts.OnSpeakElementStarted
	//--------------------------------------------------------------------------
	@Override
	public void onSpeakElementStarted(String /*AnsiString*/ parameter)
	{
		// Do nothing
	}
	//--------------------------------------------------------------------------
	//Function VocalizerTts.OnSpeakElementCompleted
	//--------------------------------------------------------------------------
	@Override
	public void onSpeakElementCompleted(String parameters)
	{
		// Do nothing
	}
	//--------------------------------------------------------------------------
	//Function VocalizerTts.OnVoiceListChanged
	//--------------------------------------------------------------------------
	@Override
	public void onVoiceListChanged()
	{
		// Do nothing
	}
	//--------------------------------------------------------------------------
	//Function VocalizerTts.OnStateChanged
	//--------------------------------------------------------------------------
	@Override
	public void onStateChanged(int _state)
	{
		// state is stored for checkStatus. Only 3 (speaking) turns the speaker flag on; 1, 2, 4, 5
		// and 6 turn it off, and 0 or other values leave it unchanged.
		state = _state;
		switch (_state)
		{
			default:
			case 0: // initializing
				break;
			case 1: // not initialized
				setSpeakerActive(false);
				break;
			case 2:
				setSpeakerActive(false);
				break;
			case 3: // speaking
				setSpeakerActive(true);
				break;
			case 4:
				setSpeakerActive(false);
				break;
			case 5:
				setSpeakerActive(false);
				break;
			case 6: // error
				setSpeakerActive(false);
				break;
		}
	}
}
