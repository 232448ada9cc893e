/*
 * Clears the typed password and the stored LoginPassword when its checkbox becomes checked, then
 * unchecks the activity's show-password box.
 */
package com.velmeria.fonb.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.velmeria.fonb.singleton.ServerClient;

class ClearPasswordListener implements View.OnClickListener
{
	final MasterView activity;
	ClearPasswordListener(MasterView activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		CheckBox checkbox = (CheckBox)	v;
		boolean checkState = checkbox.isChecked();

		// Unchecking does nothing. The removal from ServerClient.prefs is committed at once.
		if(checkState) {
			MasterView.passwordField.setText("");

			SharedPreferences.Editor editor = ServerClient.prefs.edit();
			editor.remove("LoginPassword").commit();
			editor.commit();
			activity.showPasswordBox.setChecked(false);
		}
	}
}
