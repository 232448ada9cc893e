/*
 * Implements a settings screen that shows the locked account fields, saves the user's phone
 * number, stores a notification choice, and starts contact upload, delete, refresh and logout
 * actions. Its main job is contact sync, which runs in a fixed order. syncNativeContacts reads the
 * device's visible phone numbers, stores them as maps in ServerClient and as records in the
 * database, and then calls syncServerContacts. That method reloads the server phonebook when
 * something has changed and then calls applyRewriteRules, which prefixes native numbers and,
 * through deleteNativeContacts, replaces the stored Android rows. The stages share static state: a
 * progress counter, a ready flag, syncRunning, the contact lists and a read-write lock. They post
 * UI updates through runOnUiThread on the static activity, which onCreate sets.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmeria.fonb.R;
import com.velmeria.fonb.database.ContactDatabase;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.database.ContactRow;
import com.velmeria.fonb.database.ProgressListener;
import com.velmeria.fonb.iax2.IAX2Api;
import com.velmeria.fonb.iax2.IAX2ServiceAPIStub;
import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.LinearKeyBoardLayout;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.singleton.SoftKeyboardListener;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ServiceConnection, which keeps the IAX2 interface while bound. It is
 * also the click listener for every row and button, and the soft-keyboard listener that shows or
 * hides the save/cancel bar.
 */
public class Settings extends Activity implements ServiceConnection, View.OnClickListener, ProgressListener, SoftKeyboardListener {

	/**
	 * These rows are registered in onCreate. onClick tells them apart by comparing the clicked
	 * view with findViewById results, not with these fields.
	 */
	private RelativeLayout uploadLayout,deleteLayout,rewriteRulesLayout,logoutLayout,pushNotificationLayout,refreshLayout;
	/**
	 * Holds the cancel and save buttons. It becomes visible when the soft keyboard appears and is
	 * hidden by cancel, save and back.
	 */
	FrameLayout bottomBar;
	private Button cancelButton, saveButton;
	private TextView notificationLabel;
	EditText phoneNumText;
	Cursor contactCursor;
	/**
	 * Set by cancel and back. The next save tap then skips saving and resets the flag to false, so
	 * only the tap after that saves.
	 */
	boolean skipSave;
	static ProgressDialog progressDialog = null;
	/**
	 * syncNativeContacts returns at once while this is true. The error paths and the end of
	 * rewrite processing set it back to false.
	 */
	static boolean syncRunning;
	static PowerManager powerManager;
	static PowerManager.WakeLock wakeLock;
	/**
	 * Assigned in onServiceConnected and cleared on disconnect and in onDestroy. onCreate binds
	 * only while it is null.
	 */
	private IAX2Api iax2Service = null;
	// iax2 protocols
	private String[] protocols = { "None", "IAX2" };

	/**
	 * The "TotalContacts" string from the server's phonebook info, passed unchanged to
	 * fetchPhoneBookPage.
	 */
	static String totalContacts = "0";
	static Handler handler = new Handler();
	/**
	 * False while a sync stage is working and true once a stage finishes or fails. Other screens
	 * read it through isReady.
	 */
	private static boolean ready = false;
	/**
	 * A per-stage counter that each stage resets to 0 before counting its own items.
	 * getSyncProgress returns it truncated to int.
	 */
	static long progress = 0;
	/**
	 * Replaced only when the server settings contain a "rewrite" array. Otherwise it keeps the
	 * rules from an earlier run.
	 */
	static JSONArray rewriteRules;
	static SharedPreferences preferences;
	private List notificationOptions = null;
	/**
	 * Both point at the most recently created instance. The static sync methods need activity for
	 * a Context and for runOnUiThread, so onCreate must have run first.
	 */
	static Activity currentActivity,activity;
	private static String lastUpdated;
	static ProgressDialog uploadDialog;
	static int counter = 0;
	/**
	 * Static, so every instance and every sync thread shares one lock. Inserts into the contacts
	 * database take the write lock, and contact loads take the read lock.
	 */
	private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private static final Lock readLock = rwLock.readLock();
	private static final Lock writeLock = rwLock.writeLock();
	static Thread syncThread;
	/**
	 * The "Contacts" array from the last server phonebook page. It is kept when a new page has no
	 * such key.
	 */
	static JSONArray serverContacts = new JSONArray();
	/**
	 * Android rows loaded from the database for rewriting. applyRewriteRules modifies them in
	 * place, and deleteNativeContacts writes them back.
	 */
	static List nativeContacts = new ArrayList();
	static List serverContactRecords = new ArrayList();
	static List nativeContactRecords = new ArrayList();
	/**
	 * Singleton from ContactDatabase.getInstance, given a progress listener in onCreate and closed
	 * in onDestroy.
	 */
	private static ContactDatabase database = null;
	/**
	 * True only around the database inserts, from just before the write lock is taken until just
	 * after it is released.
	 */
	static boolean writingDatabase=false;
	public static Handler messageHandler = new SettingsHandler();
	
