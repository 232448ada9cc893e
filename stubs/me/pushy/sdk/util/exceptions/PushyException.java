// Plain stand-in for the outside push cloud service (Pushy) and its SDK me.pushy.sdk.
package me.pushy.sdk.util.exceptions;

/**
 * Registration for push notifications failed.
 */
public class PushyException extends Exception {
	public PushyException(String message) {
		super(message);
	}
}
