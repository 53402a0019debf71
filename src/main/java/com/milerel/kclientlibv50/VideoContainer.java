package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

// Frame of a video control: holds the VideoView and, with the standard skin, draws a border in its padding
public class VideoContainer extends FrameLayout
{
	Paint borderPaint;
	public boolean standardSkin = false;

	public VideoContainer(Context context)
	{
		super(context);
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (standardSkin)
			canvas.drawRect(0, 0, getWidth() - 2, getHeight() - 2, borderPaint);
		super.onDraw(canvas);
	}
}
