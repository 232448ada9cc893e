package com.velmeria.fonb.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.HashMap;

/**
 * Whenever the dialer input is empty, this hides the autocomplete list, shows the main layout and
 * clears searchActive. While search is armed, the list shows the contacts that match the input.
 */
class SearchTextWatcher implements TextWatcher {

    final AndroVoIP app;

    SearchTextWatcher(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(AndroVoIP.dialerInput.getText().toString().length() <= 0) {
            app.searchActive = false;
            app.autocompleteLayout.setVisibility(View.GONE);
            app.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(AndroVoIP.dialerInput.getText().toString().length() < 1) {
            app.searchActive = false;
            app.autocompleteLayout.setVisibility(View.GONE);
            app.mainLayout.setVisibility(View.VISIBLE);
        }
        else if(app.searchArmed) {
            app.searchActive = true;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if((AndroVoIP.dialerInput.getText().toString().length() <= 0) || (!app.searchActive)) {
            app.autocompleteLayout.setVisibility(View.GONE);
            app.mainLayout.setVisibility(View.VISIBLE);
        }
        if(app.searchActive) {
            // The loaded contacts whose first name, last name or number holds the typed text, as
            // the Contacts tab's search matches; the list shows only when one matches.
            String text = AndroVoIP.dialerInput.getText().toString().toLowerCase();
            app.filteredItems.clear();
            for(Object item : app.dialerItems) {
                HashMap<String, String> contact = (HashMap<String, String>) item;
                if(contact.get("FirstName").toLowerCase().indexOf(text) != -1
                        || contact.get("LastName").toLowerCase().indexOf(text) != -1
                        || contact.get("PhoneNumber").toLowerCase().indexOf(text) != -1)
                    app.filteredItems.add(contact);
            }
            app.contactsListView.setAdapter(new ContactsAdapter(app, app, app.filteredItems));
            boolean matched = app.filteredItems.size() > 0;
            app.autocompleteLayout.setVisibility(matched ? View.VISIBLE : View.GONE);
            app.mainLayout.setVisibility(matched ? View.GONE : View.VISIBLE);
        }
    }
}
