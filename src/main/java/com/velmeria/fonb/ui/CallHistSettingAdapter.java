/*
 * Builds the rows of the call-history filter settings list, one for each map in the view's
 * settingItems, and each map supplies a "name" string. Each row shows the setting name plus either
 * a selection label or a toggle. The shown value comes from static filter fields on
 * CallHistSettingView or, for the recorded-calls row, from the stored "hasRecording" preference.
 * Row views are reused through a SettingViewHolder kept in the view's tag, and binding the last
 * row starts a RefreshSettingRowsTask on the setting view.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.ArrayList;
import java.util.HashMap;

class CallHistSettingAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
	final CallHistSettingView settingView;
	/**
	 * Holds the row bound by the latest getView call; it is one shared field, reassigned on each
	 * call rather than kept per row.
	 */
	SettingViewHolder holder = null;

	public CallHistSettingAdapter(CallHistSettingView callHistSettingView, Context context, int resource, ArrayList objects) 
	{
		super(context, resource, objects);
		settingView = callHistSettingView;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = settingView.layoutInflater.inflate(R.layout.call_setting_listitem, null);

			holder = new SettingViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.callHistSettingName);
			holder.selectionLabel = (TextView) convertView.findViewById(R.id.selectionLbl);
			holder.toggle = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
			holder.headerLayout = (RelativeLayout)convertView.findViewById(R.id.rlt_setting_name_header);
			
			holder.headerLayout.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			
		} else {
			holder = (SettingViewHolder) convertView.getTag();		
		}

		// Expects each settingItems element to be a HashMap with a non-null "name" entry; a
		// missing name throws NullPointerException at toString.
		HashMap<String,Object> hashMap = (HashMap<String,Object>) settingView.settingItems.get(position);
		String setting = hashMap.get("name").toString();

		// The toggle is hidden and disabled by default, so a reused row that last showed the
		// recorded-calls setting does not keep its toggle under another setting.
		holder.toggle.setVisibility(View.GONE);
		holder.toggle.setEnabled(false);

		if (setting.equalsIgnoreCase("Show by recorded calls")) {
			holder.toggle.setVisibility(View.VISIBLE);
			holder.toggle.setEnabled(true);
			holder.selectionLabel.setVisibility(View.GONE);
			// The saved preference, false when absent, sets both the toggle and the static
			// hasRecording string ("on" or "off") that later rows and SettingRowsRefresher read.
			boolean recording = ServerClient.prefs.getBoolean("hasRecording", false);
			if (recording) {
				holder.toggle.setChecked(true);
				CallHistSettingView.hasRecording = "on";
			} else { 
				CallHistSettingView.hasRecording = "off";
				holder.toggle.setChecked(false);	
			}
		}

		// Every row's toggle, hidden ones included, gets a new RecordingCheckListener, which
		// writes the static field and the preference on each change.
		holder.toggle.setOnCheckedChangeListener(new RecordingCheckListener(this));

		if (setting.equalsIgnoreCase("Show by Users")) {
			holder.selectionLabel.setVisibility(View.VISIBLE);
			holder.selectionLabel.setText(String.format("%d selected", CallHistSettingView.selectedUsers.size()));

		} else if (setting.equalsIgnoreCase("Show by direction")) {
			if ((CallHistSettingView.direction != null)&&(!CallHistSettingView.direction.equals(""))) {
				holder.selectionLabel.setVisibility(View.VISIBLE);
				holder.selectionLabel.setText(String.format("%s", CallHistSettingView.direction));

			} else {
				holder.selectionLabel.setVisibility(View.GONE);
			}
		} else if (setting.equalsIgnoreCase("Show by Date")) {
			if ((CallHistSettingView.date != null)&&(!CallHistSettingView.date.equals(""))) {
				holder.selectionLabel.setVisibility(View.VISIBLE);
				holder.selectionLabel.setText(String.format("%s", CallHistSettingView.date));	
			} else {
				holder.selectionLabel.setVisibility(View.GONE);
			}
		} else if (setting.equalsIgnoreCase("Show by Calender")) {
			if ((CallHistSettingView.calendar != null)&&(!CallHistSettingView.calendar.equals(""))) {
				holder.selectionLabel.setVisibility(View.VISIBLE);
				holder.selectionLabel.setText(String.format("%s", CallHistSettingView.calendar));
			} else {
				holder.selectionLabel.setVisibility(View.GONE);
			}
		} else if (setting.equalsIgnoreCase("Show by Duration")) {
			// Visibility depends on sliderTiming, but the text comes from extraFilter;
			// PickerOkClickListener sets both to the same picker value.
			if ((CallHistSettingView.sliderTiming != null)&&(!CallHistSettingView.sliderTiming.equals(""))) {
				holder.selectionLabel.setVisibility(View.VISIBLE);
				holder.selectionLabel.setText(String.format("%s", CallHistSettingView.extraFilter));
			} else {
				holder.selectionLabel.setVisibility(View.GONE);
			}
		} else {
			// Any other name, including the recorded-calls row, ends up here: the toggle is
			// re-synced from the "on"/"off" string and the label stays hidden.
			if ((CallHistSettingView.hasRecording != null)&&(!CallHistSettingView.hasRecording.equals(""))) {
				if (CallHistSettingView.hasRecording.equals("on")) {
					holder.toggle.setChecked(true);
				} else {
					holder.toggle.setChecked(false);	
				}
				holder.selectionLabel.setVisibility(View.GONE);								
			} else {
				holder.selectionLabel.setVisibility(View.GONE);
			}
		}

		holder.name.setText(setting);

		// Binding the final position starts a RefreshSettingRowsTask, so each redraw of the last
		// row (position 5 of 6 items, say) starts another refresh.
		if (position == settingView.settingItems.size() - 1) {
			new RefreshSettingRowsTask(settingView).execute();
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

}
