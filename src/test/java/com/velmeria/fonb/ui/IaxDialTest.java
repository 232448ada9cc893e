/*
 * Checks the IAX2 path of the main screen. With Robolectric told to bind real services, the main
 * screen binds IAX2Service, registers through iax2engine's Registration, and dials and hangs up
 * through it. Time is moved on by idling the paused main looper for fixed spans, because the
 * connection checks are posted with delays. Registration.last records the latest registration, its
 * account and the calls placed on it. Static state on AndroVoIP and Registration, and the system
 * property, are reset in startLoggedIn and stop, so each test starts unbound and unregistered.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.ServerClient;

import iax2engine.Registration;

@RunWith(RobolectricTestRunner.class)
public class IaxDialTest {
	StandIn standIn;
	AndroVoIP main;

	/** Logged in behind the licence check; bindService creates the real IAX2Service the manifest declares. */
	@Before
	public void startLoggedIn() throws Exception {
		// Without this property Robolectric's bindService only records the binding; with it, the
		// service declared in the manifest is created and its binder is delivered.
		System.setProperty("robolectric.bindRealServices", "true");
		// Cleared so a registration left over from an earlier test cannot satisfy the checks.
		Registration.last = null;
		standIn = new StandIn();
		main = standIn.startMainScreen("201", "alice201");
	}

	@After
	public void stop() {
		standIn.stop();
		// The bound service sits in a static field, so it is dropped here to keep the next test
		// from seeing this test's service.
		AndroVoIP.iax2Service = null;
		AndroVoIP.lastNumber = "";
		System.clearProperty("robolectric.bindRealServices");
	}

	static void idle(long millis) {
		// Runs the main looper tasks that fall due within the span while moving the shadow clock
		// forward; delayed connection checks only fire this way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void dial(String number) throws Exception {
		AndroVoIP.dialerInput.setText(number);
		// sipDialer_Icon is the IAX dial button.
		main.findViewById(R.id.sipDialer_Icon).performClick();
	}

	/** J58: the main screen binds the service by name and registers with the account in the prefs. */
	@Test
	public void mainScreenBindsAndRegisters() throws Exception {
		// The connection check 500 ms after the resume binds, its next round 10 s later registers.
		idle(500);
		assertNotNull(AndroVoIP.iax2Service);
		assertFalse(AndroVoIP.iax2Service.isRegistered());
		idle(10000);
		assertTrue(AndroVoIP.iax2Service.isRegistered());
		// The host, user name and password all come from the account stored in the preferences at
		// login.
		assertEquals("127.0.0.1", Registration.last.host);
		assertEquals("Rand201", Registration.last.username);
		assertEquals("Pass201", Registration.last.password);
		// The status text is set by a task posted later, so a short idle lets that task run.
		idle(200);
		assertEquals("Registered", ((TextView) main.findViewById(R.id.connection_status)).getText().toString());

		// The in-call keypads bind it too when no screen holds it; Settings binds its own.
		for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(AddActiveCalls.class, TransferActiveCalls.class)) {
			// Cleared so each screen has to bind the service itself instead of reusing the main
			// screen's binding.
			AndroVoIP.iax2Service = null;
			Robolectric.buildActivity(screen).setup();
			// Lets the bind callback, which is posted to the main looper, hand over the service.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen.getSimpleName(), AndroVoIP.iax2Service.isRegistered());
		}
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Settings passes itself as the ServiceConnection, so its binding is listed under that
		// object.
		assertTrue(shadowOf(settings.getApplication()).getBoundServiceConnections().contains(settings));
	}

	/** J58: while the account cannot register, the status poll keeps one connection check pending, not one per poll. */
	@Test
	public void unregisteredKeepsOneCheckPending() throws Exception {
		// With the server entry gone, the account cannot register.
		ServerClient.prefs.edit().remove("server").commit();
		// 10.5 s covers the first check at 500 ms and its next round, after which the queue holds
		// its steady count of pending tasks.
		idle(10500);
		ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
		int queued = queue.internalGetSize();
		idle(10000);
		assertFalse(AndroVoIP.iax2Service.isRegistered());
		// Another 10 s of polling must not grow the queue; one new check per poll would push the
		// size above the count taken before.
		assertTrue(queue.internalGetSize() + " > " + queued, queue.internalGetSize() <= queued);
	}

	/**
	 * J15: the number is dialled through the IAX2 engine; the drop button hangs up and the next
	 * dial goes out. Check: the own extension is refused.
	 */
	@Test
	public void dialsOverIaxAndHangsUp() throws Exception {
		// Half a second lets the first connection check bind the service before anything is
		// dialled.
		idle(500);
		dial("201");
		assertEquals("Cannot dial same logged in extension", ShadowToast.getTextOfLatestToast());
		dial("203");
		// The dial reaches the engine asynchronously, so the test polls until the call is listed.
		StandIn.waitFor(() -> Registration.last != null && Registration.last.calls.size() == 1);
		assertEquals("203", Registration.last.calls.get(0).number);
		assertEquals("Rand201", Registration.last.username);

		ActiveCallsView calls = Robolectric.buildActivity(ActiveCallsView.class).setup().get();
		// dropcall on the active calls screen hangs up the engine's call, which sets its hungUp
		// flag.
		calls.findViewById(R.id.dropcall).performClick();
		assertTrue(Registration.last.calls.get(0).hungUp);
		dial("204");
		// After the hang-up, a new dial is accepted and added as the next call on the same
		// registration.
		StandIn.waitFor(() -> Registration.last.calls.size() == 2);
		assertEquals("204", Registration.last.calls.get(1).number);
	}
}
