/*
 * Wraps the logged-in user's stored server and username as an IAX2 account row; a missing key
 * becomes "".
 */
package com.velmeria.fonb;

import android.content.SharedPreferences;

import com.velmeria.fonb.ui.AccountInfo;

/**
 * The IAX2 account of the logged-in user, read from the CurrentUser preferences.
 */
public class Account extends AccountInfo {

	public Account(SharedPreferences prefs) {
		super("IAX2", prefs.getString("server", ""), prefs.getString("username", ""));
	}
}
