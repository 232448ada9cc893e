/*
 * Robolectric tests for the call-history tab, CallHistory, run against a StandIn server and cover
 * the first page, search, paging, pull-to-refresh, filters and dialling. openTab is static so that
 * CallHistDetailTest can reuse it. It resets CallHistory's static filter state, logs in as 201,
 * waits for the socket registration and then for the list's adapter. Most assertions compare the
 * last request the server recorded, so they pin the exact parameters the screen sends for each
 * filter. The filter helpers build each filter screen as its own activity and hand its result
 * intent back by hand, because Robolectric does not deliver results between activities.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.TimePickerFragment;

/** The call-history tab: its list, search, paging, filters and dialling (J37 to J41). */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
	StandIn standIn;
	CallHistory history;
	ListView list;

	@Before
	public void startServer() throws Exception {
		standIn = new StandIn();
	}

	@After
	public void stop() {
		standIn.stop();
		// lastNumber is static on AndroVoIP, so it is reset here to keep a number dialled in one
		// test out of the next.
		AndroVoIP.lastNumber = "";
	}

	/**
	 * Logged in as 201 behind the licence check (socket registered, storage mounted), the call-history tab
	 * (AppStartTest checks the tab's intent) with its first page loaded.
	 */
	static CallHistory openTab(StandIn standIn) throws Exception {
		// userParam and selectedUsers are static and survive between tests; resetting them keeps
		// an earlier filter out of the first request.
		CallHistory.userParam = null;
		CallHistory.selectedUsers = new ArrayList<String>();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MasterView.class).setup();
		standIn.relaunchLoggedIn("201", "alice201");
		// Registration of 201 shows the login has finished, so the tab built next sends its first
		// request as a logged-in user.
		StandIn.waitFor(() -> standIn.server.getRegisteredExtensions().contains("201"));
		CallHistory history = Robolectric.buildActivity(CallHistory.class, new Intent(RuntimeEnvironment.getApplication(), CallHistory.class)).setup().get();
		// The adapter appears only once the first page has arrived.
		StandIn.waitFor(() -> history.refreshList.getRefreshableView().getAdapter() != null);
		return history;
	}

	void openTab() throws Exception {
		history = openTab(standIn);
		list = history.refreshList.getRefreshableView();
	}

	/** The caller names the rows show. */
	List<String> rows() {
		List<String> names = new ArrayList<String>();
		// Each row is built fresh through getView, so the names come from the adapter's data, not
		// from whatever rows happen to be laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.callHistContactName)).getText().toString());
		return names;
	}

	String lastRequest() {
		List<String> requests = standIn.server.getRequests();
		return requests.get(requests.size() - 1);
	}

	/** J37, J38: 201's calls newest first; the search bar keeps the names that hold its text. */
	@Test
	public void tabShowsTheFirstPageAndSearchesByName() throws Exception {
		openTab();
		assertEquals(Arrays.asList("Frank Miller", "Bob Jones", "Grace Lee", "Henry Ford", "Carol White", "Erin Green"), rows());
		// page=1 and pagesize=25 with every filter empty is the unfiltered first request.
		assertEquals("GET /fonb/callhistory {page=1, users=, recording=off, calendar=, slider=, pagesize=25}", lastRequest());
		history.searchBar.setText("GR");
		// The search ignores case: "GR" keeps Grace Lee and Erin Green.
		assertEquals(Arrays.asList("Grace Lee", "Erin Green"), rows());
	}

	/** J37: offline, the tab shows the no-connection alert and asks nothing. */
	@Test
	public void offlineShowsTheAlert() throws Exception {
		standIn.login("201", "alice201");
		Context context = RuntimeEnvironment.getApplication();
		// With no active network the screen treats the phone as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		history = Robolectric.buildActivity(CallHistory.class).setup().get();
		assertEquals(history.getString(R.string.InternetConnectionDesc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No callhistory request of any kind reached the server.
		assertTrue(standIn.server.getRequests().stream().noneMatch(r -> r.contains("callhistory")));
	}

	/** Scrolls the laid-out list to the row as a user does, frame by frame, until the scroll comes to rest. */
	void scrollTo(int row) {
		// The idle first lets the list lay out, since smooth scrolling works from the views on
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		list.smoothScrollToPosition(row);
		// 100 frames of 20 ms give the scroll two seconds to settle and reach the last row.
		for (int frame = 0; frame < 100; frame++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** J38, J39: a search stays, or shows no rows; the last row loads the next 25; at the end the toast; a pull loads the first page again. */
	@Test
	public void lastRowLoadsMorePullReloads() throws Exception {
		// Adds 25 calls from 02079461000 to 02079461024; with the 6 earlier calls there are 31, so
		// a first page of 25 is full and one more load is needed.
		for (int i = 0; i < 25; i++)
			standIn.server.hangup(standIn.server.placeCall("0207946" + (1000 + i), "201"));
		openTab();
		// Only 02079461003 contains "1003".
		history.searchBar.setText("1003");
		// A load-more reload, had the new layout asked for one, would be back within the second.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList("02079461003"), rows());
		history.searchBar.setText("vog");
		// "vog" matches no row, and the list shows an empty adapter rather than reloading.
		assertEquals(0, list.getAdapter().getCount());
		history.searchBar.setText("");
		// The last request still asks for 25 rows, so none of the searches triggered a load-more.
		assertTrue(lastRequest().endsWith("pagesize=25}"));

		assertEquals(25, list.getAdapter().getCount());
		// Reaching row 24, the last of 25, asks again with pagesize=50, which returns all 31
		// calls.
		scrollTo(24);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 31);
		assertTrue(lastRequest().endsWith("pagesize=50}"));
		scrollTo(30);
		// At row 30, the last of 31, nothing more is loaded and the end toast shows instead.
		assertEquals("End of List!", ShadowToast.getTextOfLatestToast());

		// The pull resets the list to the first page of 25.
		pull();
		StandIn.waitFor(() -> list.getAdapter().getCount() == 25);
		assertTrue(lastRequest().endsWith("pagesize=25}"));
	}

	/** Pulls the list down from its top row. */
	void pull() {
		// The list must sit at its top row, or the wrapper does not take the drag as a pull.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		// A down and an up half the wrapper's height lower, sent with the same timestamp, make a
		// pull long enough to start a refresh.
		history.refreshList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		history.refreshList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + history.refreshList.getHeight() / 2, 0));
	}

	/**
	 * Lets a lambda that throws checked exceptions serve as the steps of a filter run.
	 */
	interface Step<T> {
		void run(T screen) throws Exception;
	}

	/** Taps a row of the filter screen, runs the screen it opens (a list of radio buttons or boxes) and hands its result back. */
	<T extends Activity> void pick(CallHistSettingView settings, int row, Class<T> type, int listId, int buttonId, int done, int... taps)
			throws Exception {
		// Clicking the filter row starts its sub-screen, whose intent is then taken from the
		// settings screen's shadow.
		settings.settingList.performItemClick(settings.settingList.getChildAt(row), row, row);
		Intent opened = shadowOf(settings).getNextStartedActivity();
		T screen = Robolectric.buildActivity(type, opened).setup().get();
		ListView choices = (ListView) screen.findViewById(listId);
		// The choices load asynchronously, so their adapter appears only after a wait.
		StandIn.waitFor(() -> choices.getAdapter() != null);
		// Taps are row indexes applied in order, so a repeated index toggles that row back off.
		for (int tap : taps)
			choices.getAdapter().getView(tap, null, choices).findViewById(buttonId).performClick();
		screen.findViewById(done).performClick();
		// Calls the settings screen's result handler with the sub-screen's result intent, since
		// Robolectric does not pass the result on.
		shadowOf(settings).receiveResult(opened, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	/** Opens the filter screen, lets the steps pick, hands the result to the list and waits for its reload. */
	void filter(Step<CallHistSettingView> steps) throws Exception {
		history.findViewById(R.id.btn_filter).performClick();
		Intent opened = shadowOf(history).getNextStartedActivity();
		CallHistSettingView settings = Robolectric.buildActivity(CallHistSettingView.class, opened).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		steps.run(settings);
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.btn_filter).performClick();
		// The reload installs a new adapter, so a different adapter object means the filtered page
		// has arrived.
		ListAdapter before = list.getAdapter();
		shadowOf(history).receiveResult(opened, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		StandIn.waitFor(() -> list.getAdapter() != before);
	}

	/** J40: users (the stand-in's departments), direction, date, recorded; then reset, calendar, duration and a time. */
	@Test
	public void filterScreensNarrowTheList() throws Exception {
		openTab();
		filter(settings -> {
			// 203 and 202 ticked, 203 unticked
			pick(settings, 0, CallHistSettingUsers.class, R.id.user_settingList, R.id.checkBox, R.id.user_btn_filter, 2, 1, 2);
			// Choice 2 of the direction screen becomes calltype=out in the request.
			pick(settings, 1, CallHistDirectionView.class, R.id.direction_settingList, R.id.directionCheckBox, R.id.direction_btn_filter, 2);
			// Choice 2 of the date screen becomes date=yesterday.
			pick(settings, 2, CallHistDateView.class, R.id.date_settingList, R.id.dateCheckBox, R.id.date_btn_filter, 2);
			// The toggle on row 4 turns recording on.
			settings.settingList.getChildAt(4).findViewById(R.id.toggleButton1).performClick();
		});
		assertEquals("GET /fonb/callhistory {page=1, calltype=out, users=ShowByUser[]=202, date=yesterday, "
				+ "recording=on, calendar=, slider=, pagesize=25}", lastRequest());
		assertEquals(Arrays.asList("Bob Jones"), rows());
		// A pull reloads with the same filters.
		int asked = standIn.server.getRequests().size();
		pull();
		StandIn.waitFor(() -> standIn.server.getRequests().size() > asked);
		assertEquals("GET /fonb/callhistory {page=1, calltype=out, users=ShowByUser[]=202, date=yesterday, "
				+ "recording=on, calendar=, slider=, pagesize=25}", lastRequest());

		LocalDate yesterday = LocalDate.now().minusDays(1);
		filter(settings -> {
			// The chosen direction and date show on their own rows as the list binds them.
			assertEquals("Outbound", label(settings, 1));
			assertEquals("Since Yesterday", label(settings, 2));
			// Reset clears the earlier choices, so the request that follows sends recording=off
			// and no user, direction or date.
			settings.findViewById(R.id.resetBtn).performClick();
			settings.settingList.performItemClick(settings.settingList.getChildAt(3), 3, 3);
			shadowOf(Looper.getMainLooper()).idle();
			DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from 0, hence the minus one.
			calendar.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
			calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Row 5 opens the duration picker, and the value 100 becomes slider=100.
			settings.settingList.performItemClick(settings.settingList.getChildAt(5), 5, 5);
			Dialog duration = ShadowDialog.getLatestDialog();
			((NumberPicker) duration.findViewById(R.id.numberPicker1)).setValue(100);
			duration.findViewById(R.id.button1).performClick();
			// The time picker hands a confirmed time to the filter screen.
			new TimePickerFragment().show(settings.getSupportFragmentManager(), "time");
			shadowOf(Looper.getMainLooper()).idle();
			((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		});
		assertEquals(Arrays.asList("Frank Miller"), rows());
		// The calendar parameter is month and day, each padded to two digits, then the year, all
		// joined by slashes.
		assertTrue(lastRequest(), lastRequest().endsWith("recording=off, calendar=" + String.format("%02d/%02d/%d",
				yesterday.getMonthValue(), yesterday.getDayOfMonth(), yesterday.getYear()) + ", slider=100, pagesize=25}"));
	}

	/** The selection label of a filter-screen row as the list binds it; "" when hidden. */
	static String label(CallHistSettingView settings, int row) {
		// Builds the row with a null convert view, so the label shows the adapter's binding of the
		// current choices.
		TextView label = (TextView) settings.settingAdapter.getView(row, null, settings.settingList).findViewById(R.id.selectionLbl);
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
	}

	/** J40: a ticked user stays ticked, and no other, when the list reuses the row for another user or a search narrows it. */
	@Test
	public void ticksFollowTheUser() throws Exception {
		openTab();
		history.findViewById(R.id.btn_filter).performClick();
		CallHistSettingView settings = Robolectric.buildActivity(CallHistSettingView.class, shadowOf(history).getNextStartedActivity()).setup().get();
		settings.settingList.performItemClick(settings.settingList.getChildAt(0), 0, 0);
		CallHistSettingUsers users = Robolectric.buildActivity(CallHistSettingUsers.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> users.userList.getAdapter() != null);
		// Row 0 is user 201.
		View row = users.userList.getAdapter().getView(0, null, users.userList);
		row.findViewById(R.id.checkBox).performClick(); // 201
		users.userList.getAdapter().getView(1, row, users.userList); // the row scrolled on to 202
		users.userList.getAdapter().getView(1, null, users.userList).findViewById(R.id.checkBox).performClick(); // 202
		users.searchBar.setText("o"); // 202, 203, 204
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < users.userList.getAdapter().getCount(); i++)
			ticks.add(((CheckBox) users.userList.getAdapter().getView(i, null, users.userList).findViewById(R.id.checkBox)).isChecked());
		// Of the rows the search keeps, only 202 is ticked; the row reused from 201 carried no
		// tick to 202's neighbours.
		assertEquals(Arrays.asList(true, false, false), ticks);
		// selectedUsers is static and keeps both users in tick order, including 201, which the
		// search now hides.
		assertEquals(Arrays.asList("ShowByUser[]=201", "ShowByUser[]=202"), CallHistSettingUsers.selectedUsers);
	}

	/**
	 * J41: a row's dial button brings the running main screen forward on the dialer tab with the row's number;
	 * the row opens the dialer with its number.
	 */
	@Test
	public void rowAndDialButtonOpenTheDialer() throws Exception {
		openTab();
		// The start's and the resume's contact syncs run at once.
		AppStartTest.syncAtOnce();
		ActivityController<AndroVoIP> main = Robolectric.buildActivity(AndroVoIP.class).setup();
		// Starting on tab 0 makes the switch to tab 2 observable.
		AndroVoIP.tabHost.setCurrentTab(0);
		// Row 2 of the first page is Grace Lee, whose number the dialer should receive.
		list.getAdapter().getView(2, null, list).findViewById(R.id.callhist_dialerBtn).performClick();
		// The system hands the intent to the running screen: paused, new intent, resumed.
		main.pause().newIntent(shadowOf(history).getNextStartedActivity()).resume();
		// Waits for the progress thread started by the resume, so the dialer fields are set before
		// they are read.
		AppStartTest.awaitProgressThread();
		assertEquals("07700900311", AndroVoIP.dialerInput.getText().toString());
		assertEquals(2, AndroVoIP.tabHost.getCurrentTab());
		// Tapping row 0 starts AndroVoIP with that row's number as the PhoneNumber extra.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rlt_callhistlistitem).performClick();
		Intent dial = shadowOf(history).getNextStartedActivity();
		assertEquals(AndroVoIP.class.getName(), dial.getComponent().getClassName());
		assertEquals("02079460001", dial.getStringExtra("PhoneNumber"));
	}
}
