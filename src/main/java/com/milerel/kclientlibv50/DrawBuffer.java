/*
 * Groups a Bitmap, Canvas and Paint in one object; all three start null.
 */
package com.milerel.kclientlibv50;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawBuffer {
   Bitmap bitmap = null;
   Canvas canvas = null;
   Paint paint = null;
}
