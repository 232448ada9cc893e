/*
 * Robolectric tests cover contact syncing and the screens built on it. They check AndroVoIP's
 * start-up sync of the phone's contacts and the StandIn phone book into ContactsDao,
 * ContactService's change marks, the contacts tab, and the refresh, upload and delete rows in
 * Settings. setUp clears static sync fields on AndroVoIP and Settings that outlive a test,
 * registers two phone contacts through DeviceContacts and starts a new server. launch logs in and
 * routes AsyncTasks onto the main looper, so a sync runs as looper tasks that a test can idle
 * through or step. Results are read back from ContactsDao as source:number strings and from the
 * server's phone book.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.velmeria.fonb.DeviceContacts;
import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.contactsservice.ContactService;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.ServerClient;

/** The phone's contacts, the server's phone book, the contacts tab and the Settings contact rows. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	StandIn standIn;
	DeviceContacts phone;

	@Before
	public void setUp() throws Exception {
		// Makes sure the databases directory exists before any screen opens its database.
		new File("/data/data/com.velmeria.fonb/databases").mkdirs();
		// These statics outlive a test; clearing them starts each test with no sync marked as
		// running and no dialog or thread held.
		AndroVoIP.contactSyncActive = false;
		AndroVoIP.progressDialog = null;
		AndroVoIP.syncThread = null;
		Settings.progressDialog = null;
		Settings.syncThread = null;
		Settings.syncRunning = false;
		standIn = new StandIn();
		// Two phone contacts whose numbers the sync later rewrites and whose names the tests look
		// up.
		phone = DeviceContacts.register(new Object[] {"Zoe Adams", "0044 20 7946 0123", 3},
				new Object[] {"Yann Brel", "07700 900123", 2});
		Robolectric.buildActivity(MasterView.class).setup();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** Logged in behind the licence check, the launcher's second start asks for AndroVoIP with this intent. */
	Intent launch() throws Exception {
		Intent main = standIn.relaunchLoggedIn("201", "alice201");
		// Tasks run on the main thread, so each progress step a sync posts runs at once, as on a phone's idle UI thread.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
		return main;
	}

	/** AndroVoIP started, and its contact sync ended. */
	void startMain() throws Exception {
		Robolectric.buildActivity(AndroVoIP.class, launch()).setup();
		// The sync clears progressDialog when it ends, so a null value marks the end of the sync.
		StandIn.waitFor(() -> AndroVoIP.progressDialog == null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T openTab(Class<T> tab, String tag) {
		// Builds the tab from the intent that AndroVoIP's TabHost holds for the tag, as the tab
		// host would start it.
		Intent intent = AppStartTest.spec(shadowOf(AndroVoIP.tabHost), tag).getContentAsIntent();
		return Robolectric.buildActivity(tab, intent).setup().get();
	}

	static String numberOf(String name) {
		// Matches the trimmed full name, so a contact with no last name matches on its first name
		// alone; null means no stored contact has that name.
		for (Object o : ContactsDao.loadAllContacts(RuntimeEnvironment.getApplication())) {
			ContactRecord c = (ContactRecord) o;
			if ((c.getFirstName() + " " + c.getLastName()).trim().equals(name))
				return c.getSource() + ":" + c.getPhoneNumber();
		}
		return null;
	}

	/** The row of the contacts list with this first name, as the adapter makes it. */
	static View row(String first) {
		for (int i = 0; i < Contacts.contactAdapter.getCount(); i++)
			if (first.equals(((HashMap) Contacts.contactAdapter.items.get(i)).get("FirstName")))
				return Contacts.contactAdapter.getView(i, null, Contacts.contactsView);
		return null;
	}

	/** PowerManager as Robolectric hosts it, keeping each wake lock it makes. */
	@Implements(PowerManager.class)
	public static class WakeLocks extends ShadowPowerManager {
		/**
		 * Each lock is added as it is made, so a test can check every lock, not only the latest.
		 */
		static final List<PowerManager.WakeLock> made = new ArrayList<>();

		@Implementation
		@Override
		protected PowerManager.WakeLock newWakeLock(int levelAndFlags, String tag) {
			PowerManager.WakeLock lock = super.newWakeLock(levelAndFlags, tag);
			made.add(lock);
			return lock;
		}
	}

	/**
	 * J11: the main screen's start syncs the phone's contacts and the phone book, numbers rewritten; the progress
	 * thread then ends, the progress steps queued behind it are dropped and each wake lock taken is released.
	 */
	@Test
	@Config(shadows = WakeLocks.class)
	public void mainScreenSyncsContacts() throws Exception {
		Intent main = launch();
		List<Runnable> sync = new ArrayList<>();
		// Tasks are collected rather than run, so the screen's setup finishes before any sync work
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(sync::add);
		Robolectric.buildActivity(AndroVoIP.class, main).setup();
		// The sync runs once the screen has started; its progress thread ends, its last steps wait on the main looper.
		for (int i = 0; i < sync.size(); i++)
			sync.get(i).run();
		// Only after the progress thread has ended are its last posted steps on the main looper.
		AppStartTest.awaitProgressThread();
		Looper looper = Looper.getMainLooper();
		// Steps the main looper one task at a time until the head message's callback is a
		// ClearCallbacksRunnable, read through the queue's private head field; running that task
		// must leave uiHandler with no message left.
		while (!(ReflectionHelpers.<Message>getField(looper.getQueue(), "mMessages").getCallback() instanceof ClearCallbacksRunnable))
			shadowOf(looper).runOneTask();
		shadowOf(looper).runOneTask();
		assertFalse(AndroVoIP.uiHandler.hasMessages(0));
		shadowOf(looper).idle();
		// The list must not be empty, or the held check below would pass without checking
		// anything.
		assertFalse(WakeLocks.made.isEmpty());
		for (PowerManager.WakeLock lock : WakeLocks.made)
			assertFalse(lock.isHeld());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(dialog.isShowing());
		// Phone-book entries keep their source, and users are stored as internal.
		assertEquals("mycontacts:02079460001", numberOf("Frank Miller"));
		assertEquals("internal:202", numberOf("Bob Jones"));
		// 0044 2079460123 -> (0044)X* -> 02079460123 -> X* -> 0002079460123; 07700900123 -> 07X*, X*.
		assertEquals("android:0002079460123", numberOf("Zoe Adams"));
		assertEquals("android:00907700900123", numberOf("Yann Brel"));
	}

	/** J57: ContactService counts the phone's contacts; a change marks the next main-screen start to sync. */
	@Test
	public void contactServiceMarksTheNextSync() throws Exception {
		// MasterView, built in setUp, started the service, and its intent is taken from the
		// application's shadow.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(ContactService.class, started).create().startCommand(0, 1);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Deleting every raw contact triggers the service's observer, and the idle delivers the
		// change.
		resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ServerClient.prefs.getBoolean("Delete", false));
		ContentValues values = new ContentValues();
		values.put("display_name", "Xena Wu");
		values.put("data1", "0161 496 0777");
		resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		shadowOf(Looper.getMainLooper()).idle();
		// An insert sets the Insert mark and clears Delete.
		assertTrue(ServerClient.prefs.getBoolean("Insert", false));
		assertFalse(ServerClient.prefs.getBoolean("Delete", false));

		// A sync already ran once: only the mark starts another.
		ServerClient.prefs.edit().putBoolean("FirstTime", true).commit();
		startMain();
		// The sync clears the mark it acted on.
		assertFalse(ServerClient.prefs.getBoolean("Insert", false));
		assertEquals("android:0001614960777", numberOf("Xena Wu"));
		// Zoe Adams was deleted from the phone above, so the sync leaves no contact of that name
		// in the store.
		assertEquals(null, numberOf("Zoe Adams"));
	}

	/** J18 to J22: the contacts tab lists, searches, filters, calls and adds to the phone. */
	@Test
	public void contactsTab() throws Exception {
		startMain();
		Contacts tab = openTab(Contacts.class, "contacts_tab");
		// J18: 5 users and 6 phone-book entries from the stand-in, the phone's 2.
		assertEquals(13, Contacts.contactsView.getAdapter().getCount());

		// J19: search by name, by number, and no match.
		EditText search = (EditText) tab.findViewById(R.id.contact_searchBar);
		// "ford" matches Henry Ford's row alone.
		search.setText("ford");
		assertEquals(1, Contacts.contactsView.getAdapter().getCount());
		// A number search matches Yann Brel's 07700 900123 by its digits.
		search.setText("900123");
		assertEquals(1, Contacts.contactsView.getAdapter().getCount());
		search.setText("nobody");
		assertEquals(0, Contacts.contactsView.getAdapter().getCount());
		search.setText("");

		// J21: the call button opens the dialer with the digits.
		row("Ivy").findViewById(R.id.flt_dialerLayout).performClick();
		// The dialer intent carries the number as digits only, with no spaces or plus sign.
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals("447700900412", call.getStringExtra("PhoneNumber"));
		AndroVoIP dialer = Robolectric.buildActivity(AndroVoIP.class, call).setup().get();
		assertEquals("447700900412", ((EditText) dialer.findViewById(R.id.dialer_number)).getText().toString());

		// J22: a number not on the phone opens the insert screen, one on it the edit screen.
		row("Frank").findViewById(R.id.telephoneBtn).performClick();
		Intent insert = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Frank Miller", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("02079460001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		// Adding Grace Lee to the phone makes the tab find her number there, so her button opens
		// the edit screen instead of the insert screen.
		phone.rows.add(new Object[] {"Grace Lee", "07700900311", 2});
		row("Grace").findViewById(R.id.telephoneBtn).performClick();
		Intent edit = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(ContactsContract.Contacts.getLookupUri(3, "key3"), edit.getData());
		assertEquals("07700900311", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		// J20: the filter menu lists the stand-in's sources; Google Contacts shows its 2.
		tab.findViewById(R.id.contacts_btn_filter).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Menu item 3 is Google Contacts, shown with its count in brackets.
		assertEquals("( 2 ) Google Contacts", menu.getListView().getAdapter().getItem(3).toString());
		shadowOf(menu).clickOnItem(3);
		// Choosing that source leaves only its 2 entries, Henry first.
		assertEquals(2, Contacts.contactsView.getAdapter().getCount());
		assertEquals("Henry", ((HashMap) Contacts.contactAdapter.items.get(0)).get("FirstName"));
	}

	/**
	 * J30 and J23: Settings' refresh syncs again as J11, each wake lock taken released at its end; the open contacts
	 * list reloads when the rewrite ends.
	 */
	@Test
	@Config(shadows = WakeLocks.class)
	public void refreshFromSettingsReloadsTheList() throws Exception {
		startMain();
		openTab(Contacts.class, "contacts_tab");
		Settings settings = openTab(Settings.class, "settings_tab");
		// A new phone contact, so the reloaded list grows from 13 rows to 14.
		phone.rows.add(new Object[] {"Xena Wu", "0161 496 0777", 2});
		settings.findViewById(R.id.rlt_refresh).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Refresh Contacts", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> Contacts.contactsView.getAdapter().getCount() == 14);
		assertEquals("android:0001614960777", numberOf("Xena Wu"));
		// The refresh clears Settings.progressDialog at its end; the wait, the thread join and the
		// idle let the dialog dismiss before it is checked.
		StandIn.waitFor(() -> Settings.progressDialog == null);
		AppStartTest.awaitProgressThread();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		for (PowerManager.WakeLock lock : WakeLocks.made)
			assertFalse(lock.isHeld());
	}

	/** J28 and J29: the phone's contacts go to the stand-in's phone book, and are deleted from it. */
	@Test
	public void uploadAndDeletePhoneContacts() throws Exception {
		startMain();
		Settings settings = openTab(Settings.class, "settings_tab");
		settings.findViewById(R.id.rlt_upload).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upload Contacts", shadowOf(confirm).getTitle());
		// Counting toasts before the confirm lets the wait end on the upload's own toast.
		int toasts = ShadowToast.shownToastCount();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("2 contacts uploaded", ShadowToast.getTextOfLatestToast());
		assertFalse(Settings.uploadDialog.isShowing());
		// The entries are uploaded with numbers as written on the phone, not in the rewritten form
		// the local store holds.
		assertEquals("[Zoe Adams/0044 20 7946 0123, Yann Brel/07700 900123]", android(standIn.server.getPhoneBook()));

		settings.findViewById(R.id.rlt_delete).performClick();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Contacts", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The recorded delete request shows the call reached the server before the dialog is
		// checked.
		StandIn.waitFor(() -> standIn.server.getRequests().contains("POST /fonb/contacts/android/delete {}"));
		StandIn.waitFor(() -> Settings.progressDialog == null);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete Contacts from server", shadowOf(progress).getMessage());
		assertFalse(progress.isShowing());
		assertEquals("[]", android(standIn.server.getPhoneBook()));
	}

	static String android(JSONArray book) throws Exception {
		// Keeps only entries whose source is android, in phone-book order, each as first name and
		// number.
		List<String> found = new ArrayList<>();
		for (int i = 0; i < book.length(); i++)
			if (book.getJSONObject(i).getString("Source").equals("android"))
				found.add(book.getJSONObject(i).getString("FirstName") + "/" + book.getJSONObject(i).getString("PhoneNumber"));
		return found.toString();
	}

	/** J11 with the stand-in unreachable: the failed settings fetch skips the sync; no progress dialog is left up. */
	@Test
	public void unreachableServerSkipsTheSync() throws Exception {
		Intent main = launch();
		// The server stops after the login, so the settings fetch made at start fails.
		standIn.server.stop();
		Robolectric.buildActivity(AndroVoIP.class, main).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, AndroVoIP.progressDialog);
		// FirstTime stays unset, showing that no sync completed.
		assertFalse(ServerClient.prefs.getBoolean("FirstTime", false));
	}
}
