/*
 * Tests how the logged-in app reacts to push broadcasts and to connectivity broadcasts. push
 * builds the broadcast a push delivers, and network sets the active network before sending the
 * system's connectivity change. Each then idles the main looper so the receivers run before the
 * checks. Every new socket connection makes the StandIn server answer Register with the licence
 * alert. answered waits for that by counting Register frames and then dismisses the alert with OK,
 * so tests call it after each reconnect to keep the count in step.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.ServerClient;

/** Pushes and network changes arrive as the broadcasts the push service and the system send. */
@RunWith(RobolectricTestRunner.class)
public class PushAndNetworkTest {
	StandIn standIn;
	Application app = RuntimeEnvironment.getApplication();

	/** Logged in behind the licence check: the launcher's second start opens the socket. */
	@Before
	public void startLoggedIn() throws Exception {
		standIn = new StandIn();
		Robolectric.buildActivity(MasterView.class).setup();
		standIn.relaunchLoggedIn("201", "alice201");
		// The login's Register has been answered and its alert closed, so later counts start from
		// 1.
		answered(1);
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** The default mode shows the notification, whose tap opens AndroVoIP; "FonB Handling" opens it at once. */
	@Test
	public void pushNotifiesOrOpensTheMainScreen() {
		// The call part of the push, kept apart from the aps part, which carries the alert, badge
		// and sound.
		String call = "{\"Call\":\"02079460001\",\"Exten\":\"201\"}";
		mode("Default Notification");
		// The badge of 2 becomes the notification's number.
		push(call, "{\"alert\":\"Call from 02079460001\",\"badge\":\"2\",\"sound\":\"default\"}");
		Notification shown = notification();
		assertEquals("FonB Incoming Call", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Call from 02079460001", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, shown.number);
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(AndroVoIP.class.getName(), tap.getComponent().getClassName());
		assertEquals("Call from 02079460001", tap.getStringExtra("message"));

		// Cleared so that the null check at the end shows no new notification was posted in this
		// mode.
		notifications().cancelAll();
		mode("FonB Handling Notification");
		push(call, "{\"alert\":\"Call from 02079460001\"}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AndroVoIP.class.getName(), opened.getComponent().getClassName());
		// In this mode the raw call JSON, not the alert text, is passed on as the message extra.
		assertEquals(call, opened.getStringExtra("message"));
		assertNull(notification());
	}

	/** Bad JSON is caught: the push still notifies, with a blank text and no number. */
	@Test
	public void pushWithBadJsonIsIgnored() {
		mode("Default Notification");
		// Neither extra parses, so the text and the number fall back to their defaults.
		push("{Call:", "not json");
		Notification shown = notification();
		assertEquals(" ", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(0, shown.number);
	}

	/**
	 * A network that went down while another remains does nothing. Connected: a toast and a new
	 * websocket; lost: the dialog, whose buttons reconnect and log out.
	 */
	@Test
	public void networkChangeReconnectsOrOffersLogout() throws Exception {
		int toasts = ShadowToast.shownToastCount();
		network(NetworkInfo.State.DISCONNECTED, false);
		assertEquals(toasts, ShadowToast.shownToastCount());
		network(NetworkInfo.State.CONNECTED, false);
		assertEquals("Network WIFI connected", ShadowToast.getTextOfLatestToast());
		// Connecting opened a new websocket, whose Register is the second one.
		answered(2);

		// The dialog shows over the call screen.
		Robolectric.buildActivity(ActiveCallsView.class).setup();
		network(NetworkInfo.State.DISCONNECTED, true);
		assertEquals("There's no network connectivity", ShadowToast.getTextOfLatestToast());
		// The network is back before the positive button is pressed, so its reconnect can go
		// through and send the third Register.
		shadowOf(connectivity()).setActiveNetworkInfo(info(NetworkInfo.State.CONNECTED));
		shown("Internet Connection!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		answered(3);

		SharedPreferences prefs = ServerClient.prefs;
		network(NetworkInfo.State.DISCONNECTED, true);
		// The negative button logs out: the session cookie is removed while the stored password is
		// kept.
		shown("Internet Connection!").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains("PhoneBCookie"));
		assertEquals("alice201", prefs.getString("LoginPassword", ""));
	}

	void push(String fonb, String aps) {
		// setPackage makes the broadcast explicit to this app, so only this app's receivers for
		// the action get it.
		app.sendBroadcast(new Intent("pushy.me").setPackage(app.getPackageName()).putExtra("FonB", fonb).putExtra("aps", aps));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As the main screen and the Settings tab store the mode: its own key, the other two removed. */
	void mode(String mode) {
		// Removing all three keys first leaves exactly one mode key present, as the app stores it.
		ServerClient.prefs.edit().remove("Default Notification").remove("No Notification").remove("FonB Handling Notification")
				.putString(mode, mode).commit();
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	Notification notification() {
		// The app posts its notification under the app_name resource id, so that id finds it.
		return shadowOf(notifications()).getNotification(R.string.app_name);
	}

	ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	static NetworkInfo info(NetworkInfo.State state) {
		// Only CONNECTED maps to a connected detailed state; every other state counts as
		// disconnected, and the network is always an available Wi-Fi one.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
		// The shadow leaves the type's name unset; the system names it.
		ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		return info;
	}

	/** The system's CONNECTIVITY_CHANGE broadcast, after the active network has changed. */
	void network(NetworkInfo.State state, boolean none) {
		NetworkInfo info = info(state);
		// With none set, no network remains: the active network becomes null and the broadcast
		// says so through EXTRA_NO_CONNECTIVITY. Otherwise the given info, even a disconnected
		// one, stays active, as in the first case of networkChangeReconnectsOrOffersLogout.
		shadowOf(connectivity()).setActiveNetworkInfo(none ? null : info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, none));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The stand-in's answer to the n-th Register is the licence message; the user presses OK. */
	void answered(int n) throws InterruptedException {
		// Counting Register frames tells a reconnect's Register apart from earlier ones; the alert
		// must also be showing before it is answered.
		StandIn.waitFor(() -> standIn.server.getFrames().stream().filter(f -> f.contains("\"Register\"")).count() == n
				&& shown("5 user limit") != null);
		// OK closes the alert, so shown no longer finds it and the next answered cannot match this
		// one.
		shown("5 user limit").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing alert whose title or message holds the text, or null. */
	static AlertDialog shown(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Title and message are joined so the text may match either one; a missing part is
			// joined as null.
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& (shadowOf(dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage()).contains(text))
				return (AlertDialog) dialog;
		}
		return null;
	}
}
