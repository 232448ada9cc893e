/*
 * Dial-button handler that sends the row's caller number, reduced to digits, to AndroVoIP through
 * the history activity's shared intent, started for a result with request code 11001.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

class DialButtonClickListener implements View.OnClickListener {
	final CallHistoryAdapter adapter;
	private final int position;

	DialButtonClickListener(CallHistoryAdapter callHistoryAdapter, int position) {
		adapter = callHistoryAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.items
				.get(position);
		if (map.containsKey("callerNumber")) {
			// The activity's intent field is reused, so the reorder flag and any extras build up
			// on it across clicks.
			if (adapter.history.intent == null) {
				adapter.history.intent = new Intent(adapter.history, AndroVoIP.class);
			}
			adapter.history.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// For example, "(555) 123-4567" becomes "5551234567".
			String phoneNumber = ((String) map.get("callerNumber"))
					.replaceAll("[^0-9]", "");
			adapter.history.intent.putExtra("PhoneNumber", phoneNumber);

			adapter.history.startActivityForResult(adapter.history.intent, 11001);
		}
	}
}
