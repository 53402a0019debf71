package com.milerel.kclientlibv50;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Text field control shown by an OutlinedTextView. Geometry is kept per index in parts, and
 * setters only store values until a view exists.
 */
public class TextFieldControl2 extends BaseControl 
{
	// ==========================================================================================
	// VARIABLES
	// ==========================================================================================

	boolean hasClickAction = true;
	boolean hasLongClickAction = true;
	int flags = 0;
	
	public OutlinedTextView view = null;
			
	// ==========================================================================================
	// INHERITED METHODS
	// ==========================================================================================

	@Override
	public void update()
	{
	}

	@Override
	public int getCurrentValue()
	{
		return 0;
	}

	// ==========================================================================================
	// CONSTRUCTOR
	// ==========================================================================================

	public TextFieldControl2()
	{
		super();
		this.mode = 1;  
		this.pageIndex = 0;
		// One rectangle per value of dialog.currentIndex, so that index must be 0 or 1.
		parts = new MutableRect[2];
		parts[0] = new MutableRect();
		parts[1] = new MutableRect();
		this.tag = "";
	}

	// ==========================================================================================
	// FIELD SETTERS
	// ==========================================================================================

	/**
	 * Changes the height
	 */
	@Override
	public void setHeight(int value)
	{
		// Scaled only for index 1 in display mode 2, before storing, so parts[1] holds the scaled
		// value.
		if(dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)  // Scaling required
			value = dialog.scaleHeight(value);
		
		parts[dialog.currentIndex].setHeight(value);
		if(view == null)  // Not instantiated yet, stop here
			return;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		// Axis 2 is used for vertical values (height, top), axis 1 for horizontal ones (width,
		// left).
		lp.height = dialog.scaleByDeviceAxis(value, 2);
		view.setLayoutParams(lp);
		// In multiline mode the line count depends on the height, so it is recomputed.
		updateLines();
	}
	
	/**
	 * Changes the text alignment inside the textfield 
	 */
	@Override
	public void setAlignment(Alignment value)
	{
		this.alignment = value;
		if(view == null)  // Not instantiated yet, stop here
			return;
		if(value == Alignment.TOP_LEFT)			view.setGravity(Gravity.TOP | Gravity.LEFT);
		else if(value == Alignment.TOP_CENTER)	view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		else if(value == Alignment.TOP_RIGHT)		view.setGravity(Gravity.TOP | Gravity.RIGHT);
		else if(value == Alignment.CENTER_LEFT)	view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		else if(value == Alignment.CENTER)		view.setGravity(Gravity.CENTER);
		else if(value == Alignment.CENTER_RIGHT)	view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		else if(value == Alignment.BOTTOM_LEFT)	view.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		else if(value == Alignment.BOTTOM_CENTER) view.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		else if(value == Alignment.BOTTOM_RIGHT)	view.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
	}
	
	/**
	 * Changes the text color
	 */
	@Override
	public void setName(String value) 
	{
		// Stored in backColor but applied as the text colour; setForeColor sets the background.
		this.backColor = value;
		if(view == null)  // Not instantiated yet, stop here
			return;
		view.setTextColor(CUtil.parseColor(value, dialog.defaultPrefix));
	}
		
	/**
	 * Stores the format and shows it as the text
	 */
	@Override
	public void setTemplate(String value) 
	{
		// The format also becomes the displayed text.
		format = value;
		setDescription(value);
	}

	/**
	 * Changes the width
	 */
	@Override
	public void setWidth(int value)
	{
		if(dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)  // Scaling required
			value = dialog.scaleWidth(value);
		
		parts[dialog.currentIndex].setWidth(value);
		if(view == null)  // Not instantiated yet, stop here
			return;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		lp.width = dialog.scaleByDeviceAxis(value, 1);
		view.setLayoutParams(lp);
	}
	
