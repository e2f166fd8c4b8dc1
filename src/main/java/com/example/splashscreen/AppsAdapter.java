/*
 * Adapts the list of App entries for a list view: each row is inflated from the given layout or
 * reused, then filled with the launcher icon and the app's name.
 */
package com.example.splashscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.thermalcamera.R;

import java.util.List;

/**
 * Shows each app of the list as a row: an icon and its name.
 */
public class AppsAdapter extends ArrayAdapter<AppList.App> {

	private final int rowLayout;

	public AppsAdapter(Context context, int rowLayout, List<AppList.App> apps) {
		super(context, rowLayout, apps);
		this.rowLayout = rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when the list has none to recycle; a reused row keeps its layout
		// and just gets new content.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		((ImageView) row.findViewById(R.id.row_icon)).setImageResource(R.drawable.ic_launcher);
		((TextView) row.findViewById(R.id.row_name)).setText(getItem(position).name);
		return row;
	}
}
