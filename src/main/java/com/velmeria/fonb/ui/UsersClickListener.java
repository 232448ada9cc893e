/*
 * Click listener that calls returnSelectedUsers on the users screen it was built with; it holds no
 * selection itself.
 */
package com.velmeria.fonb.ui;

import android.view.View;

/**
 * Listener to return user selection.
 *
 */
class UsersClickListener implements View.OnClickListener {

	UsersClickListener(CallHistSettingUsers callHistSettingUsers) {
		users = callHistSettingUsers;
	}

	final CallHistSettingUsers users;

	@Override
	public void onClick(View v) {

		users.returnSelectedUsers();
	}
}
