package com.milerel.kclientlibv50;

// One recognition option (a word or a numbers/letters set); the JNI engine reads these fields by name.
public class ASR_recOptions {
  /** Word to recognize (numbersLetters == 1). */
  public String word = "";
  /** 1 word, 2 numbers 0..9, 3 0..19, 4 0..99, 5 0..999, 6/7 letters. */
  public int numbersLetters = 0;
  public int numbersLettersRepeat = 0;
  public String numbersLettersMinRepeat = "0";
  public String numbersLettersMaxRepeat = "0";
  public boolean numbersLettersTerminator = false;
  public int charsAllias = 0;
  public boolean decimalSeparator = false;
}