	/**
	 * Changes the left position
	 */
	@Override
	public void setLeft(int value)
	{
		if(dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)  // Scaling required
			value = dialog.scaleWidth(value);
		
		parts[dialog.currentIndex].setLeft(value);
		if(view == null)  // Not instantiated yet, stop here
			return;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		lp.x = dialog.scaleByDeviceAxis(value, 1);
		view.setLayoutParams(lp);
	}
	
	/**
	 * Changes the top position
	 */
	@Override
	public void setTop(int value)
	{
		if(dialog.currentIndex == 1 && CDadosCarregados.displayMode == 2)  // Scaling required
			value = dialog.scaleHeight(value);
		
		parts[dialog.currentIndex].setTop(value);
		if(view == null)  // Not instantiated yet, stop here
			return;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		lp.y = dialog.scaleByDeviceAxis(value, 2);
		view.setLayoutParams(lp);
	}

	/** Reapplies the font settings */
	@Override
	public void refreshDisplay()
	{
		if(view == null)  // Not instantiated yet, stop here
			return;
													  										
		// The font comes from positions at the current index.
		CUtil.applyFont(dialog, view, label, positions[dialog.currentIndex], fontSize, dialog.defaultPrefix);
		updateLines();
	}

	/**
	 * Shows or hides the view
	 */
	@Override
	public void setActive(boolean active)  
	{
		if(view == null)
			return;  // Not instantiated yet, stop here
		
		view.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
	}

	void applyPadding()
	{
		if(view == null)
			return;  // Not instantiated yet, stop here
		
		// Patch to prevent spacing above font
		view.setIncludeFontPadding(false);
		
		// The standard skin gets fixed padding; a custom skin pads from its clip bounds; other
		// skins get none.
		if(skinType == SkinType.STANDARD)
			view.setPadding(3, 2, 1, 1);
		else if(skinType == SkinType.CUSTOM)
		{
			IndexHolder left = new IndexHolder(0); 
			IndexHolder top = new IndexHolder(0); 
			IndexHolder right = new IndexHolder(0); 
			IndexHolder bottom = new IndexHolder(0); 
			
			// Example: bounds 4,0,2,0 give padding 6,0,3,0; zero sides stay zero.
			computeClipBounds(left, top, right, bottom);

			// Add extra space to each non-zero margin
			if(left.index > 0)
				left.index += 2;
			if(top.index > 0)
				top.index += 1;
			if(right.index > 0)
				right.index += 1;
			if(bottom.index > 0)
				bottom.index += 1;
			
			view.setPadding(left.index, top.index, right.index, bottom.index);
		}
		else
		{
			view.setPadding(0, 0, 0, 0);
		}
		// Padding changes the room for text, so the line count is refreshed.
		updateLines();
	}

	/**
	 * Changes the text rendering style
	 */
	public void setFlags(int value)
	{
		flags = value;

		if(view == null)  // Not instantiated yet, stop here
			return;
		
		// Bit 1 makes the text wrap, bit 2 ends overflowing text with an ellipsis; value 3 sets
		// both.
		if((flags & 1) == 1)  // Multiline
			view.setHorizontallyScrolling(false);
		else
			view.setHorizontallyScrolling(true);
		
		if((flags & 2) == 2)  // Trim
			view.setEllipsize(TextUtils.TruncateAt.END);
		else
			view.setEllipsize(null);
		
		updateLines();
	}
		
	void updateLines()
	{
		if(view == null)  // Not instantiated yet, stop here
			return;
		
		if((flags & 1) == 1)  // Multiline
		{
			// A line height of 0 is taken as 1 so the division below cannot fail.
			int lineSize = view.getLineHeight();
			if(lineSize == 0)
				lineSize = 1;
			// Lines that fit the scaled height, at least 1: 100 px with 24 px lines gives 4.
			int numLines = dialog.scaleByDeviceAxis(getMaximum(), 2) / lineSize;
			if(numLines > 0)
				view.setLines(numLines);
			else
				view.setLines(1);
		}
	}
	
	/**
	 * Sets the control ID
	 */
	public void setControlId(int id)
	{
		selectedIndex = id;
		// Requires an attached view; before attachToLayout this throws NullPointerException.
		view.setId(id);
	}		

