/*
 * Screen for choosing which extensions the call history is filtered by. onCreate takes the current
 * choice from the "USERS" extra, then, when the network is up, starts UsersLoadTask and attaches
 * UserSearchWatcher to the search bar. loadUsers flattens every department's extensions from
 * ServerClient.departmentsJson into one list and binds it to the list view with UsersAdapter and
 * UserItemClickListener. returnSelectedUsers sends the choice back under "USERS ADDITION". The
 * selection lists are static, so they are shared with the helper classes and last between
 * launches.
 */
package com.velmeria.fonb.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Displays the Users List Selection Screen
 */

public class CallHistSettingUsers extends Activity{
    /**
     * Static copies shared with the helper classes; addedUsers is kept between launches unless the
     * incoming selection is empty.
     */
    static SharedPreferences prefs;	
    static ArrayList selectedUsers = new ArrayList();
    static ArrayList addedUsers = new ArrayList(); 

	public ArrayList userItems;
	public ArrayList extensionItems;
	private UsersAdapter adapter;
	ListView userList;
	EditText searchBar;
	JSONArray departments = null;
	JSONArray extensions = null;
	private ActionBar actionBar;


	@Override
	protected void onResume() {
		// Hides the soft keyboard the search bar may have opened whenever the screen returns to
		// the front.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0); 
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_setting_users);
		actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.show();
		String title  = getString(R.string.app_name);
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"+ title + "</font>"));
		userList = (ListView) findViewById(R.id.user_settingList);
		userItems = new ArrayList();
		extensionItems = new ArrayList();
		prefs = ServerClient.prefs;
		Button filter = (Button) findViewById(R.id.user_btn_filter);
		filter.setOnClickListener(new UsersClickListener(this));
		searchBar = (EditText) findViewById(R.id.user_searchBar);
       // Change font color  
		searchBar.setTextColor(Color.BLACK);
		// The static list is replaced by the list passed in by the caller.
		selectedUsers = getIntent().getStringArrayListExtra("USERS");
		if(selectedUsers.size()==0){
			// Nothing selected: forget earlier additions
			addedUsers.clear();
		}

		// Without a network no users are loaded and the list stays empty; only an alert is shown.
		if(NetworkUtils.isNetworkAvailable(this)){
		UsersLoadTask task = new UsersLoadTask(CallHistSettingUsers.this);
			task.execute();			
		}else{
			DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc,R.string.InternetConnection);
		}	
		searchBar.addTextChangedListener(new UserSearchWatcher(CallHistSettingUsers.this));

	}

	/**
	 * Rows follow department order and then extension order: two departments with 3 and 2
	 * extensions give 5 rows, the first department's 3 first. Each row keeps the "Exten" and
	 * "Name" values under "callerExtension" and "callerName".
	 */
	final void loadUsers(){		
		JSONObject json = ServerClient.departmentsJson;
		// Getting JSON Array
		try {
			departments = json.getJSONArray("Department");
			if(departments.length()>0){
				for(int i=0; i<departments.length(); i++){

					JSONObject department = departments.getJSONObject(i);
					extensions = department.getJSONArray("Extensions");
					for (int j=0; j< extensions.length(); j++){
						JSONObject extension = extensions.getJSONObject(j);
						String exten = extension.getString("Exten");
						String name = extension.getString("Name");

						HashMap hm = new HashMap();
						hm.put("callerExtension",exten);
						hm.put("callerName", name);
						extensionItems.add(hm);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops parsing there; rows read before it stay and the adapter
			// below is still built from them.
			e.printStackTrace();
		}

		// The adapter gets the flat list, and text filtering is turned on for the list view.
		adapter = new UsersAdapter(CallHistSettingUsers.this, CallHistSettingUsers.this, extensionItems);					
		userList.setTextFilterEnabled(true);
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(new UserItemClickListener(CallHistSettingUsers.this));
	}

	public void returnSelectedUsers()
	{
		Intent i = new Intent();
		// The result uses the key "USERS ADDITION", not the "USERS" key this screen was started
		// with.
		i.putStringArrayListExtra("USERS ADDITION", selectedUsers);		
		setResult(RESULT_OK, i);
		finish();
	}
}
