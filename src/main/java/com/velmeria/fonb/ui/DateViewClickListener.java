package com.velmeria.fonb.ui;

import android.view.View;

/**
 *  The custom {@link View.OnClickListener} implementation used in the CallHistDateView - to return the chosen selection.
 *
 */
class DateViewClickListener implements View.OnClickListener
{
	/**
	 * Every click hands back this date view's current selection. The clicked view itself is
	 * ignored.
	 */
	final CallHistDateView dateView;
	
	/**
	 * Constructor accepting the CallHistDateView to notify
	 */
	DateViewClickListener(CallHistDateView dateView)
	{
		this.dateView = dateView;
		
	}

	/**
	 * Returns the selection made in the CallHistDateView
	 */
	public void onClick(View v)
	{
			dateView.returnSelection();
			
	}

}