	// ==========================================================================================
	// SUPPORT METHODS
	// ==========================================================================================

	/**
	 * Parses the action list to find which click actions are configured
	 */
	@Override
	public void setHint(String value)
	{
		// Both flags are reset first, so a value without X1 or X18 clears earlier actions. The
		// value must not be null.
		hasClickAction = false;
		hasLongClickAction = false;
		
		if(value.equals(""))
			return;
				
		// Try to find any action associated to this control
		CMyToken st = new CMyToken(value, CDadosCarregados.STX);
		
		// Loop through each action entry
		while(st.HasTokens())
		{
			// Get next action entry
			String s = st.GetNextToken();  
			
			// Tokens match exactly, ignoring case; repeated tokens have no extra effect.
			if(s.equalsIgnoreCase("X1"))  // Click
			{
				hasClickAction = true;
			}
			else if(s.equalsIgnoreCase("X18"))  // Long click
			{
				hasLongClickAction = true;
			}
		}
	}
	
	// ==========================================================================================
	// ConfigureComponent
	// ==========================================================================================

	/** 
	 * Creates or reuses the view, applies all properties and adds it to the layout
	 */
	@Override
	public boolean attachToLayout(AbsoluteLayout layout, int id, Context context, View reuseView)
	{
		// Release the previous view
		if(view != null)
			isReady();
		
		// A reused view is cast directly, so it must be an OutlinedTextView.
		if(reuseView == null)
			view = new OutlinedTextView(dialog);
		else
			view = (OutlinedTextView) reuseView; 
		// Clickable by default; cleared below only when there are no actions and the parent has a
		// grid.
		view.setClickable(true);

		// Every stored property is reapplied, because setters called before attachment only stored
		// values.
		setVisible(this.visible);
		setAlignment(this.alignment);
		setFlags(this.flags);
		setName(this.backColor);
		setForeColor(this.foreColor);
		setOpacity(this.opacity);
		setSelectable(this.enabled);
		refreshDisplay();
		setSkinType(this.skinType);
		// fontName holds the displayed text in this class; this puts it on the view.
		setDescription(fontName);
					
		// Add a new view to the layout, or reposition the reused one
		if(reuseView == null)
		{
			// Only a new view gets the id; a reused view keeps its own.
			setControlId(id);
			layout.addView(getView(), id, 
							new AbsoluteLayout.LayoutParams( 
									dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1), 
									dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2), 
									dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1), 
									dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2)));
		}
		else 
		{
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
			lp.x = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getLeft(), 1);
			lp.y = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getTop(), 2);
			lp.width = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getWidth(), 1);
			lp.height = dialog.scaleByDeviceAxis(parts[dialog.currentIndex].getHeight(), 2);
			view.setLayoutParams(lp);
		}
		// Applied again once the view has its final size, skin and font.
		applyPadding();		

		// No click actions of its own while the parent has a row container: not clickable
		if(!hasClickAction && !hasLongClickAction && parent.grid != null)
			view.setClickable(false);

		if(hasClickAction)  
		{
			if(view != null)
			{
				view.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Ignored while the dialog is running. The Handler belongs to the calling
						// UI thread, and the action runs on another thread.
						if(!dialog.running)
						{
							Handler handler = new Handler();
							ScriptCommands acDlg = new ScriptCommands(handler, dialog);
							acDlg.executeInThread(dialog.pageId, index, "X1");
						}
					}
				});
			}
		}
		if(hasLongClickAction)  
		{
			if(view != null)
			{
				view.setOnLongClickListener(new View.OnLongClickListener()
				{
					public boolean onLongClick(View v)
					{
						if(!dialog.running)
						{
							// A long click selects this row in the parent grid first.
							if(parent.grid != null)
								parent.grid.selectRow(parent, false);
							Handler handler = new Handler();
							ScriptCommands acDlg = new ScriptCommands(handler, dialog);
							acDlg.executeInThread(dialog.pageId, index, "X18");
						}
						// Returns true even when ignored, so no click follows the long press.
						return true;
					}
				});
			}
		}
			
		return true;
	}
	
	/**
	 * Removes the listeners and releases the view
	 */
	@Override
	public boolean isReady()
	{
		if(view != null)
		{
			view.setOnTouchListener(null);
			// Click listeners are cleared only if this class set them; the touch listener always
			// is.
			if(hasClickAction)
				view.setOnClickListener(null);
			if(hasLongClickAction)
				view.setOnLongClickListener(null);
		}
		// The view is released even if it stays in the layout; later setters only store values.
		view = null;
		return true;
	}
		
	// ==========================================================================================
	// PROPERTY GETTERS AND SETTERS
	// ==========================================================================================
	
	/** Returns the displayed text */
	@Override
	public String getCaption()
	{
		// Without a view, the stored text is returned.
		if(view == null)
			return fontName;

		// The holder lets the callback pass the text out of the inner class.
		final TextValue value = new TextValue("");
    	
    	CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() 
		{
    		public void execute() 
    		{
				value.text = view.getText().toString();
    		}
		});
    	return value.text;		
	}

	/** Textfields return the current height */
	@Override
	public int getMaximum()
	{
		// updateLines uses this as the unscaled height.
		return parts[dialog.currentIndex].getHeight(); 
	}
	
	/** Current view instance */
	@Override
	public View getView()
	{
		return view;
	}

	/** Same as getCaption */
	@Override
	public String getValue() 
	{
		return getCaption();
	}
	
	/** Textfields return the current width */
	@Override
	public int getMinimum()
	{
		return parts[dialog.currentIndex].getWidth();
	}

	/** Returns the current left edge */
	@Override
	public int getCount()
	{
		return parts[dialog.currentIndex].getLeft(); 
	}

	/** Returns the current top edge */
	@Override
	public int getIndex()
	{
		return parts[dialog.currentIndex].getTop(); 
	}

	/** Reapplies font, position and padding */
	@Override
	public void reset()
	{
		if(view == null)  // Not instantiated yet, stop here
			return;
		refreshDisplay();
		int i = dialog.currentIndex;
		// Rebuilds the layout params from the rectangle at the current index.
		view.setLayoutParams(
				new AbsoluteLayout.LayoutParams(	
						dialog.scaleByDeviceAxis(parts[i].getWidth(), 1),
						dialog.scaleByDeviceAxis(parts[i].getHeight(), 2),
						dialog.scaleByDeviceAxis(parts[i].getLeft(), 1),
						dialog.scaleByDeviceAxis(parts[i].getTop(), 2)));
		applyPadding();		
	}

	/** 
	 * Changes the background color
	 */
	@Override
	public void setForeColor(String s)
	{
		this.foreColor = s;
		if(view == null)  // Not instantiated yet, stop here
			return;
		view.setBackgroundColor(CUtil.parseColor(s, dialog.defaultPrefix)); 
	}
	
	/** Changes the skin type */
	@Override
	public void setSkinType(SkinType s)
	{
		skinType = s;
		if(view == null)
			return; // Not instantiated yet, stop here
		
		// Only the standard skin draws a border.
		view.showBorder = (skinType == SkinType.STANDARD);
		view.invalidate();
		applyPadding();
	}
	
	/** 
	 * Sets the displayed text
	 */
	@Override
	public void setDescription(String s)
	{
		fontName = s;

		if(view != null)
		{
			final String description = s;
			CUtil.runOnUiThread(true, dialog.uiHandler, new Callback() 
			{
	    		public void execute() 
	    		{
	    			CharSequence cs = view.getText();
	    			// setText is skipped when the text is unchanged or the view's text is null.
	    			if(cs != null && !description.equals(cs))  // Value has changed
	    				view.setText(description);
	    		}
			});
		}
	}
	
	/** Sets the control enabled state */
	@Override
	public void setSelectable(boolean value)
	{
		this.enabled = value;
		
		if(view == null)  // Not instantiated yet, stop here
			return;
		
		view.setEnabled(value);
	}

}
