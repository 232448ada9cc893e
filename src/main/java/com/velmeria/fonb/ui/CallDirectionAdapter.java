/*
 * Builds the radio-button rows of the direction list in CallHistDirectionView, one row per map in
 * its directionItems. The row whose "name" equals the view's selectedDirection is checked. Each
 * button gets a DirectionItemClickListener, which writes the new choice back to the view and
 * invalidates this adapter, so getView redraws every row against that choice.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmeria.fonb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter class for direction selection list.
 *
 */
class CallDirectionAdapter extends ArrayAdapter<Object> {

	/**
	 * Holder for the row being built; recycled rows carry theirs as the view tag.
	 */
	DirectionViewHolder holder = null;

	final CallHistDirectionView view;

	public CallDirectionAdapter(CallHistDirectionView callHistDirectionView, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.view = callHistDirectionView;
	}

	/**
	 * Index of the checked row. getView sets it from selectedDirection, and
	 * DirectionItemClickListener sets it from the tapped button's tag.
	 */
	int selectedPosition = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = view.inflater.inflate(R.layout.call_direction_listitem, null);
			holder = new DirectionViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.direction_name);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.directionCheckBox);

			convertView.setTag(holder);
		} else
			holder = (DirectionViewHolder) convertView.getTag();
		String name = ((HashMap) view.directionItems.get(position)).get("name").toString();
		holder.nameView.setText(name);
		// Cleared first because recycled rows keep their old checked state; when no direction is
		// selected, every row stays unchecked.
		holder.radioButton.setChecked(false);
		holder.radioButton.setTag(position);
		if (!view.selectedDirection.equals("")) {
			// Scans every item for the selected name, and the last match wins: with names [In,
			// Out, In] and "In" selected, selectedPosition ends as 2.
			for (int index = 0; index < view.directionItems.size(); index++) {

				if (((HashMap) view.directionItems.get(index)).get("name").toString().equals(view.selectedDirection)) {
					selectedPosition = index;
				}

			}
			holder.radioButton.setChecked(position == selectedPosition);
			holder.radioButton.setTag(position);
		}
		holder.radioButton.setOnClickListener(new DirectionItemClickListener(CallDirectionAdapter.this, position,
				name));

		return convertView;

	}
}
