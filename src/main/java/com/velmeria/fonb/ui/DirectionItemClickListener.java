/*
 * Records a tapped direction on the owning view. It stores the selected index, a filterItems list
 * holding only this row's position, and the direction name. It then invalidates the adapter so
 * that all rows redraw.
 */
package com.velmeria.fonb.ui;

import android.view.View;

/**
 * click listener for a direction radio button.
 * 
 */
class DirectionItemClickListener implements View.OnClickListener {

	private final int position;
	private final String name;
	final CallDirectionAdapter adapter;

	DirectionItemClickListener(CallDirectionAdapter callDirectionAdapter, int position, String name) {
		this.adapter = callDirectionAdapter;
		this.position = position;
		this.name = name;
	}

	@Override
	public void onClick(View v) {

		// Read from the button's tag, which getView sets to the row position.
		adapter.selectedPosition = (Integer) v.getTag();
		adapter.view.filterItems.clear();
		adapter.view.filterItems.add(position);
		adapter.view.selectedDirection = name;
		adapter.notifyDataSetInvalidated();

	}
}
