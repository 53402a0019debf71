/*
 * A LinearLayout that, while drawBorder is set, strokes a rectangle just inside its bounds before
 * the usual drawing.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class BorderedLayout extends LinearLayout
	{
	Paint borderPaint;
	boolean drawBorder;

	public BorderedLayout(Context context)
		{
		super(context);
		borderPaint = new Paint();
		drawBorder = true;
		borderPaint.setStyle(Paint.Style.STROKE);
		// Without this, a ViewGroup skips onDraw and no border appears.
		setWillNotDraw(false);
		}

	@Override
	protected void onDraw(Canvas canvas)
		{
		if (drawBorder)
			canvas.drawRect(1, 0, getWidth() - 1, getHeight() - 1, borderPaint);
		super.onDraw(canvas);
		}
	}