	@Override
	protected void onResume() {
		// Every return to this screen hides the keyboard and, when online, starts a fresh
		// rewrite-rule fetch.
		super.onResume();
		InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(phoneNumText.getWindowToken(), 0);
        if(NetworkUtils.isNetworkAvailable(Settings.this)) {
        	new RewriteFetchTask(this) .execute();
        }
        // syncServerContacts sets RewriteUpdate to true before reloading, and only
        // deleteNativeContacts clears it. A true value here means the last rewrite did not finish,
        // so the server sync is started again.
        boolean rewriteUpdate = preferences.getBoolean("RewriteUpdate", false);
        if(rewriteUpdate) {
        	Log.d("RewriteUpdate", ""+ServerClient.isRewriteUpdatePending());
        	startRewriteUpdate();
        }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Static fields are set first (activity, database, powerManager, preferences) because the
		// static sync methods and onResume read them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		LinearKeyBoardLayout keyboardLayout = (LinearKeyBoardLayout) findViewById(R.id.settings);
		keyboardLayout.setOnSoftKeyboardListener(this);
		// Get the database
		activity = this;
		database = ContactDatabase.getInstance(this);
		database.setProgressListener(new DatabaseProgressListener(this));
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		phoneNumText = (EditText) findViewById(R.id.phoneNumTxt);
		phoneNumText.setHint("Not Configured");
		logoutLayout = (RelativeLayout) findViewById(R.id.rlt_logout);
		logoutLayout.setOnClickListener(this);
		
		notificationLabel = (TextView) findViewById(R.id.pushLbl);
		
		refreshLayout = (RelativeLayout) findViewById(R.id.rlt_refresh);
		refreshLayout.setOnClickListener(this);
		
		rewriteRulesLayout = (RelativeLayout) findViewById(R.id.rlt_rwrite_rules);
		rewriteRulesLayout.setOnClickListener(this);

		uploadLayout = (RelativeLayout) findViewById(R.id.rlt_upload);
		uploadLayout.setOnClickListener(this);

		deleteLayout = (RelativeLayout) findViewById(R.id.rlt_delete);
		deleteLayout.setOnClickListener(this);
		
		bottomBar = (FrameLayout)findViewById(R.id.flt_bottombar);
		bottomBar.setVisibility(View.GONE);

		pushNotificationLayout = (RelativeLayout) findViewById(R.id.rlt_pushnotification);
		pushNotificationLayout.setOnClickListener(this);
		registerForContextMenu(pushNotificationLayout);
		currentActivity = this;
		notificationOptions = new ArrayList();
		notificationOptions.add("No Notification");
		notificationOptions.add("Default Notification");
		notificationOptions.add("FonB Handling Notification");
		// Aliases ServerClient.prefs. onResume reads this static field, so it must be assigned
		// before onResume runs.
		preferences = ServerClient.prefs;
		// Each notification choice is stored under a key equal to its own text.
		// onContextItemSelected removes the others, so at most one should be non-empty.
		String storedDefault = ServerClient.prefs.getString("Default Notification", "");
		String storedNo = ServerClient.prefs.getString("No Notification", "");
		String storedFonB = ServerClient.prefs.getString("FonB Handling Notification", "");

		// The first non-empty choice wins, checked in the order Default, No, FonB. When none is
		// stored, "Default Notification" is written and shown, so a first launch starts with the
		// default.
		if (!ServerClient.getInstance().isEmptyIgnoringSpaces(storedDefault)) {
			notificationLabel.setText(ServerClient.prefs.getString("Default Notification", ""));
		} else {
			if (!ServerClient.getInstance().isEmptyIgnoringSpaces(storedNo)) {
				notificationLabel.setText(ServerClient.prefs.getString("No Notification", ""));
			} else {
				if (!ServerClient.getInstance().isEmptyIgnoringSpaces(storedFonB)) {
					notificationLabel.setText(ServerClient.prefs.getString("FonB Handling Notification", ""));
				} else {
					ServerClient.prefs.edit().putString("Default Notification", "Default Notification").commit();
					notificationLabel.setText(ServerClient.prefs.getString("Default Notification", ""));
				}
			}
		}
		
		String host = preferences.getString(
				"server", "");
		// Removes a port suffix from the stored server. For example, "host:4569" splits into
		// ["host", "4569"], and "host" is kept. The result is only logged.
		if (host.contains(":")) {
			String hostResult[] = host.split(":");
			if (hostResult.length > 0)
				host = hostResult[0];
		}
		String username = preferences.getString(
				"username", "");
		String password = preferences.getString(
				"password", "");
		Log.d("IAX2Service", "onStart: host - " + host);
		Log.d("IAX2Service", "onStart: username - " + username);
		Log.d("IAX2Service", "onStart: password - " + (password.length() > 0 ? "****" : ""));
		// The visible fields come from DomainName, LoginExtension and LoginPassword, not from the
		// values read above. They are disabled so they cannot be edited here.
		fillAndLockField(R.id.host_text, preferences.getString("DomainName",""));
		fillAndLockField(R.id.username_text, preferences.getString("LoginExtension",""));
		fillAndLockField(R.id.password_text, preferences.getString("LoginPassword",""));
		// if we are not connected, bind to the service
		if (iax2Service == null) {
			// The service is bound only while no interface is held. onDestroy unbinds it, connected
			// or not.
			Intent i = new Intent().setClassName("com.velmeria.fonb",
					"com.velmeria.fonb.iax2.IAX2Service");
			// BIND_AUTO_CREATE starts the service if needed. The result arrives later in
			// onServiceConnected, so iax2Service stays null until then.
			bindService(i, this, Context.BIND_AUTO_CREATE);
		}
		phoneNumText.setOnEditorActionListener(new PhoneNumberEditorListener(this));
	}

