/*
 * A list that forwards both taps and keyboard or trackball selection to its owner's
 * selectAndNotify, can draw a one-pixel border, and ignores all touches while the owner's dialog
 * is running.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SelectableListView extends ListView
{
	PossibleAnswersField owner = null;
	Paint borderPaint = null;
	boolean showBorder = false;

	public SelectableListView(PossibleAnswersField owner_, Context context)
	{
		super(context);
		owner = owner_;
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id)
			{
				owner.selectAndNotify(index, "");
				SelectableListView.this.requestFocus();
			}

		});
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id)
			{
				owner.selectAndNotify(index, "");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	@Override protected void onDraw(Canvas canvas)
	{
		if (showBorder)
		{
			if (borderPaint == null)
			{
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
			}

			// Inset by one pixel so the stroke stays inside the view, and drawn before super so
			// list content paints over it.
			canvas.drawRect(1,  1, getWidth() - 1, getHeight() - 1, borderPaint);
		}
		super.onDraw(canvas);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Returning true takes the gesture from the rows, and onTouchEvent then drops it, so no
		// row click fires.
		if (owner.dialog.running)
		{
			// Swallow touches while the dialog is running
			return true;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		if (owner.dialog.running)
		{
			// Swallow touches while the dialog is running
			return true;
		}

		// Keep parents from intercepting the gesture, except in orientation mode 2.
		GridControl checked = owner.parent.grid;
		if ((checked != null) && (checked.orientations[checked.dialog.currentIndex] != 2))
		{
			requestDisallowInterceptTouchEvent(true);
		}

		return super.onTouchEvent(event);
	}
}
