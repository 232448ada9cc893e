package com.velmeria.fonb.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmeria.fonb.Account;
import com.velmeria.fonb.R;

/**
 * Displays the User Information of the Extension logged-in
 */

public class Accounts extends ListActivity implements AdapterView.OnItemClickListener {
    /**
     * Name of the SharedPreferences file holding the logged-in user; AddActiveCalls and
     * CallHistSettingUsers open a file of the same name.
     */
    private final String preferenceName = "CurrentUser";

    /**
     * Method called when the activity is started. This function also
     * initializes the list of accounts available.
     *
     * @param savedInstanceState State of this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accounts);

        ListView list = getListView();

        // Listen for when we choose an account
        list.setOnItemClickListener(this);

        // Set up the empty view
        list.setEmptyView(findViewById(R.id.empty));

        populateAccounts();
    }

    /**
     * Method called when this activity is resuming. This method
     * simply refreshes the account list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so changes saved in Settings show on return. On
        // first start it is built twice, here and in onCreate.
        populateAccounts();
    }

    /**
     * Update the list of accounts
     */
    private void populateAccounts() {
        // The list always holds exactly one entry, the account built from the stored current-user
        // preferences.
        Account[] accounts = {new Account(this.getSharedPreferences(preferenceName,MODE_PRIVATE))};

        // Bind it to the list
        getListView().setAdapter(new AccountsAdapter(this, accounts));
    }

    /**
     * Invoked when an account has been clicked by the user.
     *
     * @param parent   The parent view of this click.
     * @param view     The actual view.
     * @param position The index of the account in the list.
     * @param id       The row id of the clicked item.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter's items are Account objects, so this cast holds. The whole account goes to
        // Settings as the "account" extra, which requires Account to be Parcelable or
        // Serializable.
        Account account = (Account) parent.getItemAtPosition(position);

        Intent i = new Intent(this, Settings.class);
        i.putExtra("account", account);
        startActivity(i);
    }
}
