/*
 * A process-wide hub for the phone-system server. It holds static state shared by the screens,
 * builds HTTP requests through request, and runs the websocket session. fetch wraps request and
 * turns any failure into null; each endpoint method stores that result in its own static JSON
 * field for callers to read afterwards. prepare must run after GlobalPreferences has set
 * appContext, and connectWebSocket must run before registerIax, which sends on the socket.
 * clearSession and the logout request share sessionCookie, so the logout can still send the cookie
 * after it leaves the preferences.
 */
package com.velmeria.fonb.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.codebutler.android_websockets.WebSocketClient;
import com.velmeria.fonb.ui.CallHistDetail;
import com.velmeria.fonb.ui.NumberCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's link to the phone-system server: HTTP requests on http://DomainName/ with the stored
 * PhoneBCookie, the websocket session, and the state the screens share. Responses are kept in the
 * static fields the callers read after each call.
 */
public class ServerClient {

	private static final String TAG = "ServerClient";
	/**
	 * A 62-character alphabet that randomAlphanumeric draws from.
	 */
	private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static ServerClient instance;

	/** The "CurrentUser" preferences, set by prepare(); settings is the same file. */
	public static SharedPreferences prefs;
	public static SharedPreferences settings;
	public static Context appContext;
	/**
	 * Replaced on every connectWebSocket. registerIax sends on it, so a connection must come
	 * first.
	 */
	public static WebSocketClient socket;

	/** True while logged out; a login clears it. */
	public static boolean initialized = true;
	/**
	 * keepPassword and keepCookie are read only by clearSession and decide which stored values
	 * survive it.
	 */
	public static boolean keepPassword;
	public static boolean keepCookie;
	public static boolean keepSession;
	public static boolean reloading;
	public static boolean reconnecting;
	public static boolean stopped;

	/** Status text handed to the socket callback. */
	public static String sessionToken;
	/** Compared with the server's Nonce; computed by registerIax. */
	public static String md5Hash = "";
	/** The ID of the last ChannelsSummary entry. */
	public static String lastCallId;
	public static String webServerAddress;
	public static String iaxUsername = "";
	public static String iaxPassword = "";

	/**
	 * ActiveCallsView falls back to this list when it is opened without a CallSummary extra.
	 */
	public static ArrayList<HashMap<String, String>> activeCalls = new ArrayList<HashMap<String, String>>();
	/** Inbound live calls. */
	public static ArrayList<HashMap<String, String>> inboundCalls = new ArrayList<HashMap<String, String>>();
	/** Outbound live calls. */
	public static ArrayList<HashMap<String, String>> outboundCalls = new ArrayList<HashMap<String, String>>();
	public static CallListener activeCallsListener;
	public static MasterViewListener masterViewListener;

	public static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One shared instance, so the removeCallbacks in connectWebSocket can drop a pending poll
	 * before posting again.
	 */
	public static Runnable pollTask = new ActiveCallsChecker();
	public static int pollRunCount;

	public static JSONObject settingsJson;
	public static JSONObject phoneBookSourcesJson;
	public static JSONObject contactsInfo;
	public static JSONObject phoneBookJson;
	public static JSONObject callHistoryJson;
	public static JSONObject departmentsJson;
	public static JSONObject ownerHistoryJson;
	public static JSONObject destHistoryJson;
	public static JSONObject activeCallJson;
	public static JSONObject phoneBookEditJson;
	public static JSONObject saveSettingsJson;
	/** The answer to the last rewrite rule change, with the user's rules after it; null when it failed. */
	public static JSONObject rewriteJson;
	/**
	 * setRewriteRules keeps this non-null, so readers can iterate without a check.
	 */
	public static JSONArray rewriteRules = new JSONArray();

	// Sync-busy flag, RewriteUpdate mirror, callback number, contact count, push token and the
	// random IAX user and password.
	private static boolean contactSyncRunning;
	private static boolean rewriteUpdatePending;
	private static String mobileNumber = "";
	private static List contacts;
	private static String contactCount;
	private static String googleDeviceToken;
	/** The cookie clearSession removed: Settings clears it while its logout is still to be sent. */
	private static String sessionCookie = "";
	private static String currentNumber;
	private static String displayName;

