/*
 * Lists owner.answerCount entries from owner.answerLabels as single-line TextViews that are cut
 * off with an ellipsis. Colors depend on whether a row is selectedIndex2 and, when hasLimits is
 * set, alternate between odd and even rows. Height and text size come from entries selected by
 * owner.dialog.currentIndex.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StringListAdapter extends BaseAdapter
	{
	private final PossibleAnswersField owner;
	
	public StringListAdapter(PossibleAnswersField _owner)
		{
		owner = _owner;
		}
	
	@Override
	public String getItem(int position)
		{
		// No guard here: an index outside answerLabels throws, unlike in getView.
		return owner.answerLabels[position];
		}


	@Override
	public long getItemId(int position)
		{
		return position;
		}


	@Override
	public int getCount()
		{
		return owner.answerCount;
		}

	@Override
	public View getView(int index, View view, ViewGroup parent)
		{
		TextView text_view = (TextView) view;
		// A null convertView means no view to recycle, so a new one is made in owner.dialog's
		// context.
		if (text_view == null)
			text_view = new TextView(owner.dialog);

		try {text_view.setText(owner.answerLabels[index]);}
		catch (Exception ex)
			{
			text_view.setText("");
			}
		text_view.setSingleLine(true);
		text_view.setEllipsize(TextUtils.TruncateAt.END);
		
		// A cached height of zero or less leaves the TextView's own height.
		if (owner.cachedPosition[owner.dialog.currentIndex] > 0)
			text_view.setHeight(owner.cachedPosition[owner.dialog.currentIndex]);

		if (owner.hasLimits)
			{
			if (owner.wrapItems)
				text_view.setSingleLine(false);
			if (index == owner.selectedIndex2)
				{
				text_view.setTextColor(owner.paddingMode);
				text_view.setBackgroundColor(owner.limitStep);
				}
			else
				{
				text_view.setTextColor(CUtil.parseColor(owner.backColor, owner.dialog.defaultPrefix));
				// Striping by index: row 3 gets limitMax, row 4 gets limitMin.
				if ((index % 2) != 0)
					text_view.setBackgroundColor(owner.limitMax);
				else
					text_view.setBackgroundColor(owner.limitMin);
				}
			}
		else
			{
			if (index == owner.selectedIndex2)
				{
				text_view.setTextColor(Color.rgb(255, 255, 255));
				text_view.setBackgroundColor(Color.rgb(51, 153, 255));
				}
			else
				{
				text_view.setTextColor(CUtil.parseColor(owner.backColor, owner.dialog.defaultPrefix));
				text_view.setBackgroundColor(owner.backgroundColor);
				}
			}
		
		text_view.setTypeface(owner.typeface, owner.fontStyle);
		// Size in CDadosCarregados.textSizeUnit units, scaled by the dialog from the position
		// entry of the current index.
		text_view.setTextSize(CDadosCarregados.textSizeUnit, owner.dialog.scaleByMode(owner.positions[owner.dialog.currentIndex]));

		return text_view;
		}
}
