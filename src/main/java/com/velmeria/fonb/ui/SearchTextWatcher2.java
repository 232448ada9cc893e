package com.velmeria.fonb.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import java.util.HashMap;

/**
 * Filters call rows by caller name on each text change and rebuilds the list adapter.
 */
class SearchTextWatcher2 implements TextWatcher {
	final CallHistory history;

	SearchTextWatcher2(CallHistory callHistory) {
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
		for (int i = 0; i < history.callItems.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = (HashMap<String, Object>) history.callItems.get(i);
			String callerName = (String) map.get("callerName");
			// The match is a case-insensitive substring match on the search bar's text. An empty
			// query matches every row.
			if (callerName.toLowerCase().indexOf(
					history.searchBar.getText().toString().toLowerCase()) != -1) {
				String callTo = (String) map.get("callerNumber");
				String callerName2 = (String) map.get("callerName");
				String callerDirection = (String) map.get("callDirection");
				String summary = (String) map.get("callSummary");
				String recordingFile = (String) map.get("recordingFile");
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("callerNumber", callTo);
				map2.put("callerName", callerName2);
				map2.put("callDirection", callerDirection);
				map2.put("callSummary", summary);
				map2.put("recordingFile", recordingFile);
				// The row's place in callItems and callHistoryArray, for the detail screen.
				map2.put("index", i);
				history.filteredItems.add(map2);
			}
		}
		((ListView)history.refreshList.l()).setAdapter(new CallHistoryAdapter(history, history,
				history.filteredItems));
	}
}
