/*
 * Click listener that calls returnSelection on the CallHistDirectionView it was built with; it
 * holds no state of its own.
 */
package com.velmeria.fonb.ui;

import android.view.View;

/**
 * Listener to return the direction selection.
 *
 */
class CallDirectionClickListener implements View.OnClickListener {

	CallDirectionClickListener(CallHistDirectionView callHistDirectionView) {
		view = callHistDirectionView;
	}

	final CallHistDirectionView view;

	@Override
	public void onClick(View v) {
		view.returnSelection();

	}
}
