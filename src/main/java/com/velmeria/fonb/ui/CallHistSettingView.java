/*
 * Shows the call-history filter screen as a list of six fixed rows. It seeds its static filter
 * fields from the launching intent's extras and updates the matching visible row when a child
 * screen returns a result. Because those fields are static, they outlive any one instance and can
 * be read by the adapter, listeners and refresher tasks built here with a reference to this
 * activity. The reset button empties the filters and starts RefreshSettingRowsTask. The filter
 * button is handled by ReturnResultClickListener.
 */
package com.velmeria.fonb.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ViewAnimator;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ThreeIntListener;
import com.velmeria.fonb.singleton.TwoIntListener;

import java.util.ArrayList;
import java.util.HashMap;

/*Element Called while setting call records result*/

@SuppressWarnings({"rawtypes", "unchecked"})
public class CallHistSettingView extends FragmentActivity implements
		View.OnClickListener,
		NumberPicker.OnValueChangeListener, ThreeIntListener,
		TwoIntListener
{

	LayoutInflater layoutInflater;
	ListView settingList;
	// The request codes of the users, direction and date screens, as onActivityResult switches on.
	public static final int requestUsers = 5001;
	public static final int requestDirection = 5002;
	public static final int requestDate = 5003;
	private Button backButton;
	private Button resetButton;
	// Static, so it persists across instances. onCreate and the users result replace the whole
	// list, and reset empties it with clear().
	static ArrayList selectedUsers = new ArrayList<String>();
	String[] settingLabels = null;
	ArrayList settingItems;
	CallHistSettingAdapter settingAdapter;
	// Shared filter strings stay empty until onCreate copies the matching intent extras. Within
	// this class, only reset ever writes extraFilter.
	public static String direction = "";
	public static String date = "";
	public static String calendar = "";
	public static String sliderTiming = "";
	public static String extraFilter = "";
	public static String hasRecording = "";
	private ActionBar actionBar;

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_setting_view);
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"
				+ getString(R.string.app_name) + "</font>"));
		
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.resetBtn);
		resetButton.setOnClickListener(this);
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settingList = (ListView) findViewById(R.id.settingList);
		ViewAnimator setVA = (ViewAnimator) findViewById(R.id.viewFlipperSetting);

		// Each label becomes one HashMap under the key "name", in this order. The list order fixes
		// the row positions that onActivityResult targets: 0 is users, 1 is direction, 2 is date.
		settingLabels = new String[] { "Show by Users", "Show by direction",
				"Show by Date", "Show by Calender",
				"Show by Recorded calls", "Show by Duration" };

		settingItems = new ArrayList();

		for (int i = 0; i < settingLabels.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", settingLabels[i]);
			settingItems.add(map);
		}
		findViewById(R.id.btn_filter).setOnClickListener(new ReturnResultClickListener(this));
		settingAdapter = new CallHistSettingAdapter(this, this,
				R.layout.call_setting_listitem, settingItems);
		settingList.setAdapter(settingAdapter);
		
		// getStringArrayListExtra and getStringExtra return null when the intent lacks the key, so
		// any of these fields can be null after creation. They overwrite whatever an earlier
		// instance left in the static fields.
		selectedUsers = getIntent().getStringArrayListExtra("USERS");
		direction = getIntent().getStringExtra("Direction");
		date = getIntent().getStringExtra("Date");
		calendar = getIntent().getStringExtra("Calender");
		sliderTiming = getIntent().getStringExtra("SliderTiming");
		hasRecording = getIntent().getStringExtra("HasRecording");
		
		settingList.setOnItemClickListener(new SettingItemClickListener(this));
		
		
	}

	@Override
	public void onValues(int year, int month, int day) {
	}

	// Wraps the adapter position in a SettingRowsRefresher and posts it to the UI thread, so a
	// background caller can request a row update.
	public void refreshRow(int position) {

		
		this.runOnUiThread(new SettingRowsRefresher(this,
				position));

	}

	
	@Override
	public void onPair(int hourOfDay, int minute) {
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	
		Log.i("value is", "" + newVal);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		View currentItem;
		SettingViewHolder holder;
		int index;
		// An unknown request code, or a result code other than RESULT_OK, leaves both the state
		// and the rows untouched.
		switch (requestCode) {
		case requestUsers:

			if (resultCode == RESULT_OK) {
				selectedUsers = data.getStringArrayListExtra("USERS ADDITION");
				Log.d("TAG", selectedUsers.toString());
				// Turns adapter position 0 (the users row) into an index for getChildAt, which
				// only covers views currently attached. With first visible position 0 and no
				// headers, 0 - (0 - 0) = 0. If the row has no attached view, getChildAt returns
				// null and only the static field changes.
				index = 0
						- (settingList.getFirstVisiblePosition() - settingList
								.getHeaderViewsCount());
				currentItem = settingList.getChildAt(index);
				if (currentItem != null) {
					holder = (SettingViewHolder) currentItem.getTag();

					// Three returned users render as "3 selected".
					holder.selectionLabel.setText(String.format("%d selected",
							selectedUsers.size()));
					
				}
			}

			break;
		case requestDirection:

			if (resultCode == RESULT_OK) {
				direction = data.getStringExtra("Direction");
				Log.d("TAG", direction);
				// Uses the same position-to-child step for row 1. Unlike the users row, the label
				// is made visible before its text is set.
				index = 1
						- (settingList.getFirstVisiblePosition() - settingList
								.getHeaderViewsCount());
				currentItem = settingList.getChildAt(index);
				if (currentItem != null) {
					holder = (SettingViewHolder) currentItem.getTag();
					holder.selectionLabel.setVisibility(View.VISIBLE);
					holder.selectionLabel.setText(String.format("%s", direction));
					
				}
			}

			break;
		case requestDate:

			if (resultCode == RESULT_OK) {
				date = data.getStringExtra("Date");
				Log.d("TAG", date);
				// Row 2 holds the date choice and follows the same steps as the direction row.
				index = 2
						- (settingList.getFirstVisiblePosition() - settingList
								.getHeaderViewsCount());
				currentItem = settingList.getChildAt(index);
				if (currentItem != null) {
					holder = (SettingViewHolder) currentItem.getTag();
					holder.selectionLabel.setVisibility(View.VISIBLE);
					holder.selectionLabel.setText(String.format("%s", date));
					
				}
			}

			break;
		}

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only finishes the activity; this branch sets no result.
		case R.id.back_btn:
			finish();
			break;
		// Reset returns every filter to empty, except hasRecording, which becomes "off", the same
		// default CallHistory uses. The rows are then redrawn through RefreshSettingRowsTask.
		case R.id.resetBtn:
			selectedUsers.clear();
			 direction = "";
			 date = "";
			 calendar = "";
			 sliderTiming = "";
			 extraFilter = "";
			 hasRecording = "off";
			 new RefreshSettingRowsTask(CallHistSettingView.this).execute();
			break;

		}

	}


}
