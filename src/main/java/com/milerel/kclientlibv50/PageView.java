/*
 * One section of a CounterControl, shown as a page. attach builds its ElementLayout and a vertical
 * actionsLayout, fills it through rebuildViews, wires touch, click and long-press handlers, and
 * hands the layout to host. detach reverses this and nulls the views. After that, rebuildViews
 * returns at once, and setText2 and setImagePath only store their value. The displayed text and
 * image are rebuilt in full by rebuildViews, or updated in place when their view already exists.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageView
{
	public CounterControl owner = null;
	public int index = 0;
	public boolean visible = true;
	public int backgroundColor = 0;
	public String text = "";
	public String imagePath = "";
	
	public FormHost host = null;
	public ElementLayout layout = null;

	private LinearLayout actionsLayout = null;
	
	private TextView textView = null;
	private ImageView imageView = null;

	private double textWeight = 1.0;
	private double imageWeight = 1.0;

	public PageView(CounterControl owner, FormHost host)
	{
		this.owner = owner;
		this.host = host;
	}

	/**
	 * Discards and recreates the image and text views. The height is the current layout's offset
	 * minus the indicator height minus one. When both image and text are present they split it 2/3
	 * to 1/3, and when only one is present it gets all of it. For example, offset 100 and
	 * indicator 10 give 89, so the image gets 59 and the text gets 29, before scaleByDeviceAxis.
	 */
	private void rebuildViews()
	{
		if (actionsLayout == null)
			return;
		
		CMyFormDlg dialog = owner.dialog;
		
		actionsLayout.removeAllViews();
		
		int height = owner.offsets[dialog.currentIndex] - owner.indicatorHeight;
		height--;
		
		if (!imagePath.equals(""))
		{
			String imgPath = ResourceCache.resolveFilePath(imagePath, dialog.defaultPrefix);
			
			imageView = new ImageView(dialog);
			// A failed decode or bad path is swallowed, leaving an ImageView with no picture
			// instead of aborting the rebuild.
			try
			{
				imageView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} catch (Exception ex) {}
			if (!text.equals(""))
				imageWeight = 0.6666666666666666;
			else
				imageWeight = 1.0;
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							dialog.scaleByDeviceAxis((int)(height * imageWeight), 2)));
			actionsLayout.addView(imageView);
		}
		else
			imageView = null;
		
		if (!text.equals(""))
		{
			textView = new TextView(dialog);
			textView.setText(text);
			textView.setGravity(Gravity.CENTER);
			// Color and font are applied only after textView is assigned, because both methods do
			// nothing while it is null.
			updateTextColor();
			applyTextStyle();

			if (!imagePath.equals(""))
				textWeight = 0.3333333333333333;
			else
				textWeight = 1.0;
			textView.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												dialog.scaleByDeviceAxis((int)(height * textWeight), 2)));
			actionsLayout.addView(textView);
		}
		else
			textView = null;
	}
	
	public void attach(CMyFormDlg dialog, Context context)
	{
		layout = new ElementLayout(dialog, host, context);
		layout.setClickable(false);

		layout.setBackgroundColor(backgroundColor);
		layout.setVisibility(visible ? View.VISIBLE : View.GONE);

		CMyFormDlg ownerDialog = owner.dialog;
		
		actionsLayout = new LinearLayout(context);
		actionsLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    rebuildViews();
		
		// Touching down anywhere on the page first selects the owning grid row. Returning false
		// lets the click and long-click handlers still get the event.
		if (layout != null && owner.parent.grid != null)
		{
			layout.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (owner.parent.grid != null &&
							(event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN))
						owner.parent.grid.selectRow(owner.parent, false);
					
					return false;
				}
			});
		}
		
		if (owner.hasClickEvent && layout != null)
		{
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Script events are not started while the dialog is already running one.
					if (!ownerDialog.running)
					{
						ScriptCommands comms = new ScriptCommands(new Handler(), ownerDialog);
						comms.executeInThread(ownerDialog.pageId, owner.index, "X1");
					}
				}
			});
		}
		
		if (owner.hasLongPressEvent && layout != null)
		{
			layout.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if (!ownerDialog.running)
					{
						ScriptCommands comms = new ScriptCommands(new Handler(), ownerDialog);
						comms.executeInThread(ownerDialog.pageId, owner.index, "X18");
					}
					return true;
				}
			});
		}
		
		host.attachLayout(layout);
	}

	public void detach()
	{
		// Listeners are removed under the same conditions that installed them in attach.
		if (layout != null)
		{
			if (owner.parent.grid != null)
				layout.setOnTouchListener(null);
			if (owner.hasClickEvent)
				layout.setOnClickListener(null);
			if (owner.hasLongPressEvent)
				layout.setOnLongClickListener(null);
		}
		
		host.detachLayout();
		
		// Nulling actionsLayout makes later rebuildViews calls no-ops until attach runs again.
		layout = null;
		actionsLayout = null;
		imageView = null;
		textView = null;
	}

	public LinearLayout getActionsLayout()
	{
		return actionsLayout;
	}
	
	/**
	 * host.assignFocusOrder follows the rebuild because the text and image views have just been
	 * replaced.
	 */
	public void refresh()
	{
		rebuildViews();
		
		if (host != null)
			host.assignFocusOrder();
	}
	
	/**
	 * layout is null before attach and after detach, so this must be called only while the page is
	 * attached.
	 */
	void setBackgroundColor(int color)
	{
		backgroundColor = color;
		layout.setBackgroundColor(color);
	}
	
	public void onSizeChanged(int height)
	{

	}
	
	public void setImagePath(String value)
	{
		imagePath = value;
		
		// An existing ImageView is updated in place. Without one, a rebuild is needed to create it
		// and to re-split the height with the text.
		if (imageView != null)
		{
			String imgPath = ResourceCache.resolveFilePath(value, owner.dialog.defaultPrefix);
			
			try
			{
				imageView.setImageBitmap(BitmapFactory.decodeFile(imgPath));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} catch (Exception ex) {}
		}
		else
			rebuildViews();
	}
	
	public void setText2(String value)
	{
		text = value;
		
		if (textView != null)
			textView.setText(text);
		else
			rebuildViews();
	}
	
	public void onUpdate(int mSecs)
	{

	}

	public void applyTextStyle()
	{
		if (textView != null)
			CUtil.applyFont(owner.dialog, textView, owner.label,
							owner.positions[owner.dialog.currentIndex], owner.fontSize,
							owner.dialog.defaultPrefix);
	}
	
	/**
	 * Text uses backColor unless this page is the selected section and selectedValue is neither
	 * "-2" nor equal to backColor.
	 */
	public void updateTextColor()
	{
		if (textView == null)
			return;
		
		String bColor = owner.backColor;
		
		if (!owner.selectedValue.equals("-2") &&
				!owner.selectedValue.equals(owner.backColor) &&
				index == owner.getSelectedSection())
			bColor = owner.selectedValue;
		
		textView.setTextColor(CUtil.parseColor(bColor, owner.dialog.defaultPrefix));
	}
}
