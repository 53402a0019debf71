/*
 * Supplies rows for a list of projects, pairing each name in projectNames with the icon URI at the
 * same position in iconUris, so both arrays must cover every position. getItem returns the name
 * straight from the array. getView inflates a new projectlistitem row on every call, sets the name
 * and loads the icon.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatro.MSSSmartPhoneV51.R;

public class ProjectListAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] iconUris;
	private final String[] projectNames;

	public ProjectListAdapter(Context context, String[] iconUris, String[] projectNames) {
		super(context, R.layout.projectlistitem, projectNames);
		this.context = context;
		this.iconUris = iconUris;
		this.projectNames = projectNames;
	}
	
	@Override
	public String getItem(int pos) {
		return projectNames[pos];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.projectlistitem, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.projectNameTextView);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.projectIconImageView);
		textView.setText(projectNames[position]);
		// Change the icon for each project
		if (iconUris[position].equals("")) {
			imageView.setImageResource(R.drawable.kapp_default_icon);
		} else {
			imageView.setImageURI(Uri.parse(iconUris[position]));
		}

		return rowView;
	}
}