	/** Receives the number chosen on the transfer screen. */
	public NumberCallback transferCallback;
	StatusListener socketCallback;

	/**
	 * Synchronized, so two threads asking at once still share one instance.
	 */
	public static synchronized ServerClient getInstance() {
		if (instance == null)
			instance = new ServerClient();
		return instance;
	}

	/** Opens the "CurrentUser" preferences of the application GlobalPreferences started. */
	public void prepare() {
		prefs = appContext.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		// Both names point to the same object, so a write through either one shows up in the
		// other.
		settings = prefs;
	}

	/**
	 * Replaces the socket with one to ws://DomainName/fonb/ws that sends the stored cookie, and
	 * starts polling for active calls.
	 */
	public void connectWebSocket(SharedPreferences preferences, StatusListener callback, String action) throws IOException {
		socketCallback = callback;
		// A session keeps its cookie through a dropped socket, so the reconnects can use it; the
		// logouts clear keepCookie first.
		keepCookie = true;
		Map<String, String> headers = new HashMap<String, String>();
		// Sends an empty Cookie header when no cookie is stored.
		headers.put("Cookie", preferences.getString("PhoneBCookie", ""));
		try {
			socket = new WebSocketClient(new URI("ws://" + preferences.getString("DomainName", "") + "/fonb/ws"),
					new SipSocketListener(this, action, preferences), headers);
		} catch (URISyntaxException e) {
			// A DomainName that makes an invalid URI is rethrown as IOException, so callers handle
			// a single failure type.
			throw new IOException(e);
		}
		socket.connect();
		// Removing before posting keeps repeated connects from stacking several poll loops on the
		// main handler.
		handler.removeCallbacks(pollTask);
		handler.post(pollTask);
	}

	/** The main screen's listener for the socket's call updates. */
	public void setActiveCallsListener(CallListener listener) {
		activeCallsListener = listener;
	}

	/** True for null, empty or spaces only. */
	public boolean isEmptyIgnoringSpaces(String s) {
		return s == null || s.trim().length() == 0;
	}

	public boolean isBlank(String s) {
		return isEmptyIgnoringSpaces(s);
	}

	/**
	 * Sends the Register frame; the server answers with the Nonce handshake. The IAX user and
	 * password are the random ones the login stored.
	 */
	public static void registerIax(SharedPreferences preferences) {
		iaxUsername = preferences.getString("IAX_RandUser", "");
		iaxPassword = preferences.getString("IAX_RandPassword", "");
		String extension = preferences.getString("LoginExtension", "");
		try {
			// The MD5 of the extension followed by the password, as lowercase hex. A 16-byte
			// digest gives 32 characters. If the digest fails, md5Hash keeps its previous value.
			byte[] digest = MessageDigest.getInstance("MD5").digest((extension + iaxPassword).getBytes(StandardCharsets.UTF_8));
			md5Hash = bytesToHex(digest);
		} catch (Exception e) {
			Log.e(TAG, "MD5", e);
		}
		// JSONObject.quote adds the quotes and escapes each value, so a quote or backslash in a
		// password cannot break the frame.
		socket.send("{\"Action\":\"Register\",\"Extension\":" + JSONObject.quote(extension) + ",\"Username\":"
				+ JSONObject.quote(iaxUsername) + ",\"Password\":" + JSONObject.quote(iaxPassword) + "}");
		// The push token comes at the login screen's start, before a session: it goes with the session.
		if (googleDeviceToken != null)
			fetch(preferences, "POST", "/fonb/pushtoken", form("token", googleDeviceToken));
	}

	/**
	 * Ends the local session: the password goes unless keepPassword, the cookie unless keepCookie,
	 * and RewriteUpdate is cleared.
	 */
	public static void clearSession(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		if (!keepPassword)
			editor.remove("LoginPassword");
		if (!keepCookie) {
			// Saved before the removal, so the logout request can still send it. If no cookie is
			// stored, the previous saved value is kept.
			sessionCookie = preferences.getString("PhoneBCookie", sessionCookie);
			editor.remove("PhoneBCookie");
		}
		// commit writes synchronously, so a read right after this call already sees the cleared
		// flag.
		editor.putBoolean("RewriteUpdate", false).commit();
		setRewriteUpdatePending(false);
	}

