/*
 * Drives IAX2Service through its binder interface, as a bound client would, and checks the outcome
 * on iax2engine.Registration.last, the latest registration the engine recorded. The account comes
 * from the server, username and password keys of the CurrentUser preferences.
 */
package com.velmeria.fonb.iax2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import iax2engine.Registration;

@RunWith(RobolectricTestRunner.class)
public class IAX2ServiceTest {

	/** The account the Ready frame stores is registered; one call at a time is dialled and hung up. */
	@Test
	public void registersDialsAndHangsUpThroughTheBinder() throws Exception {
		IAX2Service service = Robolectric.buildService(IAX2Service.class).create().get();
		// The binder from onBind is wrapped as an IAX2Api, the way a bound client receives it.
		IAX2Api api = IAX2ServiceAPIStub.asInterface(service.onBind(new Intent()));
		// Before any registration, a dial is refused.
		assertFalse(api.dial("203"));

		service.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit().putString("server", "127.0.0.1")
				.putString("username", "Xy12ab34Cd").putString("password", "secret").commit();
		api.register();
		// Registration completes on the main looper, so the looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(api.isRegistered());
		assertEquals("127.0.0.1", Registration.last.host);
		assertEquals("Xy12ab34Cd", Registration.last.username);

		assertTrue(api.dial("203"));
		// While one call is active, a second dial is refused and adds no call.
		assertFalse(api.dial("204"));
		assertEquals(1, Registration.last.calls.size());
		assertEquals("203", Registration.last.calls.get(0).number);
		// Hanging up marks the recorded call instead of removing it from the list.
		assertTrue(api.hangUp());
		assertTrue(Registration.last.calls.get(0).hungUp);
	}

	/** With no account stored yet, registration keeps retrying and succeeds once one is there. */
	@Test
	public void retriesUntilAnAccountIsStored() throws Exception {
		IAX2Service service = Robolectric.buildService(IAX2Service.class).create().get();
		IAX2Api api = IAX2ServiceAPIStub.asInterface(service.onBind(new Intent()));
		api.register();
		// With no account stored, the first attempt fails.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(api.isRegistered());

		service.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE).edit().putString("server", "127.0.0.1")
				.putString("username", "u").putString("password", "p").commit();
		// Advancing 3.5 s of looper time runs a pending retry, which now finds the account, so the
		// retry interval is at most 3.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
		assertTrue(api.isRegistered());
		// unregister also completes on the main looper, so the looper is idled again before
		// checking.
		api.unregister();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(api.isRegistered());
	}
}
