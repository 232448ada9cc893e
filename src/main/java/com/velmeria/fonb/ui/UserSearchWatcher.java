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

		// Rebuilt from extensionItems on every keystroke, so userItems holds only the current
		// matches.
		users.userItems.clear();

		for (int index = 0; index < users.extensionItems.size(); index++) {
			HashMap hashTemp = new HashMap();
			hashTemp = (HashMap) users.extensionItems.get(index);

			// Case-insensitive substring match on name or extension. An empty query matches every
			// row. Both keys must be non-null Strings.
			if ((((String) (hashTemp.get("callerName"))).toLowerCase().indexOf(
					users.searchBar.getText().toString().toLowerCase())) != -1
					|| (((String) (hashTemp.get("callerExtension"))).toLowerCase().indexOf(
							users.searchBar.getText().toString().toLowerCase())) != -1) {

				String callerExt = (String) hashTemp.get("callerExtension");
				String calledExt = (String) hashTemp.get("callerName");
				// Copies the two fields into a new map, so userItems shares no maps with
				// extensionItems.
				HashMap firstMap = new HashMap();
				firstMap.put("callerExtension", callerExt);
				firstMap.put("callerName", calledExt);

				users.userItems.add(firstMap);

			}

		}
		// A new adapter on each change; positions now index the filtered list.
		users.userList.setAdapter(new UsersAdapter(users, users, users.userItems));

	}

}