	public static void echo(String message) {
		Log.d("echo", message);
	}

	public static void passThrough(String message) {
		Log.d("passThrough", message);
	}

	public static void fetchSettings(SharedPreferences preferences) {
		// Left null when the request fails.
		settingsJson = fetch(preferences, "GET", "/fonb/settings", null);
	}

	/** Saves the user's mobile number; the four empty arguments are not sent. */
	public static void saveSettings(SharedPreferences preferences, String lang, String mobile, String a, String b, String c, String d, String action) {
		// form drops null values. With lang "en", mobile null and action "save", the body is just
		// "lang=en&action=save".
		saveSettingsJson = fetch(preferences, "POST", "/fonb/settings",
				form("lang", lang, "general_mobile_phone", mobile, "action", action));
	}

	/** Adds a rewrite rule at the end of the user's list. */
	public static void addRewriteRule(SharedPreferences preferences, String matchRule, String prefix) {
		rewriteJson = fetch(preferences, "POST", "/fonb/rewrite", form("action", "add", "matchrule", matchRule, "prefix", prefix));
	}

	/** Deletes the rule at position; the server checks it against matchRule. */
	public static void deleteRewriteRule(SharedPreferences preferences, String position, String matchRule) {
		rewriteJson = fetch(preferences, "POST", "/fonb/rewrite", form("action", "delete", "position", position, "matchrule", matchRule));
	}

	/** Reorders the rules; order holds the original indexes in the new order, e.g. "2,0,1". */
	public static void reorderRewriteRules(SharedPreferences preferences, String order) {
		rewriteJson = fetch(preferences, "POST", "/fonb/rewrite", form("action", "reorder", "order", order));
	}

	/** Both names hold the same answer. */
	public static void fetchPhoneBookSources(SharedPreferences preferences) {
		phoneBookSourcesJson = fetch(preferences, "GET", "/fonb/phonebooks", null);
		contactsInfo = phoneBookSourcesJson;
	}

	public static void fetchPhoneBookPage(SharedPreferences preferences, String count) {
		// The form goes in the query string and the body is null, so request writes no output.
		phoneBookJson = fetch(preferences, "GET", "/fonb/contacts?" + form("count", count), null);
	}

	/** Adds a contact to the server's phone book. */
	public static void editPhoneBookEntry(SharedPreferences preferences, String firstName, String lastName, String company,
			String phoneNumber, String label, String saveToAccount) {
		phoneBookEditJson = fetch(preferences, "POST", "/fonb/contacts", form("FirstName", firstName, "LastName", lastName,
				"Company", company, "PhoneNumber", phoneNumber, "Label", label, "SaveToAccount", saveToAccount));
	}

	/** Deletes the Android contacts stored on the server. */
	public static void deletePhoneBook(SharedPreferences preferences) {
		// An empty but non-null body still makes request send a POST with a Content-Type and zero
		// bytes.
		fetch(preferences, "POST", "/fonb/contacts/android/delete", "");
	}

