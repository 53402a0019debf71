/*
 * Builds the rows of a spinner from the labels of an IntControl. getView draws the closed spinner
 * with the control's gravity and trimmed padding, and getDropDownView draws list rows left-aligned
 * with optional custom colors. Both go through buildItemView, which sets text, height, colors,
 * typeface and size on each call because Android passes back recycled row views.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.R;

public class SpinnerItemAdapter extends ArrayAdapter<String>
{
	IntControl control;

	public SpinnerItemAdapter(IntControl control, Context context, int resource, String[] items)
	{
		super(context, resource, items);
		this.control = control;
	}

	@Override
	public int getCount()
	{
		// One extra blank row when an empty selection is allowed
		if (control.noSelection)
			return control.itemCount + 1;
			
		return control.itemCount;
	}

	@Override
	public android.view.View getView(int arg0, android.view.View arg1, android.view.ViewGroup arg2)
	{
		return buildItemView(arg0, arg1, arg2, true, control.gravity, false);
	}
	
	@Override
	public android.view.View getDropDownView(int arg0, android.view.View arg1, android.view.ViewGroup arg2)
	{
		return buildItemView(arg0, arg1, arg2, false, Gravity.CENTER_VERTICAL | Gravity.LEFT, true);
	}

	/**
	 * Reuses convertView when given, so properties an earlier row may have changed (single-line
	 * mode, padding, colors) are set again here.
	 */
	public View buildItemView(	int row, 
								View convertView,
								ViewGroup parent, 
								boolean setheight, 
								int gravity,
								boolean isDropDown)
	{
		View layout = convertView;
		if( layout == null )
			layout = control.dialog.getLayoutInflater().inflate(R.layout.spinner_item, null);

		TextView itemText = (TextView) layout.findViewById(R.id.spinnerItem_Text);
		
		itemText.setSingleLine(true);
		itemText.setEllipsize(TextUtils.TruncateAt.END);
		
		if (setheight)
		{
			// With no skin or a custom skin, all padding is removed except the right padding,
			// which is also zeroed when useCustomLayout is set.
			if (control.skinType == BaseControl.SkinType.NONE || control.skinType == BaseControl.SkinType.CUSTOM)
			{
				itemText.setIncludeFontPadding(false);
				int rPad = (control.useCustomLayout ? 0 : itemText.getPaddingRight());
				itemText.setPadding(0, 0, rPad, 0);
			}
			else
			{
				itemText.setPadding(itemText.getPaddingLeft(), 0, itemText.getPaddingRight(), 0);
			}
		}
		
		try
		{
			// When noSelection is set, the row at index itemCount is the extra blank row added by
			// getCount.
			if( !control.noSelection )
			{
				itemText.setText( control.labels[row] );
			}
			else if( row == control.itemCount )
			{
				itemText.setText("");
			}
			else
			{
				itemText.setText( control.labels[row] );
			}
		}
		catch( Exception ex )
		{
			itemText.setText( "" );
		}
		
		int pos = control.spinnerView.getSelectedItemPosition();
		
		// A fixed item height for the current layout removes the vertical padding
		int[] selectionBounds = control.selectionBounds;
		int currentIndex = control.dialog.currentIndex;
		

		// A bound of 0 or less keeps the natural text height. A positive bound is scaled to the
		// device, and drop-down rows then drop their vertical padding as well.
		if (selectionBounds[currentIndex] > 0)
		{
			int height1 = control.dialog.scaleByDeviceAxis(selectionBounds[currentIndex], 2);
			itemText.setHeight(height1);
	        if (!setheight)
	        	itemText.setPadding(itemText.getPaddingLeft(), 0, itemText.getPaddingRight(), 0);
        }
		
		// The custom drop-down gives the selected row the borderY text color on a borderX
		// background. Other rows alternate backgrounds, with borderHeight on odd rows and
		// borderWidth on even rows.
		if (isDropDown && control.customBorder)
		{
			// borderFill lets drop-down rows wrap, undoing the single-line setting made above.
			if (control.borderFill)
				itemText.setSingleLine(false);
				
			if (row == pos)
			{
				itemText.setTextColor(control.borderY);
				itemText.setBackgroundColor(control.borderX);
			}
			else
			{
				itemText.setTextColor(CUtil.parseColor(control.backColor, control.dialog.defaultPrefix) );
				if (row % 2 != 0)
					itemText.setBackgroundColor(control.borderHeight);
				else
					itemText.setBackgroundColor(control.borderWidth);
			}
		}
		else
		{
			itemText.setTextColor( CUtil.parseColor(control.backColor, control.dialog.defaultPrefix) );
		}
			
		itemText.setTypeface( control.typeface, control.flags );
		int units = CDadosCarregados.textSizeUnit;
		// The size comes from positions for the current layout, scaled by scaleByMode, in the unit
		// set by CDadosCarregados.textSizeUnit.
		itemText.setTextSize(units, control.dialog.scaleByMode(control.positions[control.dialog.currentIndex]) );
		
		itemText.setGravity(gravity);
		
		return layout;
	}
}
