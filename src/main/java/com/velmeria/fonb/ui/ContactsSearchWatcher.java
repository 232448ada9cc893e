/*
 * On every edit of the search bar, rebuilds Contacts.contactList from Contacts.contactRecords and
 * then sets a new ContactListAdapter on the list view. A record is kept when its first name, last
 * name or phone number contains the search text, ignoring case.
 */
package com.velmeria.fonb.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.HashMap;

class ContactsSearchWatcher implements TextWatcher {
	final Contacts contacts;

	ContactsSearchWatcher(Contacts contacts) {
		this.contacts = contacts;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Contacts.contactList.clear();

		for (int i = 0; i < Contacts.contactRecords.size(); i++) {
			HashMap<String, String> recMap = (HashMap<String, String>) Contacts.contactRecords.get(i);

			// An empty search keeps every record, because indexOf("") returns 0. FirstName,
			// LastName and PhoneNumber must be non-null in every record, or this test throws.
			if (recMap.get("FirstName").toLowerCase()
					.indexOf(contacts.searchBar.getText().toString().toLowerCase()) != -1
					|| recMap.get("LastName")
							.toLowerCase()
							.indexOf(
									contacts.searchBar.getText().toString().toLowerCase()) != -1
					|| recMap.get("PhoneNumber")
							.toLowerCase()
							.indexOf(
									contacts.searchBar.getText().toString().toLowerCase()) != -1) {

				// Only these nine keys are copied, so a filtered row lacks any other key the
				// source record had.
				HashMap<String, String> filtMap = new HashMap<String, String>();

				filtMap.put("Id", recMap.get("Id"));
				filtMap.put("FirstName", recMap.get("FirstName"));
				filtMap.put("LastName", recMap.get("LastName"));
				filtMap.put("Company", recMap.get("Company"));
				filtMap.put("PhoneType", recMap.get("PhoneType"));
				filtMap.put("Label", recMap.get("Label"));
				filtMap.put("Groups", recMap.get("Groups"));
				filtMap.put("Source", recMap.get("Source"));
				filtMap.put("PhoneNumber", recMap.get("PhoneNumber"));

				Contacts.contactList.add(filtMap);
			}

		}

		// The list is refreshed with a new adapter on each change rather than by notifying the old
		// one.
		Contacts.contactAdapter = new ContactListAdapter(contacts, Contacts.contactList);

		Contacts.contactsView.setTextFilterEnabled(true);
		Contacts.contactsView.setAdapter(Contacts.contactAdapter);

	}
}
