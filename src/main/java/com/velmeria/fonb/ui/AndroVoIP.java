/*
 * Runs the main tabbed screen: four tabs (call history, contacts, an inline dialer and settings)
 * plus the dialer's keypad, number field, contact search list and three call buttons. A call goes
 * out one of two ways: through the bound IAX2 service, or as a JSON Dial request on
 * ServerClient.socket with Via set to Phone or Mobile. The same class keeps the local contact
 * table in step. syncNativeContacts reads the device phone book and writes it through ContactsDao,
 * then calls syncServerContacts to add the server phone book, then loadRewriteRules to rewrite the
 * device numbers and save them back. Most shared state is static (instance, prefs, the progress
 * counter, the syncing flags, the contact lists), and a read-write lock orders the DAO loads and
 * inserts; onCreate must run before any static helper, since it sets instance, prefs and
 * contactDatabase.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputType;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.database.ContactDatabase;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.database.ContactRow;
import com.velmeria.fonb.database.ProgressListener;
import com.velmeria.fonb.iax2.IAX2Api;
import com.velmeria.fonb.iax2.IAX2ServiceAPIStub;
import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.KeyboardListenRelativeLayout;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ServiceConnection, so bindService and unbindService both pass this; it is also
 * the click listener for the three call buttons and the add-contact button, and the tab-change
 * listener.
 */
