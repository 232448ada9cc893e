// Stand-in for the websocket client library com.codebutler.android_websockets; hands the work to Java-WebSocket.
package com.codebutler.android_websockets;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.java_websocket.exceptions.InvalidFrameException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The app's server socket. Events go to the listener on the socket's own thread.
 */
public class WebSocketClient {
	/**
	 * Socket events, in the order open, frames, close; errors may come at any time.
	 */
	public interface Listener {
		/** The socket is open. */
		void onConnect();

		/** A text frame arrived. */
		void onMessage(String message);

		/** A binary frame arrived. */
		void onMessage(byte[] data);

		/** The socket closed with this code and reason. */
		void onDisconnect(int code, String reason);

		/** The socket failed. */
		void onError(Exception error);
	}

	private static final Logger LOG = Logger.getLogger("WebSocketClient");

	private final URI address;
	private final Listener listener;
	private final Map<String, String> headers;
	private volatile Socket socket;
	private volatile boolean loggedIn;

	public WebSocketClient(URI uri, Listener listener, Map<String, String> headers) {
		address = uri;
		this.listener = listener;
		this.headers = headers;
	}

	public boolean isConnected() {
		return isOpen();
	}

	public boolean isOpen() {
		Socket current = socket;
		return current != null && current.isOpen();
	}

	public boolean getLoggedIn() {
		return loggedIn;
	}

	/**
	 * A Java-WebSocket client connects only once, so every connect builds a fresh one. That also
	 * makes it safe to call from the socket's own callbacks.
	 */
	public synchronized void connect() {
		if (isOpen()) {
			return;
		}
		Socket old = socket;
		socket = new Socket();
		if (old != null) {
			old.close();
		}
		socket.connect();
	}

	public synchronized void reconnect() {
		if (isOpen()) {
			socket.close();
		}
		connect();
	}

	/** As in the library, the listener hears no disconnect for a close the app asks for itself. */
	public void disconnect() {
		loggedIn = false;
		Socket current = socket;
		socket = null;
		if (current != null) {
			current.close();
		}
	}

	public void send(String message) {
		Socket current = socket;
		if (current == null || !current.isOpen()) {
			LOG.warning("Socket not open, message dropped: " + message);
			return;
		}
		try {
			current.send(message);
		} catch (RuntimeException e) {
			LOG.log(Level.WARNING, "Send failed, message dropped: " + message, e);
		}
	}

	public void sendMessage(String message) {
		send(message);
	}

	/** One connection; a replaced one reports nothing more. */
	private class Socket extends org.java_websocket.client.WebSocketClient {
		private boolean forcedLogout;

		Socket() {
			super(address, headers);
		}

		private boolean current() {
			return socket == this;
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			if (current()) {
				loggedIn = true;
				listener.onConnect();
			}
		}

		@Override
		public void onMessage(String message) {
			if (current()) {
				listener.onMessage(message);
			}
		}

		@Override
		public void onMessage(ByteBuffer bytes) {
			if (current()) {
				byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				listener.onMessage(data);
			}
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			if (current()) {
				loggedIn = false;
				listener.onDisconnect(forcedLogout ? 744 : code, reason);
			}
		}

		@Override
		public void onError(Exception ex) {
			// The server closes a forced logout with code 744, which Java-WebSocket refuses as
			// reserved: it reports this error and then closes with 1002. Note it, so onClose
			// reports 744 again.
			if (ex instanceof InvalidFrameException && String.valueOf(ex.getMessage()).endsWith(": 744")) {
				forcedLogout = true;
				return;
			}
			if (current()) {
				listener.onError(ex);
			}
		}
	}
}
