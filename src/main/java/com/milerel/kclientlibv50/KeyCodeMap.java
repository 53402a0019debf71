package com.milerel.kclientlibv50;

// Key codes of key events as the project's key actions (MFACT.ACTEVN) and LASTKEY name them.
// The project names keys by their Android key code, so a code passes unchanged.
public class KeyCodeMap
{
	public static int convert(int keyCode)
	{
		return keyCode;
	}
}
