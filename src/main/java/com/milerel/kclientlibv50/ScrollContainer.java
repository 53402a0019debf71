/*
 * A horizontal scroll view owned by either a ListControl or a SectionScrollView, with the other
 * reference null depending on the constructor used. It consumes touches while the owner's dialog
 * is running and returns them unhandled when the owner's layoutBuilt or hscroll flag is set.
 * Otherwise it scrolls as usual.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Container used to allow horizontal scroll when view has more width than available screen
 */

public class ScrollContainer extends HorizontalScrollView  
{
	ListControl scrollOwner;
	SectionScrollView scrollOwnerAlt;
		
	public ScrollContainer(ListControl parent, Context context) 
	{
		super(context);
		this.scrollOwner = parent;
		this.scrollOwnerAlt = null;
	}

	public ScrollContainer(SectionScrollView parent, Context context) 
	{
		super(context);
		this.scrollOwner = null;
		this.scrollOwnerAlt = parent;
	}
	
    @Override public boolean onInterceptTouchEvent(MotionEvent ev)
    {
    	// A running dialog makes this view intercept, so its children receive no touches.
    	if(scrollOwner != null)
    	{
	    	if(scrollOwner.dialog.running)
	    		return true;
	    	else if(scrollOwner.layoutBuilt)
	    		return false;
    	}    	
    	if(scrollOwnerAlt != null)
    	{
	    	if(scrollOwnerAlt.dialog.running)
	    		return true;
	    	else if(scrollOwnerAlt.hscroll)
	    		return false;
    	}    	

    	return super.onInterceptTouchEvent(ev);
    }
	
    @Override public boolean onTouchEvent(MotionEvent ev)
    {
    	if(scrollOwner != null && scrollOwner.dialog.running)
    		return true;
    	if(scrollOwnerAlt != null && scrollOwnerAlt.dialog.running)
    		return true;
    	if(scrollOwner != null && scrollOwner.layoutBuilt)
    		return false;
    	if(scrollOwnerAlt != null && scrollOwnerAlt.hscroll)
    		return false;

    	// An exception from the base scroll handling is reported as an unhandled touch, false.
    	boolean result = false;
		try
		{
	    	result = super.onTouchEvent(ev);
		}
		catch(Exception e)
		{
	    	// Errors from the scroll view are treated as not handled
		}
    	return result;
    }
	
}
