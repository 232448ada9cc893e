/*
 * Keeps CallHistSettingUsers' selection in step with one row's checkbox. Checking adds the row's
 * "ShowByUser[]=" string to selectedUsers and its position to addedUsers; unchecking removes both.
 */
package com.velmeria.fonb.ui;

import android.util.Log;
import android.widget.CompoundButton;

import java.util.HashMap;

class UserCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final int position;
	final UsersAdapter adapter;

	UserCheckedListener(UsersAdapter callUsersAdapter, final int position) {
		this.adapter = callUsersAdapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HashMap usrDetails = (HashMap) adapter.items.get(position);
		if (!isChecked) {
			// For extension 204 the entry is "ShowByUser[]=204", the same format
			// UsersAdapter.getView looks for.
			String user = String.format("ShowByUser[]=%s", usrDetails.get("callerExtension"));
			adapter.users.selectedUsers.remove(user);
			// Boxed to Integer so remove drops that value rather than the element at that index.
			adapter.users.addedUsers.remove((Integer) position);
			Log.d("TAG", "Remove");
		} else {
			String user = String.format("ShowByUser[]=%s", usrDetails.get("callerExtension"));
			adapter.users.selectedUsers.add(user);
			// Stores the position; UsersAdapter.getView checks selectedUsers instead.
			adapter.users.addedUsers.add(position);
			Log.d("TAG", "Addition");
		}
		Log.d("TAG", "" + adapter.users.selectedUsers.toString());

	}
}
