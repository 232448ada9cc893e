/*
 * Robolectric tests that take a logged-in session through websocket reconnects and through the
 * logout paths. Results are read from the StandIn server's request log and session list, and from
 * the preferences ServerClient holds. Each test starts in startLoggedIn, which opens the main
 * screen as extension 201, and ends in stop. The helpers count and reopens tell a new websocket
 * apart by counting "GET /fonb/ws" requests, and loginFormWithoutReconnect checks the logged-out
 * end state. ServerClient's static socket, prefs and rewriteRules are shared by every step, so
 * each test's steps depend on the ones before them.
 */
package com.velmeria.fonb.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.ui.ActiveCallsView;
import com.velmeria.fonb.ui.AndroVoIP;
import com.velmeria.fonb.ui.MasterView;
import com.velmeria.fonb.ui.Settings;

/** The session behind the licence check: reconnecting (J8) and logging out (J9). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	StandIn standIn;
	SharedPreferences prefs;
	/**
	 * The main screen; the logout test replaces it when it logs in a second time.
	 */
	AndroVoIP main;

	@Before
	public void startLoggedIn() throws Exception {
		standIn = new StandIn();
		main = standIn.startMainScreen("201", "alice201");
		// The preferences object ServerClient reads and writes, so the assertions see what the app
		// stored.
		prefs = ServerClient.prefs;
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/**
	 * Matches by prefix, so "GET /fonb/ws" also counts requests with a query string; the long
	 * count is narrowed to int.
	 */
	int count(String request) {
		return (int) standIn.server.getRequests().stream().filter(r -> r.startsWith(request)).count();
	}

	/** Drops the socket (keeping it or not), runs the trigger and waits for the stand-in to see a new websocket. */
	void reopens(boolean keepSocket, Runnable trigger) throws InterruptedException {
		// The count is taken before the socket drops, so the wait needs exactly one more websocket
		// request; two reopens would never satisfy it.
		int sockets = count("GET /fonb/ws");
		ServerClient.socket.disconnect();
		// With keepSocket false the static socket is cleared, so the trigger must build a new
		// socket rather than reconnect the old object; the wait then checks the new one.
		if (!keepSocket)
			ServerClient.socket = null;
		trigger.run();
		StandIn.waitFor(() -> count("GET /fonb/ws") == sockets + 1 && ServerClient.socket.isConnected());
	}

	/** J8: the watchdog, a network that returns and a dial with no socket open the socket again; Ready fetches the settings. */
	@Test
	public void reconnectReopensTheSocket() throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Advancing the main looper by 10 s runs the timers that fall due, which is how the
		// watchdog is driven here.
		reopens(true, () -> looper.idleFor(Duration.ofSeconds(10)));
		reopens(false, () -> looper.idleFor(Duration.ofSeconds(10)));
		// The password must appear in no log message written while reconnecting; String.valueOf
		// copes with a null message.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> String.valueOf(log.msg).contains("alice201")));

		// Ready lies behind the licence check: the test calls the socket's callback as the Ready branch does.
		int settings = count("GET /fonb/settings");
		ServerClient.getInstance().socketCallback.onReady("SIP Server is ready to use");
		// Ready must cause exactly one settings fetch, and the wait also requires that
		// UserPhoneNumber has been stored from its reply.
		StandIn.waitFor(() -> count("GET /fonb/settings") == settings + 1 && prefs.contains("UserPhoneNumber"));
		assertEquals("07700900201", prefs.getString("UserPhoneNumber", ""));
		// The settings the StandIn server returns yield three rewrite rules.
		assertEquals(3, ServerClient.rewriteRules.length());

		// A connectivity broadcast whose NetworkInfo is a connected Wi-Fi network: the "network
		// that returns" case.
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		reopens(true, () -> RuntimeEnvironment.getApplication().sendBroadcast(connected));

		((EditText) main.findViewById(R.id.dialer_number)).setText("202");
		// Dialling 202 while the socket is cleared must open a new socket.
		reopens(false, () -> main.findViewById(R.id.sipDialer_Icon).performClick());
	}

	/**
	 * J9, J55: the Settings row, the menu and the no-connectivity dialog end the session on the login form, the
	 * password kept and the cookie gone; nothing reconnects, and the form logs in again.
	 */
	@Test
	public void logoutEndsOnTheLoginForm() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// The Settings logout row is the first path; the wait ends when the StandIn server no
		// longer holds any session.
		settings.findViewById(R.id.rlt_logout).performClick();
		StandIn.waitFor(() -> standIn.server.getSessions().isEmpty());
		// The default is true, so this passes only if logout wrote RewriteUpdate as false.
		assertFalse(prefs.getBoolean("RewriteUpdate", true));
		MasterView form = loginFormWithoutReconnect();
		// Logging in again from the form; the StandIn handshake never reaches Ready, so success
		// shows as the latest dialog carrying the licence message.
		form.findViewById(R.id.loginBtn).performClick();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(SipSocketListenerTest.LICENCE));

		// The dialog's Logout, while the socket is down and the watchdog would reopen it.
		main = standIn.startMainScreen("201", "alice201");
		// The in-call screen is built before the socket drops and the no-connectivity broadcast
		// goes out.
		Robolectric.buildActivity(ActiveCallsView.class).setup();
		ServerClient.socket.disconnect();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// Runs the posted work so that the no-connectivity dialog exists before its negative
		// (Logout) button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		loginFormWithoutReconnect();

		// Logs in again so the menu's logout, clicked on the Settings activity built earlier, has
		// a session to end.
		standIn.login("201", "alice201");
		shadowOf(settings).clickMenuItem(R.id.action_logout);
		// Three logouts have run but only two POSTs are expected, from the Settings row and the
		// menu, so the dialog's offline logout must send none.
		StandIn.waitFor(() -> count("POST /fonb/logout") == 2);
		loginFormWithoutReconnect();
	}

	/** 20 s on, no new socket; the screen started is MasterView as a new task's root, with the login form filled as clearSession left it. */
	MasterView loginFormWithoutReconnect() throws InterruptedException {
		// The snapshot lets the assertion below catch any websocket opened after logout.
		int sockets = count("GET /fonb/ws");
		// Idles twice the 10 s the reconnect test uses, so a watchdog still running would have had
		// time to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// A reconnect would reach the stand-in on the socket's own thread.
		Thread.sleep(1000);
		assertEquals(sockets, count("GET /fonb/ws"));
		Intent started;
		// Skips any other activities started meanwhile; if MasterView is never found, the queue
		// runs dry and getComponent fails on null.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!started.getComponent().getClassName().equals(MasterView.class.getName()));
		// The login form must clear the old task rather than stack on top of the main screen.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		MasterView form = Robolectric.buildActivity(MasterView.class, started).setup().get();
		// The cookie is removed while the password and domain fields stay filled.
		assertFalse(prefs.contains("PhoneBCookie"));
		assertEquals("alice201", MasterView.passwordField.getText().toString());
		assertEquals(standIn.domain(), MasterView.domainField.getText().toString());
		return form;
	}

	/** J9 offline: the alert, and nothing cleared. */
	@Test
	public void logoutOffline() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// No active network makes the logout row take its offline branch.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.findViewById(R.id.rlt_logout).performClick();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.InternetConnectionDesc), shadowOf(alert).getMessage().toString());
		assertTrue(prefs.contains("PhoneBCookie"));
		// The one session and the stored cookie survive, and no logout request was made.
		assertEquals(1, standIn.server.getSessions().size());
		assertFalse(standIn.server.getRequests().toString().contains("logout"));
		assertFalse(GlobalPreferences.isLoggedOut);
	}
}
