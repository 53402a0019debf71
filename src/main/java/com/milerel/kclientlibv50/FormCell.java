package com.milerel.kclientlibv50;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

// One section of a section scroll area (type 15): a sub-form stacked with the others
public class FormCell
{
	public SectionScrollView owner = null;
	public FormHost host = null;
	/** Size of the section along the scrolling direction, one entry per layout. */
	public int[] oldWidth = new int[2];
	public boolean visible = true;
	public int backColor = 0;
	public ElementLayout layout = null;

	public FormCell(SectionScrollView owner, FormHost host)
	{
		this.owner = owner;
		this.host = host;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public int getOldWidth()
	{
		return oldWidth[owner.dialog.currentIndex];
	}

	public void createView(CMyFormDlg dialog, Context context)
	{
		layout = new ElementLayout(dialog, host, context);
		layout.setClickable(false);
		layout.setBackgroundColor(backColor);
		layout.setVisibility(visible ? View.VISIBLE : View.GONE);
		host.attachLayout(layout);
		updateLayout();
	}

	public View getView()
	{
		return layout;
	}

	public void setBackColor(int color)
	{
		backColor = color;
		if (layout != null) layout.setBackgroundColor(color);
	}

	public void setSize(int value)
	{
		oldWidth[owner.dialog.currentIndex] = value;
		updateLayout();
	}

	public void setVisible(boolean value)
	{
		visible = value;
		if (layout != null) layout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Sizes the section for the current layout: a width when the sections run sideways, else a height. */
	public void updateLayout()
	{
		if (layout == null) return;
		CMyFormDlg dialog = owner.dialog;
		int o = dialog.currentIndex;
		LinearLayout.LayoutParams params;
		if (owner.orientations[o] == 2)
			params = new LinearLayout.LayoutParams(dialog.scaleByDeviceAxis(oldWidth[o], 1), ViewGroup.LayoutParams.MATCH_PARENT);
		else
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialog.scaleByDeviceAxis(oldWidth[o], 2));
		layout.setLayoutParams(params);
	}
}
