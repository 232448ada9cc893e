/*
 * Exercises the login screen, MasterView, against the StandIn server. It covers the first start's
 * database, storage folder and callback number; the login button over HTTP; automatic login on
 * resume from stored fields; each login check's message; and the show-password box and back
 * button. Login work runs off the main thread, so nextAlert notes the latest alert, runs the
 * action, then polls until a different alert appears that is not the progress dialog.
 * ServerClient.prefs is the shared preferences store that every check reads. A fresh StandIn
 * starts before each test and stops after it.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.database.StorageFolder;
import com.velmeria.fonb.singleton.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	/**
	 * The opening words of the alert every successful login here ends in; checks use startsWith
	 * because the text goes on past them.
	 */
	static final String LICENCE = "The current defined users exceed the 5 user limit.";
	StandIn standIn;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		standIn = new StandIn();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** Runs the action and waits for the next alert other than the progress dialog. */
	static AlertDialog nextAlert(Runnable action) throws InterruptedException {
		// Noted before the action, so an alert that was already showing is not taken for the new
		// one.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** J2, J4: the logged-out start copies the database, makes the storage folder and keeps the phone's number. */
	@Test
	public void startPreparesDatabaseFolderAndCallbackNumber() throws Exception {
		// Without mounted storage the start says so.
		Robolectric.buildActivity(MasterView.class).setup();
		// Storage has not been set to mounted yet, so this first start shows the storage error.
		assertEquals(app.getString(R.string.error_sdcard_not_available), ShadowToast.getTextOfLatestToast());

		// The app's database path; deleting it makes the next start copy the asset again, which
		// the size check below detects.
		File db = new File("/data/data/com.velmeria.fonb/databases/PhoneBSip.sqlite");
		db.getParentFile().mkdirs();
		db.delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Granted so the start may read the line number set on the next line.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("07700900123");
		Robolectric.buildActivity(MasterView.class).setup();

		// The asset's size; the copied database must reach the same length once the copy is done.
		long asset = new File("src/main/assets/PhoneBSip.sqlite").length();
		// The start's task stores the number, then makes it the server message.
		StandIn.waitFor(() -> "07700900123".equals(ServerClient.getMobileNumber()) && db.length() == asset);
		assertEquals("07700900123", ServerClient.prefs.getString("UserPhoneNumber", ""));
		assertEquals("07700900123", ServerClient.getMobileNumber());
		assertTrue(new File(StorageFolder.appFolderPath).isDirectory());
		assertTrue(StorageFolder.appFolderPath.endsWith("/FonBIAX/"));
	}

	/** J5, J3: the login button logs in over HTTP (a session cookie, no expiry date), opens the socket and ends in the licence message; the push token reaches the server. */
	@Test
	public void loginButtonEndsInTheLicenceMessage() throws Exception {
		// The cookie kept in the preferences below must still be stored and must match a live
		// server session.
		standIn.server.setSessionCookies(true);
		MasterView view = Robolectric.buildActivity(MasterView.class).setup().get();
		MasterView.usernameField.setText("201");
		MasterView.passwordField.setText("alice201");
		MasterView.domainField.setText("http://www." + standIn.domain() + "/x");
		AlertDialog alert = nextAlert(() -> view.findViewById(R.id.loginBtn).performClick());
		assertTrue(message(alert), message(alert).startsWith(LICENCE));

		SharedPreferences prefs = ServerClient.prefs;
		assertTrue(standIn.server.getRequests().get(0).startsWith("POST /fonb/login {username=201, password=alice201"));
		assertEquals(standIn.domain(), prefs.getString("DomainName", ""));
		String cookie = prefs.getString("PhoneBCookie", "");
		// The stored value has the form name=id; attributes, so the id between the first = and the
		// first ; must be a session the server knows.
		assertTrue(cookie, standIn.server.getSessions().containsKey(cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'))));
		assertTrue(standIn.server.getRegisteredExtensions().contains("201"));
		// The push token reaches the server on its own schedule, so the test polls for it.
		StandIn.waitFor(() -> standIn.server.getPushTokens().containsKey("201"));
		assertEquals(prefs.getString("GoogleDeviceToken", ""), standIn.server.getPushTokens().get("201"));
	}

	/** J5, J1: the form shows the stored fields and, all three filled, logs in on resume. */
	@Test
	public void resumeLogsInWithTheStoredFields() throws Exception {
		// Called so that ServerClient.prefs is ready to write before any screen starts.
		ServerClient.getInstance().prepare();
		ServerClient.prefs.edit().putString("LoginExtension", "202").putString("LoginPassword", "bob202")
				.putString("DomainName", standIn.domain()).commit();
		AlertDialog alert = nextAlert(() -> {
			// The lifecycle is stepped by hand so that focus can be set between create and start.
			ActivityController<MasterView> start = Robolectric.buildActivity(MasterView.class).create();
			// Robolectric keeps the screen's focus apart: it is the field onCreate focused.
			shadowOf(start.get()).setCurrentFocus(start.get().getWindow().getDecorView().findFocus());
			// All three fields are filled from the preferences, so resume starts the login without
			// a button press.
			start.start().postCreate(null).resume().visible();
		});
		assertEquals("202", MasterView.usernameField.getText().toString());
		assertEquals(standIn.domain(), MasterView.domainField.getText().toString());
		assertTrue(message(alert), message(alert).startsWith(LICENCE));
		assertTrue(standIn.server.getRegisteredExtensions().contains("202"));
	}

	/** J5: each of the login's own checks gives its message. */
	@Test
	public void loginChecks() throws Exception {
		MasterView view = Robolectric.buildActivity(MasterView.class).setup().get();
		MasterView.usernameField.setText("201");
		view.findViewById(R.id.loginBtn).performClick();
		assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

		MasterView.passwordField.setText("alice201");
		MasterView.domainField.setText("127.0.0.1");
		AlertDialog alert = nextAlert(() -> view.findViewById(R.id.loginBtn).performClick());
		assertEquals("Incorrect Domain!", shadowOf(alert).getTitle().toString());

		MasterView.passwordField.setText("wrong");
		MasterView.domainField.setText(standIn.domain());
		// Right domain, wrong password: the server's refusal gives the LoginError_domain message.
		alert = nextAlert(() -> view.findViewById(R.id.loginBtn).performClick());
		assertEquals(view.getString(R.string.LoginError_domain), message(alert));

		// Binding port 0 takes a free port, and closing it leaves no listener there, so the
		// login's connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		MasterView.domainField.setText("127.0.0.1:" + closed.getLocalPort());
		alert = nextAlert(() -> view.findViewById(R.id.loginBtn).performClick());
		assertEquals(view.getString(R.string.LoginCertificateError), message(alert));

		// With no active network the login stops at the connection check; the cookie check
		// afterwards covers every failed attempt in this test.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		alert = nextAlert(() -> view.findViewById(R.id.loginBtn).performClick());
		assertEquals(view.getString(R.string.InternetConnectionDesc), message(alert));
		assertFalse(ServerClient.prefs.contains("PhoneBCookie"));
	}

	/** J6, J7: the box clears the password; back asks to quit and OK ends the screen. */
	@Test
	public void showPasswordBoxAndBack() throws Exception {
		ServerClient.getInstance().prepare();
		// A stored password is shown in the field when the screen starts.
		ServerClient.prefs.edit().putString("LoginPassword", "alice201").commit();
		MasterView view = Robolectric.buildActivity(MasterView.class).setup().get();
		assertEquals("alice201", MasterView.passwordField.getText().toString());
		CheckBox box = (CheckBox) view.findViewById(R.id.chkPassword);
		box.performClick();
		assertEquals("", MasterView.passwordField.getText().toString());
		assertFalse(ServerClient.prefs.contains("LoginPassword"));
		assertFalse(box.isChecked());

		view.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(view.getString(R.string.quitApplication), message(quit));
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted before checking that the screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isFinishing());
	}
}
