/*
 * Adapts a list of Language objects for an adapter-backed list, showing each language's getName()
 * in the text1 view of the item_user row layout.
 */
package com.melsalor.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsalor.R;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<Language> {
	
	public LanguageAdapter(Context context, ArrayList<Language> languages) {
		// The layout id passed up is 0 because getView inflates its own row layout.
		super(context, 0, languages);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Language item = getItem(position);
		// A row is inflated only when no recycled view is passed in; a reused row just gets its
		// text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user, parent, false);
		}
		
		((TextView) convertView.findViewById(R.id.text1)).setText(item.getName());
		return convertView;
	}
}
