/*
 * The in-call screen. Every call summary goes through updateCallList, which rebuilds the rows from
 * the server's call maps, keeps each call's first-seen uptime, and then queues ActiveCallsUpdater
 * and CallRowUpdater. CallRowUpdater leads back into applyCallState for the newest call. The state
 * is static so the package's helper tasks and listeners can read and change it without holding the
 * activity. The button, keypad and icon clicks turn into IAX2 service calls or JSON frames on
 * ServerClient's socket. cleanUpCalls resets everything and closes the screen once no call
 * remains.
 */
package com.velmeria.fonb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.MasterViewListener;
import com.velmeria.fonb.singleton.ServerClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-call screen: lists the active calls and controls the current one. Its state is static,
 * shared with the helper classes of this package.
 */
public class ActiveCallsView extends Activity implements MasterViewListener, View.OnClickListener {

	/** The rows of the list; callSummaries is the call list they were last made from. */
	static ArrayList<HashMap<String, String>> activeCalls = new ArrayList<HashMap<String, String>>();
	/**
	 * Compared with equals on each update. Setting it to null forces the next update to rebuild
	 * the rows.
	 */
	static ArrayList callSummaries;
	static ListView activeCallList;
	static ActiveCallsAdapter callAdapter;
	static LayoutInflater layoutInflater;

	/** The current call: its row, its ID (also under "CurrentCallActiveID") and the one before. */
	static int currentCallIndex = 0;
	/**
	 * -1 means no row has been picked yet.
	 */
	static int lastSelectedIndex = -1;
	static HashMap<String, String> currentCallMap = new HashMap<String, String>();
	static String currentCallId, previousCallId;
	/** The IDs of the calls already taken in, in list order. */
	static ArrayList<String> heldCallIds = new ArrayList<String>();
	/** The start time (uptime) of the call in each row, kept by call ID in callStartTimes. */
	static ArrayList<Long> callTimestamps = new ArrayList<Long>();
	/**
	 * Keyed by ActiveCallID, so a call keeps its start time when the list is rebuilt or reordered.
	 * Only cleanUpCalls clears it.
	 */
	private static HashMap<String, Long> callStartTimes = new HashMap<String, Long>();
	static long callElapsedMillis, shownElapsedMillis, holdTimeBase;

	static boolean activeFlag, conferenceMode, isOnHold, refreshPending, updatePending;
	/** True while the DTMF panel is open. */
	static boolean dtmfPanelOpen;
	static boolean ringbackPlaying;
	static MediaPlayer ringbackPlayer, ringtonePlayer;
	/** 1 - log(maxVolume - 20) / log(maxVolume) is the keypads' tone volume, 1 - log(80) / log(100). */
	static int maxVolume = 100;

	public static Activity activity;
	/**
	 * Null once the screen is destroyed. dialNumber and cleanUpCalls reach the screen through it.
	 */
	static ActiveCallsView instance;

	/** mainHandler runs the call times, timerHandler the row flash, animationHandler the ring flash. */
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Handler timerHandler = new Handler(Looper.getMainLooper());
	static Handler animationHandler;
	static Runnable flashRunnable = new IconRefreshTask();
	static Runnable timerRunnable;
	/**
	 * A cancelled Timer cannot schedule again, so a fresh one must be set here before each
	 * startCallTimer.
	 */
	static Timer callTimer;
	private static Timer flashTimer;

	static ImageView backgroundImage;
	static ImageButton holdButton, conferenceButton;
	static ImageButton sipDialerIcon, ipPhoneIcon, mobileIcon;
	static TextView callerIdText, callerNameText, callTimerLabel;
	static AnimationDrawable sipAnimation, ipPhoneAnimation, mobileAnimation;

