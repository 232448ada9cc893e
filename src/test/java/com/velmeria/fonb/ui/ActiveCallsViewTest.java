/*
 * Tests the in-call screen against the StandIn server. Each test logs in as 201. ring() has the
 * server place a call, catches the ActiveCallsView start that the call summary triggers, and
 * builds that screen. The tests then press controls and read the frames the server received. A
 * frame is already there before any in-call action, so actions start at index 1. The sent helper
 * waits for each frame and lets the returned summary reach the UI. ActiveCallsView, ServerClient
 * and AndroVoIP keep their call state in statics, so stop() clears it, AndroVoIP.iax2Service and
 * the bindRealServices property after each test.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.proximity.BootCompletedReceiver;
import com.velmeria.proximity.ProximityNotifications;
import com.velmeria.proximity.ProximityService;

import iax2engine.Registration;

@RunWith(RobolectricTestRunner.class)
public class ActiveCallsViewTest {
	StandIn standIn;
	AndroVoIP main;
	/**
	 * Set only when an in-call screen was built; stop() uses null to skip tearing it down.
	 */
	ActivityController<ActiveCallsView> controller;
	ActiveCallsView view;

	/** Logged in behind the licence check: the launcher's second start opens the socket and AndroVoIP. */
	@Before
	public void startLoggedIn() throws Exception {
		// The device plays the ring and key tones.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		standIn = new StandIn();
		main = standIn.startMainScreen("201", "alice201");
	}

	@After
	public void stop() {
		// Without an in-call screen there is no call state to forget.
		if (controller != null) {
			// The in-call state is static: forget this test's calls as the app does when none is left.
			ActiveCallsView.cleanUpCalls();
			controller.pause().stop().destroy();
		}
		standIn.stop();
		// The static service reference would otherwise carry this test's binding into the next
		// test.
		AndroVoIP.iax2Service = null;
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Moves the main looper's clock forward, running every task that falls due within millis.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A call from number rings 201; its ChannelsSummary opens the in-call screen. */
	String ring(String number) throws Exception {
		String id = standIn.server.placeCall(number, "201");
		// AndroVoIP sets this flag when a summary opens the in-call screen; the intent it started
		// is then taken from the main screen.
		StandIn.waitFor(() -> AndroVoIP.activeCallsShown);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActiveCallsView.class.getName(), opened.getComponent().getClassName());
		controller = Robolectric.buildActivity(ActiveCallsView.class, opened).setup();
		view = controller.get();
		// Lets the screen's posted setup finish before the test reads its views.
		idle(300);
		return id;
	}

	void press(int id) {
		view.findViewById(id).performClick();
	}

	/** The stand-in's next summary has reached the app: waits until the frame count is count. */
	void sent(int count) throws Exception {
		// The count includes the earlier frame, so sent(2) waits for the first action. The pause
		// gives the summary that comes back on the socket's thread time to arrive, and the idle
		// applies it to the views.
		StandIn.waitFor(() -> standIn.server.getFrames().size() == count);
		Thread.sleep(200);
		idle(300);
	}

	JSONObject frame(int index) throws Exception {
		return new JSONObject(standIn.server.getFrames().get(index));
	}

	/** J46: the call's row names the other party, shows it as incoming and times it; the empty summary closes the screen. */
	@Test
	public void channelsSummaryOpensTheCallsScreen() throws Exception {
		String id = ring("02079460001");
		assertEquals(1, ActiveCallsView.activeCallList.getAdapter().getCount());
		CallRowHolder row = (CallRowHolder) ActiveCallsView.activeCallList.getChildAt(0).getTag();
		assertEquals("02079460001", row.name.getText().toString());
		// The direction icon's tag records the inbound drawable.
		assertEquals(R.drawable.inbound, row.direction.getTag());
		idle(2000);
		// After 2 s the timer reads 00:01 or 00:02, which allows for where its one-second ticks
		// fall against the looper clock.
		assertTrue(ActiveCallsView.callTimerLabel.getText().toString().matches("00:0[12]"));
		// The caller lookup fills the name label.
		assertEquals("02079460001", ActiveCallsView.callerNameText.getText().toString());

		standIn.server.hangup(id);
		// The empty summary after the hang-up must close the screen.
		StandIn.waitFor(() -> view.isFinishing());
		assertEquals(0, ActiveCallsView.activeCallList.getAdapter().getCount());
	}

	/** J47: a tapped row becomes the current call; the same row again is refused. */
	@Test
	public void selectingACallMakesItCurrent() throws Exception {
		String first = ring("02079460001");
		standIn.server.placeCall("07700900311", "201");
		StandIn.waitFor(() -> ActiveCallsView.activeCalls.size() == 2);
		idle(300);
		// The second call to arrive becomes current, at index 1.
		assertEquals(1, ActiveCallsView.currentCallIndex);

		ActiveCallsView.activeCallList.performItemClick(ActiveCallsView.activeCallList.getChildAt(0), 0, 0);
		assertEquals(first, ActiveCallsView.currentCallId);
		assertEquals("02079460001", ActiveCallsView.callerIdText.getText().toString());
		// Tapping the row that is already current is refused and logs under this tag; the tag's
		// trailing space must match.
		ActiveCallsView.activeCallList.performItemClick(ActiveCallsView.activeCallList.getChildAt(0), 0, 0);
		assertEquals(1, ShadowLog.getLogsForTag("Double Tap is not allowed ").size());
	}

	/** J48: Hold toggles the call on the stand-in, whose next summary shows the state. */
	@Test
	public void holdTogglesOnTheServer() throws Exception {
		String id = ring("02079460001");
		press(R.id.holdBtn);
		assertEquals("Hold On", ShadowToast.getTextOfLatestToast());
		sent(2);
		assertEquals("Hold", frame(1).getString("Action"));
		assertEquals(id, frame(1).getString("Call"));
		// The state comes from the summary the StandIn server sent after the Hold frame.
		assertEquals("OnHold", ServerClient.activeCalls.get(0).get("CalledPartyState"));

		press(R.id.holdBtn);
		assertEquals("Hold Off", ShadowToast.getTextOfLatestToast());
		sent(3);
		assertEquals("Up", ServerClient.activeCalls.get(0).get("CalledPartyState"));
	}

	/** J49: the transfer keypad's number moves the call away, and the closed keypad unbinds; checks: the own extension, an empty number. */
	@Test
	public void blindTransferMovesTheCall() throws Exception {
		String id = ring("02079460001");
		press(R.id.transferBtnActiveCalls);
		Intent next = shadowOf(view).getNextStartedActivity();
		ActivityController<TransferActiveCalls> transferScreen = Robolectric.buildActivity(TransferActiveCalls.class, next).setup();
		TransferActiveCalls transfer = transferScreen.get();
		transfer.findViewById(R.id.transferBtn).performClick();
		assertEquals("Cannot transfer empty number", ShadowToast.getTextOfLatestToast());
		transfer.numberField.setText("201");
		transfer.findViewById(R.id.transferBtn).performClick();
		assertEquals("Cannot dial same logged in extension", ShadowToast.getTextOfLatestToast());
		// Neither refusal sent anything: only the frame present before the call is still there.
		assertEquals(1, standIn.server.getFrames().size());

		transfer.numberField.setText("");
		// The keypad digits build the number 203, which replaces the text that was cleared.
		transfer.findViewById(R.id.d_2_transfer).performClick();
		transfer.findViewById(R.id.d_0_transfer).performClick();
		transfer.findViewById(R.id.d_3_transfer).performClick();
		transfer.findViewById(R.id.transferBtn).performClick();
		assertTrue(transfer.isFinishing());
		// The keypad bound the IAX2 service when it resumed; closed, it lets the binding go.
		transferScreen.pause().stop().destroy();
		// The transfer activity is itself the service connection that unbinding releases.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(transfer));
		StandIn.waitFor(() -> view.isFinishing());
		assertEquals("BlindTransfer", frame(1).getString("Action"));
		JSONObject moved = standIn.server.getCalls().getJSONObject(0);
		assertEquals(id, moved.getString("ID"));
		// On the server, the same call ID now has 203 as its called party.
		assertEquals("203", moved.getJSONObject("CalledParty").getString("Extension"));
	}

	/**
	 * Opens the add-call screen from the in-call screen and fills in the number; the caller
	 * chooses how to dial.
	 */
	Activity addCall(String number) throws Exception {
		press(R.id.add_activeCall);
		Intent next = shadowOf(view).getNextStartedActivity();
		AddActiveCalls add = Robolectric.buildActivity(AddActiveCalls.class, next).setup().get();
		add.numberField.setText(number);
		return add;
	}

	/**
	 * J50: calls added from the in-call screen by desk phone, mobile and IAX2, the current call held
	 * first. Checks: an empty extension, the own extension.
	 */
	@Test
	public void addCallHoldsTheCurrentCallAndDials() throws Exception {
		// Makes bindService create the IAX2 service for real, so that an IAX2 dial reaches
		// Registration.
		System.setProperty("robolectric.bindRealServices", "true");
		// Cleared so that the last assertion sees only this test's registration.
		Registration.last = null;
		// The main screen's connection check binds the IAX2 service, the in-call screen registers it.
		idle(500);
		String id = ring("02079460001");
		Activity add = addCall("");
		add.findViewById(R.id.sipDialer_Icon_addcalls).performClick();
		assertEquals("Please enter an Extension to add", ShadowToast.getTextOfLatestToast());
		((AddActiveCalls) add).numberField.setText("201");
		add.findViewById(R.id.ipphone_bottom_addcalls).performClick();
		assertEquals("Cannot dial same logged in extension", ShadowToast.getTextOfLatestToast());
		// Both refusals leave the add screen open.
		assertFalse(add.isFinishing());

		((AddActiveCalls) add).numberField.setText("204");
		add.findViewById(R.id.ipphone_bottom_addcalls).performClick();
		assertTrue(add.isFinishing());
		// Frame 1 holds the current call and frame 2 dials 204 by desk phone.
		sent(3);
		assertEquals("Hold", frame(1).getString("Action"));
		assertEquals(id, frame(1).getString("Call"));
		assertEquals("Phone", frame(2).getString("Via"));
		assertEquals("204", frame(2).getString("Dial"));

		addCall("205").findViewById(R.id.mobile_phoneIcon_addcalls).performClick();
		StandIn.waitFor(() -> standIn.server.getFrames().stream().anyMatch(f -> f.contains("\"Via\":\"Mobile\"")));
		// The server now holds three calls: the original call, 204 and the mobile call to 205.
		StandIn.waitFor(() -> standIn.server.getCalls().length() == 3);

		addCall("203").findViewById(R.id.sipDialer_Icon_addcalls).performClick();
		// The IAX2 dial sends no websocket frame; it shows up as a call to 203 on the last
		// Registration.
		assertEquals("203", Registration.last.calls.get(0).number);
	}

	/** J51: DTMF digits from the in-call keypad reach the stand-in for the current call. */
	@Test
	public void dtmfDigitsReachTheCall() throws Exception {
		String id = ring("02079460001");
		press(R.id.dtmfBtn);
		press(R.id.d_4_activecalls);
		press(R.id.d_2_activecalls);
		press(R.id.d_pound_activecalls);
		// The server joins the digits for the call in the order they were pressed.
		StandIn.waitFor(() -> "42#".equals(standIn.server.getDigits(id)));
	}

	/** J46, J51, J49, J50, J12: the ringback and every keypad's tones release their players once replaced or played. */
	@Test
	public void tonePlayersAreReleased() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of every MediaPlayer the app creates from here on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ring("02079460001");
		standIn.server.placeCall("07700900311", "201");
		StandIn.waitFor(() -> ActiveCallsView.activeCalls.size() == 2);
		idle(300);
		press(R.id.d_1_activecalls);
		press(R.id.d_2_activecalls);
		main.findViewById(R.id.d_3).performClick();
		main.findViewById(R.id.d_4).performClick();
		press(R.id.transferBtnActiveCalls);
		Robolectric.buildActivity(TransferActiveCalls.class, shadowOf(view).getNextStartedActivity()).setup().get()
				.findViewById(R.id.d_5_transfer).performClick();
		addCall("").findViewById(R.id.d_6_addcalls).performClick();
		idle(2000);
		// Only the ringback, the in-call tone and the dialer's tone that came last are kept.
		assertEquals(8, players.size());
		// Every player except the three still held by the screens must have reached END, meaning
		// it was released.
		players.removeAll(Arrays.asList(shadowOf(ActiveCallsView.ringbackPlayer), shadowOf(ActiveCallsView.ringtonePlayer),
				shadowOf(main.mediaPlayer)));
		for (ShadowMediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	/** J52: the mobile icon switches the current call to the user's mobile. */
	@Test
	public void callSwitchMovesTheCallToTheMobile() throws Exception {
		ring("02079460001");
		press(R.id.mobile_phoneIcon_activecalls);
		StandIn.waitFor(() -> "Mobile".equals(ServerClient.activeCalls.get(0).get("CalledPartyType")));
		// The new channel leads to 07700900201, the UserPhoneNumber the settings reply stores.
		assertTrue(ServerClient.activeCalls.get(0).get("SIPCalledChannelID").startsWith("Local/07700900201@"));
		assertEquals("CallSwitch", frame(1).getString("Action"));
	}

	/** J53: speaker and mute act on the audio; with one call, conference stays disabled; drop needs the IAX2 service. */
	@Test
	public void otherInCallControls() throws Exception {
		ring("02079460001");
		AudioManager audio = (AudioManager) view.getSystemService(android.content.Context.AUDIO_SERVICE);
		press(R.id.speakerBtn);
		assertTrue(audio.isSpeakerphoneOn());
		press(R.id.micBtn);
		assertTrue(audio.isMicrophoneMute());
		press(R.id.holdBtn);
		sent(2);
		// With a single call, conference stays disabled even after it is held.
		assertFalse(view.findViewById(R.id.confereneceBtn).isEnabled());
		press(R.id.dropcall);
		assertEquals("IAX Service not connected try to Re-register", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		// Dropping without the IAX2 service sent nothing: the two frames are the earlier one and
		// the Hold.
		assertEquals(2, standIn.server.getFrames().size());
	}

	/** J53: with two calls held, conference joins them in 201's room on the stand-in; the screen shows conference mode. */
	@Test
	public void conferenceJoinsTheHeldCalls() throws Exception {
		String first = ring("02079460001");
		press(R.id.holdBtn);
		sent(2);
		String second = standIn.server.placeCall("07700900311", "201");
		StandIn.waitFor(() -> ActiveCallsView.activeCalls.size() == 2);
		idle(300);
		press(R.id.holdBtn);
		sent(3);
		// Two held calls enable conference.
		assertTrue(view.findViewById(R.id.confereneceBtn).isEnabled());
		press(R.id.confereneceBtn);
		sent(4);
		// The conference frame lists both call IDs, oldest first.
		assertEquals("[\"" + first + "\",\"" + second + "\"]", frame(3).getJSONArray("Calls").toString());
		for (int i = 0; i < 2; i++)
			assertEquals("201", standIn.server.getCalls().getJSONObject(i).getJSONObject("CallingParty").getString("MeetmeRoom"));
		assertTrue(ActiveCallsView.conferenceMode);
		assertEquals(R.drawable.conference_select, ActiveCallsView.conferenceButton.getTag());
	}

	/**
	 * J56: boot starts ProximityService unless auto_start is false; showNotification posts or takes
	 * away the ongoing notification, which opens the in-call screen. With no calls there, the switch
	 * is refused (J52) and no digit goes out (J51).
	 */
	@Test
	public void bootStartsTheProximityService() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((Application) app).clearStartedServices();
		// With auto_start false, boot starts no service; once the key is removed, the default
		// starts ProximityService.
		ProximityNotifications.getPreferences(app).edit().putBoolean("auto_start", false).commit();
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf((Application) app).getNextStartedService());
		ProximityNotifications.getPreferences(app).edit().remove("auto_start").commit();
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf((Application) app).getNextStartedService();
		assertEquals(ProximityService.class.getName(), started.getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ProximityNotifications.showNotification(app, R.drawable.proximity_icon, "FonB", "FonB", "Active calls", true);
		// showNotification posts under ID 1 when its last argument is true and cancels it when the
		// argument is false.
		assertEquals("Active calls", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		ProximityNotifications.showNotification(app, R.drawable.proximity_icon, "FonB", "FonB", "Active calls", false);
		assertNull(shadowOf(notifications).getNotification(1));

		// Creating the service from the boot intent makes it post an ongoing foreground
		// notification.
		ProximityService service = Robolectric.buildService(ProximityService.class, started).create().get();
		Notification ongoing = shadowOf(service).getLastForegroundNotification();
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The notification's tap intent must open the in-call screen, which here has no calls.
		Intent tap = shadowOf(ongoing.contentIntent).getSavedIntent();
		controller = Robolectric.buildActivity(ActiveCallsView.class, tap).setup();
		view = controller.get();
		press(R.id.mobile_phoneIcon_activecalls);
		StandIn.waitFor(() -> "No Calls to switch".equals(ShadowToast.getTextOfLatestToast()));
		press(R.id.d_1_activecalls);
		Thread.sleep(300);
		// A digit pressed with no call sends nothing; only the frame present before is there.
		assertEquals(1, standIn.server.getFrames().size());
	}
}
