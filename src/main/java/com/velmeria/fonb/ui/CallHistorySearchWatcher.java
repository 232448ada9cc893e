/*
 * Search-bar listener for CallHistory. It rebuilds filteredItems from callItems on each change and
 * installs a new CallHistoryAdapter over the result. It reads and writes the history's callItems,
 * filteredItems, searchBar and refreshList, so these must all be set before any text change
 * reaches it.
 */
package com.velmeria.fonb.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

/**
 * Filters call rows by caller name on each text change and rebuilds the list adapter.
 */
class CallHistorySearchWatcher implements TextWatcher {
	final CallHistory history;

	CallHistorySearchWatcher(CallHistory callHistory) {
		history = callHistory;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The list is rebuilt from the whole of callItems on each keystroke, so deleting
		// characters brings rows back.
		history.filteredItems.clear();
		// i runs from 0 upward, so the stored index is the row's position in callItems.
		for (int i = 0; i < history.callItems.size(); i++) {
			HashMap<String, Object> row = (HashMap<String, Object>) history.callItems.get(i);
			// Each row must hold a String under callerName, because toLowerCase is called on it.
			String callerName = (String) row.get("callerName");
			// The match is a case-insensitive substring match on the search bar's text. An empty
			// query matches every row.
			if (callerName.toLowerCase().indexOf(
					history.searchBar.getText().toString().toLowerCase()) != -1) {
				String callerNumber = (String) row.get("callerNumber");
								String callerDirection = (String) row.get("callDirection");
				String summary = (String) row.get("callSummary");
				String recordingFile = (String) row.get("recordingFile");
				// Builds a new map instead of reusing the row, so only these five keys and index
				// are copied and any other key in the row is dropped.
				HashMap<String, Object> match = new HashMap<String, Object>();
				match.put("callerNumber", callerNumber);
				match.put("callerName", callerName);
				match.put("callDirection", callerDirection);
				match.put("callSummary", summary);
				match.put("recordingFile", recordingFile);
				// The row's place in callItems and callHistoryArray, for the detail screen.
				match.put("index", i);
				history.filteredItems.add(match);
			}
		}
		// A new adapter is set on each change instead of calling notifyDataSetChanged. For
		// example, typing "an" keeps "Dana" and "Anna" and drops "Bob".
		history.refreshList.getRefreshableView().setAdapter(new CallHistoryAdapter(history, history,
				history.filteredItems));
	}
}
