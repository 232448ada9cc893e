/*
 * Shows a filterable list of phonebook contacts, loaded by a background loader when the network is
 * up, and lets the user pick a phonebook source from a context menu on the filter button. A chosen
 * menu title is turned into a source key in filterType. The static reloadContacts then queries
 * ContactsDao, turns each ContactRecord into a map of strings and installs a fresh adapter on the
 * list. buildFilterList runs that reload first and then rebuilds three parallel lists of titles,
 * counts and icons from the server's phonebook JSON. Tapping a row hands its first phone number to
 * AndroVoIP.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class Contacts extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static handle to the live screen; the static reloadContacts uses it as the DAO context and
	 * as the adapter's owner.
	 */
	public static Activity activity = null;

	/**
	 * One HashMap per loaded record, keyed Id, FirstName, LastName, Company, PhoneType, Label,
	 * Groups, Source and PhoneNumber; this list is the data given to the adapter.
	 */
	public static List contactRecords = new ArrayList();
	/**
	 * Cleared on every reload but not filled by the code here.
	 */
	public static List contactList = new ArrayList();

	/**
	 * Number of records returned by the last reload; buildFilterList adds it to the server total
	 * and also shows it as the Android count.
	 */
	private static int contactCount = 0;

	/**
	 * Each reload appends one "first last number" string per record here.
	 */
	private static List displayNames = new ArrayList();

	/**
	 * Parallel lists where index i of counts, titles and icons describes the same menu entry, so
	 * they are cleared and filled together.
	 */
	private List filterCounts = null;
	private List filterTitles = null;
	private List imageFilterIcons = null;

	static ListView contactsView = null;

	/**
	 * Current phonebook source key, such as all or internal; reloadContacts reads an empty string
	 * as all.
	 */
	static String filterType = null;

	private Button filterButton = null;
	public static ContactListAdapter contactAdapter = null;
	
	EditText searchBar;
	SharedPreferences prefs;
	public static Handler handler = new ContactsRewriteHandler();
	static Intent launchIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		
		// Reuses the preferences ServerClient already holds, or else opens the private CurrentUser
		// file.
		if (ServerClient.prefs != null) {
			prefs = ServerClient.prefs;
		} else {
			prefs = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		}

		filterCounts = new ArrayList();
		filterTitles = new ArrayList();
		imageFilterIcons = new ArrayList();

		// Set before the loader starts, because reloadContacts reads it.
		activity = this;

		filterButton = (Button) findViewById(R.id.contacts_btn_filter);
		filterButton.setOnClickListener(this);
		// Registered so that openContextMenu in onClick can show the filter menu on a plain tap.
		registerForContextMenu(filterButton);
		// Starts unfiltered, so the first reload loads every contact.
		filterType = "all";
		searchBar = (EditText) findViewById(R.id.contact_searchBar);
		searchBar.setTextColor(Color.BLACK);
		searchBar.addTextChangedListener(new ContactsSearchWatcher(Contacts.this));
		contactsView = (ListView) findViewById(R.id.contactsList);
		contactsView.setOnItemClickListener(new ContactsItemClickListener(Contacts.this));
		contactsView.setOnScrollListener(new ContactsScrollListener(Contacts.this));
		// Without a connection nothing is loaded and only an alert is shown, so the list stays
		// empty.
		boolean available = NetworkUtils.isNetworkAvailable(this);
		if (available) {
			new ContactsLoader(this).execute();
		} else {
			DialogUtils.showAlertDialog(Contacts.this, R.string.InternetConnectionDesc, R.string.InternetConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides any keyboard left up by the search bar when the screen comes back.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.searchBar.getWindowToken(), 0);
	}
	
	/**
	 * Normalises filterType, reloads the list, then rebuilds the filter menu lists from
	 * ServerClient.phoneBookSourcesJson. The reload must come first because the menu counts use
	 * the contactCount it sets.
	 */
	public void buildFilterList() throws JSONException {

		JSONArray jsonArray = null;
		String countStr = "0";

		try {
			// Display titles and short keys both map to a key: My Contacts and personal become
			// mycontacts, and any other text becomes an empty string, which loads all contacts.
			if (filterType != null && !ServerClient.getInstance().isEmptyIgnoringSpaces(filterType) && !filterType.equals("")) {
				if (filterType.equals("All Contacts") || filterType.equals("all")) {
					filterType = "all";
				} else if (filterType.equals("Internal Contacts") || filterType.equals("internal")) {
					filterType = "internal";
				} else if (filterType.equals("My Contacts") || filterType.equals("personal")) {
					filterType = "mycontacts";
				} else if (filterType.equals("Google Contacts") || filterType.equals("gcontacts")) {
					filterType = "gcontacts";
				} else if (filterType.equals("Highrise Contacts") || filterType.equals("highrise")) {
					filterType = "highrise";
				} else if (filterType.equals("iPhone Contacts") || filterType.equals("iphone")) {
					filterType = "iphone";
				} else if (filterType.equals("Company Speed Dials") || filterType.equals("asterisk")) {
					filterType = "asterisk";
				} else if (filterType.equals("Android") || filterType.equals("android")) {
					filterType = "android";
				} else if (filterType.equals("Queue") || filterType.equals("queue")) {
					filterType = "queue";
				} else if (filterType.equals("Ring Group") || filterType.equals("ringgroup")) {
					filterType = "ringgroup";
				} else if (filterType.equals("Salesforce") || filterType.equals("salesforce")) {
					filterType = "salesforce";
				} else if (filterType.equals("Vtiger") || filterType.equals("vtiger")) {
					filterType = "vtiger";
				} else if (filterType.equals("Sugar") || filterType.equals("sugar")) {
					filterType = "sugar";
				} else {
					filterType = "";
				}
			}

			reloadContacts();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Rebuild the filter menu entries from the phonebook sources
			if (filterCounts.size() > 0) {
				filterCounts.clear();
			}

			if (filterTitles.size() > 0) {
				filterTitles.clear();
			}

			if (imageFilterIcons.size() > 0) {
				imageFilterIcons.clear();
			}

			// Without this JSON or its Phonebooks array the three lists stay empty, and the menu
			// shows only its header.
			if (ServerClient.phoneBookSourcesJson != null) {
				if (ServerClient.phoneBookSourcesJson.has("Phonebooks")) {
					jsonArray = ServerClient.phoneBookSourcesJson.getJSONArray("Phonebooks");
				}

				if (ServerClient.phoneBookSourcesJson.has("TotalContacts")) {
					countStr = ServerClient.phoneBookSourcesJson.getString("TotalContacts");
				}
			}

			if (jsonArray != null) {
				filterTitles.add("All Contacts");
				imageFilterIcons.add("contacts1.png");
				// For example, a TotalContacts of "120" with 30 records just loaded gives an All
				// Contacts count of 150, which is also stored through
				// ServerClient.setContactCount.
				int contactCountInt = Integer.parseInt(countStr);
				int totalCount = contactCountInt + contactCount;
				filterCounts.add(Integer.toString(totalCount));
				ServerClient.setContactCount(Integer.toString(totalCount));
				// Sources not named below are skipped, so only recognised ones get an entry, in
				// the order of the JSON array.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObj = jsonArray.getJSONObject(i);

					String source = jObj.getString("Source");
					String count = jObj.getString("Count");

					if (source.equals("internal")) {
						filterTitles.add("Internal Contacts");
						imageFilterIcons.add("internal.png");
						filterCounts.add(count);
					} else if (source.equals("mycontacts")) {
						filterTitles.add("My Contacts");
						imageFilterIcons.add("mycontacts.png");
						filterCounts.add(count);
					} else if (source.equals("gcontacts")) {
						filterTitles.add("Google Contacts");
						imageFilterIcons.add("gcontacts.png");
						filterCounts.add(count);
					} else if (source.equals("highrise")) {
						filterTitles.add("Highrise Contacts");
						imageFilterIcons.add("highrise.png");
						filterCounts.add(count);
					} else if (source.equals("iphone")) {
						filterTitles.add("iPhone Contacts");
						imageFilterIcons.add("appleContctIcon.png");
						filterCounts.add(count);
					} else if (source.equals("asterisk")) {
						filterTitles.add("Company Speed Dials");
						imageFilterIcons.add("speed_dial.png");
						filterCounts.add(count);
					} else if (source.equals("queue")) {
						filterTitles.add("Queue");
						imageFilterIcons.add("queues.png");
						filterCounts.add(count);
					} else if (source.equals("ringgroup")) {
						filterTitles.add("Ring Group");
						imageFilterIcons.add("ring_group.png");
						filterCounts.add(count);
					} else if (source.equals("salesforce")) {
						filterTitles.add("Salesforce");
						imageFilterIcons.add("salesforce.png");
						filterCounts.add(count);
					} else if (source.equals("vtiger")) {
						filterTitles.add("Vtiger");
						imageFilterIcons.add("vtiger.png");
						filterCounts.add(count);
					} else if (source.equals("sugar")) {
						filterTitles.add("Sugar");
						imageFilterIcons.add("sugar.png");
						filterCounts.add(count);
					}
				}
				// When the lists are built, the Android entry comes last and uses contactCount
				// rather than a server count.
				filterTitles.add("Android");
				imageFilterIcons.add("icon_android.png");
				filterCounts.add(Integer.toString(contactCount));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back switches the tab host to tab index 2 instead of closing the screen.
		AndroVoIP.tabHost.setCurrentTab(2);
	}

	/**
	 * Rebuilds the list for the current filterType: it clears old data, loads records, maps them
	 * to strings and sets a new adapter. Any exception, including a null result from the DAO, is
	 * printed and leaves contactRecords empty.
	 */
	static void reloadContacts() {
		try {
			// An adapter that still has rows is emptied and dropped, so the old rows disappear
			// even if the load that follows fails.
			if(contactAdapter!=null && contactAdapter.getCount()>0){
				contactAdapter.clear();
				contactAdapter = null;
			}
			
			if (contactRecords == null) {
				contactRecords = new ArrayList();
			}

			if (contactList == null) {
				contactList = new ArrayList();
			}

			if (contactRecords.size() > 0) {
				contactRecords.clear();
			}

			if (contactList.size() > 0) {
				contactList.clear();
			}
			List records = null;

			// Both all and the empty key load everything; any other key is passed to the DAO as a
			// source search.
			if (filterType != null) {
				if (filterType.equals("all") || filterType.equals("")) {
					records = ContactsDao.loadAllContacts(activity);
				} else {
					records = ContactsDao.loadContactsSearch(activity, filterType);
				}
			} else {
				records = ContactsDao.loadAllContacts(activity);
			}
			contactCount = records.size();
			for (int i = 0; i < records.size(); i++) {
				HashMap<String, String> map = new HashMap();
				ContactRecord record = (ContactRecord) records.get(i);
				String contact_id = record.getContactId();
				String fname = record.getFirstName();
				String lname = record.getLastName();
				String company = record.getCompany();
				String phone_type = record.getPhoneType();
				String label = record.getLabel();
				String groups = record.getGroups();
				String source = record.getSource();
				String phone_number = record.getPhoneNumber();

				// Each null field becomes a single space, so every map value is a non-null string
				// for the adapter.
				if (contact_id == null) {
					contact_id = " ";
				}

				if (fname == null) {
					fname = " ";
				}

				if (lname == null) {
					lname = " ";
				}

				if (company == null) {
					company = " ";
				}

				if (phone_type == null) {
					phone_type = " ";
				}

				if (label == null) {
					label = " ";
				}

				if (groups == null) {
					groups = " ";
				}

				if (source == null) {
					source = " ";
				}

				if (phone_number == null) {
					phone_number = " ";
				}

				map.put("Id", contact_id);
				map.put("FirstName", fname);
				map.put("LastName", lname);
				map.put("Company", company);
				map.put("PhoneType", phone_type);
				map.put("Label", label);
				map.put("Groups", groups);
				map.put("Source", source);
				map.put("PhoneNumber", phone_number);
				contactRecords.add(map);
			}

			// String.format turns each value into text, and the space placeholders show up in
			// names: a record Ann with no last name and number 555 gives "Ann   555".
			for (int i = 0; i < contactRecords.size(); i++) {
				HashMap record = (HashMap) contactRecords.get(i);
				String fname = String.format("%s", record.get("FirstName"));
				String lname = String.format("%s", record.get("LastName"));
				String phoneNumber = String.format("%s", record.get("PhoneNumber"));
				String name = null;

				if (lname != null) {
					name = String.format("%s %s %s", fname, lname, phoneNumber);
				} else {
					name = String.format("%s %s", fname, phoneNumber);
				}

				if (name != null) {
					displayNames.add(name);
				} else {
					displayNames.add("-");
				}
			}
			// Without a live activity the data is loaded but not shown.
			if (activity != null) {
				contactAdapter = new ContactListAdapter(activity, contactRecords);
				contactsView.setTextFilterEnabled(true);
				contactsView.setAdapter(contactAdapter);
				contactAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Contacts Filter");
		// Each entry reads "( count ) title", for example "( 12 ) Internal Contacts". All entries
		// share group 0, order 0 and the button's id, so only their titles tell them apart.
		for (int i = 0; i < filterTitles.size(); i++) {
			String title = String.format("( %s ) %s", filterCounts.get(i), filterTitles.get(i));
			menu.add(0, v.getId(), 0, title);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Match the menu title, stripped of its count, against the filter titles
		for (int i = 0; i < filterTitles.size(); i++) {
			String itemStr = ((String) filterTitles.get(i)).replaceAll("\\s", "");

			// Keeping only letters turns "( 12 ) Internal Contacts" into "InternalContacts", which
			// equals the title with its spaces removed; with no match, filterType keeps its old
			// value.
			if (((String) item.getTitle()).replaceAll("[^abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ]", "").equals(itemStr)) {
				// The display title is stored here, and applyFilterType then turns it into a
				// source key.
				filterType = String.format("%s", filterTitles.get(i));
				String imagStr = String.format("%s", imageFilterIcons.get(i));
				Log.d("imagStr", imagStr);
				break;
			}
		}

		applyFilterType();
		return true;
	}

	/**
	 * Maps the title or key in filterType to a source key, as buildFilterList does, then reloads;
	 * unrecognised text becomes an empty string, which loads all contacts.
	 */
	private void applyFilterType() {
		if (filterType != null && !ServerClient.getInstance().isEmptyIgnoringSpaces(filterType)) {
			if (filterType.equals("All Contacts") || filterType.equals("all")) {
				filterType = "all";
			} else if (filterType.equals("Internal Contacts") || filterType.equals("internal")) {
				filterType = "internal";
			} else if (filterType.equals("My Contacts") || filterType.equals("personal")) {
				filterType = "mycontacts";
			} else if (filterType.equals("Google Contacts") || filterType.equals("gcontacts")) {
				filterType = "gcontacts";
			} else if (filterType.equals("Highrise Contacts") || filterType.equals("highrise")) {
				filterType = "highrise";
			} else if (filterType.equals("iPhone Contacts") || filterType.equals("iphone")) {
				filterType = "iphone";
			} else if (filterType.equals("Company Speed Dials") || filterType.equals("asterisk")) {
				filterType = "asterisk";
			} else if (filterType.equals("Android") || filterType.equals("android")) {
				filterType = "android";
			} else if (filterType.equals("Queue") || filterType.equals("queue")) {
				filterType = "queue";
			} else if (filterType.equals("Ring Group") || filterType.equals("ringgroup")) {
				filterType = "ringgroup";
			} else if (filterType.equals("Salesforce") || filterType.equals("salesforce")) {
				filterType = "salesforce";
			} else if (filterType.equals("Vtiger") || filterType.equals("vtiger")) {
				filterType = "vtiger";
			} else if (filterType.equals("Sugar") || filterType.equals("sugar")) {
				filterType = "sugar";
			} else {
				filterType = "";
			}
		}

		reloadContacts();
	}

	public static boolean containsContact(Context context, String phoneNumber) {
	    // Uri.encode escapes characters such as + or # so that the number stays one path segment
	    // of the lookup URI.
	    Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	    String[] columnsToProject = {PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME};
	    Cursor c = context.getContentResolver().query(phoneUri, columnsToProject, null, null, null);
	    try {
	        // Any matching row counts as found, and the cursor is closed on both return paths.
	        if (c.moveToFirst()) {
	            return true;
	        }
	    } finally {
	        if (c != null) {
	            c.close();
	        }
	    }
	    return false;
	}
	
	@Override
	public void onClick(View v) {
		// Only the filter button opens the menu; clicks from other views are ignored.
		if (v == this.findViewById(R.id.contacts_btn_filter)) {
			openContextMenu(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
		// The adapter returns a list of record maps for each row; only the first map's number is
		// used, and an empty row does nothing.
		List addedRecords = (List) contactAdapter.getItem(itemPosition);
		if (addedRecords.size() > 0) {
			Intent intent = new Intent(Contacts.this, AndroVoIP.class);
			HashMap record = (HashMap) addedRecords.get(0);
			String phnumber = (String) record.get("PhoneNumber");
			intent.putExtra("PhoneNumber", phnumber);
			// Clears activities above an existing AndroVoIP so that instance receives the number;
			// 11001 is the request code for the result.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 11001);
		}
	}
}