	View dtmfLayout;
	Vibrator vibrator;
	private DialActionListener dialActionListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activecalls);
		// Set before the helpers below are built and before updateCallList runs, because they
		// reach the screen through these static fields.
		activity = this;
		instance = this;
		layoutInflater = getLayoutInflater();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// The add-call and transfer keypads hand their numbers back through these.
		dialActionListener = new DialActionListener(this);
		ServerClient.masterViewListener = this;
		ServerClient.getInstance().transferCallback = new BlindTransferListener(this);

		backgroundImage = (ImageView) findViewById(R.id.activeCallsBg);
		callerIdText = (TextView) findViewById(R.id.callerIdLbl);
		callerNameText = (TextView) findViewById(R.id.callerNameLbl);
		callTimerLabel = (TextView) findViewById(R.id.callTimerLbl);

		// Each route icon animates behind its image while a call goes that way.
		sipDialerIcon = (ImageButton) findViewById(R.id.sipDialer_Icon_activecalls);
		ipPhoneIcon = (ImageButton) findViewById(R.id.ipphone_bottom_activecalls);
		mobileIcon = (ImageButton) findViewById(R.id.mobile_phoneIcon_activecalls);
		// These casts need each icon's background in the layout to be an AnimationDrawable.
		sipAnimation = (AnimationDrawable) sipDialerIcon.getBackground();
		ipPhoneAnimation = (AnimationDrawable) ipPhoneIcon.getBackground();
		mobileAnimation = (AnimationDrawable) mobileIcon.getBackground();
		mobileIcon.setOnClickListener(this);

		dtmfLayout = findViewById(R.id.dtmfLayout);
		findViewById(R.id.dtmfBtn).setOnClickListener(new SlidePanelToggleListener(this));
		int[] keys = { R.id.d_0_activecalls, R.id.d_1_activecalls, R.id.d_2_activecalls, R.id.d_3_activecalls,
				R.id.d_4_activecalls, R.id.d_5_activecalls, R.id.d_6_activecalls, R.id.d_7_activecalls,
				R.id.d_8_activecalls, R.id.d_9_activecalls, R.id.d_star_activecalls, R.id.d_pound_activecalls };
		int[] tones = { R.raw.d_0, R.raw.d_1, R.raw.d_2, R.raw.d_3, R.raw.d_4, R.raw.d_5, R.raw.d_6, R.raw.d_7,
				R.raw.d_8, R.raw.d_9, R.raw.d_star, R.raw.d_pound };
		for (int i = 0; i < keys.length; i++) {
			// keys and tones are parallel arrays and share the order of "0123456789*#", so index
			// 10 is "*" with its d_star tone and index 11 is "#".
			findViewById(keys[i]).setOnClickListener(new DtmfKeyListener(this, "0123456789*#".substring(i, i + 1), tones[i]));
		}

		int[] buttons = { R.id.dropcall, R.id.holdBtn, R.id.speakerBtn, R.id.micBtn, R.id.transferBtnActiveCalls,
				R.id.add_activeCall, R.id.confereneceBtn };
		for (int i = 0; i < buttons.length; i++) {
			// The index tells ActiveCallsButtonListener which button was pressed: 0 drop through 6
			// conference. Reordering the array changes what each button does.
			findViewById(buttons[i]).setOnClickListener(new ActiveCallsButtonListener(this, i));
		}
		holdButton = (ImageButton) findViewById(R.id.holdBtn);
		conferenceButton = (ImageButton) findViewById(R.id.confereneceBtn);
		// Conference needs two held calls; ActiveCallsUpdater enables it when the second is.
		conferenceButton.setEnabled(heldCallIds.size() > 1);

		activeCallList = (ListView) findViewById(R.id.activeCallsList);
		// The adapter wraps the static list itself, so clearing and refilling it followed by
		// notifyDataSetChanged redraws the rows.
		callAdapter = new ActiveCallsAdapter(activeCalls);
		activeCallList.setAdapter(callAdapter);
		activeCallList.setOnItemClickListener(new ActiveCallsItemClickListener(this));

		// Opened from the notification, the screen shows the calls the server last reported.
		ArrayList summary = (ArrayList) getIntent().getSerializableExtra("CallSummary");
		// Cleared so a newly created screen always rebuilds its rows, even from a list equal to
		// the last one.
		callSummaries = null;
		updateCallList(summary != null ? summary : ServerClient.activeCalls);
		if (getIntent().getBooleanExtra("removeActiveView", false)) {
			// Finishing still leaves the static call state that updateCallList just loaded.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(new RegisterIaxRunnable(this));
	}

	@Override
	protected void onDestroy() {
		stopCallTimers();
		// Run inline, so the rows are reset before the screen goes.
		new ActiveRowResetter().run();
		// The next call summary opens the screen again.
		instance = null;
		AndroVoIP.activeCallsShown = false;
		super.onDestroy();
	}

	/**
	 * Shows calls in the list. A list that differs from the last one is a call event: the newest
	 * call becomes the current one, and the rows are updated once the list has redrawn. The same
	 * list only starts the call times again.
	 */
	static void updateCallList(ArrayList calls) {
		// equals compares the maps entry by entry, so a repeated identical summary skips the
		// rebuild.
		if (!calls.equals(callSummaries)) {
			// A copy, so later changes to the caller's list do not alter the next comparison.
			callSummaries = new ArrayList(calls);
			activeCalls.clear();
			callTimestamps.clear();
			for (int i = 0; i < callSummaries.size(); i++) {
				// Each row gets its own map, so adding FullName leaves the summary maps unchanged
				// for the equals check.
				HashMap<String, String> call = new HashMap<String, String>((HashMap<String, String>) callSummaries.get(i));
				// The row names the other party by its number.
				call.put("FullName", call.get("Extension"));
				activeCalls.add(call);
				// Runs after the add, because recordCallTime reads the row at index i.
				recordCallTime(i);
			}
			callAdapter.notifyDataSetChanged();
			activeFlag = false;
			activeCallList.postDelayed(new ActiveCallsUpdater(), 200);
			if (activeCalls.size() > 0) {
				// The newest call is the last row; with 3 calls the index is 2.
				currentCallIndex = activeCalls.size() - 1;
				HashMap<String, String> call = activeCalls.get(currentCallIndex);
				// Every summary must carry SIPChannelID and SIPCalledChannelID, since
				// channelNumber splits them without a null check.
				activeCallList.postDelayed(new CallRowUpdater(call.get("ActiveCallID"),
						call.get("CallingPartyExtension"), call.get("CalledPartyExtension"),
						call.get("CalledPartyState"), call.get("CallingPartyState"),
						channelNumber(call.get("SIPChannelID")), call.get("CallingPartyType"), call.get("Direction"),
						call.get("CalledPartyType"), channelNumber(call.get("SIPCalledChannelID")),
						call.get("CallingPartyExtension"), call.get("CalledPartyExtension"),
						call.get("CallingMeetMeRoom"), call.get("CalledMeetMeRoom"), currentCallIndex), 200);
			}
		}
		// Clears every pending task on mainHandler, so only one ElapsedTimeUpdater loop runs at a
		// time.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.post(new ElapsedTimeUpdater());
	}

	/** The number in a channel name: "SIP/201-0000001a" gives "201". */
	private static String channelNumber(String channel) {
		String[] parts = channel.split("/");
		// "Local" with no slash gives "", and "SIP/201" gives "201" because splitting on "-"
		// returns the whole part.
		return parts.length > 1 ? parts[1].split("-")[0] : "";
	}

	/**
	 * Shows the newest call, which CallRowUpdater has just made the current one: its number, its
	 * looked-up name when the current call changed, and an answered ringing call stops ringing.
	 */
	static void applyCallState(String caller, String calledParty, String state, String peerCondition,
			String iaxUsername, String peerDn, String peerOrigin, String direction, String callingDevOrigin,
			String callingDevDn, String callingDevAgentid, String calledDevAgentid, String calledDevId,
			String destDevId) {
		HashMap<String, String> call = activeCalls.get(currentCallIndex);
		callerIdText.setText(call.get("FullName"));
		// The name is looked up only when the current call changed, so repeated summaries of the
		// same call do not repeat the lookup.
		if (!currentCallId.equals(previousCallId)) {
			callerNameText.setText("");
			new CallInfoTask().execute(call.get("Extension"));
		}
		// A ringing call that reaches "Up" stops the ring flash and puts its row back.
		if (ringbackPlaying && state.equals("Up")) {
			animationHandler.removeCallbacks(flashRunnable);
			new ActiveRowResetter().run();
			new RowResetRunnable(currentCallIndex).run();
		}
	}

	/** Gives the call in row index the time it was first seen. */
	static void recordCallTime(int index) {
		String callId = activeCalls.get(index).get("ActiveCallID");
		// The first time a call is seen is kept; uptime does not count deep sleep.
		if (!callStartTimes.containsKey(callId)) {
			callStartTimes.put(callId, SystemClock.uptimeMillis());
		}
		// updateCallList clears callTimestamps first, so each index there equals the size and
		// appends in row order.
		if (index < callTimestamps.size()) {
			callTimestamps.set(index, callStartTimes.get(callId));
		} else {
			callTimestamps.add(callStartTimes.get(callId));
		}
	}

	/** Flashes the current call's row on callTimer, a new Timer for each ringing event. */
	static void startCallTimer() {
		// Two timers would undo each other's flashes.
		if (flashTimer != null) {
			flashTimer.cancel();
		}
		// Keeping the scheduled timer lets the next ringing event cancel this one's flashes.
		flashTimer = callTimer;
		callTimer.schedule(new FlashTimerTask(), 0, 1000);
	}

	/** Slides the current call's row back to its call view: name left, time and icons shown. */
	static void startSlideAnimation() {
		activity.runOnUiThread(new RowResetRunnable(currentCallIndex));
	}

	/** Stops the call times, the row flash and the ringing flash. */
	static void stopCallTimers() {
		mainHandler.removeCallbacksAndMessages(null);
		// Once cancelled, this Timer cannot schedule again, so startCallTimer needs a new one.
		if (callTimer != null) {
			callTimer.cancel();
		}
		if (animationHandler != null) {
			animationHandler.removeCallbacks(flashRunnable);
		}
	}

	/** No call is left: stops the times and tones, forgets the calls and closes the screen. */
	static void cleanUpCalls() {
		// Pending ticks are stopped before the lists are emptied, so none runs against cleared
		// rows.
		stopCallTimers();
		new ActiveRowResetter().run();
		activeCalls.clear();
		callAdapter.notifyDataSetChanged();
		callSummaries = null;
		currentCallMap.clear();
		heldCallIds.clear();
		callTimestamps.clear();
		callStartTimes.clear();
		currentCallIndex = 0;
		lastSelectedIndex = -1;
		activeFlag = false;
		conferenceMode = false;
		isOnHold = false;
		// Null when the screen is already gone; the static state is reset either way.
		if (instance != null) {
			instance.finish();
		}
	}

	/** Dials number from this phone over IAX2, registering first when needed. */
	static void dialNumber(String number) {
		// A missing service shows a toast, an unregistered one starts registration again, and only
		// a registered one dials.
		if (AndroVoIP.iax2Service == null) {
			instance.runOnUiThread(new NotConnectedToastRunnable(instance));
		} else if (!AndroVoIP.iax2Service.isRegistered()) {
			instance.runOnUiThread(new ReRegisterRunnable(instance));
		} else {
			AndroVoIP.iax2Service.dial(number);
		}
	}

	/** A call switch is on its way ("wait"): the mobile icon animates until a row is chosen. */
	static void showStatus(ActiveCallsView view, String status) throws RemoteException {
		Log.d("Call status", status);
		view.runOnUiThread(new StartCallsViewRunnable());
	}

	/** Shows the caller's looked-up name again. */
	static void updateSourceIcon() {
		activity.runOnUiThread(new CallInfoUpdater(new CallInfoTask()));
	}

	static Context currentAppContext() {
		return activity.getApplicationContext();
	}

	/** The name of the int field of cls holding value, e.g. "stripe" in DrawableIds. */
	static String getFieldName(Class<?> cls, int value) {
		for (Field field : cls.getFields()) {
			try {
				// getInt(null) reads static fields, so cls's public int fields must be static, as
				// in a resource ID class. The first match wins, and "" means none matched.
				if (field.getType() == int.class && field.getInt(null) == value) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/** Drop: hangs up the call on this phone. */
	void dropCall() {
		try {
			if (AndroVoIP.iax2Service != null) {
				AndroVoIP.iax2Service.hangUp();
			} else {
				runOnUiThread(new NotConnectedToastRunnable(this));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Hold: puts the current call on hold, or takes it off. */
	void toggleHold() {
		runOnUiThread(new CallHoldUpdater(this));
	}

	/** Takes the current call off hold: the server's Hold request toggles. */
	void switchToSip() {
		// Without a connected socket, nothing is sent and nothing is shown.
		if (ServerClient.socket != null && ServerClient.socket.isConnected()) {
			JSONObject userObj = new JSONObject();
			try {
				userObj.put("Action", "Hold");
				userObj.put("Call", activeCalls.get(currentCallIndex).get("ActiveCallID"));
				ServerClient.socket.sendMessage(userObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Turns the speaker on or off; AndroVoIP turns it off again when it resumes. */
	void toggleSpeaker() throws RemoteException {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		AndroVoIP.speakerEnabled = !AndroVoIP.speakerEnabled;
		// The call mode is set on every toggle, so the speaker switch applies to the call's audio.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(AndroVoIP.speakerEnabled);
	}

	void toggleMute() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Toggles from the system's current mute state rather than a field, so a change made
		// elsewhere is respected.
		audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
	}

	/** Opens the transfer keypad; its number goes to BlindTransferListener. */
	void startTransfer() {
		Intent intent = new Intent(this, TransferActiveCalls.class);
		intent.putExtra("checkTransferCall", "true");
		startActivity(intent);
	}

	/** Opens the add-call keypad; its number comes back to addCall(callType, number). */
	void addCall() {
		Intent intent = new Intent(this, AddActiveCalls.class);
		intent.putExtra("checkAddCall", "true");
		startActivity(intent);
	}

	/**
	 * Asks the server to join the held calls and the current one in the login extension's MeetMe
	 * room; its next summary shows them there, and CallRowUpdater enters conference mode.
	 */
	void startConference() {
		JSONArray calls = new JSONArray(heldCallIds);
		// The current call is added only when it is not already held, so no ID repeats: held [a,
		// b] with current c sends [a, b, c].
		if (!heldCallIds.contains(currentCallId))
			calls.put(currentCallId);
		JSONObject request = new JSONObject();
		try {
			request.put("Action", "Conference");
			request.put("Calls", calls);
			// With no connected socket, the request is dropped without notice.
			if (ServerClient.socket != null && ServerClient.socket.isConnected())
				ServerClient.socket.send(request.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** The add-call keypad's number: the route's icon animates while DialActionListener places it. */
	@Override
	public void addCall(String callType, String number) {
		// The route only picks which icon animates. "Mobile", like any other value, takes the last
		// branch.
		if (callType.equals("MobileIax")) {
			runOnUiThread(new ActiveCallsStarter());
		} else if (callType.equals("IPPhone")) {
			runOnUiThread(new ActiveCallsStartRunnable());
		} else {
			runOnUiThread(new StartCallsViewRunnable());
		}
		dialActionListener.onResult(callType, number);
	}

	/** The mobile icon switches the current call to the user's mobile. */
	@Override
	public void onClick(View v) {
		// The ID is read at click time, so a later change of the current call does not change
		// which call is switched. The task runs off the main thread.
		new Thread(new CallSwitchTask(this, currentCallId)).start();
	}
}
