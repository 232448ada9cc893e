package com.velmeria.fonb.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import java.util.HashMap;

class ContactAddEditClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;
	private final int position;
	

	ContactAddEditClickListener(
			ContactListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;	
	}

	public void onClick(final View clickedView) {
		Intent intent;
		
		HashMap<String, String> recMap = (HashMap<String, String>) adapter.items.get(position);

		// Rows without PhoneNumber do nothing.
		if (recMap.containsKey("PhoneNumber")) {
			// A number not yet in the device contacts opens an insert form, prefilled with
			// "FirstName LastName" and the number as a work phone, returning under 11003. A known
			// number opens the edit screen of the contact that holds it, with the same name and
			// phone extras and no result.
			if (!Contacts.containsContact(Contacts.activity, recMap.get("PhoneNumber"))) {
				intent = new Intent(Intent.ACTION_INSERT);
				intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
				intent.putExtra(ContactsContract.Intents.Insert.NAME, String.format("%s %s", 
				  recMap.get("FirstName"), 
				  recMap.get("LastName")));
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, 
				  recMap.get("PhoneNumber"));
				intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				Contacts.activity.startActivityForResult(intent, 11003);
			} else {	
				intent = new Intent(Intent.ACTION_EDIT);
				Cursor c = Contacts.activity.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(recMap.get("PhoneNumber"))), new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
				c.moveToFirst();
				intent.setDataAndType(ContactsContract.Contacts.getLookupUri(c.getLong(0), c.getString(1)),
						ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				c.close();
				intent.putExtra(ContactsContract.Intents.Insert.NAME, String.format("%s %s", 
				  recMap.get("FirstName"), 
				  recMap.get("LastName")));
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, 
						recMap.get("PhoneNumber"));
				
				Contacts.activity.startActivity(intent);
			}
		}

	}
}
