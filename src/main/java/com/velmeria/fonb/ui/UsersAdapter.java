/*
 * Supplies the checkbox rows of the users screen from maps holding "callerExtension" and
 * "callerName". A row is checked when its "ShowByUser[]=" string is in
 * CallHistSettingUsers.selectedUsers. Each row's UserCheckedListener updates that list, so checks
 * survive scrolling and the new adapters that UserSearchWatcher creates while filtering.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmeria.fonb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the selectable users list.
 *
 */
class UsersAdapter extends BaseAdapter {
	final CallHistSettingUsers users;
	ArrayList items;
	private Activity activity;
	private LayoutInflater inflater = null;

	public UsersAdapter(CallHistSettingUsers callHistSettingUsers, Activity activity, ArrayList items) {
		super();
		this.users = callHistSettingUsers;
		this.activity = activity;
		this.items = items;
		// The inflater comes from the activity passed in; UserSearchWatcher passes the same
		// CallHistSettingUsers for both arguments.
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map; the row data is read from items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Recycled rows are reused as they are. No holder is kept, so their views are looked
			// up again on every call.
			convertView = inflater.inflate(R.layout.call_users_listitem, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.user_name);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		HashMap user = (HashMap) items.get(position);
		// The checked state follows the user's entry in selectedUsers, not the list position. The
		// recycled row's old listener is dropped first, so setChecked cannot change its user.
		checkBox.setOnCheckedChangeListener(null);
		if (users.selectedUsers.contains(String.format("ShowByUser[]=%s", user.get("callerExtension")))) {
			checkBox.setChecked(true);
		} else
			checkBox.setChecked(false);
		checkBox.setOnCheckedChangeListener(new UserCheckedListener(UsersAdapter.this, position));
		// A row with extension 204 and name Front Desk reads "204, Front Desk".
		nameText.setText(user.get("callerExtension") + ", " + user.get("callerName"));

		return convertView;
	}

}
