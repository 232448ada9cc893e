/*
 * Item-click handler for the CallHistory list: a tap on any position opens CallHistDetail, using
 * the history activity as the Intent's context.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CallDetailClickListener implements AdapterView.OnItemClickListener {
	Intent intent;
	final CallHistory history;

	CallDetailClickListener(CallHistory callHistory) {
		history = callHistory;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(history, CallHistDetail.class);
		history.startActivity(intent);
	}
}
