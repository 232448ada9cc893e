/*
 * Small Robolectric tests that each build one activity, or a bare view, straight from Robolectric
 * with no server or login. They share no state; only the Accounts test sets anything up first,
 * writing the CurrentUser preferences before the activity is built. The switcher test feeds
 * scripted touches with chosen times into RealViewSwitcher and advances the paused looper to let
 * its snap finish.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velmeria.fonb.Account;
import com.velmeria.fonb.R;
import com.velmeria.fonb.utils.RealViewSwitcher;

/** The screens reached only by intent: About, Accounts, search results; the screen switcher view. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

	@Test
	public void aboutShowsItsText() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// The about text is the first child of the window's content frame.
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		assertEquals(about.getString(R.string.about), ((TextView) content.getChildAt(0)).getText().toString());
	}

	/** The stored account is listed; picking it opens Settings with it. */
	@Test
	public void accountsListsTheStoredAccountAndOpensSettings() {
		Context context = RuntimeEnvironment.getApplication();
		// Written before the activity is built, so the list it builds shows this account.
		context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit().putString("username", "Rand201")
				.putString("server", "127.0.0.1").commit();
		Accounts accounts = Robolectric.buildActivity(Accounts.class).setup().get();
		ListView list = accounts.getListView();
		// Lays out the list's rows so getChildAt returns real row views.
		shadowOf(list).populateItems();
		assertEquals(1, list.getCount());
		assertEquals("Rand201", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.host)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(accounts).getNextStartedActivity();
		assertEquals(Settings.class.getName(), opened.getComponent().getClassName());
		// The started intent carries the picked Account as a serializable extra named account.
		assertEquals("Rand201", ((Account) opened.getSerializableExtra("account")).getUsername());
	}

	/** A search shows its query; an intent of another action leaves the text. */
	@Test
	public void searchShowsItsQuery() {
		ActivityController<SearchResultsActivity> controller = Robolectric.buildActivity(SearchResultsActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bob")).setup();
		TextView query = (TextView) controller.get().findViewById(R.id.txtQuery);
		assertEquals("Search Query: bob", query.getText().toString());
		// A later intent with the view action and a new query leaves the shown query as bob.
		controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra(SearchManager.QUERY, "alice"));
		assertEquals("Search Query: bob", query.getText().toString());
	}

	/** The two-screen switcher view: a tap during the snap after a slow drag still ends on a screen. */
	@Test
	public void switcherSnapsAfterATapDuringASnap() {
		Context context = RuntimeEnvironment.getApplication();
		RealViewSwitcher switcher = new RealViewSwitcher(context);
		switcher.addView(new View(context));
		switcher.addView(new View(context));
		// At 480 by 800 each child is one screen wide, so a scroll of 480 is the second screen's
		// left edge.
		switcher.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		switcher.layout(0, 0, 480, 800);
		// Each entry is action, x and event time in ms: a slow drag from x 400 to 100 over one
		// second and its release, then a tap at x 200 ten ms later, while the snap is still
		// running.
		int[][] touches = {{MotionEvent.ACTION_DOWN, 400, 0}, {MotionEvent.ACTION_MOVE, 100, 1000}, {MotionEvent.ACTION_UP, 100, 1000},
				{MotionEvent.ACTION_DOWN, 200, 1010}, {MotionEvent.ACTION_UP, 200, 1020}};
		for (int[] t : touches)
			switcher.onTouchEvent(MotionEvent.obtain(0, t[2], t[0], t[1], 10, 0));
		// One second of looper time lets the scroller finish, and computeScroll applies its final
		// position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		switcher.computeScroll();
		// 480 is a whole screen, not a point between the two screens.
		assertEquals(480, switcher.getScrollX());
	}
}
