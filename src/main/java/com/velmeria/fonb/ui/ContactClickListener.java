/*
 * Handles a tap on a contact in the dialer's autocomplete list. It copies the number into the
 * dialer input, shows the name and picks a source icon. It then closes the list, clears both
 * search flags and hides the soft keyboard. position indexes app.filteredItems, the list
 * SearchTextWatcher fills, so that list must be the one the adapter shows.
 */
package com.velmeria.fonb.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;

import java.util.HashMap;

class ContactClickListener implements AdapterView.OnItemClickListener {

    final AndroVoIP app;

    ContactClickListener(AndroVoIP app) {

        this.app = app;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> itemData = (HashMap<String, String>) app.filteredItems.get(position);
        // Without a PhoneNumber entry, the dialer input keeps its old text.
        if(itemData.containsKey("PhoneNumber")) {
            AndroVoIP.dialerInput.setText(itemData.get("PhoneNumber"));
        }
        String fName = itemData.get("FirstName");
        String lName = itemData.get("LastName");
        // The last name is added only when it is neither the text (null) nor null and is not
        // blank; for example, Ann with null shows just Ann. A missing LastName key throws
        // NullPointerException here.
        if(!lName.equals("(null)") && !lName.equals("null") && !ServerClient.getInstance().isEmptyIgnoringSpaces(lName)) {
            app.domainText.setText(fName + " " + lName);
        }
        else {
            app.domainText.setText(fName);
        }
        AndroVoIP.dialerInput.setBackgroundDrawable(app.getResources().getDrawable(R.drawable.lcd_top_simple));
        String src = itemData.get("Source");
        // Sources are matched exactly and case-sensitively, one icon each; a value such as
        // Internal falls through to the default below.
        if(src.equals("internal")) {
            app.dialerIcon.setImageResource(R.drawable.internal);
        }
        if(src.equals("highrise")) {
            app.dialerIcon.setImageResource(R.drawable.highrise);
        }
        if(src.equals("mycontacts")) {
            app.dialerIcon.setImageResource(R.drawable.my_contacts);
        }
        if(src.equals("gcontacts")) {
            app.dialerIcon.setImageResource(R.drawable.gcontacts);
        }
        if(src.equals("deleted")) {
            app.dialerIcon.setImageResource(R.drawable.ch_deleted);
        }
        if(src.equals("iphone")) {
            app.dialerIcon.setImageResource(R.drawable.apple_contct_icon);
        }
        if(src.equals("asterisk")) {
            app.dialerIcon.setImageResource(R.drawable.speed_dial);
        }
        if(src.equals("android")) {
            app.dialerIcon.setImageResource(R.drawable.icon_android);
        }
        if(src.equals("queue")) {
            app.dialerIcon.setImageResource(R.drawable.queues);
        }
        if(src.equals("ringgroup")) {
            app.dialerIcon.setImageResource(R.drawable.ring_group);
        }
        if(src.equals("salesforce")) {
            app.dialerIcon.setImageResource(R.drawable.salesforce);
        }
        if(src.equals("vtiger")) {
            app.dialerIcon.setImageResource(R.drawable.vtiger);
        }
        if(src.equals("sugar")) {
            app.dialerIcon.setImageResource(R.drawable.sugar);
        }
        // Any source not listed above gets the internal icon, the same as internal itself.
        if(!(src.equals("internal")) && !(src.equals("highrise")) && !(src.equals("mycontacts")) && !(src.equals("gcontacts")) && !(src.equals("deleted")) && !(src.equals("iphone")) && !(src.equals("asterisk")) && !(src.equals("android")) && !(src.equals("queue")) && !(src.equals("ringgroup")) && !(src.equals("salesforce")) && !(src.equals("vtiger")) && !(src.equals("sugar"))) {
            app.dialerIcon.setImageResource(R.drawable.internal);
        }
        app.autocompleteLayout.setVisibility(LinearLayout.GONE);
        app.mainLayout.setVisibility(LinearLayout.VISIBLE);
        // Clearing searchArmed lets the next search click arm search again.
        app.searchArmed = false;
        app.searchActive = false;

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
        imm.hideSoftInputFromWindow(AndroVoIP.dialerInput.getWindowToken(), 0);
    }
}
