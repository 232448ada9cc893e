/*
 * Dials the contact in a fixed row by starting AndroVoIP for result code 11001, passing the row's
 * number. The intent is kept in the static Contacts.launchIntent field.
 */
package com.velmeria.fonb.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

class ContactCallClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;
	private final int position;
	

	ContactCallClickListener(ContactListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View clickedView) {

		HashMap<String, String> recMap = (HashMap<String, String>) adapter.items.get(position);

		if (recMap.containsKey("PhoneNumber")) {
			Log.d("TAG1", "Frame Layout item Click");
			Contacts.launchIntent = new Intent(Contacts.activity, AndroVoIP.class);
			String dialNumber = recMap.get("PhoneNumber");

			// Keeps digits only: "+1 (555) 010-2000" becomes "15550102000", so a leading plus sign
			// is dropped.
			dialNumber = dialNumber.replaceAll("[^0-9]", "");

			Contacts.launchIntent
					.putExtra("PhoneNumber", dialNumber);

			Contacts.activity
					.startActivityForResult(Contacts.launchIntent, 11001);
		}

	}
}
