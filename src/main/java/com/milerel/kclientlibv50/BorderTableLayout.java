/*
 * A TableLayout tied to a CMyFormDlg that can outline itself and that blocks touch input to its
 * cells. While the dialog's running flag is set, all touches are swallowed; otherwise normal table
 * behaviour applies.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TableLayout;

public class BorderTableLayout extends TableLayout {
	CMyFormDlg dialog = null;
	CustomRadioButton[] cells = null;
	boolean showBorder = false;
	Paint borderPaint = null;

	public BorderTableLayout(CMyFormDlg dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//
		// draw the outside border
		//
		if (showBorder) {
			// The Paint is created on the first bordered draw and then reused; STROKE style
			// outlines the rectangle one pixel in from each edge instead of filling it.
			if (borderPaint == null) {
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
			}
			canvas.drawRect(0+1, 0+1, getWidth()-1, getHeight()-1, borderPaint);
		}

		super.onDraw(canvas);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting takes the gesture away from the children, and onTouchEvent then consumes it
		// by returning true.
		if (dialog.running) 
			return true;					// don't affect my children while running
		else
			return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (dialog.running) 
			return true;					// don't affect my children while running
		else
			return super.onTouchEvent(e);
	}

}