	/**
	 * Runs the whole sync chain synchronously on the calling thread. UI work is posted with
	 * runOnUiThread, so the caller can run it off the main thread.
	 */
	@SuppressLint({ "DefaultLocale", "Wakelock" })
	final void syncNativeContacts() {
		// If a sync is already running, ignore this
		if (syncRunning) 
			return;
		
		String sdkLevel = String.format("%d",Build.VERSION.SDK_INT);
		String deviceName = MasterView.getDeviceName();
		// The device type joins the device name and the SDK level with no separator. For example,
		// name "Pixel" and SDK 30 give "Pixel30".
		String deviceType = deviceName+sdkLevel;
		Log.d("deviceType",deviceType);
		String deviceUID = MasterView.getAndroidId();
		Log.d("deviceUID",deviceUID);
		
		Uri phoneUri = Phone.CONTENT_URI;
		String[] filterColumns = { Phone._ID, Phone.DISPLAY_NAME,
				Phone.LOOKUP_KEY, Phone.NUMBER, Phone.TYPE, Phone.LABEL
		};
		// Only numbers in visible groups are read, sorted by primary display name. The sorting
		// matters for the duplicate check below, which compares each number only with the one
		// before it.
		String selection = Phone.IN_VISIBLE_GROUP + " = '1'";
		String[] selectionArgs = null;

		// Obtain a cursor that queries all the visible phone numbers
		contactCursor = getContentResolver().query(phoneUri, filterColumns, selection, selectionArgs,
				Phone.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC");

		int contactCount = 0;
		setSyncProgress(0);
		runOnUiThread(new FetchProgressRunnable(this));

		// This local shadows the static counter. Ids start at 7001 and rise by one for each row
		// that gets past the null check, including rows with an empty number, so the third such
		// row gets "7003".
		int counter = 7001;
		// Get date
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		// The same creation date goes into every contact of this run: four-digit year, then month,
		// then day, separated by slashes.
		String creationDate = now.format("%Y/%m/%d"); 
		
		ArrayList phones = new ArrayList();
		
		if (contactCursor.getCount() > 0) {
			// Any exception ends the read loop at once. The maps gathered so far are still used by
			// the later stages.
			try {
				// For each contact
				while (contactCursor.moveToNext()) {
					// Fetch id, display name, and phone number of the current contact
					int idIdx = contactCursor.getColumnIndex(Phone._ID);
					int displayNameIdx = contactCursor.getColumnIndex(Phone.DISPLAY_NAME);
					String id = contactCursor.getString(idIdx);
					String displayName = contactCursor.getString(displayNameIdx);

					// Rows without an id or a name are skipped before the counters advance, so
					// they use up no generated id.
					if (id == null || displayName == null) 
						continue;
					// The number is sent as "value" below.
					String number = contactCursor.getString(contactCursor.getColumnIndex(Phone.NUMBER));
					int phoneTypeIndex = contactCursor.getColumnIndex(Phone.TYPE);
					String phoneType;
					int type = contactCursor.getInt(phoneTypeIndex);

					// Maps the provider's phone type to the label sent to the server. A type not
					// listed here leaves the label null.
					switch (type) {
					case Phone.TYPE_CUSTOM:
						phoneType = "CUSTOM";
						break;
					case Phone.TYPE_HOME:
						phoneType = "Home";
						break;
					case Phone.TYPE_MOBILE:
						phoneType = "Mobile";
						break;
					case Phone.TYPE_WORK:
						phoneType = "Work";
						break;
					case Phone.TYPE_FAX_WORK:
						phoneType = "Fax Work";
						break;
					case Phone.TYPE_FAX_HOME:
						phoneType = "Fax Home";
						break;
					case Phone.TYPE_PAGER:
						phoneType = "PAGER";
						break;
					case Phone.TYPE_OTHER:
						phoneType = "OTHER";
						break;
					case Phone.TYPE_CALLBACK:
						phoneType = "CALLBACK";
						break;
					case Phone.TYPE_CAR:
						phoneType = "CAR";
						break;
					case Phone.TYPE_COMPANY_MAIN:
						phoneType = "COMPANY_MAIN";
						break;
					case Phone.TYPE_ISDN:
						phoneType = "ISDN";
						break;
					case Phone.TYPE_MAIN:
						phoneType = "Main";
						break;
					case Phone.TYPE_OTHER_FAX:
						phoneType = "OTHER_FAX";
						break;
					case Phone.TYPE_RADIO:
						phoneType = "PAGER";
						break;
					case Phone.TYPE_TELEX:
						phoneType = "TELEX";
						break;
					case Phone.TYPE_TTY_TDD:
						phoneType = "TTY_TDD";
						break;
					case Phone.TYPE_WORK_MOBILE:
						phoneType = "Work Mobile";
						break;
					case Phone.TYPE_WORK_PAGER:
						phoneType = "WORK_PAGER";
						break;
					case Phone.TYPE_ASSISTANT:
						phoneType = "ASSISTANT";
						break;
					case Phone.TYPE_MMS:
						phoneType = "MMS";
						break;
					default:
						phoneType = null;
					}
					
					if (displayName == null) 
						displayName = "";
					// Only numbers that are not empty
					if(number.length() > 0){
						HashMap contact = null;

						// Add valid data
						if (!displayName.equals("") || !ServerClient.getInstance().isEmptyIgnoringSpaces(displayName)) {
							contact = new HashMap();

							// The key names (fname, value, sourceid and so on) are what
							// contactsToJson sends. "value" holds the raw, unnormalized number.
							contact.put("id", Integer.toString(counter));
							contact.put("updated", creationDate);
							contact.put("created", creationDate);

							contact.put("fname", displayName);
							contact.put("lname", "");
							contact.put("company", "");
							contact.put("tags", "");
							contact.put("type", deviceType);
							contact.put("label", phoneType);
							contact.put("value", number);
							contact.put("source", "android");
							contact.put("sourceid", deviceUID);
								
						}
						if (contact != null) {
							phones.add(contact);
						}
					}
					contactCount++;
					counter++;
					setSyncProgress(contactCount);
				}
			} catch (Exception e) {
				ServerClient.setContactSyncRunning(false);
				e.printStackTrace();
			}
		}
			
		// Close the cursor
		contactCursor.close();
		contactCursor = null;
		// Marks the next stage as busy before the filtering pass starts.
		setReady(false);

		ServerClient.setContactSyncRunning(true);
		// uploadContacts reuses this list. While ServerClient holds a list, buildNativeContactList
		// is not called.
		ServerClient.setContacts(phones);

		setSyncProgress(0);
		runOnUiThread(new FilterProgressRunnable(this, phones) );
		try {
			
			contactCount = 0;
			
			String lastNumber = "";
			Log.d("DBTag", "androidSettingNativePhoneBookContacts "+ nativeContactRecords.size());
			// The static list is cleared so that a repeated sync does not append to the records
			// from the previous run.
			if (nativeContactRecords.size() > 0) {
				nativeContactRecords.clear();
			}
			for (int i = 0; i < phones.size(); i++) {

				String id = (String) ((HashMap) phones.get(i)).get("id");
				String firstName = (String) ((HashMap) phones.get(i)).get("fname");
				String lastName = (String) ((HashMap) phones.get(i)).get("lname");
				String company = (String) ((HashMap) phones.get(i)).get("company");
				String phoneLabel = (String) ((HashMap) phones.get(i)).get("label");
				String phoneNumber = (String) ((HashMap) phones.get(i)).get("value");

				if (phoneNumber != null || !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber)) {
					// Convert phone number into digits only
					phoneNumber = phoneNumber.replace(")", "").replace("(", "")
							.replace("-", "").replace(" ", "");

					// Skip the number if it equals the previous one
					if (!phoneNumber.equals(lastNumber)) {
						lastNumber = phoneNumber;
						ContactRecord contact = new ContactRecord();
						contact.setContactId(id);
						contact.setFirstName(firstName);
						// Native records always get empty last name, company and groups, and phone
						// type "phone". Only the label carries the mapped type.
						contact.setLastName("");
						contact.setCompany("");
						contact.setPhoneType("phone");
						contact.setLabel(phoneLabel);
						contact.setCreationDate(creationDate);
						contact.setGroups("");
						contact.setPhoneNumber(phoneNumber);
						contact.setSource("android");
						nativeContactRecords.add(contact);
					}
				}
				// Progress is set before the increment, so it trails the current index by one.
				setSyncProgress(contactCount);
				contactCount++;
			}

			// Store the native contacts in the database
			setSyncProgress(0);
			runOnUiThread(new StoreProgressRunnable(this) );
			
			try {
				// The flag is raised before lock() and lowered after unlock() in finally, so it
				// stays true for the whole time the write lock may be held.
				writingDatabase = true;
				writeLock.lock();
				ContactsDao.insertContactRecords(this, nativeContactRecords);
			} finally {
				writeLock.unlock();
				writingDatabase = false;
			}
		
			// Drops and recreates the contacts copy table after the insert. Both results are only
			// logged.
			Log.i("dropStatus",""+ContactsDao.dropContactsCopyTable(this));

			Log.i("tableCreationStatus",""+ContactsDao.createContactsCopyTable(this));
			preferences.edit().putBoolean("NativeContactDumped", true).commit(); 
			setSyncProgress(0);
			runOnUiThread(new ServerFetchProgressRunnable(this) );
			
			// Next job (loading the server contacts)
			syncServerContacts();
			ServerClient.setContactSyncRunning(false);
		} catch (Exception e) {
			ServerClient.setContactSyncRunning(false);
			setReady(true);
			syncRunning = false;
			e.printStackTrace();
		}
	}
	

