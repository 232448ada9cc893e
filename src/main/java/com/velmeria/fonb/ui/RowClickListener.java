/*
 * Row-tap handler that dials the record's caller number, reduced to digits, by starting AndroVoIP
 * for a result with request code 11001.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class RowClickListener implements View.OnClickListener {
	final CallHistoryAdapter adapter;
	private final int position;

	RowClickListener(CallHistoryAdapter callHistoryAdapter, int position) {
		adapter = callHistoryAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.items
				.get(position);
		if (map.containsKey("callerNumber")) {
			// Unlike the dial button, this builds a new intent each time, so no reorder flag or
			// earlier extras carry over; it still replaces the activity's shared intent field.
			adapter.history.intent = new Intent(adapter.history, AndroVoIP.class);
			String phoneNumber = ((String) map.get("callerNumber"))
					.replaceAll("[^0-9]", "");
			adapter.history.intent.putExtra("PhoneNumber", phoneNumber);
			adapter.history.startActivityForResult(adapter.history.intent, 11001);
		}

	}
}
