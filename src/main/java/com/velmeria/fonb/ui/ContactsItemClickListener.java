package com.velmeria.fonb.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ContactsItemClickListener implements AdapterView.OnItemClickListener {
	final Contacts contacts;

	ContactsItemClickListener(Contacts contacts) {
	    this.contacts = contacts;
	}

	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // Only logs. Row actions come from the button listeners that ContactListAdapter sets.
		 Log.d("Test ListView Click", "Test ListView Click");  
	 }
	 
	
}