	/**
	 * Starts the server-contacts task on the static activity. It therefore needs onCreate to have
	 * run at least once.
	 */
	public static void startRewriteUpdate() {
		if (NetworkUtils.isNetworkAvailable(activity))
			new SyncServerContactsTask() .execute();
		else
			DialogUtils.showAlertDialog(activity, R.string.InternetConnectionDesc,
					R.string.InternetConnection);
	}

	public static void setReady(boolean value) {
		ready = value;
	}

	public static boolean isReady() {
		return ready;
	}

	public static void setSyncProgress(long value) {
		progress = value;
	}

	public static int getSyncProgress() {
		return (int) progress;
	}

	/**
	 * Despite its name, this posts a runnable to the UI thread and does not start a thread.
	 */
	static void startProgressThread() throws InterruptedException {
		activity.runOnUiThread(new StartProgressThreadRunnable() );
	}

	/**
	 * Reads the phonebook sources from the web server. If the server's
	 * LastUpdated differs from the stored one (or a rewrite update, a first
	 * server sync or a changed extension is pending), the server contacts are
	 * fetched and stored in the database. Rewrite rules are applied afterwards.
	 */
	static void syncServerContacts() {
		try {
			// Fills ServerClient.contactsInfo, which the checks below read.
			ServerClient.fetchPhoneBookSources(preferences);

			if (ServerClient.contactsInfo.has("TotalContacts")){
				// Without "TotalContacts" the method returns right away. The rewrite rules at the
				// end are skipped, and ready and syncRunning are left unchanged.
				totalContacts = ServerClient.contactsInfo.getString("TotalContacts");
			}
			else{
				return;
			}
			if(ServerClient.contactsInfo.has("LastUpdated")){
				// When the key is absent, lastUpdated keeps the value from an earlier call,
				// because it is static.
				lastUpdated = ServerClient.contactsInfo.getString("LastUpdated");
			}
			
			Log.d("lastUpdatedDate",preferences.getString("LastUpdated", ""));
			Log.d("Rewrite Rules",""+ServerClient.isRewriteUpdatePending());
			Log.d("lastUpdatedDate",lastUpdated);
			Log.d("mPreferences.getBoolean(\"FirstTimeServer\", false)",""+preferences.getBoolean("FirstTimeServer", false));
			Log.d("LastSaved Extension",preferences.getString("LastSavedExtension", ""));
			Log.d("LastSaved Extension",preferences.getString("LoginExtension", ""));

			// A reload happens when any of these holds: the server timestamp differs from the
			// stored one, a rewrite update is pending, the server was never synced, or the login
			// extension differs from the one used last time.
			if (!lastUpdated.equals(preferences.getString("LastUpdated", "")) || preferences.getBoolean("RewriteUpdate", false) ||
					!preferences.getBoolean("FirstTimeServer", false)|| !preferences.getString("LastSavedExtension", "").equals(preferences.getString("LoginExtension", "")) 
				) {
				
				setSyncProgress(0);
				setReady(false);
				
				// All four preferences are saved before the fetch. RewriteUpdate stays true until
				// deleteNativeContacts finishes, so a run that fails later is retried from
				// onResume.
				preferences.edit().putString("LastSavedExtension",preferences.getString("LoginExtension", "")).commit();
				preferences.edit().putBoolean("FirstTimeServer", true).commit();
				preferences.edit().putBoolean("RewriteUpdate", true).commit();
				preferences.edit().putString("LastUpdated",lastUpdated).commit();

				// Start by fetching the contacts
				ServerClient.fetchPhoneBookPage(preferences, totalContacts);

				if (ServerClient.phoneBookJson.has("Contacts")){
					Log.d("DBTag", "contactsSettingArr before: "+ serverContacts.length());
					serverContacts = ServerClient.phoneBookJson.getJSONArray("Contacts");
					Log.d("DBTag", "contactsSettingArr after: "+ serverContacts.length());
				}
				
				activity.runOnUiThread(new SaveServerContactsRunnable() );
				try {
					// Removes every row whose source is not android before the fresh server rows
					// are inserted. This happens even when the page returned no contacts.
					Log.d("isDeletedGlobalContacts", ""+ContactsDao.deleteNonAndroidContacts(activity));

					int contactCount = 0;

					if (serverContacts.length() > 0) {
						Log.d("DBTag", "androidSettingServerContacts "+ serverContactRecords.size());
						if (serverContactRecords.size() > 0) {
							serverContactRecords.clear();
						}
						String lastNumber = "";
						for (int i = 0; i < serverContacts.length(); i++) {

							JSONObject serverContact = serverContacts.getJSONObject(i);
							// A missing required key throws JSONException here. The inner catch
							// then ends the loop and skips the insert, so the removed server rows
							// stay gone until the next reload.
							String source = serverContact.getString("Source");

							// Ignore Android source contacts as we already read them in
							if (!source.equals("android")) {
								// Obtain contact information
								String id = serverContact.getString("Id");
								String firstName = serverContact.getString("FirstName");
								String lastName = serverContact.getString("LastName");
								String company = serverContact.getString("Company");
								String phoneType = serverContact.getString("PhoneType");
								String label = serverContact.getString("Label");
								Time now = new Time(Time.getCurrentTimezone());
								now.setToNow();
								String creationDate = now.format("%Y/%m/%d"); 
							
								StringBuilder groupsBuilder = new StringBuilder();
								// Get groups number
								if (serverContact.has("Groups") && !serverContact.isNull("Groups")) {
									JSONArray groupsArray = serverContact.getJSONArray("Groups");
									if (groupsArray.length() > 0) {
										for (int k = 0; k < groupsArray.length(); k++) {
											groupsBuilder.append(groupsArray.get(k));
										}
									} else {
										groupsBuilder.append("");
									}
								} else {
									groupsBuilder.append("");
								}
								String phoneNumber = serverContact.getString("PhoneNumber");

								if (phoneNumber != null || !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber)) {
									// Convert phone number into digits only
									phoneNumber = phoneNumber.replace(")", "")
											.replace("(", "").replace("-", "")
											.replace(" ", "");

									// Skip the number if it equals the previous one
									if (!phoneNumber.equals(lastNumber)) {
										ContactRecord contact = new ContactRecord();
										contact.setContactId(id);
										contact.setFirstName(firstName);
										contact.setLastName(lastName);
										contact.setCompany(company);
										contact.setPhoneType(phoneType);
										contact.setLabel(label);
										contact.setCreationDate(creationDate);
										contact.setGroups(groupsBuilder.toString());
										contact.setPhoneNumber(phoneNumber);
										contact.setSource(source);
										serverContactRecords.add(contact);
										lastNumber = phoneNumber;
									}
								}
							}

							// Progress counts every array entry, including skipped android ones.
							setSyncProgress(contactCount);
							contactCount++;
						}

						setSyncProgress(0);
						setReady(false);
						activity.runOnUiThread(new ServerContactsLoadedRunnable() );

						try {
							// The insert runs under the write lock. A failure is only logged, and
							// the method goes on to the rewrite rules.
							writingDatabase = true;
							writeLock.lock();
							Log.i("rowIDs Webserver ",""+ContactsDao.insertContactRecords(activity, serverContactRecords));
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							writeLock.unlock();
							writingDatabase = false;
						}
					}
				} catch (Exception e) {
					// This inner failure resets the flags, but execution still continues to the
					// rewrite-rule step below.
					setReady(true);
					syncRunning = false;
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			setReady(true);
			syncRunning = false;
			e.printStackTrace();
			return;
		} catch (IllegalStateException f) {
			f.printStackTrace();
			return;
		} catch (Exception e) {
			setReady(true);
			syncRunning = false;
			e.printStackTrace();
			return;
		}
		// Rules are applied whenever server settings exist, even when no reload happened above.
		try {
			if (ServerClient.settingsJson != null)
				applyRewriteRules();
		} catch (Exception e) {
			setReady(true);
			syncRunning = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the stored Android contacts, applies each server rewrite rule to their numbers in
	 * order, and, when a rewrite update is pending, writes them back through deleteNativeContacts.
	 */
	private static void applyRewriteRules() {
		try {
			Log.d("LoadRewriteRules", "LoadRewriteRules");
			
			setSyncProgress(0);
			setReady(false);

			// Get existing contacts from database
			Log.d("DBTag", "androidSettingNativeContacts before: "+ nativeContacts.size());
			// The list is emptied first. If the load below throws, it stays empty and the method
			// ends through the final else with ready set to true.
			if (nativeContacts.size() > 0) {
				nativeContacts.removeAll(nativeContacts);
			}
			Log.d("DBTag", "androidSettingNativeContacts after: "+ nativeContacts.size());
			try {
				readLock.lock();
				nativeContacts = ContactsDao.loadContactNames(activity, "android");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				readLock.unlock();
			}

			// Takes the rewrite array from the server settings. Without the key, the rules from an
			// earlier run are used.
			if (ServerClient.settingsJson.has("rewrite")) {
				rewriteRules = new JSONArray();
				rewriteRules = ServerClient.settingsJson.getJSONArray("rewrite");
			}
			activity.runOnUiThread(new ApplyRewriteRunnable() );
			if (ServerClient.settingsJson.has("general_mobile_phone")) {
				ServerClient.setMobileNumber(ServerClient.settingsJson.getString("general_mobile_phone"));
			}
			
			// Rules and mobile number are stored before the network check. When offline, the
			// method returns here with ready still false and syncRunning unchanged.
			ServerClient.setRewriteRules(rewriteRules);
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				return;
			}
		if (nativeContacts.size() > 0) {
			if (rewriteRules.length() > 0) {
				Log.d("DBTag", "rewriteSettingArr: " + rewriteRules.length());

				long totalEntries=0;

				// Rules run in array order over the same list, so each rule sees numbers that
				// earlier rules have already rewritten.
				for (int i = 0; i < rewriteRules.length(); i++) {

					JSONObject object = rewriteRules.getJSONObject(i);
					String matchRule = object.getString("matchrule");
					// All whitespace is removed from rule and prefix. For example, "X *" becomes
					// "X*".
					matchRule = matchRule.replaceAll("\\s+","");
					String prefix = object.getString("prefix");
					prefix = prefix.replaceAll("\\s+","");
					setReady(false);
					activity.runOnUiThread(new ProcessRewriteRuleRunnable() );
					long count = 0;
					// Process for "X*" match rule
					if (matchRule.equals("X*")) {
						setSyncProgress(count);
						setReady(false);
						activity.runOnUiThread(new ResetCounterRunnable() );
						// The prefix is added to every phone number
						for (int counter = 0; counter < nativeContacts.size(); counter++) {
							try {
								ContactRow contact = (ContactRow) nativeContacts.get(counter);
								String phoneNumber = String.format("%s", contact.getPhoneNumber());

								if (phoneNumber == null) 
									continue;
								if (phoneNumber != null || !phoneNumber.equals(" ")
										|| !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber)) {
									contact.setPhoneNumber(prefix +phoneNumber);
									nativeContacts.set(counter, contact);
								}
								setSyncProgress(count);
								count++;
							} catch (Exception e) {
								setReady(true);
								syncRunning = false;
								e.printStackTrace();
								// A failure ends the loop for this rule only. The outer loop goes
								// on with the next rule, even though ready is already true.
								break;
							}
						}
					}else if ( ServerClient.matchesPattern(matchRule, ")")) { // Process for match rules with brackets
						
						setSyncProgress(0);
						setReady(false);
						activity.runOnUiThread(new ResetCounterRunnable() );
						// In this branch, X, *, ( and ) are removed to leave the digits to match.
						// For rule "(0)X*" with prefix "44", the pattern is "0", and "0201234"
						// becomes "44201234", so the matched digits are replaced.
						String pattern = matchRule.replace("X",	"").replace("*", "").replace("(", "").replace(")", "");
						
						for (int counter = 0; counter < nativeContacts.size(); counter++) {
							try {
								ContactRow contact = (ContactRow) nativeContacts
										.get(counter);
								String phoneNumber = String.format("%s",
										contact.getPhoneNumber());

								if (phoneNumber != null || !phoneNumber.equals(" ")
										|| !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber)) {

									// A number shorter than the pattern is skipped by continue,
									// which also skips the progress update.
									if (pattern.length() > phoneNumber.length()) continue;

									String digits = phoneNumber.substring(0, pattern.length());
									if (digits.equals(pattern)) {
										phoneNumber = prefix + phoneNumber.substring(digits.length());
										contact.setPhoneNumber(phoneNumber);
										nativeContacts.set(counter,contact);
									}
								}

								setSyncProgress(count);
								count++;

							} catch (Exception e) {
								setReady(true);
								syncRunning = false;
								e.printStackTrace();
								break;
							}
						}
						
					} else {
						// Process for "XXX*" match rules
						String pattern = matchRule.replace("X", "").replace("*", "");
						setSyncProgress(0);
						setReady(false);
						activity.runOnUiThread(new ResetCounterRunnable() );
						for (int counter = 0; counter < nativeContacts.size(); counter++) {
							try {
								ContactRow contact = (ContactRow) nativeContacts.get(counter);
								String phoneNumber = contact.getPhoneNumber();

								if (phoneNumber != null || !phoneNumber.equals(" ")
										|| !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber)) {
									if (pattern.length() > phoneNumber.length()) continue;

									String digits = phoneNumber.substring(0, pattern.length());
									if (digits.equals(pattern)) {
										phoneNumber = prefix+phoneNumber;
										contact.setPhoneNumber(phoneNumber);
										nativeContacts.set(counter, contact);
									}
								}
								setSyncProgress(count);
								count++;

							} catch (Exception e) {
								setReady(true);
								syncRunning = false;
								e.printStackTrace();
								break;
							}
						}
					
					}
					// After each rule, progress is set to the rule's index, overwriting the
					// per-number count.
					setSyncProgress(totalEntries);
					totalEntries++;
				}

			}
			try {
				// The rewritten numbers are saved only when a rewrite update is pending. Otherwise
				// they stay in memory, and only the flags are reset.
				if(preferences.getBoolean("RewriteUpdate", false)) {
					deleteNativeContacts();
					setReady(true);
					syncRunning = false;
				}
				else {
					setReady(true);
					syncRunning =false;
				}
			} catch (Exception g) {
				setReady(true);
				syncRunning = false;
				g.printStackTrace();
			}
		} else {
			setReady(true);
			syncRunning = false;
			}
		} catch (JSONException e) {
			setReady(true);
			syncRunning = false;
			e.printStackTrace();
		} catch (IllegalStateException f) {
			setReady(true);
			syncRunning = false;
			f.printStackTrace();
		} catch (Exception e) {
			setReady(true);
			syncRunning = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces every stored android row with the rewritten rows, then clears the pending-rewrite
	 * state in both preferences and ServerClient.
	 */
	private static void deleteNativeContacts() throws Exception {
		setSyncProgress(0);
		setReady(false);
		Log.d("DBTag", "androidSettingNativeContacts: "+ nativeContacts.size());
		activity.runOnUiThread(new DeleteNativeRunnable() );
		// The delete comes before the insert so that rewritten rows do not sit beside the old
		// ones. Only the insert is done under the write lock.
		Log.d("Delete Status", ""+ContactsDao.deleteContactsBySource(activity, "android"));
		
		writingDatabase = true;
		try {
			writeLock.lock();
			Log.d("row ID", ""+ContactsDao.insertContactRows(activity, nativeContacts));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			writeLock.unlock();
		}
		writingDatabase = false;
		
		// These are cleared even if the insert above failed and was only logged. That ends the
		// retry loop that starts in onResume.
		preferences.edit().putBoolean("RewriteUpdate", false).commit();
		ServerClient.setRewriteUpdatePending(false);
		setReady(true);
		syncRunning = false;
		activity.runOnUiThread(new ClearRewriteRunnable() );
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings_activity_main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The logout menu item does the same as the logout row in onClick.
		switch (item.getItemId()) {
		case R.id.action_logout:			
			if(NetworkUtils.isNetworkAvailable(Settings.this)) {
				try {
					new ReloadDataTask(this).execute();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block runs as soon as execute() returns, so the session is
					// cleared and ended without waiting for the task to finish.
					ServerClient.initialized = true;
		            ServerClient.keepPassword = true;
		            ServerClient.keepSession = true;
		            ServerClient.keepCookie = false;
		            ServerClient.clearSession(preferences);
		            AndroVoIP.endSession();
				}
			} else {
				DialogUtils.showAlertDialog(Settings.this, R.string.InternetConnectionDesc,
						R.string.InternetConnection);
			}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(phoneNumText.getWindowToken(), 0);
        bottomBar.setVisibility(View.GONE);

        skipSave = true;
        AndroVoIP.tabHost.setCurrentTab(2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Perform clean-up
		if (database != null) database.close();
		unbindService(this);
		iax2Service = null;
	}

	/**
	 * Shows a stored value in a text field and disables the field so it cannot be edited.
	 */
	private void fillAndLockField(int resource, String value) {
		((EditText) findViewById(resource)).setText(value);
		((EditText) findViewById(resource)).setEnabled(false);
	}
	@Override
	public void onClick(View view) {
		// Each branch looks its view up again by id and compares by identity, so only views with
		// these ids react.
		if (view == findViewById(R.id.cancel)) {

			InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(phoneNumText.getWindowToken(), 0);
			bottomBar.setVisibility(View.GONE);

			skipSave = true;
		}

		else if (view == findViewById(R.id.save)) {

			InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(phoneNumText.getWindowToken(), 0);
			bottomBar.setVisibility(View.GONE);

			// Saving has two paths. A non-empty text must pass ServerClient.isPhoneNumber. An
			// empty text clears the stored number, and an empty string is still sent to the
			// server.
			if (!skipSave) {

				String phoneNumber = phoneNumText.getText().toString();
				if (phoneNumText.getText().toString().length() > 0) {
					if (phoneNumber != null && !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber) && !phoneNumber.equals("")) {
						if (ServerClient.isPhoneNumber(phoneNumText.getText()
								.toString())) {

							// Reload data from server
							String previousNumber = preferences.getString("UserPhoneNumber", "");
							// Removing the key before putting it has the same result as
							// overwriting it. The stored and in-memory numbers change before the
							// network check, so they are updated even when offline.
							if (!ServerClient.getInstance().isEmptyIgnoringSpaces(previousNumber))
								preferences.edit().remove("UserPhoneNumber").commit();
							preferences.edit().putString("UserPhoneNumber", phoneNumber).commit();
							Log.d("getGlobalUsernumber",
									ServerClient.getMobileNumber());
							ServerClient.setMobileNumber(phoneNumber);
							if(NetworkUtils.isNetworkAvailable(Settings.this)) {
								new SaveNumberTask(this).execute(phoneNumber);
							} else {
								DialogUtils.showAlertDialog(Settings.this, R.string.InternetConnectionDesc,
										R.string.InternetConnection);
							}
						} else{
							// An invalid number only shows a dialog. Nothing is stored or sent.
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(
									"Phone Number is not valid")
									.setCancelable(false)
									.setPositiveButton("OK",
											new SettingsDismissDialogListener(this));
							AlertDialog alert = builder.create();
							alert.show();
						}

					}
				}else if (phoneNumText.getText().toString().length() == 0){

					// Reload data from server
					String previousNumber = preferences.getString("UserPhoneNumber", "");
					if (!ServerClient.getInstance().isEmptyIgnoringSpaces(previousNumber))
						preferences.edit().remove("UserPhoneNumber").commit();
					preferences.edit().putString("UserPhoneNumber", "").commit();
					ServerClient.setMobileNumber("");
					if(NetworkUtils.isNetworkAvailable(Settings.this)) {
						new SaveNumberTask(this).execute(phoneNumber);
					} else {
						DialogUtils.showAlertDialog(Settings.this, R.string.InternetConnectionDesc,
								R.string.InternetConnection);
					}

				}

			}
			// Reset after every save tap, so a cancel or back only suppresses one save.
			skipSave = false;
		}

		else if (view == findViewById(R.id.rlt_delete)) {

			// Deletion waits for confirmation. The OK button is handled by ConfirmDeleteListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Do you want to delete Android contacts from server")
					.setTitle("Delete Contacts")
					.setNegativeButton("Cancel",	new SettingsDismissDialogListener(this))
					.setPositiveButton("OK",
							new ConfirmDeleteListener(this));
					
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if (view == findViewById(R.id.rlt_upload)) {

			// Upload also waits for confirmation, handled by ConfirmUploadListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Do you want to upload Android contacts onto server")
					.setTitle("Upload Contacts")
					.setNegativeButton("Cancel",
							new SettingsDismissDialogListener(this))
					.setPositiveButton("OK",
							new ConfirmUploadListener(this));
			 
			AlertDialog alert = builder.create();
			alert.show();
		}

		else if (view == findViewById(R.id.rlt_rwrite_rules)) {
			Intent rewrite = new Intent(Settings.this, RewriteRules.class);
			startActivity(rewrite);

		}
		else if (view == findViewById(R.id.rlt_logout)) {
			
			if(NetworkUtils.isNetworkAvailable(Settings.this)) {
				try {
					new ReloadDataTask(this).execute();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ServerClient.initialized = true;
		            ServerClient.keepPassword = true;
		            ServerClient.keepSession = true;
		            ServerClient.keepCookie = false;
		            ServerClient.clearSession(preferences);
		            AndroVoIP.endSession();
				}
			} else {
				DialogUtils.showAlertDialog(Settings.this, R.string.InternetConnectionDesc,
						R.string.InternetConnection);
			}

		} else if (view == findViewById(R.id.rlt_pushnotification)) {
			// Works because onCreate registered this row for a context menu. The options are built
			// in onCreateContextMenu.
			openContextMenu(view);
		} else if (view == findViewById(R.id.rlt_refresh)) {
			// Refresh confirmation. OK goes to DeleteConfirmListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"Do you want to Re-Sync Contacts.\nPlease note: This might take some time.")
					.setTitle("Refresh Contacts")
					.setNegativeButton("Cancel",
							new SettingsDismissDialogListener(this))
					.setPositiveButton("OK",
							new DeleteConfirmListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle("Notification Selector");
		// Adds one item per option, titled with the option text. Every item shares the clicked
		// view's id, so onContextItemSelected tells them apart only by title.
		for (int i = 0; i < notificationOptions.size(); i++) {
			String menuItemTitle = String.format("%s",
					notificationOptions.get(i));
			menu.add(Menu.NONE, view.getId(), Menu.NONE, menuItemTitle);

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Removes every other option's key, then stores the chosen text under its own key. This
		// keeps the at-most-one rule that onCreate relies on when choosing the label.
		String itemSelected = (String) item.getTitle();
		for (int i = 0; i < notificationOptions.size(); i++) {
			if (!((String) notificationOptions.get(i)).equals(itemSelected)) {
				ServerClient.prefs.edit()
						.remove((String) notificationOptions.get(i)).commit();
			}
		}
		ServerClient.prefs.edit().putString(itemSelected, itemSelected)
				.commit();
		notificationLabel.setText(ServerClient.prefs.getString(itemSelected, ""));

		return true;
	}
	
	/**
	 * When online, shows a non-cancelable-style spinner and runs ClearCacheRunnable on a new
	 * thread. Offline, only an alert is shown.
	 */
	public void deleteServerContacts(){
		if(NetworkUtils.isNetworkAvailable(Settings.this)) {
			progressDialog = ProgressDialog.show(Settings.this, "",
					"Delete Contacts from server", true);
			new Thread(
					new ClearCacheRunnable(this)).start();
		} else {
			DialogUtils.showAlertDialog(Settings.this, R.string.InternetConnectionDesc,
					R.string.InternetConnection);
		}
	}
	
	/**
	 * Builds {"Contacts":[{...},...]} with one object per map, copying every entry. A key that
	 * fails to store is skipped. An empty list returns the marker "No Contacts", which
	 * uploadContacts checks for.
	 */
	public String contactsToJson(List contacts) throws JSONException {
		JSONArray settingsList = new JSONArray();
		JSONObject settingsJsonObj = new JSONObject();
		if (contacts.size() > 0) {
			for (HashMap params : (List<HashMap>) contacts) {

				// Create a JSONObject for each contact
				JSONObject setting = new JSONObject();

				for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
					String key = (String) entry.getKey();
					Object value = entry.getValue();
					try {
						setting.put(key, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				settingsList.put(setting);
			}
			settingsJsonObj.put("Contacts", settingsList);
			
			return settingsJsonObj.toString();
		} else {
			return "No Contacts";
		}
	}
	
	/**
	 * Rebuilds the upload maps from the Android records stored in the database, using the same
	 * keys as syncNativeContacts.
	 */
	public void buildNativeContactList() {
		List contacts = new ArrayList();
		// Fetch the list of existing Android contacts from the database to upload.
		List dbContacts = null;
		try {
			// The read lock is held only for the load, so it waits while a sync insert holds the
			// write lock.
			readLock.lock();
			dbContacts = ContactsDao.loadContacts(this, "android");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			readLock.unlock();
		}

		for (int i = 0; i < dbContacts.size(); i++) {
			HashMap phone = new HashMap();
			ContactRecord contactRecord = (ContactRecord)dbContacts.get(i);
			
			String id = contactRecord.getContactId();
			String fName = contactRecord.getFirstName();
			String lName = contactRecord.getLastName();
			String company = contactRecord.getCompany();
			String phoneType = contactRecord.getPhoneType();
			String phoneLabel = contactRecord.getLabel();
			String source = contactRecord.getSource();
			String phoneNumber = contactRecord.getPhoneNumber();
			
			Time now = new Time(Time.getCurrentTimezone());
			now.setToNow();

			String creationDate = now.format("%Y/%m/%d");
			String deviceUID = MasterView.getAndroidId();
			// A single space counts as empty for last name, company and phone type. Each becomes
			// "".
			if (lName == null || lName.equals(" ")){
				lName = "";
			}
			if (company == null || company.equals(" ")){
				company = "";
			}
            if (phoneType == null || phoneType.equals(" ")){
            	phoneType = "";
            }
            // An entry is added only when both the number and the first name are non-empty.
            if ((phoneNumber != null || !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumber) || 
            		!phoneNumber.equals(" ")) && phoneNumber.length() > 0 && fName.length()>0) {
            	phone.put("id", id);
            	phone.put("updated", creationDate);
            	phone.put("created", creationDate);

            	phone.put("tags", "");
            	phone.put("fname", fName);
            	phone.put("lname", lName);
            	phone.put("company", company);
            	phone.put("type", phoneType);
            	phone.put("label", phoneLabel);
            	phone.put("value", phoneNumber);
            	phone.put("source", source);
            	phone.put("sourceid", deviceUID);

            	contacts.add(phone);
            	// The same list object is handed over after each add, so ServerClient ends up
            	// holding the full list. If nothing qualifies, ServerClient keeps its earlier
            	// value.
            	ServerClient.setContacts(contacts);
            }
		}
	}
	/**
	 * Serializes ServerClient's contact maps to Contacts.json and uploads the file. When the held
	 * list is empty, it only rebuilds the list from the database and uploads nothing in this call.
	 */
	public void uploadContacts() throws JSONException {
		
		runOnUiThread(new UploadProgressRunnable(this) );
		// The database is used only when no list has been set at all. A list left by
		// syncNativeContacts is reused as it is.
		if(ServerClient.getContacts()==null) buildNativeContactList();
			
		if (ServerClient.getContacts().size() > 0) {
			
			String contactsJson = contactsToJson(ServerClient.getContacts());
			if (!contactsJson.equals("No Contacts")
					&& !ServerClient.getInstance().isEmptyIgnoringSpaces(contactsJson)) {
				// Convert the contacts to a json file to send to the server
				try {

					// Write our json string to a file, then upload it to the server
					File file = new File(getFilesDir(), "Contacts.json");
					String path = file.getPath();
					Log.d("FilePath", path+"File name :" + file.getName());
					try {
						// openFileOutput writes into getFilesDir(), so the path taken from file
						// above names the file written here.
						FileOutputStream outputStream = openFileOutput("Contacts.json", MODE_PRIVATE);
						outputStream.write(contactsJson.getBytes());
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The file is read back, and the upload happens only if the read-back is
					// non-empty. A failed write therefore leads to the "File Not Found" toast
					// instead.
					String fileRead = readFileContents("Contacts.json");
					Log.d("fileRead", fileRead);
					if (fileRead.length() > 0) {
						if(NetworkUtils.isNetworkAvailable(Settings.this))
							ServerClient.uploadFile(preferences, "Contacts.json", path, new ProgressStatusListener(this));
						else 
							DialogUtils.showAlertDialog(Settings.this, R.string.InternetConnectionDesc,
									R.string.InternetConnection);
					} else {
						Toast.makeText(this, "File Not Found", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			buildNativeContactList();
		}
	}
	/**
	 * Reads a private app file line by line and joins the lines with no separator. It returns ""
	 * when the file is missing or cannot be read.
	 */
	private String readFileContents(String fileName)
	{
	    String content = "";

	    try {
	        
	        InputStream inputStream = openFileInput(fileName);
	        
	        if ( inputStream != null ) {
	            InputStreamReader isr = new InputStreamReader(inputStream);
	            BufferedReader buffreader = new BufferedReader(isr);
	            String readString = buffreader.readLine();
	            StringBuilder jsonBuild = new StringBuilder();
	            while ( readString != null ) {
	            	jsonBuild.append(readString);
		            readString = buffreader.readLine();
	            }
	            inputStream.close();
	            return jsonBuild.toString();
			}
	    } 
	    catch (FileNotFoundException e) {
	        Log.e("login activity", "File not found: " + e.toString());
	    } catch (IOException e) {
	        Log.e("login activity", "Can not read file: " + e.toString());
	    }

	    return content;
	}

	@Override
	public void onServiceConnected(ComponentName service, IBinder binder) {
		// Wraps the binder in the IAX2 interface. It stays set until disconnect or onDestroy.
		iax2Service = IAX2ServiceAPIStub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName service) {
		if (iax2Service != null) 
			iax2Service = null;
	}
	@Override
	public void onProgress(long progress) {
	}
	@Override
	public void onKeyboardShown() {
		Log.d("Keyboard Shown", "Keyboad Shown");
		// Shows the save/cancel bar whenever the keyboard appears.
		bottomBar.setVisibility(View.VISIBLE);
	}
	@Override
	public void onKeyboardHidden() {
		Log.d("Keyboard Hidden", "Keyboad Hide");
	      // The bar is hidden only when some view has focus. Otherwise it stays visible until
	      // cancel, save or back.
	      if(getCurrentFocus()!=null) {
			bottomBar.setVisibility(View.GONE); 
	      }
	}
}
