/*
 * A test helper that runs one PhoneSystemServer on a free loopback port and sets up the app's
 * static ServerClient state around it. Tests create it, call login or startMainScreen, and call
 * stop when done, because ServerClient keeps its socket, call lists and flags in static fields
 * shared across tests. login fills the preferences, behindLicence adds the account keys, and
 * relaunchLoggedIn and startMainScreen build activities on that state. waitFor pumps the main
 * looper while a test waits for an asynchronous effect.
 */
package com.velmeria.fonb;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.ui.AndroVoIP;
import com.velmeria.fonb.ui.MasterView;

import pbx.PhoneSystemServer;

/**
 * Test helper: the phone-system server stand-in on a free loopback port, and the login state the
 * app keeps in its "CurrentUser" preferences.
 */
public class StandIn {
	public final PhoneSystemServer server;

	public StandIn() throws IOException {
		// Port 0 makes the server bind a free port, which domain reads back through getPort.
		server = new PhoneSystemServer(0, new File("stubs/pbx/seed.json"));
		server.start();
	}

	/**
	 * Host and port with no scheme, the form stored under DomainName.
	 */
	public String domain() {
		return "127.0.0.1:" + server.getPort();
	}

	/**
	 * Logs in over HTTP as the login screen does and stores what it stores: the raw Set-Cookie
	 * value, the domain and the credentials.
	 */
	public SharedPreferences login(String extension, String password) throws IOException {
		// prepare comes first because every write below goes through ServerClient.prefs.
		ServerClient.getInstance().prepare();
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + domain() + "/fonb/login").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream output = connection.getOutputStream();
		// The form fields are not URL-encoded, so the extension and password must not contain & or
		// = characters.
		output.write(("username=" + extension + "&password=" + password + "&Login=Login123").getBytes("UTF-8"));
		output.close();
		// Any status but 200 throws before anything is stored.
		if (connection.getResponseCode() != 200)
			throw new IOException("login refused: " + connection.getResponseCode());
		// The whole Set-Cookie header is stored unparsed. The IAX keys are derived from the
		// extension: 201 gives Rand201 and Pass201.
		ServerClient.prefs.edit().putString("PhoneBCookie", connection.getHeaderField("Set-Cookie"))
				.putString("DomainName", domain()).putString("LoginExtension", extension)
				.putString("LoginPassword", password).putString("IAX_RandUser", "Rand" + extension)
				.putString("IAX_RandPassword", "Pass" + extension).commit();
		return ServerClient.prefs;
	}

	/**
	 * The state the Ready branch of SipSocketListener leaves. The licence check never lets the
	 * stand-in reach it, so screens behind the login begin here.
	 */
	public void behindLicence() {
		SharedPreferences prefs = ServerClient.prefs;
		// Copies the IAX account into username and password and points server and proxyServer at
		// the loopback host.
		prefs.edit().putString("username", prefs.getString("IAX_RandUser", "")).putString("password",
				prefs.getString("IAX_RandPassword", "")).putString("server", "127.0.0.1").putString("proxyServer", "127.0.0.1").commit();
		// initialized is cleared here, and stop sets it back to true.
		ServerClient.initialized = false;
	}

	/** The launcher started again, logged in behind the licence check; returns the intent it started. */
	public Intent relaunchLoggedIn(String extension, String password) throws IOException {
		// MasterView reads this state during setup, so login and behindLicence must come before it
		// is built.
		login(extension, password);
		behindLicence();
		MasterView launcher = Robolectric.buildActivity(MasterView.class).setup().get();
		// This is the intent MasterView asked to start during setup, or null if it started none.
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** The launcher started logged out, then relaunched; AndroVoIP started from it, tasks run in turn, its socket registered. */
	public AndroVoIP startMainScreen(String extension, String password) throws Exception {
		// A first launch while logged out, before login writes any state.
		Robolectric.buildActivity(MasterView.class).setup();
		Intent next = relaunchLoggedIn(extension, password);
		// The main screen's contact sync runs at once: its progress steps cannot race the UI.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// AndroVoIP is built from the intent that the logged-in relaunch produced.
		AndroVoIP main = Robolectric.buildActivity(AndroVoIP.class, next).setup().get();
		// Registration arrives asynchronously over the socket, so the looper is pumped until the
		// server lists the extension.
		waitFor(() -> server.getRegisteredExtensions().contains(extension));
		return main;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time; the condition is checked before the deadline, so a
		// condition that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Idling runs posted main-thread work, such as handler messages, that the condition
			// may depend on; the sleep then gives background threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Closes the app's socket and stops the server; ServerClient's shared state starts over. */
	public void stop() {
		// A null socket means the app never connected, so there is nothing to close.
		if (ServerClient.socket != null)
			ServerClient.socket.disconnect();
		ServerClient.socket = null;
		// This restores the flag that behindLicence cleared.
		ServerClient.initialized = true;
		ServerClient.activeCallsListener = null;
		ServerClient.activeCalls.clear();
		ServerClient.inboundCalls.clear();
		ServerClient.outboundCalls.clear();
		// The server stops last, after the client side has been reset.
		server.stop();
	}
}
