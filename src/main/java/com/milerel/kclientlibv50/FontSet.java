/*
 * Holds four Typeface variants (regular, bold, italic, bold italic), each null until assigned.
 */
package com.milerel.kclientlibv50;

import android.graphics.Typeface;

class FontSet {
  Typeface fontRegular = null;
  Typeface fontBold = null;
  Typeface fontItalic = null;
  Typeface fontBoldItalic = null;
}
