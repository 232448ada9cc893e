/*
 * Screen for choosing a date range for the call history, offering five fixed labels. onResume
 * seeds the static selectedDate from the "Date" extra of the launching intent. DateListAdapter and
 * DateViewClickListener both get this activity so they can work with its state. returnSelection
 * sends selectedDate back under the same "Date" key with RESULT_OK and closes the screen.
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
 * Displays the Dates Selection Screen
 */
public class CallHistDateView extends Activity {
    private ListView settingList;
    ArrayList dateItems;
    LayoutInflater inflater;
    DateListAdapter adapter;
    /**
     * Static, so the adapter and listener can read and change it without a reference; it outlives
     * this activity between launches.
     */
    public static String selectedDate;
    private ActionBar actionBar;
    static final ArrayList filterItems = new ArrayList();

    @Override
    protected void onResume() {
        // Reset from the intent on every resume, so a choice not returned is replaced by the
        // caller's value, or by null when the extra is missing.
        selectedDate = getIntent().getStringExtra("Date");
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_hist_date);
        actionBar = this.getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.show();
        String title = getString(R.string.app_name);
        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + title + "</font>"));
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        settingList = (ListView) findViewById(R.id.date_settingList);
        Button filter = (Button) findViewById(R.id.date_btn_filter);
        filter.setOnClickListener(new DateViewClickListener(this));
        // Each label is wrapped in a HashMap under the key "name", the row form DateListAdapter
        // receives; the list order is the display order.
        String[] dateArray = {"Any Time", "Today", "Since Yesterday", "Since Last Week", "Since Last Month"};
        dateItems = new ArrayList();
        for (int i = 0; i < dateArray.length; i++) {
            HashMap hm = new HashMap();
            hm.put("name", dateArray[i]);
            dateItems.add(hm);
        }
        adapter = new DateListAdapter(this, this, R.layout.call_date_listitem, dateItems);
        settingList.setAdapter(adapter);
    }

    /**
     * Returns whatever selectedDate holds at this moment, which may still be the value that came
     * in.
     */
    final void returnSelection() {
        Intent i = new Intent();
        i.putExtra("Date", selectedDate);
        setResult(RESULT_OK, i);
        finish();
    }
}
