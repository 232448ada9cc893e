/*
 * Presents a sign-in form and performs a form-post login against the domain the user typed, then
 * saves the returned cookie and the credentials in ServerClient.prefs. onCreate either skips the
 * form or builds it. Skipping means reconnecting the socket or posting a SUCCESS message, then
 * bringing AndroVoIP forward. Building it means starting background work and prefilling the fields
 * from saved preferences. onResume may start a LoginThread on its own when all three fields are
 * filled. While signing in, dialog 0 is shown, and every failure branch removes it and posts an
 * error-dialog runnable to the UI thread. State is shared through static fields, ServerClient's
 * static flags and two static main-looper handlers.
 */
package com.velmeria.fonb.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.contactsservice.ContactService;
import com.velmeria.fonb.database.StorageFolder;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.uninstalllistener.UninstallApk;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.pushy.sdk.Pushy;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class MasterView extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	// Holds the same SharedPreferences object as ServerClient.prefs; it is assigned in onCreate,
	// so it is null until the form has been built once.
	public static SharedPreferences userPrefs;
	// Set at the start of onCreate; getAndroidId and the AndroVoIP launch both go through it.
	static Activity activity;
	// Reused across onCreate calls; only created when still null, and its class name and flags are
	// reset every time.
	static Intent intent;
	private ActionBar actionBar;
	// Static so the current form values can be reached without an instance; onResume and
	// onFocusChange read these, so they must be assigned by onCreate first.
	public static EditText usernameField = null;
	public static EditText passwordField = null;
	public static EditText domainField = null;
	ImageButton loginButton = null;

	// Static and not assigned in this class.
	static ProgressDialog loadingDialog = null;
	ScrollView scrollView;

	protected GlobalPreferences preferences;

	// Bound to the main looper so SUCCESS messages sent from a login worker thread are handled on
	// the UI thread.
	public static Handler successHandler = new LoginHandler(
			Looper.getMainLooper());
	static JSONArray rewriteRules = new JSONArray();

	// MESSAGE HANDLER
	public static Handler messageHandler = new ReconnectHandler(
			Looper.getMainLooper());

	/* Signing in Dialog */
	private ProgressDialog signInDialog;

	// Used by refreshSession to run the storage error notifier on the main thread.
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	String hostName = null;

	CheckBox showPasswordBox;

	// The current automatic login worker; onResume joins the old one before starting another, so
	// two never run at once from here.
	Thread loginThread;

	private UninstallApk uninstallHelper = new UninstallApk();

	// When ServerClient.initialized is false, the login form is skipped entirely. When it is true,
	// the form is built and the flag is set true again before refreshSession runs.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MasterView.activity = this;

		Log.d("TAG1", "MySingleton.isLoggedOut " + ServerClient.initialized);
		if (!ServerClient.initialized) {
			// With an existing socket, only reconnect if it dropped; with no socket, a SUCCESS
			// message is posted instead, as after a fresh login.
			if (ServerClient.socket != null) {
				if (!ServerClient.socket.isConnected()) {
					ServerClient.socket.connect();
				}
			} else {
				final Message message = new Message();
				message.obj = "SUCCESS";
				successHandler.sendMessage(message);
			}

			if (MasterView.intent == null)
				MasterView.intent = new Intent();
			MasterView.intent.setClassName("com.velmeria.fonb",
					"com.velmeria.fonb.ui.AndroVoIP");
			// CLEAR_TOP plus REORDER_TO_FRONT brings an existing AndroVoIP instance forward
			// instead of stacking another.
			MasterView.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MasterView.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			MasterView.activity.startActivity(MasterView.intent);

		} else {

			setContentView(R.layout.login);

			actionBar = getActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.hide();

			// The cast relies on the manifest's application class being GlobalPreferences,
			// otherwise ClassCastException is thrown here.
			preferences = (GlobalPreferences) getApplication();
			preferences.initialize();
			// The shared preference reads later in this branch all come after this prepare call.
			ServerClient.getInstance().prepare();

			startWorker();
			new PushTokenRegisterTask(this).execute();

			Intent serviceIntent = new Intent(this, ContactService.class);
			startService(serviceIntent);

			// hand the activity to the Pushy SDK
			Pushy.listen(this);

			final TextView tagLine = (TextView) findViewById(R.id.mainTagLine);
			final Typeface face = Typeface.createFromAsset(getAssets(),
					"fonts/verdana.ttf");
			tagLine.setTypeface(face);

			final TextView asteriskLbl = (TextView) findViewById(R.id.AsteriskLbl);
			asteriskLbl.setTypeface(face, Typeface.BOLD);
			scrollView = (ScrollView) findViewById(R.id.mainScrollView);
			scrollView.setEnabled(false);
			usernameField = (EditText) this.findViewById(R.id.usernameTxt);
			usernameField.setHint("Username");
			// Raw input type only changes the keyboard shown to numeric; it does not filter
			// characters typed in.
			usernameField.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			usernameField.requestFocus();

			passwordField = (EditText) this.findViewById(R.id.passTxt);
			passwordField.setHint("Password");
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			domainField = (EditText) this.findViewById(R.id.domainTxt);
			domainField.setHint("Domain");
			showPasswordBox = (CheckBox) findViewById(R.id.chkPassword);
			loginButton = (ImageButton) this.findViewById(R.id.loginBtn);
			MasterView.userPrefs = ServerClient.prefs;
			// Seeds LastSavedExtension with a single space when the key is absent.
			if (ServerClient.prefs.getString("LastSavedExtension", "") == null
					|| !ServerClient.prefs.contains("LastSavedExtension")) {
				ServerClient.prefs.edit()
						.putString("LastSavedExtension", " ").commit();
			}

			// Prefill the form from the values saved by the last successful login; getString with
			// a "" default gives "" for missing keys.
			if (ServerClient.prefs.getString("LoginExtension", "") != null) {
				usernameField.setText(ServerClient.prefs.getString(
						"LoginExtension", ""));
			}
			if (ServerClient.prefs.getString("LoginPassword", "") != null) {
				passwordField.setText(ServerClient.prefs.getString(
						"LoginPassword", ""));
			}
			if (ServerClient.prefs.getString("DomainName", "") != null) {
				domainField.setText(ServerClient.prefs.getString("DomainName",
						""));
			}

			// Clears the recording flag on every start of the form.
			ServerClient.prefs.edit().putBoolean("hasRecording", false)
					.commit();

			ServerClient.initialized = true;
			refreshSession();
			new MasterViewBackgroundTask(this).execute();

			showPasswordBox.setOnClickListener(new ClearPasswordListener(this));

			loginButton.setOnClickListener(new LoginClickListener(this));

		}
	}

	// Reads the SIM line number, if the telephony service reports one, and saves it both to the
	// UserPhoneNumber preference and to ServerClient's mobile number. Nothing is stored when the
	// number is null or blank.
	public void saveUserPhoneNumber() {
		// User phoneNumber
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String lineNumber = telephonyManager.getLine1Number();
		if (lineNumber != null) {
			String cleanedNumber = lineNumber.replace("\\s+", "");
			if (cleanedNumber != null
					&& !ServerClient.getInstance().isEmptyIgnoringSpaces(
							cleanedNumber) && !cleanedNumber.equals("")) {
				// The old value is removed and committed before the new one is written, so there
				// are two separate commits.
				if (ServerClient.prefs.contains("UserPhoneNumber")) {
					ServerClient.prefs.edit().remove("UserPhoneNumber")
							.commit();
				}

				ServerClient.prefs.edit()
						.putString("UserPhoneNumber", cleanedNumber).commit();
				ServerClient.setMobileNumber(cleanedNumber);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Same seeding and prefill as in onCreate, so values saved by a login done elsewhere
		// appear when the form is shown again.
		if (ServerClient.prefs.getString("LastSavedExtension", "") == null
				|| !ServerClient.prefs.contains("LastSavedExtension")) {
			ServerClient.prefs.edit()
					.putString("LastSavedExtension", " ").commit();
		}

		if (ServerClient.prefs.getString("LoginExtension", "") != null) {
			usernameField.setText(ServerClient.prefs.getString("LoginExtension",
					""));
		}
		if (ServerClient.prefs.getString("LoginPassword", "") != null) {
			passwordField.setText(ServerClient.prefs.getString("LoginPassword",
					""));
		}
		if (ServerClient.prefs.getString("DomainName", "") != null) {
			domainField.setText(ServerClient.prefs.getString("DomainName", ""));
		}
		// Hides the keyboard for each field in turn, regardless of which one is focused.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(domainField.getWindowToken(), 0);


		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		// The automatic login only runs when some view holds focus. It also needs network access,
		// all three fields non-blank, ServerClient initialized and not reconnecting, and the app
		// in the foreground.
		if (focus != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			if (NetworkUtils.isOnline(this)) {
				if (!ServerClient.getInstance().isBlank(
						usernameField.getText().toString())
						&& (!ServerClient.getInstance().isBlank(
								passwordField.getText().toString()) && !ServerClient
									.getInstance()
									.isBlank(domainField.getText().toString()))) {
					if (ServerClient.initialized
							&& !ServerClient.reconnecting
							&& !GlobalPreferences.appInBackground) {
						try {
							// Clears the stopped flag before any new login worker starts.
							ServerClient.stopped = false;
							if (loginThread != null) {
								// The field is cleared before join, so a failed join still leaves
								// room for the new thread assigned below.
								Thread joiner = loginThread;
								loginThread = null;
								joiner.join();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Shows the progress dialog built by onCreateDialog for id 0; the login
						// failure paths dismiss it with removeDialog(0).
						showDialog(0);

						loginThread = new LoginThread(this);
						loginThread.start();

					}

				}
			} else {
				// Offline: show the connection alert instead of logging in.
				DialogUtils.showAlertDialog(this, R.string.InternetConnectionDesc,
						R.string.InternetConnection);
			}
		}

	}

	private void startWorker() {

		MasterViewSyncThread worker = new MasterViewSyncThread(this);
		worker.start();

	}

	// Makes sure the app folder exists on mounted storage; otherwise the SD card error is reported
	// through the main handler instead.
	private void refreshSession() {
		if (StorageFolder.getInstance().isStorageMounted()) {
			StorageFolder.getInstance().ensureAppFolder();
		} else {
			mainHandler.post(new SdCardErrorNotifier(this));
		}
	}

	@Override
	public void onClick(View v) {
	}

	// Only id 0 is known, giving a cancelable indeterminate sign-in spinner; removeDialog(0)
	// discards it, so the next showDialog(0) builds a new one.
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0: {
			// Create the dialog.
			signInDialog = new ProgressDialog(this);

			// Set the message, indeterminate status and cancel status.
			signInDialog.setMessage("Please wait while signing in ...");
			signInDialog.setIndeterminate(true);
			signInDialog.setCancelable(true);
			return signInDialog;
		}
		default: {
			return null;
		}
		}
	}

	// Wraps login so any unchecked exception thrown during the attempt still shows an error dialog
	// and removes the spinner instead of ending the thread.
	final void attemptLogin() {
		try {
			login();
		} catch (Exception e) {
			runOnUiThread(new LoginErrorDialogRunner(this));
			this.removeDialog(0);
			Log.v("TAG", "" + e);
		}
	}

	// Avoids repeating the maker in the name: manufacturer "maker" with model "maker X1" gives
	// "Maker X1", and with model "X1" also gives "Maker X1".
	public static String getDeviceName() {

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}

	}

	// Only the first character is upper-cased, so "abc def" becomes "Abc def"; null or empty input
	// gives "".
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}

	}

	public static String getAndroidId() {
		return android.provider.Settings.System.getString(
				activity.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}
	

	// Back press asks for confirmation instead of leaving at once; the listeners decide between
	// finishing and dismissing.
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.quitApplication)
				.setPositiveButton(R.string.OkStr,
						new MasterViewFinishClickListener(this))
				.setNegativeButton(R.string.NoStr, new DismissDialogListener(this));
		// Create the AlertDialog object and show it
		builder.create().show();
	}

	// Always returns null; the outcome is reported through UI-thread runnables or a SUCCESS
	// message. Runs network I/O synchronously, so it must not be called on the main thread.
	private HashMap login() {

		final String loginExtension = usernameField.getText().toString();
		final String password = passwordField.getText().toString();
		// The raw field text is stored as the web server address before any cleaning below.
		ServerClient.webServerAddress = domainField.getText().toString();
		Log.d("MySingleton.WEBSERVER_ADDRESS ",ServerClient.webServerAddress);
		String hostName = domainField.getText().toString();
		if (hostName.toLowerCase().contains("http://")) {
			hostName = hostName.replace("http://", "");
		}
		if (hostName.toLowerCase().contains("www.")) {
			hostName = hostName.replace("www.", "");
		}
		if (hostName.toLowerCase().contains("www")) {
			hostName = hostName.replace("www", "");
		}
		// A port is required; input without ":" skips the request and shows the incorrect-domain
		// dialog.
		if (hostName.toLowerCase().contains(":")) {
			final String[] strArray = hostName.split(":");
			String portNum = "";
			// With input such as "host:" the split has one element, so the port is empty and the
			// host becomes "host:".
			if (strArray.length > 1)
				portNum = strArray[1];
			final String[] portArray = portNum.split("/");
			// keep only the digits of the port
			portNum = portArray[0].replaceAll("[^0-9]", "");

			hostName = strArray[0] + ":" + portNum;
			hostName = hostName.replaceAll("\\s+", "");
			Log.d("", hostName);
			final BasicHttpParams httpParams = new BasicHttpParams();
			// A 3000 ms connect timeout and a 10000 ms socket read timeout bound how long the
			// sign-in spinner can wait on the server.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			// create a new HTTP post request for a log in page.
			HttpPost postRequest = new HttpPost(String.format(
					"http://%s/fonb/login", hostName));
			try {
				List<NameValuePair> data = new ArrayList<NameValuePair>(
						2);
				data.add(new BasicNameValuePair("username",
						loginExtension));
				data.add(new BasicNameValuePair("password", password));
				// The form is sent as three fields: username, password and the Login field.
				data.add(new BasicNameValuePair("Login", "Login123"));
				postRequest.setEntity(new UrlEncodedFormEntity(data));
				HttpResponse response = client.execute(postRequest);
				int resStatusCode = response.getStatusLine().getStatusCode();

				Log.d("resStatusCode", resStatusCode + "");

				// Print HTTP response header attributes
				Log.v("TAG1", "HTTP Response Content Type"
						+ response.getHeaders("Content-Type"));
				Log.v("TAG1",
						"First Header" + response.getFirstHeader("Cookie"));
				Log.v("TAG1",
						"HTTP Response Cookie"
								+ response.getHeaders("Set-Cookie"));
				Header[] headers = response.getAllHeaders();

				for (Header header : headers) {

					System.out.println("Key : " + header.getName()
							+ " ,Value : " + header.getValue());
					// Header names are compared case-sensitively. The raw value of each Set-Cookie
					// header overwrites PhoneBCookie, so the last such header wins.
					if (header.getName()
							.equals("Set-Cookie")) {
						if (ServerClient.prefs.getString("PhoneBCookie", "") != null) {
							ServerClient.prefs.edit()
									.remove("PhoneBCookie").commit();
						}

						ServerClient.prefs.edit()
								.putString("PhoneBCookie",
										header.getValue()).commit();
						List<Cookie> cookies = ((DefaultHttpClient) client)
								.getCookieStore().getCookies();

						// Every cookie in the client's store overwrites the same expiry key, so
						// with two cookies the second one's expiry is what remains.
						for (Cookie cookie : cookies) {

							Log.d("LOG",
									"Domain: " + cookie.getDomain() + " "
											+ "Name: " + cookie.getName()
											+ " " + "Path: " + cookie.getPath()
											+ " " + "Value: "
											+ cookie.getValue() + " "
											+ "Expires: "
											+ cookie.getExpiryDate()
											+ " " + "IsExpired: "
											+ (cookie.isExpired(new Date()) ? "true"
													: "false"));

							if (ServerClient.prefs.getString(
									"PhoneBCookieExpiresDate", "") != null) {
								ServerClient.prefs.edit()
										.remove("PhoneBCookieExpiresDate")
										.commit();
							}
							ServerClient.prefs
									.edit()
									.putString(
											"PhoneBCookieExpiresDate",
											String.valueOf(cookie.getExpiryDate()))
									.commit();
						}

						Log.d("LOG", "All cookies have been listed");

					}
				}

				// Reads the whole body as a string; the body is later compared against the two
				// certificate and cookie error strings.
				final String responseBody = new BasicResponseHandler()
						.handleResponse(response);
				Log.v("Response", responseBody);
				if ((resStatusCode == HttpStatus.SC_NOT_FOUND)
						|| (resStatusCode == HttpStatus.SC_BAD_REQUEST)
						|| (resStatusCode == HttpStatus.SC_FORBIDDEN)
						|| (resStatusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR)) {
					if (resStatusCode == HttpStatus.SC_BAD_REQUEST) {
						runOnUiThread(new BadRequestErrorDialog(this));
						this.removeDialog(0);
						return null;
					}
					if (resStatusCode == HttpStatus.SC_UNAUTHORIZED) {
						runOnUiThread(new UnauthorizedErrorDialog(this));
						this.removeDialog(0);
						return null;
					}
					runOnUiThread(new DomainLoginErrorDialog(this));
					this.removeDialog(0);
					return null;
				}
				// An exact match with either error string means the server refused the session, so
				// no credentials are saved.
				if (responseBody.equals(getString(R.string.LoginCertificateError))
						|| responseBody.equals(getString(R.string.LoginCookieError))) {
					runOnUiThread(new LoginErrorDialog(this));
					this.removeDialog(0);
					return null;
				}

				// From here the login counts as accepted: initialized is cleared, and two random
				// 10-character values become the current number and display name. These are also
				// saved as the IAX_RandUser and IAX_RandPassword preferences.
				ServerClient.initialized = false;
				ServerClient
						.setCurrentNumber(ServerClient
								.randomAlphanumeric(10));
				ServerClient
						.setDisplayName(ServerClient
								.randomAlphanumeric(10));

				ServerClient.prefs
						.edit()
						.putString("IAX_RandUser",
								ServerClient.getCurrentNumber())
						.commit();
				ServerClient.prefs
						.edit()
						.putString("IAX_RandPassword",
								ServerClient.getDisplayName())
						.commit();
				// Each old key is removed in its own commit before the fresh values are written,
				// again one commit per key.
				if (ServerClient.prefs.getString("UserName", "") != null) {
					ServerClient.prefs.edit()
							.remove("UserName").commit();
				}

				if (ServerClient.prefs.getString("PassWord", "") != null) {
					ServerClient.prefs.edit()
							.remove("PassWord").commit();
				}
				if (ServerClient.prefs.getString("DomainName",
						"") != null) {
					ServerClient.prefs.edit()
							.remove("DomainName").commit();
				}
				if (ServerClient.prefs.getString(
						"LoginExtension", "") != null) {
					ServerClient.prefs
							.edit()
							.remove("LoginExtension").commit();
				}
				Log.d("TAG1", "Password stored");
				ServerClient.prefs
						.edit()
						.putString("UserName", loginExtension)
						.commit();
				ServerClient.prefs.edit()
						.putString("PassWord", password)
						.commit();
				ServerClient.prefs
						.edit()
						.putString("LoginExtension",
								loginExtension).commit();

				ServerClient.prefs
						.edit()
						.putString("LoginPassword",
								password).commit();
				// The cleaned host:port is saved, not the raw field text, so the field is
				// prefilled in that form next time.
				ServerClient.prefs.edit()
						.putString("DomainName", hostName)
						.commit();

				final String storedCookie = ServerClient.prefs
						.getString("PhoneBCookie", "");

				// Only an empty stored cookie shows the certificate dialog; any other value counts
				// as success and posts SUCCESS to successHandler.
				if (storedCookie == ""
						&& ServerClient.getInstance()
								.isEmptyIgnoringSpaces(storedCookie)) {
					runOnUiThread(new LoginCertificateDialog(
									this));
					this.removeDialog(0);
				} else {
					final Message message = new Message();
					message.obj = "SUCCESS";
					successHandler.sendMessage(message);
				}
				GlobalPreferences.sessionExpired = false;
				return null;

			} catch (ClientProtocolException e) {
				Log.v("TAG", "Client Exception" + e);
				runOnUiThread(new DomainProtocolErrorDialog(this));
				this.removeDialog(0);
			} catch (IOException e) {
				Log.v("TAG", "IO Exception" + e);
				runOnUiThread(new LoginIoErrorDialog(this));
				this.removeDialog(0);
			}

		} else {
			runOnUiThread(new IncorrectDomainDialog(this));
			this.removeDialog(0);
		}
		return null;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Gaining focus enables scrolling. Losing it removes the key listeners of the username and
	// password fields, so they stop taking typed keys. In both cases all three keyboards are
	// hidden afterwards.
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			scrollView.setEnabled(true);
		} else {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
			mgr.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
			mgr.hideSoftInputFromWindow(domainField.getWindowToken(), 0);
			usernameField.setKeyListener(null);
			passwordField.setKeyListener(null);
		}

		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(domainField.getWindowToken(), 0);
	}

}
