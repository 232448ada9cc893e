// Plain stand-in for the outside push cloud service (Pushy) the app calls as me.pushy.sdk.
package me.pushy.sdk.b;

/**
 * Registration for push notifications failed.
 */
public class a extends Exception {
	public a(String message) {
		super(message);
	}
}