@SuppressLint("NewApi")
public class AndroVoIP extends TabActivity implements
        ServiceConnection, View.OnClickListener, TabHost.OnTabChangeListener, ProgressListener {
	
	/**
	 * Set in onCreate and used by the static methods to reach the UI thread and a Context; until
	 * then it is null, and a static helper called that early throws NullPointerException.
	 */
	public static Activity instance = null;
	/**
	 * Built at the end of onCreate; clearActiveCallsAndFinish posts its cleanup only once this is
	 * non-null.
	 */
	public static Intent activeCallsIntent = null;
	/**
	 * Shared database instance fetched in onCreate and closed in onDestroy.
	 */
	private static ContactDatabase contactDatabase = null;

    /**
     * Result of the most recent iax2Service.dial call, or false once dialViaSip resets it before
     * starting its dial thread.
     */
    public static boolean dialSuccess = false;

    /**
     * Set by onServiceConnected and cleared in onDestroy; while it is null,
     * refreshRegistrationStatus binds the service instead of dialing.
     */
    public static IAX2Api iax2Service = null;

	private final static String Tag = "AndroVoIP";

	private ActionBar actionBar;
	/**
	 * Static so onNewIntent and other classes can switch tabs; index 2 is the dialer, as set up by
	 * the tab order in onCreate.
	 */
	public static TabHost tabHost;
    /**
     * onResume starts InitTask only while this is null, and onCreate dismisses and clears a
     * leftover dialog when no sync is needed.
     */
    static ProgressDialog progressDialog = null;
    /**
     * Copied from ServerClient.prefs in onCreate; it holds the sync markers (Insert, Delete,
     * Update, FirstTime, LastUpdated, RewriteUpdate and the extension keys).
     */
    static SharedPreferences prefs;
    static Thread syncThread;
    static Thread refreshThread;
    static PowerManager powerManager = null;
    static PowerManager.WakeLock wakeLock = null;
    static int syncState = 0;
    /**
     * TotalContacts value from the phone-book sources reply, kept as a string and passed unchanged
     * to fetchPhoneBookPage.
     */
    static String totalContacts = "0";
    /**
     * Server LastUpdated value. It is compared with the stored one to decide whether the phone
     * book is fetched again; when a reply lacks the key, the value from an earlier call stays.
     */
    private static String lastUpdated;
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int maxVolume = 100;
    public static boolean speakerEnabled = false;
    /**
     * The number shown again when the dialer resumes; deleteDigit and a non-blank PhoneNumber
     * extra update it.
     */
    static String lastNumber = "";
    static Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * False while a sync step is running; set true once the rewrite pass saves or any step fails.
     * Other classes read it through isSyncing.
     */
    private static boolean syncing = false;
    /**
     * Row counter for the current sync step, written only through setSyncProgress and reset to 0
     * between steps; the locals named progress inside the sync methods shadow it.
     */
    static long progress = 0;
    static int syncCount = 0;
    /**
     * While true, syncNativeContacts returns at once, onCreate skips AccountTask and onResume
     * skips InitTask; the rewrite pass and every failure path set it back to false.
     */
    static boolean contactSyncActive =false;
    /**
     * True from onCreate until onDestroy.
     */
    static boolean activityVisible = false;
    /**
     * True only while a ContactsDao insert holds the write lock.
     */
    static boolean writingContacts = false;
    // Set when a call summary launches ActiveCallsView, so later summaries update it instead.
    static boolean activeCallsShown = false;
    // Active-call refreshes posted by RefreshCallsRunnable since the last summary.
    static int refreshCount = 0;

    static EditText dialerInput;
    private Button digit0Button;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;
    private Button starButton;
    private Button poundButton;
    private Button deleteButton;
    private Button addContactButton;

    TextView domainText;
    TextView connectionStatusText;
	FrameLayout mainLayout;
	private AudioManager audioManager;

	/**
	 * Contacts array from the last phone-book fetch in syncServerContacts.
	 */
	static JSONArray contactsArray = new JSONArray();
	/**
	 * rewrite array from ServerClient.settingsJson; each entry needs matchrule and prefix keys.
	 */
	static JSONArray rewriteRulesArray = new JSONArray();
	/**
	 * ContactRow list of android-source rows, loaded, rewritten in place by loadRewriteRules and
	 * written back by saveRewrittenContacts.
	 */
	static List rewriteEntries = new ArrayList();
	/**
	 * ContactRecords built from server entries whose Source is not android.
	 */
	static List serverContacts = new ArrayList();
	/**
	 * ContactRecords built from the device phone book; a number is dropped only when it equals the
	 * one kept just before it.
	 */
	static List nativeContacts = new ArrayList();

	Cursor contactCursor;

	ImageView dialerIcon;

	private ContactsAdapter contactsAdapter;
	ListView contactsListView;

    /**
     * Search results panel, hidden at start and whenever back is pressed.
     */
    FrameLayout autocompleteLayout;
    /**
     * dialerItems holds one string map per stored contact for ContactsAdapter; loadDialerContacts
     * empties both lists before refilling.
     */
    ArrayList filteredItems;
    ArrayList dialerItems;
    /**
     * loadDialerContacts appends one first-last-phone string per contact here.
     */
    private List displayNames = null;

    Vibrator vibrator;
    MediaPlayer mediaPlayer;

	Button sipDialerButton;
    Button ipPhoneButton;
	Button mobileButton;

    /**
     * Both loads in this class (loadAllContacts and loadContactNames) take the read lock and every
     * insert takes the write lock, so a load waits while a sync insert is writing.
     */
    private static ReentrantReadWriteLock dataLock = new ReentrantReadWriteLock();
    private static Lock dataReadLock = dataLock.readLock();
    private static Lock dataWriteLock = dataLock.writeLock();

    /**
     * Shared instance; refreshActiveCalls posts a new RefreshCallsRunnable rather than this one.
     */
    static Runnable refreshCallsRunnable = new RefreshCallsRunnable();

	/**
	 * Only searchArmed gets the initializer. registering stays null until onResume sets it, and
	 * unboxing it earlier would throw NullPointerException.
	 */
	Boolean registering, searchArmed = false;

    /**
     * Cleared on resume, on back and on every tab change.
     */
    boolean searchActive = false;

    ActiveCallsView activeCallsView = null;

	/**
	 * Each handler posts its own runnable in onResume: the watchdog and the registration check
	 * after 200 ms, the connection check after 500 ms.
	 */
	Handler connectionCheckHandler = new Handler();
	Handler registrationHandler = new Handler();
	Handler watchdogHandler = new Handler();
	/**
	 * Created in onCreate, so onStop and onResume can always use it.
	 */
	KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected void onStop() {
		super.onStop();
		// Undoes the disableKeyguard done in onCreate and onResume, so the lock screen returns
		// once this screen is no longer visible.
		keyguardLock.reenableKeyguard();
	}

    /** Started again while running (REORDER_TO_FRONT): onResume reads this intent's PhoneNumber on the dialer tab. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the intent that first
        // started the activity, and the new PhoneNumber would never reach the dialer.
        setIntent(intent);
        tabHost.setCurrentTab(2);
    }

    /**
     * Each runnable keeps a reference to this activity; onResume posts the first three, and
     * endSession removes the watchdog.
     */
    Runnable connectionWatchdog = new ConnectionWatchdog(this);
    Runnable registrationStatusCheck = new RegistrationStatusRunnable(this);
    Runnable connectionCheck = new CheckConnectionRunnable(this);
    private BroadcastReceiver dialerReceiver = new NetworkChangeReceiver(this);

	@Override
	protected void onResume() {
		// onResume refreshes the dialer every time it returns to the foreground; one try covers
		// every step, so an exception prints and skips the rest, including the contact reload.
		super.onResume();
		// Needed again because onStop re-enables the keyguard.
		keyguardLock.disableKeyguard();

        try {
            if (prefs != null) {
                // Shows the stored DomainName, or an empty text when prefs has not been set yet.
                domainText.setText(prefs.getString("DomainName", ""));
            } else {
                domainText.setText("");
            }

            if (GlobalPreferences.isUpdated()) {
                GlobalPreferences.setUpdated(false);
            }

            if (watchdogHandler != null) {
                watchdogHandler.postDelayed(connectionWatchdog, 200);
            }

            // A blank or spaces-only PhoneNumber extra leaves lastNumber as it was; for example "
            // " keeps the previously dialed number on screen.
            String number = getIntent().getStringExtra("PhoneNumber");
            if (number != null) {
                if (!ServerClient.getInstance().isEmptyIgnoringSpaces(number)) {
                    lastNumber = number;
                }
            }

            // A blank lastNumber clears the field, so the field shows either a non-blank number or
            // nothing.
            if (lastNumber != null) {
                if (!ServerClient.getInstance().isEmptyIgnoringSpaces(lastNumber)) {
                    dialerInput.setText(lastNumber);
                } else {
                    dialerInput.setText("");
                }
            }

            // Removing the extra means later resumes show lastNumber, including any edits from
            // deleteDigit, rather than the same extra again.
            getIntent().removeExtra("PhoneNumber");
            speakerEnabled = false;
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted.
            nm.cancelAll();

            // Puts audio back to normal mode with the volume keys on the ring stream, leaving any
            // call audio setup.
            audioManager.setMode(AudioManager.MODE_NORMAL);

            setVolumeControlStream(AudioManager.STREAM_RING);

            Log.d("TAG", "AndroVoIP called");

            // Search state resets and the keyboard is hidden on every resume.
            searchArmed = false;
            searchActive = false;
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialerInput.getWindowToken(),
                    0);

            // InitTask starts only when no progress dialog exists, no sync is active, and
            // FirstTime is already set.
            if (progressDialog == null && !contactSyncActive)
                if (prefs.getBoolean("FirstTime", false)) {
                    new InitTask(this).execute();
                }

            mainLayout.setVisibility(View.VISIBLE);
            // The SIP button starts each resume with the voip_dis background.
            sipDialerButton.setBackgroundResource(R.drawable.voip_dis);

            registering = false;

            // The registration and connection checks are posted again on every resume.
            registrationHandler.postDelayed(registrationStatusCheck, 200);
            connectionCheckHandler.postDelayed(connectionCheck, 500);

            // Rebuilds the search list so it reflects any sync that finished while the screen was
            // hidden.
            loadDialerContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Builds the four tabs with the dialer selected, wires the keypad and buttons, and decides
		// whether a contact sync must start. It also sets the statics, instance, prefs and
		// contactDatabase, that the rest of this class and its helpers depend on.
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout, including R.id.dialer, which the dialer
		// tab uses as its content.
		setContentView(R.layout.main);

        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // The action bar is hidden, so the title set below is not visible while it stays hidden.
        actionBar.hide();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

       	KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock =  keyguardManager.newKeyguardLock("TAG");
		// Dismisses the lock screen while this screen shows: onStop re-enables it, onResume
		// disables it again.
		keyguardLock.disableKeyguard();

        // Called on the main thread, runOnUiThread runs the runnable at once, so
        // WindowFlagsRunnable has finished before the next line.
        runOnUiThread(new WindowFlagsRunnable(this));

        actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +getString(R.string.app_name) + "</font>"));
		instance = this;

        // The database reports progress to a ProgressUpdateListener, not to this class's
        // onProgress.
        contactDatabase = ContactDatabase.getInstance(this);

        contactDatabase.setProgressListener(new ProgressUpdateListener(this));

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        Intent intent = getIntent();

		final ServerClient serverClient = ServerClient.getInstance();

		final View decorView = getWindow().getDecorView();

        // Must be set before the sync decision and before onResume reads FirstTime.
        prefs = ServerClient.prefs;

		// Of the three notification keys, the first one holding a non-blank value, checked in the
		// order Default, No, FonB Handling, is rewritten to its own name; if all three are blank,
		// Default Notification is written. For example, when only No Notification has a value, it
		// becomes "No Notification" and the other two are left untouched.
		String openHandlingNotification = ServerClient.prefs.getString("Default Notification","");
		String myDefaultNotification = ServerClient.prefs.getString("No Notification","");
		String myFonBHandlingNotification = ServerClient.prefs.getString("FonB Handling Notification","");

		if(!serverClient.isEmptyIgnoringSpaces(openHandlingNotification)) {
			ServerClient.prefs.edit().putString("Default Notification","Default Notification").commit();
		}
		else if(!serverClient.isEmptyIgnoringSpaces(myDefaultNotification)) {
			ServerClient.prefs.edit().putString("No Notification","No Notification").commit();
		}
		else if(!serverClient.isEmptyIgnoringSpaces(myFonBHandlingNotification)) {
			ServerClient.prefs.edit().putString("FonB Handling Notification","FonB Handling Notification").commit();
		}
		else {
			ServerClient.prefs.edit().putString("Default Notification","Default Notification").commit();
		}

		// Clears every system UI visibility flag on the window.
		decorView.setSystemUiVisibility(0);

		domainText = (TextView) findViewById(R.id.domainTxt);
		domainText.setText("");

		connectionStatusText = (TextView) findViewById(R.id.connection_status);
		connectionStatusText.setText("");

		mainLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		mainLayout.setVisibility(View.VISIBLE);

		dialerIcon = (ImageView) findViewById(R.id.dialer_icon_img);
		dialerIcon.setImageBitmap(null);

        autocompleteLayout = (FrameLayout) findViewById(R.id.flt_autocomplete);
        contactsListView = (ListView) findViewById(R.id.dailer_contactsList);

        // Stays hidden until a search shows it.
        autocompleteLayout.setVisibility(View.GONE);

		// The thread policy allows every operation on the calling thread, so the disk and network
		// work done from the main thread here does not trigger StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

        // These lists must exist before onResume calls loadDialerContacts.
        dialerItems = new ArrayList();
        filteredItems = new ArrayList();
        displayNames = new ArrayList<String>();

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Tab order matters: call history is 0, contacts 1, dialer 2 (an inline view) and settings
        // 3, and both setCurrentTab(2) calls rely on it.
        tabHost = getTabHost();

        tabHost.addTab(tabHost.newTabSpec("call_history_tab")
                .setIndicator("Call History", getResources().getDrawable(
                        R.drawable.hdpi_icon))
                .setContent(new Intent(this, CallHistory.class)));

        tabHost.addTab(tabHost.newTabSpec("contacts_tab")
                .setIndicator("Contacts", getResources().getDrawable(
                        R.drawable.contacts1))
                .setContent(new Intent(this, Contacts.class)));

        tabHost.addTab(tabHost
                .newTabSpec("dialer_tab")
                .setIndicator("Dialer",
                        getResources().getDrawable(R.drawable.dialer))
                .setContent(R.id.dialer));

        tabHost.addTab(tabHost.newTabSpec("settings_tab")
				.setIndicator("Settings", getResources().getDrawable(R.drawable.update_icon))
				.setContent(new Intent(this, Settings.class)));

        tabHost.setCurrentTab(2);
        // Set after the first selection, so onTabChanged does not run for the dialer tab chosen at
        // start.
        tabHost.setOnTabChangedListener(this);

        activityVisible = true;

		// Drops any listener left from an earlier instance before binding a new adapter to this
		// activity.
		if (ServerClient.activeCallsListener != null)
			ServerClient.activeCallsListener = null;

        ServerClient.getInstance().setActiveCallsListener(new CallListenerAdapter(this));

        addContactButton = (Button) findViewById(R.id.addContact_button);
        addContactButton.setOnClickListener(this);

        sipDialerButton = (Button) findViewById(R.id.sipDialer_Icon);
        sipDialerButton.setOnClickListener(this);

        ipPhoneButton = (Button) findViewById(R.id.ipphone_bottom);
        ipPhoneButton.setOnClickListener(this);

        mobileButton = (Button) findViewById(R.id.mobile_phoneIcon);
        mobileButton.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new ClearDialerClickListener(this));

        // If any of Insert, Delete or Update is set and no sync is active, the flags are cleared,
        // android-source rows are deleted and AccountTask starts. Otherwise, if FirstTime is
        // unset, the same delete and task run without touching the flags. Otherwise any leftover
        // progress dialog is dismissed. With Update set but a sync already active, none of these
        // happen.
        try {
            if (prefs.getBoolean("Insert",false)
                    || prefs.getBoolean("Delete",false)
                    || prefs.getBoolean("Update",false)) {
                if (!contactSyncActive) {
                    prefs.edit().putBoolean("Insert",false).commit();
                    prefs.edit().putBoolean("Delete",false).commit();
                    prefs.edit().putBoolean("Update",false).commit();
                    // Only rows whose source is android are deleted; server rows stay until
                    // syncServerContacts replaces them.
                    Log.d("Delete Status", "" + ContactsDao.deleteContactsBySource(this, "android"));
                    syncing = false;
                    new AccountTask(this).execute();
                }
            } else if (!prefs.getBoolean("FirstTime", false)) {
                Log.d("Delete Status", "" + ContactsDao.deleteContactsBySource(this, "android"));
                syncing = false;
                new AccountTask(this).execute();
            } else if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        dialerInput = (EditText) findViewById(R.id.dialer_number);
        dialerInput.setGravity(Gravity.CENTER);
        // The second setInputType replaces TYPE_NULL, so the field ends up with plain text input.
        dialerInput.setInputType(EditorInfo.TYPE_NULL);
        dialerInput.setInputType(InputType.TYPE_CLASS_TEXT);
        dialerInput.setFocusable(true);

        // The root view of the dialer tab reports soft keyboard show and hide events.
        final KeyboardListenRelativeLayout activityRootView = (KeyboardListenRelativeLayout)findViewById(R.id.dialer);

        activityRootView.setOnSoftKeyboardVisibilityChangeListener(new KeyboardVisibilityListener(this));

        // Typing runs the contact search, a tap on the field arms it, and the editor action key is
        // handled separately.
        dialerInput.addTextChangedListener(new SearchTextWatcher(this));
        dialerInput.setOnClickListener(new SearchClickListener(this));

        dialerInput.setOnEditorActionListener(new EditorActionListener(this));

        contactsListView.setOnItemClickListener(new ContactClickListener(this));

        final Typeface typeFont = Typeface.createFromAsset(getAssets(),"ubuntu_b.ttf");

        // Each keypad button gets the character it stands for and a raw sound resource to play.
        digit0Button  = (Button) findViewById(R.id.d_0);
        digit0Button.setOnClickListener(new KeypadClickListener(this, "0", R.raw.d_0));
        digit0Button.setTypeface(typeFont);

        digit1Button  = (Button) findViewById(R.id.d_1);
        digit1Button.setOnClickListener(new KeypadClickListener(this, "1", R.raw.d_1));
        digit1Button.setTypeface(typeFont);

        digit2Button  = (Button) findViewById(R.id.d_2);
        digit2Button.setOnClickListener(new KeypadClickListener(this, "2", R.raw.d_2));
        digit2Button.setTypeface(typeFont);

        digit3Button  = (Button) findViewById(R.id.d_3);
        digit3Button.setOnClickListener(new KeypadClickListener(this, "3", R.raw.d_3));
        digit3Button.setTypeface(typeFont);

        digit4Button  = (Button) findViewById(R.id.d_4);
        digit4Button.setOnClickListener(new KeypadClickListener(this, "4", R.raw.d_4));
        digit4Button.setTypeface(typeFont);

        digit5Button  = (Button) findViewById(R.id.d_5);
        digit5Button.setOnClickListener(new KeypadClickListener(this, "5", R.raw.d_5));
        digit5Button.setTypeface(typeFont);

        digit6Button  = (Button) findViewById(R.id.d_6);
        digit6Button.setOnClickListener(new KeypadClickListener(this, "6", R.raw.d_6));
        digit6Button.setTypeface(typeFont);

        digit7Button  = (Button) findViewById(R.id.d_7);
        digit7Button.setOnClickListener(new KeypadClickListener(this, "7", R.raw.d_7));
        digit7Button.setTypeface(typeFont);

        digit8Button  = (Button) findViewById(R.id.d_8);
        digit8Button.setOnClickListener(new KeypadClickListener(this, "8", R.raw.d_8));
        digit8Button.setTypeface(typeFont);

        digit9Button  = (Button) findViewById(R.id.d_9);
        digit9Button.setOnClickListener(new KeypadClickListener(this, "9", R.raw.d_9));
        digit9Button.setTypeface(typeFont);

        starButton  = (Button) findViewById(R.id.d_star);
        starButton.setOnClickListener(new KeypadClickListener(this, "*", R.raw.d_star));
        starButton.setTypeface(typeFont);

        poundButton  = (Button) findViewById(R.id.d_pound);
        poundButton.setOnClickListener(new KeypadClickListener(this, "#", R.raw.d_pound));
        poundButton.setTypeface(typeFont);

		activeCallsIntent = new Intent(instance, ActiveCallsView.class);

		// A VIEW intent's URI is only logged; nothing here places a call from it.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			final Uri data = intent.getData();
			Log.d("com.velmeria.fonb", "Got a URI: " + data.getScheme() + " - " + data.getSchemeSpecificPart());
		}
	}

	// Removes the character in front of the cursor from the dialed number.
	final void deleteDigit() {
		String number = dialerInput.getText().toString();
		int cursorPosition = dialerInput.getSelectionStart();
		String remaining = "";
		for (int index = 0; index < number.length(); index++) {
			char digit = number.charAt(index);
			if (cursorPosition - 1 != index) {
				remaining = remaining + digit;
			}
		}

		if (number.length() == 1 && cursorPosition == 1) {
			dialerInput.setText("");
			lastNumber = "";
		}

		if (remaining.length() > 0) {
			dialerInput.setText(remaining);
			lastNumber = remaining;
			if (cursorPosition != 0) {
				// setText moves the cursor, so it is put back one place left of where it was.
				dialerInput.setSelection(cursorPosition - 1);
			}
		}
	}

	final void updateDisplay() throws InterruptedException {
		// Hands StartThreadRunnable to the UI thread; when called from the UI thread it runs at
		// once.
		runOnUiThread(new StartThreadRunnable(this));
	}

	@SuppressLint("DefaultLocale")
	final void syncNativeContacts() {

		if(!contactSyncActive) {
            // deviceType is the device name followed by the SDK level; a device named "Pixel" on
            // level 30 gives "Pixel30".
            String sdkStr = String.format("%d", Build.VERSION.SDK_INT);
            String deviceType = MasterView.getDeviceName() + sdkStr;
            Log.d("deviceType", deviceType);

            String deviceUID = MasterView.getAndroidId();
            Log.d("deviceUID", deviceUID);

            Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            String[] contactProjection = new String[]{
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.LABEL,
            };

            // Only phone rows of contacts in a visible group are read, sorted by display name.
            String contactSelection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'";

            String[] contactSelectionArgs = null;

            String contactSortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"; // sort on name

            contactCursor = getContentResolver().query(contactUri, contactProjection, contactSelection, contactSelectionArgs, contactSortOrder);

            int progress = 0;
            setSyncProgress(progress);

            runOnUiThread(new FetchContactsRunnable(this));

            // Temporary ids start at 7001 in cursor order and advance for each row with an id and
            // a name, even when that row is dropped for an empty name. If the first row is kept,
            // the second is dropped for an empty name and the third is kept, the ids used are 7001
            // and 7003.
            int tempID = 7001;

            Time time = new Time(Time.getCurrentTimezone());
            time.setToNow();
            String today = time.format("%Y/%m/%d");

            ArrayList phoneContacts = new ArrayList();

            if (contactCursor != null && !contactCursor.isClosed()) {
                if (contactCursor.getCount() > 0) {
                    try {
                        while (contactCursor.moveToNext()) {

                            String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                            String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                            // Rows without an _ID or a display name are skipped and not counted.
                            if (contactId != null && name != null) {

                                String displayName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                String phoneNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                int typ = contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                                String typeStr = null;

                                // Maps the phone type to a label; TYPE_RADIO and TYPE_PAGER both
                                // become "PAGER", and a type not listed keeps a null label.
                                switch (typ) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                        typeStr = "CUSTOM";
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                        typeStr = "Home";
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                        typeStr = "Work";
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        typeStr = "Mobile";
                                        break;
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                                        typeStr = "PAGER";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                        typeStr = "Fax Work";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                        typeStr = "Fax Home";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                                        typeStr = "ASSISTANT";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                                        typeStr = "CALLBACK";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                                        typeStr = "CAR";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                        typeStr = "COMPANY_MAIN";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                                        typeStr = "ISDN";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                                        typeStr = "Main";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                                        typeStr = "MMS";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                        typeStr = "OTHER";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                        typeStr = "OTHER_FAX";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                        typeStr = "PAGER";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                                        typeStr = "TELEX";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                                        typeStr = "TTY_TDD";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                        typeStr = "Work Mobile";
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                        typeStr = "WORK_PAGER";
                                        break;

                                    default:
                                        break;
                                }

                                if (displayName == null) {
                                    displayName = "";
                                }

                                HashMap<String, String> contactMap = null;

                                // A null number throws here; the catch below then ends the loop,
                                // and the rows gathered so far are still saved.
                                if (phoneNumber.length() > 0) {

                                    // A row is kept only when its display name is not the empty
                                    // string.
                                    if (!displayName.equals("") || !ServerClient.getInstance().isEmptyIgnoringSpaces(displayName)) {
                                        contactMap = new HashMap<>();

                                        contactMap.put("id", Integer.toString(tempID));
                                        contactMap.put("updated", today);
                                        contactMap.put("created", today);
                                        contactMap.put("fname", displayName);
                                        contactMap.put("lname", "");
                                        contactMap.put("company", "");
                                        contactMap.put("tags", "");
                                        contactMap.put("type", deviceType);
                                        contactMap.put("label", typeStr);
                                        contactMap.put("value", phoneNumber);
                                        contactMap.put("source", "android");
                                        contactMap.put("sourceid", deviceUID);
                                    }

                                    if(contactMap != null) {
                                        phoneContacts.add(contactMap);
                                    }
                                }

                                ++progress;
                                ++tempID;
                                setSyncProgress(progress);
                            }
                        }
                    } catch (Exception ex) {
                        // A cursor error stops the reading but not the method; the rows read so
                        // far still go through the steps below.
                        ServerClient.setContactSyncRunning(false);
                        ex.printStackTrace();
                    }
                }

                contactCursor.close();
            }

            progress = 0;
            syncing = false;
            // Marks the sync as running for the remaining steps and hands the raw maps to
            // ServerClient.
            ServerClient.setContactSyncRunning(true);

            ServerClient.setContacts(phoneContacts);

            setSyncProgress(progress);
            runOnUiThread(new FilterContactsRunnable(this, phoneContacts));

            try {
                if (nativeContacts.size() > 0)
                    nativeContacts.clear();

                String currentNumber = "";

                String table_contact_id = "";
                String table_firstName = "";
                String table_lastName = "";
                String table_companyName = "";
                String table_phoneNumber = "";
                String table_phoneLabel = "";
                String extNumberStr = "";
                String table_source = "android";

                // Strips brackets, dashes and spaces, so "(12) 345-6" becomes "123456". A number
                // equal to the one just kept is dropped, so with name-sorted rows a repeat that
                // directly follows is removed, but one separated by another number is kept. The
                // progress counter advances for dropped rows too.
                for (int rowCount = 0; rowCount < phoneContacts.size(); rowCount++) {
                    table_contact_id = (String) ((HashMap<?, ?>) (phoneContacts
                            .get(rowCount))).get("id");
                    table_firstName = (String) ((HashMap<?, ?>) (phoneContacts
                            .get(rowCount))).get("fname");
                    table_lastName = (String) ((HashMap<?, ?>) (phoneContacts
                            .get(rowCount))).get("lname");
                    table_companyName = (String) ((HashMap<?, ?>) (phoneContacts
                            .get(rowCount))).get("company");

                    table_phoneLabel = (String) ((HashMap<?, ?>) (phoneContacts
                            .get(rowCount))).get("label");
                    table_phoneNumber = (String) ((HashMap<?, ?>) (phoneContacts
                            .get(rowCount))).get("value");

                    if (table_phoneNumber != null || !ServerClient.getInstance().isEmptyIgnoringSpaces(table_phoneNumber)) {
                        table_phoneNumber = table_phoneNumber.replace(")", "");

                        table_phoneNumber = table_phoneNumber.replace("(", "");

                        table_phoneNumber = table_phoneNumber.replace("-", "");

                        table_phoneNumber = table_phoneNumber.replace(" ", "");

                        if (table_phoneNumber.equals(currentNumber)) {
                            table_phoneNumber = currentNumber;
                        } else {
                            currentNumber = table_phoneNumber;
                            ContactRecord contact = new ContactRecord();

                            contact.setContactId(table_contact_id);
                            contact.setFirstName(table_firstName);
                            contact.setLastName("");
                            contact.setCompany("");
                            // Each device contact is stored with phone type "phone", its whole
                            // display name as first name, and empty last name, company and groups.
                            contact.setPhoneType("phone");
                            contact.setLabel(table_phoneLabel);
                            contact.setCreationDate(today);

                            extNumberStr = "";

                            contact.setGroups(extNumberStr);
                            contact.setPhoneNumber(table_phoneNumber);
                            contact.setSource(table_source);

                            nativeContacts.add(contact);
                        }
                    }

                    setSyncProgress(progress);
                    ++progress;
                }

                progress = 0;
                setSyncProgress(progress);
                // The save phase is shown before the insert starts.
                runOnUiThread(new SaveContactsRunnable(this));

                try {
                    // The flag and the write lock cover only the insert; finally releases both
                    // even when the insert throws, and the exception then reaches the outer catch.
                    writingContacts = true;
                    dataWriteLock.lock();
                    ContactsDao.insertContactRecords(this, nativeContacts);
                } finally {
                    dataWriteLock.unlock();
                    writingContacts = false;
                }

                // The copy table is dropped and created again after each device insert; only the
                // results are logged.
                Log.i("dropStatus", "" + ContactsDao.dropContactsCopyTable(this));

                Log.i("tableCreationStatus", "" + ContactsDao.createContactsCopyTable(this));

                prefs.edit().putBoolean("NativeContactDumped", true).commit();

                progress = 0;
                setSyncProgress(progress);
                runOnUiThread(new FetchServerContactsRunnable(this));

                // Server contacts are merged only after the device rows are stored.
                syncServerContacts();

                if (ServerClient.settingsJson != null) {
                    loadRewriteRules();
                }

                ServerClient.setContactSyncRunning(false);
            } catch (Exception exception) {
                ServerClient.setContactSyncRunning(false);
                syncing = true;
                contactSyncActive = false;
                exception.printStackTrace();
            }

        }
    }

	/**
	 * Fetches the phone-book sources and, only when TotalContacts is present and something has
	 * changed, fetches the phone book, deletes all non-android rows and inserts the server entries
	 * whose Source is not android. A failure at any point resets syncing and the running flag and
	 * prints the exception.
	 */
	final void syncServerContacts() {

		try {
			ServerClient.fetchPhoneBookSources(prefs);

			if(ServerClient.phoneBookSourcesJson.has("TotalContacts")) {
				totalContacts = ServerClient.phoneBookSourcesJson.getString("TotalContacts");

                if(ServerClient.phoneBookSourcesJson.has("LastUpdated")) {
                    lastUpdated = ServerClient.phoneBookSourcesJson.getString("LastUpdated");
                }

                // The phone book is fetched again when the server LastUpdated differs from the
                // stored one, RewriteUpdate is set, FirstTimeServer is unset, or the login
                // extension changed. For example, an unchanged date with both flags settled still
                // refetches after logging in with another extension.
                if (!lastUpdated.equals(prefs.getString("LastUpdated", ""))
                        || prefs.getBoolean("RewriteUpdate", false)
                        || !prefs.getBoolean("FirstTimeServer", false)
                        || !prefs.getString("LastSavedExtension", "").equals(
                        prefs.getString(
                                "LoginExtension", ""))) {

                    // The checks below only log which condition triggered the refetch.
                    if (!lastUpdated.equals(prefs.getString(
                            "LastUpdated", ""))) {
                        Log.d("lastUpdated Date", lastUpdated);
                        Log.d("LoginExtension Saved Extension ",
                                "" + prefs.getString("LastUpdated", ""));
                    }

                    if (ServerClient.isRewriteUpdatePending()) {
                        Log.d("Check Rewrite", ""
                                + ServerClient.isRewriteUpdatePending());
                    }

                    if (!prefs.getBoolean("FirstTimeServer", false)) {
                        Log.d("First Time Server ",
                                ""
                                        + prefs.getBoolean(
                                        "FirstTimeServer", false));
                    }

                    if (!prefs.getString("LastSavedExtension", "")
                            .equals(prefs.getString(
                                    "LoginExtension", ""))) {
                        Log.d("Last Saved Extension ", ""
                                + prefs.getString(
                                "LastSavedExtension", ""));
                        Log.d("LoginExtension Saved Extension ",
                                ""
                                        + prefs.getString(
                                        "LoginExtension",
                                        ""));
                    }

                    int progress = 0;
                    setSyncProgress(progress);

                    syncing = false;

                    // The markers are committed before the fetch, so a failed fetch does not undo
                    // them. RewriteUpdate stays true until saveRewrittenContacts clears it, which
                    // forces another refetch on the next call.
                    prefs.edit()
                            .putString(
                                    "LastSavedExtension",
                                    prefs.getString(
                                            "LoginExtension", ""))
                            .commit();
                    prefs.edit()
                            .putBoolean("RewriteUpdate", true)
                            .commit();
                    prefs.edit()
                            .putBoolean("FirstTimeServer",
                                    true).commit();

                    prefs.edit()
                            .putString("LastUpdated",
                                    lastUpdated).commit();

                    ServerClient.fetchPhoneBookPage(prefs, totalContacts);

                    if (ServerClient.phoneBookJson.has("Contacts")) {
                        contactsArray = ServerClient.phoneBookJson.getJSONArray("Contacts");

                        runOnUiThread(new ParseServerContactsRunnable(this));

                        try {
                            // All non-android rows are deleted before the array is checked, so an
                            // empty Contacts array leaves only android rows in the table.
                            Log.d("isDeletedGlobalContacts",
                                    "isDeletedGlobalContacts"
                                            + ContactsDao.deleteNonAndroidContacts(instance));

                            if (contactsArray.length() > 0) {

                                if (serverContacts.size() > 0)
                                    serverContacts.clear();

                                progress = 0;

                                for (int rowCount = 0; rowCount < contactsArray
                                        .length(); rowCount++) {
                                    // getString throws for a missing key; the catch below then
                                    // abandons the remaining entries and the insert, after the
                                    // delete has already run.
                                    JSONObject obj = contactsArray.getJSONObject(rowCount);

                                    String table_source = obj.getString("Source");

                                    // Entries tagged android are skipped here because the device
                                    // rows come from syncNativeContacts.
                                    if (!table_source.equals("android")) {
                                        String table_contact_id = obj.getString("Id");
                                        String table_firstName = obj.getString("FirstName");
                                        String table_lastName = obj.getString("LastName");
                                        String table_companyName = obj.getString("Company");
                                        String table_phoneType = obj.getString("PhoneType");
                                        String table_phoneLabel = obj.getString("Label");

                                        Time time = new Time(Time.getCurrentTimezone());
                                        time.setToNow();

                                        String today = time.format("%Y/%m/%d");

                                        // Group values are joined with no separator: ["a","b"]
                                        // becomes "ab", and a missing, null or empty Groups gives
                                        // "".
                                        StringBuilder groupArrayStr = new StringBuilder();

                                        if (obj.has("Groups") && !obj.isNull("Groups")) {
                                            JSONArray extArray = obj.getJSONArray("Groups");

                                            if (extArray.length() > 0) {

                                                for (int inCount = 0; inCount < extArray.length(); inCount++) {
                                                    groupArrayStr.append(extArray.get(inCount));
                                                }

                                            } else {

                                                groupArrayStr.append("");
                                            }
                                        } else {
                                            groupArrayStr.append("");
                                        }

                                        String table_phoneNumber = obj.getString("PhoneNumber");
                                        if (table_phoneNumber != null || !ServerClient.getInstance()
                                                .isEmptyIgnoringSpaces(table_phoneNumber)) {
                                            // Numbers are normalized the same way as device
                                            // numbers, but server entries are not checked for
                                            // repeats.
                                            table_phoneNumber = table_phoneNumber.replace(")", "");
                                            table_phoneNumber = table_phoneNumber.replace("(", "");
                                            table_phoneNumber = table_phoneNumber.replace("-", "");
                                            table_phoneNumber = table_phoneNumber.replace(" ", "");

                                            ContactRecord contact = new ContactRecord();
                                            contact.setContactId(table_contact_id);
                                            contact.setFirstName(table_firstName);
                                            contact.setLastName(table_lastName);
                                            contact.setCompany(table_companyName);
                                            contact.setPhoneType(table_phoneType);
                                            contact.setLabel(table_phoneLabel);
                                            contact.setCreationDate(today);
                                            contact.setGroups(groupArrayStr.toString());
                                            contact.setPhoneNumber(table_phoneNumber);
                                            contact.setSource(table_source);

                                            serverContacts.add(contact);
                                        }
                                    }

                                    setSyncProgress(progress);
                                    ++progress;
                                }

                                progress = 0;
                                setSyncProgress(progress);
                                syncing = false;

                                // Posted through instance before the insert starts.
                                instance.runOnUiThread(new SaveServerContactsRunnable(this));

                                try {
                                    // Same locking as the device insert; finally clears the flag
                                    // and releases the lock even when the insert throws.
                                    writingContacts = true;
                                    dataWriteLock.lock();
                                    Log.i("rowIDs Webserver ", "" + ContactsDao.insertContactRecords(instance, serverContacts));
                                } finally {
                                    dataWriteLock.unlock();
                                    writingContacts = false;
                                }
                            }
                        } catch (Exception ex) {
                            syncing = false;
                            ServerClient.setContactSyncRunning(false);
                            ex.printStackTrace();
                        }
                    }
                }
            }
		} catch (JSONException jsonException) {
			// Reached for JSON errors in the sources reply, including a missing LastUpdated.
			syncing = false;
			ServerClient.setContactSyncRunning(false);
			jsonException.printStackTrace();
		} catch (Exception exception) {
			syncing = false;
			ServerClient.setContactSyncRunning(false);
			exception.printStackTrace();
		}
	}

    /**
     * Loads the android-source rows, reads the rewrite rules and mobile number from settingsJson
     * and hands both to ServerClient. With network available it applies every rule to every row
     * and saves the result. Without network it stops after storing the rules, leaving syncing
     * false and contactSyncActive as it was.
     */
    static void loadRewriteRules() {
        try {

            Log.d("LoadRewriteRules", "LoadRewriteRules");

            int progress = 0;
            setSyncProgress(progress);

            syncing = false;

            if(rewriteEntries.size() > 0)
                rewriteEntries.clear();

            try {
                dataReadLock.lock();
                // Replaces the list object; clear on the previous list only matters to code still
                // holding that list.
                rewriteEntries = ContactsDao.loadContactNames(instance, "android");
            } finally {
                dataReadLock.unlock();
            }

            if (ServerClient.settingsJson.has("rewrite"))
                rewriteRulesArray = ServerClient.settingsJson.getJSONArray("rewrite");

            // Runs on the UI thread through instance.
            instance.runOnUiThread(new ApplyRewriteRulesRunnable());

            if(ServerClient.settingsJson.has("general_mobile_phone")) {
                // The server's general_mobile_phone takes precedence over the UserPhoneNumber
                // preference when dialViaMobile picks the Mobile field.
                ServerClient.setMobileNumber(ServerClient.settingsJson.getString("general_mobile_phone"));
            }

            ServerClient.setRewriteRules(rewriteRulesArray);

            if (NetworkUtils.isNetworkAvailable(instance)) {
                if (rewriteEntries.size() > 0) {
                    Log.d("Rewrite Update", "" + rewriteRulesArray);

                    progress = 0;

                    // Rules apply in array order, each to every entry, so a later rule sees
                    // numbers already changed by earlier ones. matchrule and prefix are required;
                    // a missing one throws to the outer catch, and no save happens.
                    for (int rowCount = 0; rowCount < rewriteRulesArray.length(); rowCount++) {
                        JSONObject jsonObject = rewriteRulesArray.getJSONObject(rowCount);
                        String matchRule = jsonObject.getString("matchrule");

                        // Whitespace is removed from both the rule and the prefix, but the "X*"
                        // test below uses the rule before stripping.
                        String stripedMatchRule = matchRule.replaceAll("\\s+", "");

                        String matchRulePrefix = jsonObject.getString("prefix");

                        String stripeMatchRulePrefix = matchRulePrefix.replaceAll("\\s+", "");

                        syncing = false;

                        instance.runOnUiThread(new UpdateRewriteProgressRunnable());

                        // An "X*" rule adds the prefix to every number: prefix "9" turns "123"
                        // into "9123".
                        if (matchRule.equals("X*")) {

                            long entryProgress = 0;
                            setSyncProgress(entryProgress);

                            syncing = false;

                            instance.runOnUiThread(new ProgressUpdateRunnable());

                            for (int inCount = 0; inCount < rewriteEntries.size(); inCount++) {
                                try {
                                    ContactRow contact = (ContactRow) rewriteEntries.get(inCount);

                                    String phoneNumberStr = String.format("%s", contact.getPhoneNumber());

                                    if (phoneNumberStr == null)
                                        continue;

                                    if (phoneNumberStr != null || !phoneNumberStr.equals("")
                                            || !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumberStr)) {

                                        String numWithPrefix = stripeMatchRulePrefix + phoneNumberStr;

                                        contact.setPhoneNumber(numWithPrefix);
                                        rewriteEntries.set(inCount, contact);
                                    }

                                    setSyncProgress(entryProgress);
                                    ++entryProgress;

                                } catch (Exception ex) {
                                    syncing = true;
                                    contactSyncActive = false;
                                    ex.printStackTrace();
                                    break;
                                }
                            }

                        } else if (ServerClient.matchesPattern( matchRule, ")")) {

                            // The kept part is the rule with X, *, ( and ) removed: "(0)XXX"
                            // leaves "0". Numbers starting with it have that part replaced by the
                            // prefix, so with prefix "44", "0123" becomes "44123". Numbers shorter
                            // than the kept part are skipped.
                            String removePrefix = stripedMatchRule.replace("X",
                                    "");

                            removePrefix = removePrefix.replace("*", "");

                            removePrefix = removePrefix.replace("(", "");

                            removePrefix = removePrefix.replace(")", "");

                            long entryProgress = 0;
                            setSyncProgress(entryProgress);

                            syncing = false;

                            instance.runOnUiThread(new ReplaceRuleProgressRunnable());

                            for (int inCount = 0; inCount < rewriteEntries.size(); inCount++) {
                                try {
                                    ContactRow contact = (ContactRow) rewriteEntries.get(inCount);

                                    String phoneNumberStr = String.format("%s", contact.getPhoneNumber());

                                    if (phoneNumberStr == null)
                                        continue;

                                    if (phoneNumberStr != null || !phoneNumberStr.equals("")
                                            || !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumberStr)) {

                                        if (removePrefix.length() > phoneNumberStr.length()) {
                                            continue;
                                        }

                                        String tempPrefix = phoneNumberStr.substring(0, removePrefix.length());

                                        if (0 == tempPrefix.compareTo(removePrefix)) {
                                            String numWithPrefix =
                                                    stripeMatchRulePrefix + phoneNumberStr.substring(tempPrefix.length());

                                            contact.setPhoneNumber(numWithPrefix);
                                            rewriteEntries.set(inCount, contact);
                                        }
                                    }

                                    setSyncProgress(entryProgress);
                                    ++entryProgress;
                                } catch (Exception ex) {
                                    syncing = true;
                                    contactSyncActive = false;
                                    ex.printStackTrace();
                                    break;
                                }
                            }

                        } else {

                            // The kept part is the rule with X and * removed: "07X*" leaves "07".
                            // Numbers starting with it get the prefix added in front and keep
                            // their digits, so with prefix "+44", "0712" becomes "+440712".
                            String replaceMatchRule = stripedMatchRule.replace("X",
                                    "");
                            replaceMatchRule = replaceMatchRule.replace("*", "");

                            long entryProgress = 0;
                            setSyncProgress(entryProgress);

                            syncing = false;
                            instance.runOnUiThread(new PrefixRuleProgressRunnable());

                            for (int inCount = 0; inCount < rewriteEntries.size(); inCount++) {
                                try {
                                    ContactRow contact = (ContactRow) rewriteEntries.get(inCount);

                                    String phoneNumberStr = contact.getPhoneNumber();

                                    if (phoneNumberStr == null)
                                        continue;

                                    if (phoneNumberStr != null || !phoneNumberStr.equals("") || !ServerClient.getInstance().isEmptyIgnoringSpaces(phoneNumberStr)) {

                                        if (replaceMatchRule.length() > phoneNumberStr.length()) {
                                            continue;
                                        }

                                        String prefix = phoneNumberStr.substring(0, replaceMatchRule.length());

                                        if (0 == prefix.compareTo(replaceMatchRule)) {
                                            String numWithPrefix = stripeMatchRulePrefix + phoneNumberStr;

                                            contact.setPhoneNumber(numWithPrefix);
                                            rewriteEntries.set(inCount, contact);
                                        }
                                    }

                                    setSyncProgress(entryProgress);
                                    ++entryProgress;
                                } catch (Exception ex) {
                                    syncing = true;
                                    contactSyncActive = false;
                                    ex.printStackTrace();
                                    break;
                                }
                            }
                        }

                        setSyncProgress(progress);
                        ++progress;
                    }

                    // The rewritten rows replace the stored android rows.
                    try {
                        ServerClient.setContactSyncRunning(true);
                        saveRewrittenContacts();
                    } catch (Exception ex) {
                        ServerClient.setContactSyncRunning(false);
                        syncing = true;
                        contactSyncActive = false;
                        ex.printStackTrace();
                    }
                } else {
                    // With no android rows there is nothing to rewrite, so the sync is marked
                    // finished.
                    ServerClient.setContactSyncRunning(false);
                    syncing = true;
                    contactSyncActive = false;
                }
            }
        }catch (Exception ex) {
            ServerClient.setContactSyncRunning(false);
            syncing = true;
            contactSyncActive = false;
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the android rows and inserts the rewritten ones. The delete runs outside the lock;
     * the insert runs under the write lock, and its exceptions are printed and swallowed, so the
     * rows stay deleted if it fails. Either way it clears RewriteUpdate, the pending flag and
     * contactSyncActive, and sets syncing true, which ends the sync.
     */
    private static void saveRewrittenContacts() throws Exception {
        int progress = 0;
        setSyncProgress(progress);

        syncing = false;

        instance.runOnUiThread(new UpdateDatabaseRunnable());
        Log.d("Delete Status", "" + ContactsDao.deleteContactsBySource(instance, "android"));

        writingContacts = true;

        try {
            dataWriteLock.lock();
            Log.d("row ID", "" + ContactsDao.insertContactRows(instance, rewriteEntries));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dataWriteLock.unlock();
        }

        writingContacts = false;

        prefs.edit().putBoolean("RewriteUpdate", false).commit();
        ServerClient.setRewriteUpdatePending(false);
        ServerClient.setContactSyncRunning(false);
        syncing = true;
        contactSyncActive = false;
    }

    public static void setSyncing(boolean sync) {
        syncing = sync;
    }

    public static boolean isSyncing() {
        return syncing;
    }

    public static void setSyncProgress(long progressVal) {
        progress = progressVal;
    }

    public static int getSyncProgress() {
        // Narrows the long counter to int; values beyond int range wrap.
        return (int) progress;
    }

    /**
     * super is not called, so back never closes this activity; it only closes the search panel and
     * the keyboard.
     */
    @Override
    public void onBackPressed() {
        mainLayout.setVisibility(View.VISIBLE);
        autocompleteLayout.setVisibility(View.GONE);
        searchActive = false;
        searchArmed = false;

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialerInput.getWindowToken(), 0);
    }

    /**
     * Rebuilds dialerItems from every stored contact, read under the read lock. Each null field
     * becomes a single space, so the adapter never gets null values. Each name line is first, last
     * and phone joined by spaces: "Ann", a null last name and "123" give "Ann   123". Any
     * exception is printed, and the list keeps its previous adapter.
     */
    final void loadDialerContacts(){
        try{
            if(filteredItems.size() > 0) {
                filteredItems.clear();
            }

            if(dialerItems.size() > 0) {
                dialerItems.clear();
            }

            List contactsList = null;

            try {
                dataReadLock.lock();
                contactsList = ContactsDao.loadAllContacts(this);
            } finally {
                dataReadLock.unlock();
            }

            for(int rowCount = 0; rowCount < contactsList.size(); rowCount++) {
                HashMap<String, String> dialerMap = new HashMap<>();

                ContactRecord contact = (ContactRecord) contactsList.get(rowCount);
                String table_contact_id = contact.getContactId();
                String table_first_name = contact.getFirstName();
                String table_last_name =  contact.getLastName();
                String table_company_name =  contact.getCompany();
                String table_phone_type =  contact.getPhoneType();
                String table_contact_label = contact.getLabel();
                String table_inbound_id = contact.getGroups();
                String tableSource = contact.getSource();
                String table_phone =  contact.getPhoneNumber();

                if(table_contact_id == null)
                    table_contact_id = " ";

                if(table_first_name == null)
                    table_first_name = " ";

                if(table_last_name == null)
                    table_last_name = " ";

                if(table_company_name == null)
                    table_company_name = " ";

                if(table_phone_type == null)
                    table_phone_type = " ";

                if(table_contact_label == null)
                    table_contact_label = " ";

                if(table_inbound_id == null)
                    table_inbound_id = " ";

                if(tableSource == null)
                    tableSource = " ";

                if(table_phone == null)
                    table_phone = " ";

                dialerMap.put("Id", table_contact_id);
                dialerMap.put("FirstName", table_first_name);
                dialerMap.put("LastName", table_last_name);
                dialerMap.put("Company", table_company_name);
                dialerMap.put("PhoneType", table_phone_type);
                dialerMap.put("Label", table_contact_label);
                dialerMap.put("Groups", table_inbound_id);
                dialerMap.put("Source", tableSource);
                dialerMap.put("PhoneNumber", table_phone);

                dialerItems.add(dialerMap);
            }

            for (int count = 0; count < dialerItems.size(); count++) {
                String table_firstName = String
                        .format("%s", (((HashMap<?, ?>) (dialerItems.get(count)))
                                .get("FirstName")));

                String table_lastName = String
                        .format("%s", (((HashMap<?, ?>) (dialerItems.get(count)))
                                .get("LastName")));

                String table_phone = String
                        .format("%s", (((HashMap<?, ?>) (dialerItems.get(count)))
                                .get("PhoneNumber")));

                String display_name = "";
                if (table_lastName != null) {
                    display_name = String.format("%s %s %s", table_firstName,
                            table_lastName, table_phone);

                } else {
                    display_name = String
                            .format("%s %s", table_firstName, table_phone);
                }

                if (display_name != null) {
                    displayNames.add(display_name);
                } else {
                    displayNames.add("-");
                }
            }

            // A new adapter is made on every call, with text filtering enabled on the list.
            contactsAdapter = new ContactsAdapter(AndroVoIP.this, AndroVoIP.this, dialerItems);
            contactsListView.setTextFilterEnabled(true);
            contactsListView.setAdapter(contactsAdapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when any running service has exactly this class name. It needs instance, so it
     * works only after onCreate.
     */
    public static boolean isServiceRunning(String serviceName) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager)instance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
            if(runningServiceInfo.service.getClassName().equals(serviceName)){
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

	/**
	 * Unbinds only when a service reference is held and the service is still running; the
	 * reference is cleared even if unbinding throws. super.onDestroy runs in finally whatever
	 * fails first.
	 */
	@Override
	public void onDestroy() {
        try {
            searchActive = false;
            activityVisible = false;
			if(iax2Service != null) {
				if(isServiceRunning("com.velmeria.fonb.iax2.IAX2Service")) {
				try {
					unbindService(this);
				} catch (Exception exception) {
				    exception.printStackTrace();
				} finally {
				    if (iax2Service != null) {
					iax2Service = null;
				    }
				}
			    }
			}
            Log.d("TAG1", "SpeakerOn Destroy is called");

            resetMediaPlayer();

            // Closes the shared database instance obtained in onCreate.
            if (contactDatabase != null)
                contactDatabase.close();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
	}

	public static void refreshActiveCalls() {
		instance.runOnUiThread(new RefreshCallsRunnable());
	}

	/** The session has ended: marked logged out, the watchdog stopped, the login form shown again. */
	public static void endSession() {
		// One chained assignment sets both ServerClient.initialized and
		// GlobalPreferences.isLoggedOut to true.
		ServerClient.initialized = GlobalPreferences.isLoggedOut = true;
		AndroVoIP app = (AndroVoIP) instance;
		// The watchdog is removed only when instance is set; the shutdown runnable is posted
		// either way.
		if (app != null && app.watchdogHandler != null)
			app.watchdogHandler.removeCallbacks(app.connectionWatchdog);
		ServerClient.handler.post(new ShutdownRunnable());
	}

	/**
	 * Hands the summary to CallSummaryRunnable on the UI thread; an exception, such as a null
	 * instance, is logged and printed.
	 */
	public static void displayActiveCalls(ArrayList callSummaryLocal) {
		try {
			instance.runOnUiThread(new CallSummaryRunnable(callSummaryLocal));
		} catch (Exception e) {
			Log.d("DisplayActiveCalls Exception", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on an empty summary and only after onCreate built activeCallsIntent; a non-empty
	 * list does nothing.
	 */
	public static void clearActiveCallsAndFinish(ArrayList callSummaryLocal) {
		try {
			if (callSummaryLocal.size() == 0) {
				Log.d("callSummaryLocal For clearing ",
						callSummaryLocal.toString());
				if (activeCallsIntent != null)
					instance.runOnUiThread(new CleanupActiveCallRunnable());
			}
		} catch (Exception e) {
			Log.d(" ClearActiveCallsAndFinishActivity Exception ",
					e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added, so an empty menu is allowed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Runs when the tab with id status_tab is selected.
	 */
	private void onStatusTabActive() throws RemoteException {
		Log.d(Tag, "status tab is active.");
		refreshRegistrationStatus();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every tab switch closes the search and the keyboard.
		searchArmed = false;
		searchActive = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(dialerInput.getWindowToken(), 0);

		if (tabId.equals("status_tab")) {
			try {
				onStatusTabActive();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Wraps the binder so dial, register and isRegistered can be called on the service.
		iax2Service = IAX2ServiceAPIStub.asInterface(service);
		Log.d("service connected", "service connected");
	}

	// Called whenever our service fails or dies.
	// NOT called from the unbindService().
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// ServiceUnbindTask runs only while a service reference is still held.
		if (iax2Service != null) {
			new ServiceUnbindTask(this).execute();
		}
	}

	/**
	 * With no service, it binds with BIND_AUTO_CREATE and returns; iax2Service is set later in
	 * onServiceConnected. With a service, it calls register if not registered, sleeps 500 ms on
	 * the calling thread, and if registered dials whatever the dialer field holds, setting
	 * dialSuccess.
	 */
	private void refreshRegistrationStatus() {
		boolean isRegValue = false;

		if (iax2Service != null) {
			isRegValue = iax2Service.isRegistered();
			if(!isRegValue) {
				try {
					iax2Service.register(); // If we aren't registered try to register again.
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		if (iax2Service == null) {
			Log.e(Tag, "Connection to IAX2Service not present for status refresh.");
			bindService(new Intent().setClassName("com.velmeria.fonb", "com.velmeria.fonb.iax2.IAX2Service"), this, Context.BIND_AUTO_CREATE);
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (iax2Service != null) {
				isRegValue = iax2Service.isRegistered();
				if(isRegValue) {
					String dialStr = dialerInput.getText().toString();
					dialSuccess = iax2Service.dial(dialStr);
				}
			}
		}

		Log.d(Tag, "Registration status is: " + isRegValue);
	}

	/**
	 * Runs after five checks: the number is non-empty, it is not the logged-in extension, the
	 * network is up, the socket exists and the socket is connected. The dial itself runs on a new
	 * thread, so this method returns without waiting for it. When the socket is down it is
	 * reconnected; with no socket, a "SUCCESS" message is sent to MasterView.successHandler.
	 */
	private void dialViaSip() throws RemoteException {

        final String dialStr = dialerInput.getText().toString();

		if (dialStr.length() > 0) {
            if (dialStr.equals(prefs.getString("LoginExtension", ""))) {
                Toast.makeText(this, "Cannot dial same logged in extension", Toast.LENGTH_SHORT).show();
            } else {
                if (NetworkUtils.isNetworkAvailable(instance)) {

                    if (ServerClient.socket != null) {
                        if (ServerClient.socket.isConnected()) {

                            dialSuccess = false;

                            Thread dialThread = new Thread(new DialSwitchNumberRunnable(this, dialStr));
                            dialThread.start();

                            Log.i(Tag, "Request to dial number: " + dialStr + " was " + (dialSuccess ? "Successful" : "not Successful"));
                        } else {
							if (ServerClient.socket != null) {
								if (!ServerClient.socket.isConnected()) {
									ServerClient.socket.reconnect();
								}
							} else {
								if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
									final Message message = new Message();
									message.obj = "SUCCESS";
									MasterView.successHandler.sendMessage(message);
								}
							}
                        }
                    } else {

						if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							final Message message = new Message();

							message.obj = "SUCCESS";

							MasterView.successHandler.sendMessage(message);
						}
                    }
                } else {
                    DialogUtils.showAlertDialog(instance,
                            R.string.InternetConnectionDesc,
                            R.string.InternetConnection);
                }
            }
		}
	}

	/**
	 * Dials the given string when the service is registered. Every fallback goes through
	 * refreshRegistrationStatus, whose retry dials the dialer field's text, not this argument.
	 */
	final void dialNumber(String status) {
		if (iax2Service != null) {
			// Check if the iax2Service is running and is registered
			if (iax2Service.isRegistered()) {
				dialSuccess = iax2Service.dial(status);
				if (!dialSuccess)
					refreshRegistrationStatus();
			} else {
				refreshRegistrationStatus();
			}
		}else{
			refreshRegistrationStatus();
		}
	}

    /**
     * The extension check runs before the empty check, so an empty field matches an empty
     * LoginExtension and shows the toast. When the socket is connected it sends {Action: Dial,
     * Via: Phone, Dial, ReqID}. The StringEntity is built only for the log line.
     */
    private void dialViaIpPhone() {
        String dialStr = dialerInput.getText().toString();

        if (dialStr.equals
                (AndroVoIP.prefs.getString("LoginExtension", ""))) {
            Toast.makeText(this, "Cannot dial same logged in extension",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (dialStr.length() > 0) {
                if (NetworkUtils.isNetworkAvailable(this)) {

                    if (ServerClient.socket != null) {
                        if (ServerClient.socket.isConnected()) {
                            JSONObject dialRequest = new JSONObject();

                            try {
                                dialRequest.put("Action",
                                        "Dial");
                                dialRequest.put("Via",
                                        "Phone");
                                dialRequest.put("Dial", dialStr);
                                dialRequest.put("ReqID",
                                        ServerClient.generateRandomId());

                                final String userStr = new StringEntity(
                                        dialRequest.toString()).toString();

                                Log.v("SetSIP", userStr);

                                ServerClient.socket.send(dialRequest
                                        .toString());

                            } catch (UnsupportedEncodingException encodingException) {
                                Log.e("Error", "" + encodingException);
                                encodingException.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (ServerClient.socket != null) {
                                if (!ServerClient.socket.isConnected()) {
                                    ServerClient.socket.reconnect();
                                }
                            } else {
                                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                    final Message message = new Message();
                                    message.obj = "SUCCESS";
                                    MasterView.successHandler.sendMessage(message);
                                }
                            }
                        }
                    } else {
                        if (ServerClient.socket != null) {
                            if (!ServerClient.socket.isConnected()) {
                                ServerClient.socket.reconnect();
                            }
                        } else {
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                final Message message = new Message();
                                message.obj = "SUCCESS";
                                MasterView.successHandler.sendMessage(message);
                            }
                        }
                    }
                } else {
                    DialogUtils.showAlertDialog(this,
                            R.string.InternetConnectionDesc,
                            R.string.InternetConnection);
                }
            }
        }
    }

    /**
     * Mobile dialing needs a callback number: the server mobile number if set, otherwise the
     * UserPhoneNumber preference. If both are blank, a dialog is shown and nothing is sent.
     * Otherwise the request has Via Mobile and the chosen number in Mobile.
     */
    private void dialViaMobile() {
        String dialStr = dialerInput.getText().toString();

        if (dialStr.equals
                (AndroVoIP.prefs.getString("LoginExtension", ""))) {
            Toast.makeText(this, "Cannot dial same logged in extension",
                    Toast.LENGTH_SHORT).show();
        } else {
            Log.d("number", dialStr);

            if (dialStr.length() > 0) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (ServerClient.socket != null) {
                        if (ServerClient.socket.isConnected()) {
                            try {
                                if (ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())
                                        && ServerClient.getInstance().isEmptyIgnoringSpaces(prefs.getString("UserPhoneNumber", ""))) {

									AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
									alertDialog.setMessage(R.string.noPhoneNumber).setPositiveButton(R.string.OkStr,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// User clicked OK button
													dialog.cancel();
												}
											});

							AlertDialog dialog = alertDialog.create();
							dialog.show();
                                } else {
                                    JSONObject dialRequest = new JSONObject();

                                    dialRequest.put("Action", "Dial");
                                    dialRequest.put("Via", "Mobile");

                                    if (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.getMobileNumber())) {
                                        dialRequest.put("Mobile", ServerClient.getMobileNumber());
                                    } else if (!ServerClient.getInstance().isEmptyIgnoringSpaces(ServerClient.prefs.getString("UserPhoneNumber", ""))) {
                                        dialRequest.put("Mobile", prefs.getString("UserPhoneNumber", ""));
                                    }

                                    dialRequest.put("Dial", dialStr);
                                    dialRequest.put("ReqID", ServerClient.generateRandomId());

                                    final String userStr = new StringEntity(dialRequest.toString()).toString();

                                    Log.v("SetSIP", userStr);
                                    Log.d("userObj.toString()", dialRequest.toString());

                                    ServerClient.socket.send(dialRequest.toString());
                                }
                            } catch (UnsupportedEncodingException encodingException) {
                                Log.e("Error", "" + encodingException);
                                encodingException.printStackTrace();
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        } else {
							if (ServerClient.socket != null) {
								if (!ServerClient.socket.isConnected()) {
									ServerClient.socket.reconnect();
								}
							} else {
								if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
									final Message message = new Message();
									message.obj = "SUCCESS";
									MasterView.successHandler.sendMessage(message);
								}
							}
						}
                    } else {
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            final Message message = new Message();
                            message.obj = "SUCCESS";
                            MasterView.successHandler.sendMessage(message);
                        }
                    }
                } else
                    DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc, R.string.InternetConnection);
            }
        }
    }

    /**
     * Only resets the player; it is not released.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched against each button's id with findViewById.
        if(v == findViewById(R.id.sipDialer_Icon)) {
            try {
                dialViaSip();
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            }
        } else if(v == findViewById(R.id.mobile_phoneIcon)) {
            dialViaMobile();
        } else if(v == findViewById(R.id.ipphone_bottom)) {
            dialViaIpPhone();
        } else if(v == findViewById(R.id.addContact_button)) {
            String dialStr = dialerInput.getText().toString();

            if (dialStr.length() > 0) {
                // An unknown number opens the insert screen with it as a work phone. The request
                // code 11003 result is ignored by onActivityResult. A known number opens the edit
                // screen with the number passed.
                if (!hasContact(this, dialerInput.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, dialerInput.getText().toString());
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    startActivityForResult(intent, 11003);
                } else {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, dialerInput.getText().toString());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * True when the PhoneLookup filter for the number returns at least one row; the cursor is
     * closed in finally.
     */
    public boolean hasContact(Context mContext, String number) {
        Uri phoneUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Cursor cursor = mContext.getContentResolver().query(phoneUri,
                new String[] { ContactsContract.Data._ID,
                        ContactsContract.PhoneLookup.NUMBER,
                        ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,
                null);

        try {
            if (cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        switch(requestCode) {
            // For request code 50001 with RESULT_OK, the Date extra is logged, the speaker flag
            // reset and audio put back to normal mode. Any other code or result does nothing.
            case 50001:
            if (resultCode == Activity.RESULT_OK) {
                Log.d("Callback ActiveCall", data.getStringExtra("Date"));
                speakerEnabled = false;
                Log.d("TAG1", "SpeakerResultant Intent called");
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Left empty; the database's progress goes to the ProgressUpdateListener set in onCreate.
     */
    @Override
    public void onProgress(long progress) {

    }
}
