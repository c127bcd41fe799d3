/*
 * Builds drop-down rows from a list of display strings, taking image names, text size and text
 * colour from the owning control, so rows built after a settings change show the new values. Item
 * ids are simply positions.
 */
package com.evdevex.autocomplete;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down row: the entry at its position and, beside it, the image that the control's
 * tempImage names at the same position.
 */
public class CustomAdapter extends AutoCompleteAdapter {
	private Context context;
	private List<String> items;
	private SfAutoComplete autoComplete;

	public CustomAdapter(Context context, List<String> items,
			SfAutoComplete autoComplete) {
		this.context = context;
		this.items = items;
		this.autoComplete = autoComplete;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(10, 5, 10, 5);
		// A row gets an image only when tempImage has an entry at this position. Without one, the
		// text becomes the row's first child, so anything reading children by index sees a
		// different layout.
		if (position < autoComplete.tempImage.size()) {
			ImageView image = new ImageView(context);
			image.setImageResource(autoComplete.getImageResId(autoComplete.tempImage
					.get(position)));
			row.addView(image);
		}
		TextView text = new TextView(context);
		text.setText(items.get(position));
		// Size and colour are read from the control each time a row is built, not stored in the
		// adapter.
		text.setTextSize(autoComplete.getDropDownTextSize());
		text.setTextColor(autoComplete.getDropDownTextColor());
		text.setPadding(10, 0, 0, 0);
		row.addView(text);
		return row;
	}
}
