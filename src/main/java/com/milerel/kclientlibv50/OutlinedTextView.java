/*
 * Text view that, when showBorder is set, draws a stroke-only rectangle one pixel inside its edges
 * over the text, creating the paint on first use.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

public class OutlinedTextView extends TextView {
   Paint paint = null;
   boolean showBorder = false;

   public OutlinedTextView(Context context) {
      super (context);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
   
      if (showBorder)  {
         if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
         }
      
         // Offsets by the horizontal scroll so the border stays on the visible area.
         canvas.translate(getScrollX(), 0);
         canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
      }
   
   }
}
