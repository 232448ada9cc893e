/*
 * Screen for choosing which call direction the call history shows, from five fixed labels.
 * onResume seeds the static selectedDirection from the launching intent's "Direction" extra.
 * CallDirectionAdapter and CallDirectionClickListener are given this activity to work with.
 * returnSelection returns selectedDirection under the same key with RESULT_OK and finishes.
 */
package com.velmeria.fonb.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;

import com.velmeria.fonb.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays the Direction Selection Screen
 */
public class CallHistDirectionView extends Activity {
	private ListView settingList;
	ArrayList directionItems;
	LayoutInflater inflater;
	CallDirectionAdapter adapter;
	/**
	 * Static, so it can be read and changed from the adapter and listener and stays set across
	 * instances of this screen.
	 */
	public static String selectedDirection;
	private ActionBar actionBar;	
	static final ArrayList filterItems = new ArrayList();
	@Override
	protected void onResume() {
		// Re-read on every resume; a missing extra sets it to null.
		selectedDirection = getIntent().getStringExtra("Direction");
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_hist_direction);
		actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		String title  = getString(R.string.app_name);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"+ title + "</font>"));
		inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		settingList = (ListView) findViewById(R.id.direction_settingList);
		Button filter = (Button) findViewById(R.id.direction_btn_filter);
		filter.setOnClickListener(new CallDirectionClickListener(this));
		// Each label goes into its own HashMap under "name", in display order, as
		// CallDirectionAdapter expects.
		String[] directionArray = {"All Calls","Inbound","Outbound","Missed Calls","Voicemail"};		
		directionItems = new ArrayList();
		for(int i=0; i<directionArray.length; i++)
		{
			HashMap hm = new HashMap();
			hm.put("name", directionArray[i]);
			directionItems.add(hm);
		}
		adapter = new CallDirectionAdapter(this, this, R.layout.call_direction_listitem, directionItems);
		settingList.setAdapter(adapter);
	}
	
	/**
	 * Hands back the current value under the same "Direction" key the screen was launched with.
	 */
	final void returnSelection(){
		Intent i = new Intent();
		i.putExtra("Direction",selectedDirection);
		setResult(RESULT_OK, i);
		finish();
	}
}