	/**
	 * Uploads the contacts file on its own thread. It ends with onReady (the server's message),
	 * onFailure (a refused upload or network error) or onWarning (an unreadable answer).
	 */
	public static void uploadFile(final SharedPreferences preferences, String fileName, final String path, final EventListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the whole file into memory as UTF-8. A missing file is an IOException
					// and ends in onFailure.
					String body = read(new FileInputStream(path));
					JSONObject answer = request(preferences, "POST", "/fonb/contacts/android", "application/json", body);
					// The listener runs on this worker thread, so any UI work it does must be
					// posted to the main thread. A missing Message gives "".
					listener.onReady(answer.optString("Message"));
				} catch (IOException e) {
					listener.onFailure(String.valueOf(e.getMessage()));
				} catch (JSONException e) {
					listener.onWarning(e.toString());
				}
			}
		}).start();
	}

	/**
	 * Looks up a number. The answer is kept under the tag's field, and the CallHistDetail handler
	 * waiting for the tag is told. A failure keeps the previous answer.
	 */
	public static void lookupPhoneNumber(String number, SharedPreferences preferences, String tag) throws RemoteException, IOException {
		JSONObject json;
		try {
			// Calls request directly, not fetch, so a failure reaches the caller instead of
			// becoming null.
			json = request(preferences, "GET", "/fonb/lookup?" + form("number", number), null, null);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		Handler waiting = null;
		// Any other tag stores nothing and notifies no one. "ActiveCall" stores the answer but has
		// no handler to tell.
		if (tag.equals("CallHistOwner")) {
			ownerHistoryJson = json;
			waiting = CallHistDetail.uiHandler;
		} else if (tag.equals("CallHistDst")) {
			destHistoryJson = json;
			waiting = CallHistDetail.uiRefreshHandler;
		} else if (tag.equals("ActiveCall")) {
			activeCallJson = json;
		}
		// Queued from the main thread, the message comes after the asking task has shown the number
		// that the handler's icons read.
		final Handler handler = waiting;
		final String message = tag;
		if (handler != null)
			handler.post(new Runnable() {
				public void run() {
					// The message has what 0 and carries the tag as obj, so the handler can tell
					// the owner lookup from the destination one.
					handler.sendMessage(Message.obtain(handler, 0, message));
				}
			});
	}

	/** Never leaves departmentsJson null. */
	public static void fetchDepartments(SharedPreferences preferences) {
		departmentsJson = fetch(preferences, "GET", "/fonb/departments", null);
		if (departmentsJson == null)
			departmentsJson = new JSONObject();
	}

	/** Ends the server session and closes the socket. */
	public static void logoutFromServer(SharedPreferences preferences) {
		// fetch swallows any error, so the socket is closed whether or not the server accepted the
		// logout.
		fetch(preferences, "POST", "/fonb/logout", "");
		if (socket != null)
			socket.disconnect();
	}

	/** A null filter is left out; the unused argument is not sent. */
	public static void fetchCallHistory(String page, String callType, String users, String date, String unused,
			String hasRecording, String calendar, String sliderTiming, String pageSize, SharedPreferences preferences) {
		// Each null filter is left out of the query, so the server sees only the filters that were
		// set.
		callHistoryJson = fetch(preferences, "GET", "/fonb/callhistory?" + form("page", page, "calltype", callType,
				"users", users, "date", date, "recording", hasRecording, "calendar", calendar, "slider", sliderTiming,
				"pagesize", pageSize), null);
	}

	/** Keeps the token and sends it to the server. */
	public static void setGoogleDeviceToken(String token) {
		googleDeviceToken = token;
		// Uses the static prefs, so prepare must have run first.
		fetch(prefs, "POST", "/fonb/pushtoken", form("token", token));
	}

	/** Marks a contact sync as running. */
	public static void setContactSyncRunning(boolean value) {
		contactSyncRunning = value;
	}

	/** Mirrors the RewriteUpdate preference. */
	public static void setRewriteUpdatePending(boolean value) {
		rewriteUpdatePending = value;
	}

	public static boolean isRewriteUpdatePending() {
		return rewriteUpdatePending;
	}

	/** The user's mobile number, sent with Dial via Mobile. */
	public static void setMobileNumber(String number) {
		mobileNumber = number;
	}

	public static String getMobileNumber() {
		return mobileNumber;
	}

	public static void setRewriteRules(JSONArray rules) {
		rewriteRules = rules != null ? rules : new JSONArray();
	}

	/** The device contacts to upload. */
	public static void setContacts(List list) {
		contacts = list;
	}

	public static List getContacts() {
		return contacts;
	}

	/** Receives the total contact count. */
	public static void setContactCount(String value) {
		contactCount = value;
	}

	/** The random IAX user. */
	public static void setCurrentNumber(String value) {
		currentNumber = value;
	}

	public static String getCurrentNumber() {
		return currentNumber;
	}

	/** The random IAX password. */
	public static void setDisplayName(String value) {
		displayName = value;
	}

	public static String getDisplayName() {
		return displayName;
	}

	public static String getIaxUsername() {
		return iaxUsername;
	}

	/** No call id is tracked; 0 passes LoginCallback's check, which turns away 2, 3 and 4. */
	public static int getCallId() {
		return 0;
	}

	public static String randomAlphanumeric(int length) {
		StringBuilder builder = new StringBuilder();
		// Each character is drawn uniformly from the 62. A length of 10 gives 62^10 possible IDs.
		for (int i = 0; i < length; i++)
			builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
		return builder.toString();
	}

	/** A fresh ReqID for each socket request. */
	public static String generateRandomId() {
		return randomAlphanumeric(10);
	}

	/** Digits, '*', '+' and '-'. */
	public static boolean isPhoneNumber(String s) {
		// matches needs the whole string to fit and '+' needs at least one character. "+41-22*"
		// passes; "" and "12 34" fail.
		return s != null && s.matches("[0-9*+-]+");
	}

	/** True for "" as well. */
	public static boolean isDigitsOnly(String s) {
		return s != null && s.matches("[0-9]*");
	}

	/** A literal contains, not a regular expression. */
	public static boolean matchesPattern(String s, String pattern) {
		// contains does a plain substring test: "0791234" with "912" is true.
		return s != null && s.contains(pattern);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes)
			builder.append(String.format("%02x", b));
		return builder.toString();
	}

	/** The request's JSON answer, or null when it fails. */
	private static JSONObject fetch(SharedPreferences preferences, String method, String path, String form) {
		try {
			return request(preferences, method, path, "application/x-www-form-urlencoded", form);
		} catch (Exception e) {
			Log.e(TAG, method + " " + path, e);
			return null;
		}
	}

	/**
	 * Sends one request to http://DomainName/path with the stored cookie and parses the JSON
	 * answer. A status of 300 or more throws, with the server's Message when it sent one.
	 */
	private static JSONObject request(SharedPreferences preferences, String method, String path, String contentType, String body)
			throws IOException, JSONException {
		URL url = new URL("http://" + preferences.getString("DomainName", "") + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Connecting fails after 3 s and a stalled read after 10 s, each as an IOException.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod(method);
			// Uses the stored cookie when there is one. If it is missing, the logout falls back to
			// the cookie clearSession saved, and every other path sends "".
			connection.setRequestProperty("Cookie", preferences.getString("PhoneBCookie", path.equals("/fonb/logout") ? sessionCookie : ""));
			if (body != null) {
				connection.setDoOutput(true);
				// Example header: "application/json; charset=utf-8".
				connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
				OutputStream output = connection.getOutputStream();
				output.write(body.getBytes(StandardCharsets.UTF_8));
				output.close();
			}
			// Reading the status sends the request and waits for the answer.
			int code = connection.getResponseCode();
			if (code >= 300) {
				String text = connection.getErrorStream() != null ? read(connection.getErrorStream()) : "";
				// A 401 with {"Message":"Expired"} throws IOException("Expired"), and one without
				// a Message gives "HTTP 401". An error body that starts with "{" but does not
				// parse throws JSONException instead.
				throw new IOException(text.startsWith("{") ? new JSONObject(text).optString("Message", "HTTP " + code) : "HTTP " + code);
			}
			// A success body that is not a JSON object throws JSONException.
			return new JSONObject(read(connection.getInputStream()));
		} finally {
			// Runs on every path, including the throws above, so each request releases its
			// connection.
			connection.disconnect();
		}
	}

	/** name, value pairs as URL-encoded text; a null value is left out. */
	private static String form(String... pairs) {
		StringBuilder builder = new StringBuilder();
		// Arguments must come in name, value pairs; an odd count reads past the end of the array.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] == null)
				continue;
			// The separator goes in only after a pair was written, so a skipped null never leaves
			// "&&" or a leading "&".
			if (builder.length() > 0)
				builder.append('&');
			try {
				// Only the value is encoded, so names must already be URL-safe. URLEncoder turns a
				// space into "+": "+41 22" becomes "%2B41+22".
				builder.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return builder.toString();
	}

	private static String read(InputStream input) throws IOException {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1)
				output.write(buffer, 0, count);
			// Decoded once at the end, so a multi-byte character split across two 4 KB reads still
			// decodes correctly.
			return new String(output.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Closes the stream even when a read throws.
			input.close();
		}
	}
}
