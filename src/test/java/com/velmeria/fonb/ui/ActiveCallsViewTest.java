package com.velmeria.fonb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ActiveCallsViewTest {
	StandIn standIn;
	AndroVoIP main;

	/** Logged in behind the licence check: the launcher's second start opens the socket and AndroVoIP. */
	@Before
	public void startLoggedIn() throws Exception {
		standIn = new StandIn();
		Robolectric.buildActivity(MasterView.class).setup();
		standIn.login("201", "alice201");
		standIn.behindLicence();
		MasterView launcher = Robolectric.buildActivity(MasterView.class).setup().get();
		main = Robolectric.buildActivity(AndroVoIP.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> standIn.server.getRegisteredExtensions().contains("201"));
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/** A call to 201 arrives as a ChannelsSummary; the in-call screen opens and lists it. */
	@Test
	public void channelsSummaryOpensTheCallsScreen() throws Exception {
		standIn.server.placeCall("02079460001", "201");
		StandIn.waitFor(() -> AndroVoIP.activeCallsShown);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActiveCallsView.class.getName(), opened.getComponent().getClassName());

		Robolectric.buildActivity(ActiveCallsView.class, opened).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ActiveCallsView.activeCallList.getAdapter().getCount());
		TextView name = (TextView) ActiveCallsView.activeCallList.getChildAt(0).findViewById(R.id.callHistContactName);
		assertTrue(name.getText().toString(), name.getText().toString().contains("02079460001"));
	}
}
