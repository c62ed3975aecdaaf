/*
 * Adapts a list of plain strings for an adapter-backed list, writing each string into the text1
 * view of the item_user row layout. It builds rows in the same way as LanguageAdapter but takes
 * strings, not Language objects.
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

public class RotateAdapter extends ArrayAdapter<String> {

    public RotateAdapter(Context context, ArrayList<String> rotations) {
        // The resource id 0 is never used for rows, since getView inflates item_user itself.
        super(context, 0, rotations);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        // A new row is inflated only when no recycled view is given; a reused row keeps its layout
        // and gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_user, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.text1)).setText(item);
        return convertView;
    }
}
