/*
 * Adapts an array of AccountInfo to list rows built from the accountsrow layout, showing each
 * item's protocol, host and username in three text views.
 */
package com.velmeria.fonb.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmeria.fonb.R;

class AccountsAdapter extends ArrayAdapter {
	
	final Accounts accounts;
	
	
	AccountsAdapter(Accounts accounts, AccountInfo[] accountInfos  ) {
		
		super(accounts,R.layout.accountsrow, accountInfos);
		this.accounts=accounts;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		AccountInfo info = (AccountInfo)getItem(position);
		// A fresh row is inflated on every call and convertView is not reused; the base
		// ArrayAdapter view is used only if inflation returns null.
		View row = this.accounts.getLayoutInflater().inflate(R.layout.accountsrow, null);
		if ( row == null ) {
			row = super.getView(position,convertView,parent);
		} else {
			((TextView)row.findViewById(R.id.protocol)).setText(info.getProtocol());
			((TextView)row.findViewById(R.id.host)).setText(info.getHost());
			((TextView)row.findViewById(R.id.username)).setText(info.getUsername());
		}
		return row;
	}
}
