/*
 * A ScrollView whose touch handling defers to its SectionScrollView owner. While the owner's
 * dialog is running it consumes every event without scrolling. When the owner's vscroll is set it
 * neither intercepts nor handles events.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchScrollView extends ScrollView
{
	SectionScrollView owner;
	public TouchScrollView(SectionScrollView owner_, Context context)
	{
		super(context);
		owner=owner_;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (owner != null)
		{
			if (owner.dialog.running) return true;
			if (owner.vscroll) return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (owner != null)
		{
			if (owner.dialog.running) return true;
		}
		if (owner != null)
		{
			if (owner.vscroll) return false;
		}
		// An exception from the base handler is caught and reported as not consumed.
		try
		{
			return super.onTouchEvent(ev);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
