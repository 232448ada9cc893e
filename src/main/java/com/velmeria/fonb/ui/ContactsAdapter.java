/*
 * Binds a list of contact maps to dialer rows showing a name, a number and a source icon. getView
 * reuses convertView when it can and reads the keys FirstName, LastName, PhoneNumber and Source
 * from each map. Each contact needs non-null LastName and Source strings, because equals is called
 * on them.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Adapter used in gluing the contacts to the Dialer Tab's ListView  
 */

class ContactsAdapter extends BaseAdapter {

	private LayoutInflater inflater=null;
	private Activity activity;
	/**
	 * Holds the caller's list by reference, so changes made to it show after the adapter is
	 * notified.
	 */
	private ArrayList contacts;
	final AndroVoIP app;
	
	public ContactsAdapter (AndroVoIP app, Activity activity, ArrayList contacts)
	{
		this.app = app;
		this.activity = activity;
        this.contacts = contacts;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	}
	/**
	 * Returns the size of the list
	 */
	public int getCount() {
		return contacts.size();
	}

	/**
	 * Returns the position itself as the item
	 */
	public Object getItem(int position) {
		// Returns the index, not the contact map; callers must look the contact up in the list
		// themselves.
		return position;
	}

	/**
	 * Returns the id of the item at the given index
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called by the ListView to retrieve the View to display
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
	
		View row = convertView;
        if(convertView == null)
            row = inflater.inflate(R.layout.dialer_contacts_listitem, null);
		
        TextView contactName = (TextView)row.findViewById(R.id.dialer_contactName); 
		TextView phoneNum = (TextView)row.findViewById(R.id.dialer_phoneNumberLbl);
		ImageView phAccValueImgView = (ImageView) row.findViewById(R.id.dialer_sourceIcon1);
		HashMap contact = (HashMap)contacts.get(position);
		
		String firstName = (String)contact.get("FirstName");
		String lastName =(String)contact.get("LastName");
		
		// The last name is dropped when it is the text "(null)" or "null", or is blank. For
		// example, "Jane"/"Smith" shows "Jane Smith", while "Jane"/"null" shows "Jane".
		if (lastName.equals("(null)") || lastName.equals("null") || ServerClient.getInstance().isEmptyIgnoringSpaces(lastName))
		contactName.setText(firstName);
		
		else
		contactName.setText(firstName + " " +lastName);
		
		
		
		phoneNum.setText((CharSequence)contact.get("PhoneNumber"));
		
		String phAccValue = (String)contact.get("Source");
	
		// Source matching is case-sensitive and uses lowercase keys, so "Highrise" matches none of
		// them.
		if (phAccValue.equals("internal"))
			phAccValueImgView.setImageResource(R.drawable.internal);
		
		else
			if (phAccValue.equals("highrise"))
				phAccValueImgView.setImageResource(R.drawable.highrise);
			
		else
			if (phAccValue.equals("mycontacts"))
				phAccValueImgView.setImageResource(R.drawable.my_contacts);
		else
			if (phAccValue.equals("gcontacts"))
				phAccValueImgView.setImageResource(R.drawable.gcontacts);
			else
				if(phAccValue.equals("deleted"))
					phAccValueImgView.setImageResource(R.drawable.ch_deleted);
					else if(phAccValue.equals("iphone"))
						phAccValueImgView.setImageResource(R.drawable.apple_contct_icon);
					else if(phAccValue.equals("asterisk"))
						phAccValueImgView.setImageResource(R.drawable.speed_dial);
					else if(phAccValue.equals("android"))
						phAccValueImgView.setImageResource(R.drawable.icon_android);	
					else if(phAccValue.equals("queue"))
						phAccValueImgView.setImageResource(R.drawable.queues);	 
					else if(phAccValue.equals("ringgroup"))
						phAccValueImgView.setImageResource(R.drawable.ring_group);		
					else if(phAccValue.equals("salesforce"))
						phAccValueImgView.setImageResource(R.drawable.salesforce);	 
					else if(phAccValue.equals("vtiger"))
						phAccValueImgView.setImageResource(R.drawable.vtiger);	 
					else if(phAccValue.equals("sugar"))
						phAccValueImgView.setImageResource(R.drawable.sugar);	
			
			// Any source not listed above, such as "Highrise" or "", falls back to the internal
			// icon. Without this step, a recycled row would keep the previous contact's icon.
			if(!phAccValue.equals("internal") && !phAccValue.equals("highrise") && !phAccValue.equals("mycontacts") && !phAccValue.equals("gcontacts")
			&& !phAccValue.equals("deleted") && !phAccValue.equals("iphone") && !phAccValue.equals("asterisk") && !phAccValue.equals("android") 
			&& !phAccValue.equals("queue") && !phAccValue.equals("ringgroup") && !phAccValue.equals("salesforce") && !phAccValue.equals("vtiger") && !phAccValue.equals("sugar"))
			{
				phAccValueImgView.setImageResource(R.drawable.internal);
			}	
		
		
		return row;
	}

}
