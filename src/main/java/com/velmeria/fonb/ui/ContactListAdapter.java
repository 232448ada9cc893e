/*
 * Builds the row views of the contacts list. Each row map's FirstName, LastName, PhoneNumber,
 * Label and Source values become a shortened name, a shortened number, a label line and a source
 * icon. A row is inflated from contacts_listitem only when the list passes no recycled view. The
 * call area and phone button of each row get listeners bound to that row's position in items.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeria.fonb.R;

import java.util.HashMap;
import java.util.List;

/**
 * The list passed in is kept by reference, not handed to ArrayAdapter. getCount and getView read
 * it, so changes to that list show after notifyDataSetChanged or a new adapter.
 */
public class ContactListAdapter extends ArrayAdapter {
	private Context context;
	/**
	 * Not private, so other classes in this package can read the list.
	 */
	List items;
	
	private LayoutInflater inflater = null;

	public ContactListAdapter(Context context, List listItems) {
		// Because super is given no items, any ArrayAdapter method not overridden here sees
		// ArrayAdapter's own empty list.
		super(context, R.layout.contacts_listitem);

		this.context = context;
		this.items = listItems;
				
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift whenever items changes, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		if (row == null) {
			// Inflated with a null root, so the layout_* attributes on the item's root view are
			// not applied.
			row = inflater.inflate(R.layout.contacts_listitem, null);
		}
		
		TextView contactsName = (TextView)row.findViewById(R.id.contactName);
		TextView contactsCompany = (TextView)row.findViewById(R.id.organizationName);
		TextView contactsNumber = (TextView)row.findViewById(R.id.phoneNumberLbl);
				
		ImageView sourceIcon = (ImageView) row.findViewById(R.id.contact_sourceIcon1);
		
		FrameLayout telephoneBtn = (FrameLayout) row.findViewById(R.id.flt_phoneBtn);

		FrameLayout telephoneDetailsBtn = (FrameLayout) row.findViewById(R.id.flt_dialerLayout);
		RelativeLayout itemLayout = (RelativeLayout) row.findViewById(R.id.rlt_contactslistitem);
		ImageButton phoneImageBtn = (ImageButton) row.findViewById(R.id.telephoneBtn);
		
		// Listeners are set again on every call because recycled views would otherwise keep an old
		// position.
		telephoneDetailsBtn.setOnClickListener(new ContactCallClickListener(this, position));
		phoneImageBtn.setOnClickListener(new ContactAddEditClickListener(this, position) );
	
		String source = "";
		// Each item must be a HashMap<String, String>, and FirstName, LastName, PhoneNumber and
		// Source must be non-null, since equals or length is called on them.
		HashMap<String, String> recMap = (HashMap<String, String>) items.get(position);

		String contName = "";
		String fName = recMap.get("FirstName");
		String lName = recMap.get("LastName");

		// A last name of "(null)", "null" or blank shows the first name alone.
		if (lName.equals("(null)") || lName.equals("null")
				|| com.velmeria.fonb.singleton.ServerClient.getInstance().isEmptyIgnoringSpaces(lName)) {

			// Over 24 chars is cut to 23 plus " ..", so a 30-char name shows as 26 chars. A
			// 24-char name is left whole.
			if (fName.length() > 24) {
				fName = fName.substring(0, 23);
				fName = fName + " ..";
			}

			contName = fName;
		} else {

			// First and last name are joined with one space before the length check, so "Ann
			// Smith" (9 chars) is shown whole.
			contName = fName + " " + lName;

			// Uses the same 24-char rule: "Alexandra Montgomery-Smith" (26 chars) becomes its
			// first 23 chars plus " ..".
			if (contName.length() > 24) {
				contName = contName.substring(0, 23);
				contName = contName + " ..";
			}

		}

		contactsName.setText(contName);

		String contNum = recMap.get("PhoneNumber");

		// 15 or more chars is cut to 14 plus " ..", e.g. a 16-digit number shows as 17 chars.
		if (contNum.length() >= 15) {
			contNum = contNum.substring(0, 14);
			contNum = contNum + " ..";
		}

		contactsNumber.setText(contNum);

		source = recMap.get("Source");

		// The organizationName view shows the Label value; no company key is read.
		contactsCompany.setText(recMap.get("Label"));
		// Re-enabled each time because a recycled view may come from an android row.
		telephoneBtn.setEnabled(true);

		// Comparisons are case-sensitive, and every if is tested even after a match. Android is
		// the only source that also disables the call button.
		if (source.equals("internal"))
			sourceIcon.setImageResource(R.drawable.internal);
		if (source.equals("highrise"))
			sourceIcon.setImageResource(R.drawable.highrise);
		if (source.equals("mycontacts"))
			sourceIcon.setImageResource(R.drawable.my_contacts);
		if (source.equals("gcontacts"))
			sourceIcon.setImageResource(R.drawable.gcontacts);
		if (source.equals("deleted"))
			sourceIcon.setImageResource(R.drawable.ch_deleted);
		if (source.equals("iphone"))
			sourceIcon.setImageResource(R.drawable.apple_contct_icon);
		if (source.equals("asterisk"))
			sourceIcon.setImageResource(R.drawable.speed_dial);
		if (source.equals("android")) {
			sourceIcon.setImageResource(R.drawable.icon_android);							
		    telephoneBtn.setEnabled(false);							 
		}
		if (source.equals("queue"))
			sourceIcon.setImageResource(R.drawable.queues);
		if (source.equals("ringgroup"))
			sourceIcon.setImageResource(R.drawable.ring_group);
		if (source.equals("salesforce"))
			sourceIcon.setImageResource(R.drawable.salesforce);
		if (source.equals("vtiger"))
			sourceIcon.setImageResource(R.drawable.vtiger);
		if (source.equals("sugar"))
			sourceIcon.setImageResource(R.drawable.sugar);
		
		// Unknown sources fall back to the internal icon.
		if (!(source.equals("internal") || source.equals("highrise")
				|| source.equals("mycontacts") || source.equals("gcontacts")
				|| source.equals("deleted") || source.equals("iphone")
				|| source.equals("asterisk") || source.equals("android")
				|| source.equals("queue")
				|| source.equals("ringgroup")
				|| source.equals("salesforce")
				|| source.equals("vtiger")
				|| source.equals("sugar")))
									
			sourceIcon.setImageResource(R.drawable.internal);

		// The same view is returned, new or recycled, after every field on it has been rewritten.
		return row;
	}
}
