/*
 * Tests ServerClient.connectWebSocket against the StandIn server after logging in as extension
 * 201. The callback records each onReady and onFailure message, and the tests wait on those lists
 * or on the server's own state: registered extensions, frames and calls. The socket calls the
 * callback off the test thread while StandIn.waitFor polls, which is why the lists are
 * copy-on-write.
 */
package com.velmeria.fonb.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.SharedPreferences;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SipSocketListenerTest {
	/**
	 * Prefix of the licence failure message; SessionTest reuses it to recognise the dialog after
	 * logging in again.
	 */
	static final String LICENCE = "The current defined users exceed the 5 user limit.";
	StandIn standIn;
	SharedPreferences prefs;
	/**
	 * Written from the socket's thread and read by the polling test thread.
	 */
	final List<String> failures = new CopyOnWriteArrayList<String>();
	final List<String> ready = new CopyOnWriteArrayList<String>();
	final StatusListener callback = new StatusListener() {
		public void onReady(String message) {
			ready.add(message);
		}

		public void onFailure(String message) {
			failures.add(message);
		}
	};

	@Before
	public void logIn() throws Exception {
		standIn = new StandIn();
		prefs = standIn.login("201", "alice201");
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** The stand-in's nonce never matches md5Hash: the licence message, and never Ready. */
	@Test
	public void handshakeGivesTheLicenceMessage() throws Exception {
		// The first failure must be the licence message, and a "Register" frame must already have
		// gone out.
		ServerClient.getInstance().connectWebSocket(prefs, callback, "");
		StandIn.waitFor(() -> !failures.isEmpty());
		assertTrue(failures.get(0), failures.get(0).startsWith(LICENCE));
		assertTrue(standIn.server.getFrames().toString().contains("\"Register\""));
		assertTrue(ready.isEmpty());
	}

	/** A call the server places to 201 is listed with the caller's side; hanging it up empties the list. */
	@Test
	public void channelsSummaryFillsTheCallLists() throws Exception {
		ServerClient.getInstance().connectWebSocket(prefs, callback, "");
		// Registration must be complete before placeCall, so that the call's summary reaches this
		// socket.
		StandIn.waitFor(() -> standIn.server.getRegisteredExtensions().contains("201"));
		String id = standIn.server.placeCall("02079460001", "201");
		StandIn.waitFor(() -> ServerClient.activeCalls.size() == 1);
		HashMap<String, String> call = ServerClient.activeCalls.get(0);
		assertEquals(id, call.get("ActiveCallID"));
		// When the login extension is the called party, the map takes the calling party's side.
		assertEquals("Outbound", call.get("Direction"));
		assertEquals("02079460001", call.get("Extension"));
		assertEquals("Ring", call.get("CalledPartyState"));
		assertEquals(1, ServerClient.outboundCalls.size());
		assertTrue(ServerClient.inboundCalls.isEmpty());

		standIn.server.hangup(id);
		StandIn.waitFor(() -> ServerClient.activeCalls.isEmpty());
	}

	/** A second login of the same extension makes the server close the first socket with 744. */
	@Test
	public void closeCode744LogsOut() throws Exception {
		ServerClient.getInstance().connectWebSocket(prefs, callback, "");
		StandIn.waitFor(() -> standIn.server.getRegisteredExtensions().contains("201"));
		// After behindLicence a second connect of extension 201 leads the server to close the
		// first socket with code 744.
		standIn.behindLicence();
		ServerClient.getInstance().connectWebSocket(prefs, callback, "");
		StandIn.waitFor(() -> failures.contains("Websocket Failed!"));
		// The client stays initialized but is flagged as logged out, with the cookie removed and
		// RewriteUpdate written as false.
		assertTrue(ServerClient.initialized && GlobalPreferences.isLoggedOut);
		assertFalse(prefs.contains("PhoneBCookie"));
		assertFalse(prefs.getBoolean("RewriteUpdate", true));
	}
}
