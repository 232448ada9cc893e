/*
 * Displays the query of a search: on creation and on each later intent it reads
 * SearchManager.QUERY from ACTION_SEARCH intents and shows it in txtQuery with a "Search Query: "
 * prefix; other actions leave the text as it was.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velmeria.fonb.R;

public class SearchResultsActivity extends Activity {

	private TextView queryText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Set up the UI
		queryText = (TextView) findViewById(R.id.txtQuery);

		// Retrieve and handle the search intent
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls return this one rather than the
		// launching intent.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// Handle the search action intent
			String query = intent.getStringExtra(SearchManager.QUERY);
			queryText.setText("Search Query: " + query);
		}
	}
}
