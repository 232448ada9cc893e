/*
 * Hides the soft keyboard from the search bar each time the list's scroll state changes, whether
 * scrolling starts or stops.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {
	final Contacts contacts;

	ContactsScrollListener(Contacts contacts) {
		this.contacts = contacts;
	}

	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView v, int scrollState) {
		InputMethodManager imm = (InputMethodManager) contacts.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contacts.searchBar.getWindowToken(), 0);
	}
}
