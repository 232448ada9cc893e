// Plain stand-in for the outside push cloud service (Pushy) the app calls as me.pushy.sdk: it
// reaches no service and makes the device token on the device.
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class a_2 {
	private static final String TAG = "Pushy";

	private a_2() {
	}

	/** Listens for pushes. No service is reached, so this only logs. */
	public static void a(Context context) {
		Log.d(TAG, "listen: no push service in this build");
	}

	/** Registers the device: returns its token, made once per install and kept in preferences. */
	public static synchronized String b(Context context) throws me.pushy.sdk.b.a {
		if (context == null) {
			throw new me.pushy.sdk.b.a("No context to register with");
		}
		SharedPreferences prefs = context.getSharedPreferences("pushy", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
