package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;

/** The call-history tab: its list, search, paging and filters (J37 to J41). */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
	static final List<String> ALL = Arrays.asList("Frank Miller", "Bob Jones", "Grace Lee", "Henry Ford", "Carol White", "Erin Green");
	StandIn standIn;
	AndroVoIP main;
	CallHistory history;
	ListView list;

	@Before
	public void startServer() throws Exception {
		standIn = new StandIn();
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** Logged in behind the licence check as 201, then the call-history tab of AndroVoIP. */
	void openTab() throws Exception {
		CallHistory.userParam = null;
		CallHistory.selectedUsers = new ArrayList<String>();
		Robolectric.buildActivity(MasterView.class).setup();
		standIn.login("201", "alice201");
		standIn.behindLicence();
		MasterView launcher = Robolectric.buildActivity(MasterView.class).setup().get();
		main = Robolectric.buildActivity(AndroVoIP.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> standIn.server.getRegisteredExtensions().contains("201"));
		Intent tab = AppStartTest.spec(shadowOf(AndroVoIP.tabHost), "call_history_tab").getContentAsIntent();
		history = Robolectric.buildActivity(CallHistory.class, tab).setup().get();
		list = history.refreshList.getRefreshableView();
	}

	/** The caller names the rows show. */
	List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.callHistContactName)).getText().toString());
		return names;
	}

	String lastRequest() {
		List<String> requests = standIn.server.getRequests();
		return requests.get(requests.size() - 1);
	}

	/** J37, J38: the first page of 201's calls, newest first; the search bar keeps the matching names. */
	@Test
	public void tabShowsTheFirstPageAndSearchesByName() throws Exception {
		openTab();
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(ALL, rows());
		assertEquals("GET /fonb/callhistory {page=1, users=, recording=off, calendar=, slider=, pagesize=25}", lastRequest());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.callHistContact);
		assertEquals("02079460001", first.getText().toString());

		history.searchBar.setText("GR");
		assertEquals(Arrays.asList("Grace Lee", "Erin Green"), rows());
	}

	/** J37: offline, the tab shows the no-connection alert and asks nothing. */
	@Test
	public void offlineShowsTheAlert() throws Exception {
		Robolectric.buildActivity(MasterView.class).setup();
		standIn.login("201", "alice201");
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		history = Robolectric.buildActivity(CallHistory.class).setup().get();
		assertEquals(history.getString(R.string.InternetConnectionDesc),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(standIn.server.getRequests().stream().noneMatch(r -> r.contains("callhistory")));
	}

	/** J39: the last row loads the next 25; at the end the toast; a pull loads the first page again. */
	@Test
	public void lastRowLoadsMorePullReloads() throws Exception {
		for (int i = 0; i < 25; i++)
			standIn.server.hangup(standIn.server.placeCall("0207946" + (1000 + i), "201"));
		openTab();
		StandIn.waitFor(() -> list.getAdapter() != null);
		assertEquals(25, list.getAdapter().getCount());

		list.setSelection(24);
		StandIn.waitFor(() -> list.getAdapter().getCount() == 31);
		assertTrue(lastRequest().endsWith("pagesize=50}"));
		list.setSelection(30);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("End of List!", ShadowToast.getTextOfLatestToast());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		history.refreshList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		history.refreshList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + history.refreshList.getHeight() / 2, 0));
		StandIn.waitFor(() -> list.getAdapter().getCount() == 25);
		assertTrue(lastRequest().endsWith("pagesize=25}"));
	}

	interface Step<T> {
		void run(T screen) throws Exception;
	}

	/** Taps a row of the filter screen, runs the screen it opens and hands its result back. */
	<T extends Activity> void pick(CallHistSettingView settings, int row, Class<T> screen, Step<T> steps, int done) throws Exception {
		settings.settingList.performItemClick(settings.settingList.getChildAt(row), row, row);
		Intent opened = shadowOf(settings).getNextStartedActivity();
		T activity = Robolectric.buildActivity(screen, opened).setup().get();
		steps.run(activity);
		activity.findViewById(done).performClick();
		shadowOf(settings).receiveResult(opened, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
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
		ListAdapter before = list.getAdapter();
		shadowOf(history).receiveResult(opened, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		StandIn.waitFor(() -> list.getAdapter() != before);
	}

	/** J40: users (from the stand-in's departments), direction, date, recorded; then reset, calendar, duration. */
	@Test
	public void filterScreensNarrowTheList() throws Exception {
		openTab();
		StandIn.waitFor(() -> list.getAdapter() != null);
		filter(settings -> {
			pick(settings, 0, CallHistSettingUsers.class, users -> {
				StandIn.waitFor(() -> users.userList.getAdapter() != null);
				for (int position : new int[] { 2, 1, 2 }) // 203 and 202 ticked, 203 unticked
					users.userList.getAdapter().getView(position, null, users.userList).findViewById(R.id.checkBox).performClick();
			}, R.id.user_btn_filter);
			pick(settings, 1, CallHistDirectionView.class, direction -> ((ListView) direction.findViewById(R.id.direction_settingList))
					.getAdapter().getView(2, null, null).findViewById(R.id.directionCheckBox).performClick(), R.id.direction_btn_filter);
			pick(settings, 2, CallHistDateView.class, date -> ((ListView) date.findViewById(R.id.date_settingList))
					.getAdapter().getView(2, null, null).findViewById(R.id.dateCheckBox).performClick(), R.id.date_btn_filter);
			settings.settingList.getChildAt(4).findViewById(R.id.toggleButton1).performClick();
		});
		assertEquals("GET /fonb/callhistory {page=1, calltype=out, users=ShowByUser[]=202, date=yesterday, "
				+ "recording=on, calendar=, slider=, pagesize=25}", lastRequest());
		assertEquals(Arrays.asList("Bob Jones"), rows());

		LocalDate yesterday = LocalDate.now().minusDays(1);
		filter(settings -> {
			settings.findViewById(R.id.resetBtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			settings.settingList.performItemClick(settings.settingList.getChildAt(3), 3, 3);
			shadowOf(Looper.getMainLooper()).idle();
			DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
			calendar.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
			calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settings.settingList.performItemClick(settings.settingList.getChildAt(5), 5, 5);
			Dialog duration = ShadowDialog.getLatestDialog();
			((NumberPicker) duration.findViewById(R.id.numberPicker1)).setValue(100);
			duration.findViewById(R.id.button1).performClick();
		});
		assertEquals(Arrays.asList("Frank Miller"), rows());
		assertTrue(lastRequest(), lastRequest().contains("recording=off, calendar=" + String.format("%02d/%02d/%d",
				yesterday.getMonthValue(), yesterday.getDayOfMonth(), yesterday.getYear()) + ", slider=100, "));
	}

	/** J41: a row, or its dial button, opens the dialer with the row's number. */
	@Test
	public void rowAndDialButtonOpenTheDialer() throws Exception {
		openTab();
		StandIn.waitFor(() -> list.getAdapter() != null);
		list.getAdapter().getView(2, null, list).findViewById(R.id.callhist_dialerBtn).performClick();
		Intent dial = shadowOf(history).getNextStartedActivity();
		assertEquals("07700900311", dial.getStringExtra("PhoneNumber"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.rlt_callhistlistitem).performClick();
		dial = shadowOf(history).getNextStartedActivity();
		assertEquals(AndroVoIP.class.getName(), dial.getComponent().getClassName());
		AndroVoIP dialer = Robolectric.buildActivity(AndroVoIP.class, dial).setup().get();
		assertEquals("02079460001", ((TextView) dialer.findViewById(R.id.dialer_number)).getText().toString());
	}
}
