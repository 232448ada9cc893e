// Plain stand-in for the outside push cloud service (Pushy) and its SDK me.pushy.sdk: it
// reaches no service and makes the device token on the device.
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import me.pushy.sdk.util.exceptions.PushyException;

public final class Pushy {
	private static final String TAG = "Pushy";

	private Pushy() {
	}

	/** Listens for pushes. No service is reached, so this only logs. */
	public static void listen(Context context) {
		Log.d(TAG, "listen: no push service in this build");
	}

	/** Registers the device: returns its token, made once per install and kept in preferences. */
	public static synchronized String register(Context context) throws PushyException {
		if (context == null) {
			throw new PushyException("No context to register with");
		}
		SharedPreferences prefs = context.getSharedPreferences("pushy", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			// The SDK gets this token from Pushy's servers instead, so there register needs the
			// network.
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
