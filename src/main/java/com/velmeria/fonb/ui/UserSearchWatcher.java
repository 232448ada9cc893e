/*
 * Filters the user list as the search text changes. It rebuilds userItems from the rows of
 * extensionItems whose name or extension contains the search text, ignoring case. It then sets a
 * fresh UsersAdapter on the list.
 */
package com.velmeria.fonb.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

class UserSearchWatcher implements TextWatcher {

	final CallHistSettingUsers users;

	UserSearchWatcher(CallHistSettingUsers callHistSettingUsers) {
		this.users = callHistSettingUsers;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Cleared first so each change rebuilds the matches from the full extensionItems list.
		users.userItems.clear();

		for (int index = 0; index < users.extensionItems.size(); index++) {
			HashMap row = (HashMap) users.extensionItems.get(index);

			// Reads searchBar rather than s. Empty text matches every row because indexOf("") is
			// 0, and "20" matches extension "204"; a null name or extension throws.
			if ((((String) (row.get("callerName"))).toLowerCase().indexOf(
					users.searchBar.getText().toString().toLowerCase())) != -1
					|| (((String) (row.get("callerExtension"))).toLowerCase().indexOf(
							users.searchBar.getText().toString().toLowerCase())) != -1) {

				String callerExt = (String) row.get("callerExtension");
				String callerName = (String) row.get("callerName");
				HashMap match = new HashMap();
				match.put("callerExtension", callerExt);
				match.put("callerName", callerName);

				users.userItems.add(match);

			}

		}
		users.userList.setAdapter(new UsersAdapter(users, users, users.userItems));

	}

}
