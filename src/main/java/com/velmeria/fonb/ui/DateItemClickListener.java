package com.velmeria.fonb.ui;

import android.view.View;

/**
 * The custom {@link View.OnClickListener} implementation used in the DateListAdapter - to select a date filter.
 * 
 */
class DateItemClickListener implements View.OnClickListener 
{
	final DateListAdapter adapter;
	private final int position;
	private final String dateName;
	
	DateItemClickListener(DateListAdapter adapter, int position, String dateName) 
	{
		this.adapter = adapter;
		this.position = position;
		this.dateName = dateName;
	}
	
	/**
	 * Called when a date radio button is clicked. Stores the selection and refreshes the list.
	 */
	public void onClick(View v) 
	{ 		
		// The radio's tag was set to its position in getView.
		adapter.selectedPosition = (Integer)v.getTag();			
		// Only one filter position is kept, so selection is single-choice.
		CallHistDateView.filterItems.clear();
		CallHistDateView.filterItems.add(position);
		CallHistDateView.selectedDate = dateName;
		
		// Redraws the rows so getView rechecks the radios from selectedDate.
		adapter.notifyDataSetInvalidated();	
	}    
}
