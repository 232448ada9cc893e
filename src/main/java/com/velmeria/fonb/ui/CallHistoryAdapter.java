/*
 * Turns a list of call-record maps into call history rows that show name, number, a direction
 * icon, a recording or voicemail marker and a summary line. Each bind attaches three per-position
 * click handlers: the dial button, the whole row and the info button. Each handler gets this
 * adapter so it can reach the CallHistory activity and the items list.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmeria.fonb.R;

import java.util.ArrayList;
import java.util.HashMap;

class CallHistoryAdapter extends BaseAdapter {
	final CallHistory history;
	private Activity activity;
	private LayoutInflater inflater = null;
	ArrayList items;

	public CallHistoryAdapter(CallHistory callHistory, Activity activity,
			ArrayList items) {
		history = callHistory;
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the map; the click listeners read the record straight from
	 * items instead.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is fully rebound, and new listeners replace those attached for its
		// earlier position.
		if (convertView == null) {
			row = inflater.inflate(R.layout.call_hist_listitem, null);
		}
		TextView name = (TextView) row.findViewById(R.id.callHistContactName);

		Button btn = (Button) row.findViewById(R.id.callhist_dialerBtn);
		btn.setOnClickListener(new DialButtonClickListener(this, position));

		TextView number = (TextView) row.findViewById(R.id.callHistContact);
		ImageView direction = (ImageView) row.findViewById(R.id.directionImg);
		ImageView isRecording = (ImageView) row.findViewById(R.id.isRecordingAvl);
		TextView duration = (TextView) row.findViewById(R.id.durationLbl);

		RelativeLayout rowLayout = (RelativeLayout) row
				.findViewById(R.id.rlt_callhistlistitem);
		rowLayout.setOnClickListener(new RowClickListener(this, position));

		Button info = (Button) row.findViewById(R.id.moveToNextBtn);
		info.setOnClickListener(new CallHistoryClickListener(this, position));

		// Each item must be a HashMap with String values under callDirection and callSummary; a
		// null in either throws NullPointerException below.
		HashMap<String, Object> map = (HashMap<String, Object>) items.get(position);

		name.setText((CharSequence) map.get("callerName"));
		number.setText((CharSequence) map.get("callerNumber"));

		// Only an exact "Outbound" or "Inbound" gets its own icon. Any other value, including a
		// different case, is drawn as a missed call and checked for voicemail rather than a
		// recording.
		String dirString = (String) map.get("callDirection");
		if (dirString.equals("Outbound")) {
			direction.setImageResource(R.drawable.outbound);
			String recording = (String) map.get("recordingFile");
			// When the marker key is absent, the icon keeps whatever visibility the recycled row
			// already had.
			if (recording != null) {
				if (recording.equals("no recording")) {
					isRecording.setVisibility(View.GONE);
				} else {
					isRecording.setImageResource(R.drawable.call_attachment);
					isRecording.setVisibility(View.VISIBLE);
				}
			}
		} else if (dirString.equals("Inbound")) {
			direction.setImageResource(R.drawable.inbound);
			String recording = (String) map.get("recordingFile");
			if (recording != null) {
				if (recording.equals("no recording")) {
					isRecording.setVisibility(View.GONE);
				} else {
					isRecording.setImageResource(R.drawable.call_attachment);
					isRecording.setVisibility(View.VISIBLE);
				}
			}
		} else {
			direction.setImageResource(R.drawable.missed_call);
			String recording = (String) map.get("voicemailFile");
			if (recording != null) {
				if (recording.equals("no voicemail")) {
					isRecording.setVisibility(View.GONE);
				} else {
					isRecording.setImageResource(R.drawable.voicemail);
					isRecording.setVisibility(View.VISIBLE);
				}
			}
		}

		// The placeholder "no summary available" is shown as an empty label.
		String summary = (String) map.get("callSummary");
		if (summary.equals("no summary available")) {
			duration.setText("");
		} else {
			duration.setText(summary);
		}

		return row;
	}
}
