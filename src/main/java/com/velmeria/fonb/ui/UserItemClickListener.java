/*
 * Opens CallHistDetail from the users screen when any row is tapped. The intent carries no extras,
 * so every row opens the same screen.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class UserItemClickListener implements AdapterView.OnItemClickListener {

	final CallHistSettingUsers users;
	Intent intent;

	UserItemClickListener(CallHistSettingUsers callHistSettingUsers) {
		this.users = callHistSettingUsers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		intent = new Intent(users, CallHistDetail.class);
		users.startActivity(intent);

	}
}
