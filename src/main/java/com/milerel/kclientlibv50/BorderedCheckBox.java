/*
 * A CheckBox that can draw a one-pixel-inset rectangle outline around itself. When bordered is
 * true, onDraw strokes the rectangle with borderPaint first, then lets the normal checkbox paint
 * over it.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.CheckBox;

public class BorderedCheckBox extends CheckBox
{
	Paint borderPaint = new Paint();
	boolean bordered = false;

	StateListDrawable stateDrawable = null;
	int[] stateColors = null;
	int[] colorStates = null;
	BitmapDrawable normalImage = null;
	BitmapDrawable checkedImage = null;
	double scaleX = 1, scaleY = 1;

	public BorderedCheckBox(Context context)
	{
		super(context);

		// Stroke style makes drawRect in onDraw paint only the outline, not a filled box that
		// would hide the control.
		borderPaint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
		// The border is drawn before super.onDraw, so the box and label paint on top of it.
		if (bordered)
			canvas.drawRect(1.0f, 1.0f, getWidth() - 1, getHeight() - 1, borderPaint);

		super.onDraw(canvas);
	}
}
