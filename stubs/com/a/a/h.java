// Stand-in for the listener of the websocket client library the app calls as com.a.a.
package com.a.a;

/**
 * Socket events, in the order open, frames, close; errors may come at any time.
 */
public interface h {
	/** The socket is open. */
	void a();

	/** A text frame arrived. */
	void a(String message);

	/** A binary frame arrived. */
	void a(byte[] data);

	/** The socket closed with this code and reason. */
	void a(int code, String reason);

	/** The socket failed. */
	void a(Exception error);
}
