/*
 * Robolectric tests of the rewrite-rules screen, run against a StandIn server logged in as user
 * 201. The @Before reuses SettingsTest.open, clicks the Settings row and builds RewriteRules from
 * the intent that click queued. The helpers then drive the list, drawer, spinner and menu with
 * clicks and synthetic touches. After each step the paused main looper is idled or advanced, so
 * posted work and animations finish before a test reads the adapter rows and the rules the StandIn
 * server saved for 201. The @After stops the StandIn so every test starts from its three seeded
 * rules.
 */
package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;

import com.nineoldandroids.animation.ValueAnimator;
import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;
import com.velmeria.fonb.singleton.ServerClient;

@RunWith(RobolectricTestRunner.class)
public class RewriteRulesTest {
	/**
	 * Set by openRules before every test and shared by all the helpers; list is the rules screen's
	 * ListView that the drag and swipe touches land on.
	 */
	StandIn standIn;
	RewriteRules rules;
	ListView list;

	/** The Settings row opens the rules screen, which lists the stand-in's rules (J31). */
	@Before
	public void openRules() throws Exception {
		standIn = new StandIn();
		// open() leaves user 201 logged in with the settings tab's activity created and idled, so
		// the row below can start the rules screen.
		Settings settings = SettingsTest.open(standIn).get();
		settings.findViewById(R.id.rlt_rwrite_rules).performClick();
		// getNextStartedActivity hands back the intent the click queued, so RewriteRules gets the
		// extras a real launch would; setup() runs create, start and resume.
		rules = Robolectric.buildActivity(RewriteRules.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The rules are filled in from posted work, so the list is read only after the looper has
		// run it.
		idle();
		list = (ListView) rules.findViewById(R.id.listview_rwrite_rules);
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** J31: the seed's three rules, one of each kind, in the server's order. */
	@Test
	public void listsTheStandInsRules() {
		// Each adapter item is the row's display string, and positions follow the server's order
		// of the rules.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Match 0044 in the beginning and replace it with 0", row(0));
		assertEquals("Match 07 in the beginning and prefix it with 9", row(1));
		assertEquals("Match All Numbers and prefix them with 00", row(2));
	}

	/** J32: a Replace (with nothing), a Match and a Match All rule are saved on the stand-in and listed. */
	@Test
	public void addsARuleOfEachKind() throws Exception {
		openDrawer();
		// The kind is the spinner position: 0 adds a replace rule, 1 a prefix rule, 2 a rule on
		// all numbers; the match and prefix texts go into the two fields.
		add(0, "0033", "");
		add(1, "020", "9");
		add(2, "", "1");
		// The test rules are appended after the three seeded ones, so they land at indices 3 to 5.
		JSONArray saved = standIn.server.getRewriteRules("201");
		assertEquals(6, saved.length());
		// Kind 0 wraps the match text in parentheses before X*, so 0033 is stored as (0033)X*;
		// kind 1 stores 020 as 020X*, and kind 2 stores X* whatever its match field holds.
		assertEquals("{\"matchrule\":\"(0033)X*\",\"prefix\":\"\"}", saved.get(3).toString());
		assertEquals("{\"matchrule\":\"020X*\",\"prefix\":\"9\"}", saved.get(4).toString());
		assertEquals("{\"matchrule\":\"X*\",\"prefix\":\"1\"}", saved.get(5).toString());
		assertEquals(6, list.getAdapter().getCount());
		// An empty prefix is shown as Nothing.
		assertEquals("Match 0033 in the beginning and replace it with Nothing", row(3));
		assertEquals("Match 020 in the beginning and prefix it with 9", row(4));
		assertEquals("Match All Numbers and prefix them with 1", row(5));
		// This flag tells the Settings resume pass to rewrite the phone contacts' numbers;
		// SettingsTest checks that it is cleared afterwards.
		assertTrue(ServerClient.prefs.getBoolean("RewriteUpdate", false));
		// Each add leaves the drawer closed, which is why add() reopens it by its handle.
		assertFalse(((SlidingDrawer) rules.findViewById(R.id.drawer)).isOpened());
	}

	/** J32 checks: an empty or invalid field gets the code's alert, and nothing is saved. */
	@Test
	public void refusesAnEmptyOrInvalidField() throws Exception {
		// Each bad add raises its own alert, and alert() reads only the latest dialog, so every
		// check has to follow its own add at once.
		add(1, "", "9");
		assertEquals("Number to Match cannot be empty", alert());
		add(0, "12a", "0");
		assertEquals("-,+,* and number is allowed only in Match Field", alert());
		// Kind 2 is refused here for its prefix text, not for the empty match field.
		add(2, "", "x");
		assertEquals("Number text is allowed only in Replaces Field", alert());
		// The count is still the seeded three, so none of the refused rules reached the server.
		assertEquals(3, standIn.server.getRewriteRules("201").length());
	}

	/** J33: in delete mode a row swiped away is deleted on the stand-in. */
	@Test
	public void swipeDeletesARule() throws Exception {
		// The library's animations left by an earlier test (on the host's reset clock) would stall the dismiss.
		ValueAnimator.clearAllAnimations();
		// The delete menu item switches the list into swipe-to-delete mode; the idle lets the
		// switch apply before the touches.
		shadowOf(rules).clickMenuItem(R.id.action_delete);
		idle();
		// The list starts scrolled to the top, so child 1 is position 1, the 07 prefix rule.
		View second = list.getChildAt(1);
		int[] at = new int[2];
		second.getLocationInWindow(at);
		// All the touches use window coordinates at the row's vertical middle.
		float y = at[1] + second.getHeight() / 2;
		touch(rules, MotionEvent.ACTION_DOWN, at[0] + 10, y);
		// Moves go right in 40-pixel steps, each 20 ms of clock apart because of touch(), until
		// they reach the row's width.
		for (int x = 40; x < second.getWidth(); x += 40)
			touch(rules, MotionEvent.ACTION_MOVE, at[0] + x, y);
		touch(rules, MotionEvent.ACTION_UP, at[0] + second.getWidth(), y);
		// Two seconds covers the dismiss animation and the delete call to the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		JSONArray saved = standIn.server.getRewriteRules("201");
		assertEquals(2, saved.length());
		// Only the 07 rule is gone; the other two keep their order.
		assertEquals("(0044)X*", saved.getJSONObject(0).getString("matchrule"));
		assertEquals("X*", saved.getJSONObject(1).getString("matchrule"));
		assertEquals(2, list.getAdapter().getCount());
		// The static matchRules list has to drop the rule as well, not just the adapter.
		assertEquals("[(0044)X*, X*]", RewriteRules.matchRules.toString());
	}

	/** J34: in reorder mode the first row dragged by its handle below the third: the new order is saved. */
	@Test
	public void dragReordersTheRules() throws Exception {
		// The first row, the 0044 replace rule, is dropped onto the third row's place.
		drag(0, 2);
		JSONArray saved = standIn.server.getRewriteRules("201");
		assertEquals("07X*", saved.getJSONObject(0).getString("matchrule"));
		assertEquals("X*", saved.getJSONObject(1).getString("matchrule"));
		assertEquals("(0044)X*", saved.getJSONObject(2).getString("matchrule"));
		// The rule's row text moves with it to position 2.
		assertEquals("Match 0044 in the beginning and replace it with 0", row(2));
	}

	/** J34: a second 07 rule dragged above the first: its kind moves with it, and the stand-in saves the new order. */
	@Test
	public void dragMovesTheDraggedRuleOfEqualText() throws Exception {
		// After this add the rows are 0044 replace, 07 prefix 9, all numbers, 07 prefix 8.
		add(1, "07", "8");
		// Dragging row 3 to row 1 has to move the prefix-8 rule, not the first rule whose match
		// text is also 07; the prefixes saved at 1 and 2 tell the two apart.
		drag(3, 1);
		assertEquals("[Replace, Match, Match, Match All Numbers]", RewriteRules.ruleTypes.toString());
		JSONArray saved = standIn.server.getRewriteRules("201");
		assertEquals("8", saved.getJSONObject(1).getString("prefix"));
		assertEquals("9", saved.getJSONObject(2).getString("prefix"));
	}

	/** In reorder mode, drags a row by its handle onto another row. */
	void drag(int fromRow, int toRow) {
		shadowOf(rules).clickMenuItem(R.id.action_reorder);
		idle();
		// The row's icon view is the drag handle; a down outside it would not start a drag.
		View grabber = list.getChildAt(fromRow).findViewById(R.id.icon);
		View target = list.getChildAt(toRow);
		int[] from = new int[2], to = new int[2];
		grabber.getLocationInWindow(from);
		target.getLocationInWindow(to);
		float x = from[0] + grabber.getWidth() / 2;
		// DOWN at the handle's centre starts the drag, MOVE goes to the target row's top, and UP
		// at the target's middle makes that row the drop position.
		touch(rules, MotionEvent.ACTION_DOWN, x, from[1] + grabber.getHeight() / 2);
		touch(rules, MotionEvent.ACTION_MOVE, x, to[1]);
		touch(rules, MotionEvent.ACTION_UP, x, to[1] + target.getHeight() / 2);
		// Lets the drop listener's save and list refresh run.
		idle();
	}

	void openDrawer() {
		rules.findViewById(R.id.rlt_dropDown).performClick();
		// One second of looper time covers the drawer's opening animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Picks the kind, types the two fields and presses Add; a drawer closed by the last add is opened by its handle. */
	void add(int kind, String match, String prefix) {
		if (!((SlidingDrawer) rules.findViewById(R.id.drawer)).isOpened()) {
			rules.findViewById(R.id.drawer_handle).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		((Spinner) rules.findViewById(R.id.protocol_spinner)).setSelection(kind);
		idle();
		EditText matchField = (EditText) rules.findViewById(R.id.numberToMatchTxt);
		EditText prefixField = (EditText) rules.findViewById(R.id.numberToReplaceTxt);
		matchField.setText(match);
		prefixField.requestFocus();
		// Robolectric keeps the activity's focused view itself.
		shadowOf(rules).setCurrentFocus(prefixField);
		prefixField.setText(prefix);
		rules.findViewById(R.id.addBtn).performClick();
		// One second covers the server save, the list refresh and the drawer's closing animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	String row(int position) {
		return (String) list.getAdapter().getItem(position);
	}

	static String alert() {
		// Reads the message of the most recently shown dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void touch(Activity activity, int action, float x, float y) {
		// Every event has down time 0 and the current uptime as its event time, at window
		// coordinates with no meta state; recycle returns it to the pool once it has been
		// dispatched.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		// Advancing the paused clock 20 ms runs posted work and spaces the events in time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static void idle() {
		// Runs only the tasks already due and does not move the clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
