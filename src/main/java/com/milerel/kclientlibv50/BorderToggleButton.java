/*
 * Draws an optional one-pixel rectangular border with a stroke-style paint, then paints the usual
 * toggle button over it.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ToggleButton;

/** ToggleButton that can draw a rectangular border around itself. */
public class BorderToggleButton extends ToggleButton
{
	Paint borderPaint = new Paint();
	boolean drawBorder = false;

	public BorderToggleButton(Context context)
	{
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The rectangle ends at width-1 and height-1 so its right and bottom edges stay inside the
		// view. It is drawn before super.onDraw, so the button's own content paints on top.
		if (drawBorder)
			canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);

		super.onDraw(canvas);  // Draw button
	}
}
