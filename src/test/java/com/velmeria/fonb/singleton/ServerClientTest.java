/*
 * Tests ServerClient's static request methods against a PhoneSystemServer seeded from
 * stubs/pbx/seed.json. Each test logs in as extension 201 through StandIn, calls a ServerClient
 * method with the stored preferences, then checks the static JSON field that method fills or the
 * state the server recorded. stop resets ServerClient's static state between tests.
 * RecordingListener turns upload callbacks into one prefixed string.
 */
package com.velmeria.fonb.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

import com.velmeria.fonb.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
	StandIn standIn;
	SharedPreferences prefs;

	@Before
	public void logIn() throws Exception {
		standIn = new StandIn();
		// Every test starts logged in; prefs carries the cookie and domain the requests use.
		prefs = standIn.login("201", "alice201");
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** The checks the dialer, the settings and the rewrite rules rest on. */
	@Test
	public void textRules() {
		ServerClient client = ServerClient.getInstance();
		// Both null and all-space strings count as empty; any non-space character makes a string
		// non-empty.
		assertTrue(client.isEmptyIgnoringSpaces(null));
		assertTrue(client.isEmptyIgnoringSpaces("   "));
		assertFalse(client.isEmptyIgnoringSpaces(" 2 "));
		// Plus signs, hyphens and * are accepted, a space is not, and the empty string is not a
		// number.
		assertTrue(ServerClient.isPhoneNumber("+44-20*7946"));
		assertFalse(ServerClient.isPhoneNumber("0207 946"));
		assertFalse(ServerClient.isPhoneNumber(""));
		// A Replace rule with an empty replacement is only reachable when "" counts as digits.
		assertTrue(ServerClient.isDigitsOnly(""));
		assertFalse(ServerClient.isDigitsOnly("+44"));
		// ")" is looked for as text; as a regular expression it would throw.
		assertTrue(ServerClient.matchesPattern("(0044)X*", ")"));
		// Without a literal ) in the text, there is no match.
		assertFalse(ServerClient.matchesPattern("0044X*", ")"));
	}

	@Test
	public void settingsAndTheCallbackNumber() throws Exception {
		// The answer lands in the static settingsJson; the seed gives this user three rewrite
		// rules.
		ServerClient.fetchSettings(prefs);
		assertEquals("07700900201", ServerClient.settingsJson.getString("general_mobile_phone"));
		assertEquals(3, ServerClient.settingsJson.getJSONArray("rewrite").length());

		// Only the mobile number is set here; the server records it per extension, and a second
		// fetch returns it.
		ServerClient.saveSettings(prefs, "en", "07700900999", "", "", "", "", "save");
		assertEquals("07700900999", standIn.server.getMobiles().get("201"));
		ServerClient.fetchSettings(prefs);
		assertEquals("07700900999", ServerClient.settingsJson.getString("general_mobile_phone"));
	}

	@Test
	public void phoneBookDownloadAddUploadAndDelete() throws Exception {
		ServerClient.fetchPhoneBookSources(prefs);
		// After the fetch, both static fields hold the same object.
		assertSame(ServerClient.phoneBookSourcesJson, ServerClient.contactsInfo);
		String total = ServerClient.phoneBookSourcesJson.getString("TotalContacts");
		// The total is used as the page size, so one page holds every contact.
		ServerClient.fetchPhoneBookPage(prefs, total);
		assertEquals(Integer.parseInt(total), ServerClient.phoneBookJson.getJSONArray("Contacts").length());

		ServerClient.editPhoneBookEntry(prefs, "Kim", "Park", "Acme", "02079460077", "Other", "on");
		// The added number now appears in the server's phone book.
		assertTrue(standIn.server.getPhoneBook().toString().contains("02079460077"));

		// The upload file is written to the app's files directory as a Contacts array of one
		// android entry.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Contacts.json");
		FileWriter writer = new FileWriter(file);
		writer.write(new JSONObject().put("Contacts", new JSONArray().put(new JSONObject().put("id", "7001")
				.put("fname", "Lena").put("lname", "Berg").put("company", "").put("type", "mobile").put("label", "Mobile")
				.put("value", "07700900555").put("source", "android").put("sourceid", "a1").put("tags", "")
				.put("created", "2026/12/01").put("updated", "2026/12/01"))).toString());
		writer.close();
		final AtomicReference<String> ready = new AtomicReference<String>();
		// The result comes through the listener, not a return value, so the test waits until a
		// callback has stored one.
		ServerClient.uploadFile(prefs, "Contacts.json", file.getPath(), new RecordingListener(ready));
		StandIn.waitFor(() -> ready.get() != null);
		// If the result is not a ready callback, the assertion message shows it in full.
		assertTrue(ready.get(), ready.get().startsWith("ready"));
		assertTrue(standIn.server.getPhoneBook().toString().contains("07700900555"));

		// Deleting removes the uploaded android entry but keeps the one added by
		// editPhoneBookEntry.
		ServerClient.deletePhoneBook(prefs);
		assertFalse(standIn.server.getPhoneBook().toString().contains("07700900555"));
		assertTrue(standIn.server.getPhoneBook().toString().contains("02079460077"));
	}

	@Test
	public void lookupDepartmentsAndCallHistory() throws Exception {
		ServerClient.lookupPhoneNumber("203", prefs, "CallHistDst");
		// The Internal answer is the number and the name joined by a comma.
		assertEquals("203,Carol White", ServerClient.destHistoryJson.getString("Internal"));

		ServerClient.fetchDepartments(prefs);
		assertTrue(ServerClient.departmentsJson.getJSONArray("Department").length() > 0);

		// The same query is run twice; only the second argument changes, from all to missed.
		ServerClient.fetchCallHistory("1", "all", "", null, "", "off", "", "", "25", prefs);
		int all = ServerClient.callHistoryJson.getInt("TotalCount");
		ServerClient.fetchCallHistory("1", "missed", "", null, "", "off", "", "", "25", prefs);
		JSONArray missed = ServerClient.callHistoryJson.getJSONArray("CallHistoryList");
		// The missed list must be non-empty and strictly shorter than the unfiltered TotalCount,
		// and every entry must have Direction Missed.
		assertTrue(missed.length() > 0 && missed.length() < all);
		for (int i = 0; i < missed.length(); i++)
			assertEquals("Missed", missed.getJSONObject(i).getString("Direction"));
	}

	/** After the logout the cookie no longer works: answers stay unset, departments never null. */
	@Test
	public void pushTokenThenLogout() throws Exception {
		ServerClient.setGoogleDeviceToken("device-token-1");
		// The token is recorded under the logged-in extension 201.
		assertEquals("device-token-1", standIn.server.getPushTokens().get("201"));

		ServerClient.logoutFromServer(prefs);
		// Clearing the static field first means that a null after the fetch shows the request gave
		// nothing.
		ServerClient.settingsJson = null;
		ServerClient.fetchSettings(prefs);
		assertNull(ServerClient.settingsJson);
		ServerClient.departmentsJson = null;
		ServerClient.fetchDepartments(prefs);
		assertNotNull(ServerClient.departmentsJson);
	}

	/**
	 * Keeps only the latest event, prefixed with its kind, so a test can tell ready from failure;
	 * a later status overwrites an earlier ready.
	 */
	static class RecordingListener implements EventListener {
		final AtomicReference<String> result;

		RecordingListener(AtomicReference<String> result) {
			this.result = result;
		}

		public void onStatus(String s) {
			result.set("status " + s);
		}

		public void onReady(String s) {
			result.set("ready " + s);
		}

		public void onFailure(String s) {
			result.set("failure " + s);
		}

		public void onWarning(String s) {
			result.set("warning " + s);
		}
	}
}
