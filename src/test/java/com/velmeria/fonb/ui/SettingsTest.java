/*
 * Robolectric tests of the settings tab. open() is shared with RewriteRulesTest: it makes
 * AsyncTasks run inline and logs the StandIn in as 201 with its password. It then takes the
 * settings tab's intent from the main screen's TabHost and builds Settings from it, so the
 * activity starts as the tab would start it. The tests read the views and ServerClient.prefs and
 * compare them with what the StandIn server holds. The contacts test seeds device rows through
 * ContactsDao and checks the rewrite pass on resume and the static pass in AndroVoIP.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.singleton.ContactsDao;
import com.velmeria.fonb.singleton.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	StandIn standIn;
	Settings settings;
	/**
	 * Kept so a test can pause and resume the same Settings activity.
	 */
	ActivityController<Settings> tabController;

	@Before
	public void openSettingsTab() throws Exception {
		standIn = new StandIn();
		tabController = open(standIn);
		settings = tabController.get();
	}

	/**
	 * Logged in behind the licence check with the tasks run in turn, AndroVoIP up (its contact sync
	 * done); the settings tab's activity started.
	 */
	static ActivityController<Settings> open(StandIn standIn) throws Exception {
		// The launcher's own tasks run in turn too.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Logs in and brings up the main screen, whose TabHost the next line reads.
		standIn.startMainScreen("201", "alice201");
		// AppStartTest.spec finds the tab spec named settings_tab on the static TabHost, and its
		// content intent is what the tab would launch.
		Intent tab = AppStartTest.spec(shadowOf(AndroVoIP.tabHost), "settings_tab").getContentAsIntent();
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, tab).setup();
		// Lets the posted loads, such as the server's settings, fill the views before the tests
		// read them.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** J24, J25: the account shown locked, the IAX2 service bound; the stand-in's settings fill the number and rules. */
	@Test
	public void showsTheAccountAndTheServerSettings() throws Exception {
		EditText host = (EditText) settings.findViewById(R.id.host_text);
		assertEquals(standIn.domain(), host.getText().toString());
		// The host field is shown but disabled, which is how the account appears locked.
		assertFalse(host.isEnabled());
		assertEquals("201", ((EditText) settings.findViewById(R.id.username_text)).getText().toString());
		assertEquals("alice201", ((EditText) settings.findViewById(R.id.password_text)).getText().toString());
		assertEquals("Default Notification", ((TextView) settings.findViewById(R.id.pushLbl)).getText().toString());
		// Settings itself is the service connection that got bound.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(settings));

		assertEquals("07700900201", settings.phoneNumText.getText().toString());
		// The rules are compared as JSON text, so order and every field must match what the server
		// holds.
		assertEquals(standIn.server.getRewriteRules("201").toString(), Settings.rewriteRules.toString());
		assertEquals(Settings.rewriteRules, ServerClient.rewriteRules);
	}

	/** J26: a typed number saved with Save is stored and saved on the stand-in; an invalid one gets the alert. */
	@Test
	public void savesMyMobileNumber() throws Exception {
		settings.phoneNumText.setText("07700900999");
		settings.findViewById(R.id.save).performClick();
		// Idling runs the save to the server that the click started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07700900999", ServerClient.prefs.getString("UserPhoneNumber", ""));
		assertEquals("07700900999", standIn.server.getMobiles().get("201"));

		// The letters and the space make this number invalid.
		settings.phoneNumText.setText("0770 abc");
		settings.findViewById(R.id.save).performClick();
		// The alert is read without idling, and the stored number stays as before, so the invalid
		// number was refused before anything was stored.
		assertEquals("Phone Number is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("07700900999", ServerClient.prefs.getString("UserPhoneNumber", ""));
	}

	/** J27: the mode chosen from the row's menu is stored and shown. */
	@Test
	public void storesThePushMode() throws Exception {
		settings.findViewById(R.id.rlt_pushnotification).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The context menu shows as a list dialog: "No Notification", "Default Notification", "FonB ...".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("FonB Handling Notification", ((TextView) settings.findViewById(R.id.pushLbl)).getText().toString());
		// The chosen mode is stored under a key equal to its own label.
		assertEquals("FonB Handling Notification", ServerClient.prefs.getString("FonB Handling Notification", ""));
		// The earlier mode's key is removed, so only one mode key is present at a time.
		assertFalse(ServerClient.prefs.contains("Default Notification"));
	}

	/**
	 * J36: after a sync the device rows (Source android) sit in Contacts and their copy. A rule change
	 * flags RewriteUpdate, and Settings' rewrite pass on resume rewrites their numbers with the
	 * stand-in's rules: a leading 0044 becomes 0, 07... gets 9 in front, then every number 00.
	 * AndroVoIP's pass at the end of its sync does the same.
	 */
	@Test
	public void rewritesThePhoneContactsNumbers() throws Exception {
		storeDeviceRows();
		// The flag is set by hand to stand for a rule change made on the rules screen.
		ServerClient.prefs.edit().putBoolean("RewriteUpdate", true).commit();
		// Pausing and then resuming the activity runs its rewrite pass.
		tabController.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Worked through the three rules: 00447700900123 loses its leading 0044 for 0
		// (07700900123), gets 9 in front (907700900123) and then 00 (00907700900123);
		// 00442070044999 becomes 02070044999, does not start with 07, and gets only 00, while its
		// inner 0044 stays.
		assertEquals(Arrays.asList("00907700900123", "0002070044999"), deviceNumbers());
		// The default here is true, so this passes only if the pass stored false.
		assertFalse(ServerClient.prefs.getBoolean("RewriteUpdate", true));

		// Puts the original numbers back, so the static pass has unrewritten rows to work on.
		storeDeviceRows();
		AndroVoIP.loadRewriteRules();
		assertEquals(Arrays.asList("00907700900123", "0002070044999"), deviceNumbers());
	}

	/** What the native part of a sync leaves: the device rows in Contacts and in Contacts_COPY. */
	void storeDeviceRows() throws Exception {
		List<ContactRecord> rows = new ArrayList<ContactRecord>();
		rows.add(contact("7001", "Kim", "00447700900123"));
		rows.add(contact("7002", "Lee", "00442070044999"));
		// Deleting the android rows first keeps a second call from adding duplicates.
		ContactsDao.deleteContactsBySource(settings, "android");
		ContactsDao.insertContactRecords(settings, rows);
		// The copy table is rebuilt after the insert.
		ContactsDao.dropContactsCopyTable(settings);
		ContactsDao.createContactsCopyTable(settings);
	}

	List<String> deviceNumbers() {
		List<String> numbers = new ArrayList<String>();
		// The search returns plain objects, so each one is cast to read its number.
		for (Object row : ContactsDao.loadContactsSearch(settings, "android"))
			numbers.add(((ContactRecord) row).getPhoneNumber());
		return numbers;
	}

	/**
	 * Every text field is filled in; Source android is what deviceNumbers loads and
	 * storeDeviceRows deletes.
	 */
	static ContactRecord contact(String id, String name, String number) {
		ContactRecord r = new ContactRecord();
		r.setContactId(id);
		r.setFirstName(name);
		r.setLastName("");
		r.setCompany("");
		r.setPhoneType("mobile");
		r.setLabel("Mobile");
		r.setGroups("");
		r.setSource("android");
		r.setPhoneNumber(number);
		r.setCreationDate("2026/12/01");
		return r;
	}
}
