/*
 * Tests what the launcher does on start. Logged out, MasterView shows the login form. Once logged
 * in and started again, it goes on to AndroVoIP with four tabs and the dialer filled from a
 * PhoneNumber extra. AndroVoIP's contact sync keeps its state in statics and runs a progress
 * thread, so syncAtOnce clears that state and runs AsyncTasks inline before the screen is built.
 * awaitProgressThread then waits for the progress threads, so no dialog dismissal lands on a later
 * test's looper.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	StandIn standIn;

	@Before
	public void startServer() throws Exception {
		standIn = new StandIn();
	}

	@After
	public void stop() {
		standIn.stop();
		// Static, so it is reset to keep a number from this test out of the next one.
		AndroVoIP.lastNumber = "";
	}

	/** Logged out, the launcher shows the login form. */
	@Test
	public void launcherShowsTheLoginForm() {
		MasterView view = Robolectric.buildActivity(MasterView.class).setup().get();
		EditText user = (EditText) view.findViewById(R.id.usernameTxt);
		assertEquals(View.VISIBLE, user.getVisibility());
		assertEquals("Username", user.getHint().toString());
		assertEquals("Password", ((EditText) view.findViewById(R.id.passTxt)).getHint().toString());
		assertEquals("Domain", ((EditText) view.findViewById(R.id.domainTxt)).getHint().toString());
		assertTrue(view.findViewById(R.id.loginBtn).isShown());
	}

	/**
	 * Started again once logged in, the launcher goes on to AndroVoIP: four tabs, the dialer first,
	 * filled from a PhoneNumber extra.
	 */
	@Test
	public void loggedInGoesOnToTheFourTabs() throws Exception {
		Robolectric.buildActivity(MasterView.class).setup();
		// Returns the intent MasterView started once the session was logged in.
		Intent next = standIn.relaunchLoggedIn("201", "alice201");
		assertEquals(AndroVoIP.class.getName(), next.getComponent().getClassName());

		next.putExtra("PhoneNumber", "02079460001");
		// Must come before the activity is built, so that the sync it starts runs inline.
		syncAtOnce();
		ActivityController<AndroVoIP> controller = Robolectric.buildActivity(AndroVoIP.class, next).setup();
		AndroVoIP main = controller.get();
		awaitProgressThread();
		assertEquals("02079460001", AndroVoIP.dialerInput.getText().toString());
		// The main screen took the number and removed the extra from its intent.
		assertFalse(main.getIntent().hasExtra("PhoneNumber"));
		// Robolectric's TabHost keeps the tab specs itself.
		ShadowTabHost tabs = shadowOf(AndroVoIP.tabHost);
		assertEquals(CallHistory.class.getName(), spec(tabs, "call_history_tab").getContentAsIntent().getComponent().getClassName());
		assertEquals(Contacts.class.getName(), spec(tabs, "contacts_tab").getContentAsIntent().getComponent().getClassName());
		assertEquals(Settings.class.getName(), spec(tabs, "settings_tab").getContentAsIntent().getComponent().getClassName());
		assertEquals(R.id.dialer, spec(tabs, "dialer_tab").getContentViewId());
		assertEquals("dialer_tab", AndroVoIP.tabHost.getCurrentTabTag());

		// Off while the main screen shows, the lock screen is back once the user leaves it.
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		controller.pause().stop();
		assertTrue(shadowOf(keyguard).isEnabled());
	}

	static ShadowTabHost.ShadowTabSpec spec(ShadowTabHost tabs, String tag) {
		// Gets the Robolectric shadow behind a TabSpec, which holds the spec's content intent or
		// view ID.
		return (ShadowTabHost.ShadowTabSpec) Shadow.extract(tabs.getSpecByTag(tag));
	}

	/**
	 * The main screen's contact sync then runs at once, as in StandIn.startMainScreen, so its progress steps cannot
	 * race the UI; nothing is left from an earlier test's sync.
	 */
	static void syncAtOnce() {
		// Clears what an earlier test's sync may have left in AndroVoIP's statics.
		AndroVoIP.contactSyncActive = false;
		AndroVoIP.progressDialog = null;
		AndroVoIP.syncThread = null;
		// Runs every AsyncTask on the calling thread at the moment it is executed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Each progress thread of a contact sync (the main screen's, Settings') ends with its sync, so its dialog
	 * dismissal cannot reach the next test's looper; its last steps wait on the main looper.
	 */
	static void awaitProgressThread() throws InterruptedException {
		// Finds progress threads by class names in their stacks; each one gets up to 10 s to end
		// and must then be dead. Threads running neither runnable are skipped.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(thread.getValue());
			if (stack.contains(ProgressThreadRunnable.class.getName()) || stack.contains(ProgressPollRunnable.class.getName())) {
				thread.getKey().join(10000);
				assertFalse(thread.getKey().isAlive());
			}
		}
	}
}
