/*
 * Drives the main dialer screen under Robolectric against the StandIn server. Each test logs in
 * through startLoggedIn, then presses keypad and action views by id. It checks the dialer field,
 * the calls and frames the server recorded, and the intents, toasts and alerts that result. The
 * dialer field, lastNumber and contactSyncActive are static on AndroVoIP, so state carries from
 * test to test unless startLoggedIn and stop reset it. Effects on the server arrive
 * asynchronously, so checks on them first poll with StandIn.waitFor until the expected call count
 * appears.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	/**
	 * Every test here calls startLoggedIn first, because stop uses this field without a check.
	 */
	StandIn standIn;
	/**
	 * The main activity returned by the login; press and the assertions look views up on it.
	 */
	AndroVoIP main;

	/** Logged in behind the licence check; the main screen's settings fetch and contact sync run at once. */
	void startLoggedIn(String extension, String password) throws Exception {
		standIn = new StandIn();
		// An earlier test's sync may have ended mid-way, leaving the flag that skips this one.
		AndroVoIP.contactSyncActive = false;
		main = standIn.startMainScreen(extension, password);
	}

	@After
	public void stop() {
		standIn.stop();
		// lastNumber is static on AndroVoIP, so it is blanked to keep one test's dialled number
		// out of the next.
		AndroVoIP.lastNumber = "";
	}

	void press(int id) {
		// performClick runs the listener at once on the test thread, so its effect on the dialer
		// field can be read right after.
		main.findViewById(id).performClick();
	}

	String dialed() {
		// Reads the static field that the main screen's keypad writes into.
		return AndroVoIP.dialerInput.getText().toString();
	}

	/** J12: digits go in at the cursor with their tone; backspace takes the digit before the cursor. */
	@Test
	public void keypadTypesAtTheCursorAndBackspaceDeletes() throws Exception {
		// Gives every source empty media info, so the shadow player accepts whatever tone the
		// keypad sets and can reach the STARTED state checked below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		startLoggedIn("201", "alice201");
		press(R.id.d_2);
		press(R.id.d_0);
		press(R.id.d_3);
		// The cursor sits after the first digit, so 5 goes between 2 and 03, giving 2503.
		AndroVoIP.dialerInput.setSelection(1);
		press(R.id.d_5);
		assertEquals("2503", dialed());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.mediaPlayer).getState());

		// After the insert the cursor is at 2, just past the 5; backspace removes that 5, leaving
		// 203 with the cursor at 1.
		press(R.id.delete_button);
		assertEquals("203", dialed());
		assertEquals(1, AndroVoIP.dialerInput.getSelectionStart());
		// At the start of the field there is nothing before the cursor to take.
		AndroVoIP.dialerInput.setSelection(0);
		press(R.id.delete_button);
		assertEquals("203", dialed());
	}

	/** J13: Dial via Mobile with the user's callback number; the stand-in places the call and reports it. */
	@Test
	public void dialViaMobileIsPlacedByTheServer() throws Exception {
		startLoggedIn("201", "alice201");
		AndroVoIP.dialerInput.setText("203");
		// mobile_phoneIcon is the Dial via Mobile button.
		press(R.id.mobile_phoneIcon);
		// The dial goes out over the server connection, so the test polls until ServerClient holds
		// the one active call the server reports back.
		StandIn.waitFor(() -> ServerClient.activeCalls.size() == 1);
		JSONObject call = standIn.server.getCalls().getJSONObject(0);
		assertEquals("Mobile", call.getJSONObject("CallingParty").getString("Type"));
		// The calling side is a Local channel on the callback number stored for extension 201;
		// only the part up to @ is compared.
		assertTrue(call.getJSONObject("CallingParty").getString("Channel").startsWith("Local/07700900201@"));
		assertEquals("203", call.getJSONObject("CalledParty").getString("Extension"));
		// The server also appends the call to its history, and the newest entry is the last one.
		JSONArray history = standIn.server.getCallHistory();
		JSONObject last = history.getJSONObject(history.length() - 1);
		assertEquals("201", last.getString("src"));
		assertEquals("203", last.getString("dst"));
	}

	/** J14: Dial via Phone rings the desk phone first; checks: the own extension and an empty field send nothing. */
	@Test
	public void dialViaDeskPhoneAndItsChecks() throws Exception {
		startLoggedIn("201", "alice201");
		AndroVoIP.dialerInput.setText("201");
		// ipphone_bottom is the Dial via Phone button; dialling the logged-in extension 201 is
		// refused with a toast before anything is sent.
		press(R.id.ipphone_bottom);
		assertEquals("Cannot dial same logged in extension", ShadowToast.getTextOfLatestToast());
		// An empty field on the mobile button sends nothing; the frame count at the end of the
		// test proves it.
		AndroVoIP.dialerInput.setText("");
		press(R.id.mobile_phoneIcon);

		AndroVoIP.dialerInput.setText("204");
		press(R.id.ipphone_bottom);
		// Waiting for the reported call ensures the frame count below is taken after the Dial
		// frame has arrived.
		StandIn.waitFor(() -> ServerClient.activeCalls.size() == 1);
		assertEquals(1, standIn.server.getCalls().length());
		JSONObject calling = standIn.server.getCalls().getJSONObject(0).getJSONObject("CallingParty");
		assertEquals("201", calling.getString("Extension"));
		assertEquals("Phone", calling.getString("Type"));
		assertEquals("204", ServerClient.activeCalls.get(0).get("Extension"));
		// Register, then the one Dial.
		assertEquals(2, standIn.server.getFrames().size());
	}

	/** J13 check: a user with no callback number gets the alert, and nothing is sent. */
	@Test
	public void dialViaMobileWithoutCallbackNumberAlerts() throws Exception {
		// Extension 202 is used because the test relies on its user having no callback number.
		startLoggedIn("202", "bob202");
		AndroVoIP.dialerInput.setText("203");
		press(R.id.mobile_phoneIcon);
		TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(main.getString(R.string.noPhoneNumber), message.getText().toString());
		// Only the Register frame arrived: the alert stops the dial before any Dial frame is sent.
		assertEquals(1, standIn.server.getFrames().size());
	}

	/** J16: a new number opens the insert screen, a known one the edit screen; an empty field nothing. */
	@Test
	public void addNumberToTheAddressBook() throws Exception {
		startLoggedIn("201", "alice201");
		press(R.id.addContact_button);
		assertNull(shadowOf(main).getNextStartedActivity());

		AndroVoIP.dialerInput.setText("02079460001");
		// The button looks the number up through PhoneLookup's filter URI; the shadow resolver
		// answers exactly this URI with the cursor set below.
		Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "02079460001");
		// The device's contacts provider: first without the number, then with it.
		RoboCursor found = new RoboCursor();
		shadowOf(main.getContentResolver()).setCursor(lookup, found);
		press(R.id.addContact_button);
		Intent insert = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
		assertEquals("02079460001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		found = new RoboCursor();
		// One matching row means the contact exists, so the edit screen opens instead, still
		// carrying the number.
		found.setResults(new Object[][] { { 1, "02079460001", "Frank Miller" } });
		shadowOf(main.getContentResolver()).setCursor(lookup, found);
		press(R.id.addContact_button);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("02079460001", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	/** Types each character as the keyboard does, at the end of the field. */
	void type(String text) {
		// append always adds at the end, whatever the cursor position, and each one-character
		// append reaches the field's text watchers once, as keystrokes would.
		for (char c : text.toCharArray())
			AndroVoIP.dialerInput.append(String.valueOf(c));
	}

	/** The names the suggestion list shows. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Builds each row through the adapter instead of reading the list's children, so rows that
		// are not laid out yet are still counted.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dialer_contactName)).getText().toString());
		return names;
	}

	/** J17: in the tapped field, a number part or a name part lists the matching contacts of the database; a pick fills the dialer; an empty field hides the list. */
	@Test
	public void suggestionsMatchTheTypedTextAndFillTheDialer() throws Exception {
		startLoggedIn("201", "alice201");
		ListView list = (ListView) main.findViewById(R.id.dailer_contactsList);
		View suggestions = main.findViewById(R.id.flt_autocomplete);
		// The click marks the field as the tapped one; suggestions follow the typing only in that
		// field.
		AndroVoIP.dialerInput.performClick();
		// 020 matches part of the number, listing the two contacts in the order asserted below.
		type("020");
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals(Arrays.asList("Frank Miller", "Jack Black"), names(list));
		AndroVoIP.dialerInput.setText("");
		assertEquals(View.GONE, suggestions.getVisibility());
		// Mixed case still finds the name, so the name search ignores case.
		type("gRa");
		assertEquals(Arrays.asList("Grace Lee"), names(list));
		// The pick puts the contact's number in the dialer and the name in domainText, hides the
		// suggestions and shows frameLayout1 again.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("07700900311", dialed());
		assertEquals("Grace Lee", main.domainText.getText().toString());
		assertEquals(View.GONE, suggestions.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout1).getVisibility());
	}
}
