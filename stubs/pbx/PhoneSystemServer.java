// Stand-in for the company phone-system server: HTTP and websocket on one port of 127.0.0.1,
// answering the app's requests from its own in-memory state (PbxState) and calling no other machine.
package pbx;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server: a thread per connection, HTTP/1.1 answered once and closed, or upgraded to a
 * websocket at /fonb/ws. The public methods past start/stop are hooks for tests and the host.
 */
public class PhoneSystemServer {
	private static final Logger LOG = Logger.getLogger("PhoneSystemServer");
	private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

	private final int port;
	private final PbxState state;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private volatile ServerSocket server;

	/** port 0 takes a free port; seed null reads stubs/pbx/seed.json of the working folder. */
	public PhoneSystemServer(int port, File seed) throws IOException {
		this.port = port;
		File file = seed != null ? seed : new File("stubs/pbx/seed.json");
		try {
			state = new PbxState(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("Bad seed " + file + ": " + e.getMessage(), e);
		}
	}

	public static void main(String[] args) throws Exception {
		PhoneSystemServer pbx = new PhoneSystemServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? new File(args[1]) : null);
		pbx.start();
		System.out.println(pbx.getPort());
		new CountDownLatch(1).await();
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "pbx-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public synchronized void stop() {
		if (server == null) {
			return;
		}
		closeQuietly(server);
		for (Socket socket : open) {
			closeQuietly(socket);
		}
		server = null;
	}

	public int getPort() {
		ServerSocket current = server;
		return current != null ? current.getLocalPort() : port;
	}

	// ---- hooks

	/** Rings a logged-in extension from a number; returns the call id. */
	public String placeCall(String fromNumber, String toExtension) {
		return state.placeCall(fromNumber, toExtension);
	}

	/** Ends a call; false when there is no such call. */
	public boolean hangup(String callId) {
		return state.hangup(callId);
	}

	/** The calls in progress: ID, CallingParty, CalledParty and the DTMF Digits. */
	public JSONArray getCalls() {
		return state.callList();
	}

	/** The DTMF digits a call received, or null when there is no such call. */
	public String getDigits(String callId) {
		synchronized (state) {
			PbxState.Call call = state.calls.get(callId);
			return call == null ? null : call.digits.toString();
		}
	}

	/** Each user: Exten, Password, Name, Department, Mobile. */
	public JSONArray getUsers() {
		return state.copy(state.users);
	}

	/** The phone-book entries (the users not among them). */
	public JSONArray getPhoneBook() {
		return state.copy(state.phoneBook);
	}

	/** The call-history records: Id, uniqueid, calldate, src, dst, disposition, duration, ... */
	public JSONArray getCallHistory() {
		return state.copy(state.history);
	}

	public JSONArray getRewriteRules(String extension) {
		return state.rulesOf(extension);
	}

	/** Extension to stored mobile ("" when none). */
	public Map<String, String> getMobiles() {
		synchronized (state) {
			Map<String, String> mobiles = new LinkedHashMap<>();
			for (JSONObject user : state.users) {
				mobiles.put(user.optString("Exten"), user.optString("Mobile"));
			}
			return mobiles;
		}
	}

	/** Extension to push token. */
	public Map<String, String> getPushTokens() {
		synchronized (state) {
			return new HashMap<>(state.pushTokens);
		}
	}

	/** Session cookie value to extension. */
	public Map<String, String> getSessions() {
		synchronized (state) {
			return new LinkedHashMap<>(state.sessions);
		}
	}

	/** The extensions with a registered websocket. */
	public Set<String> getRegisteredExtensions() {
		synchronized (state) {
			return new HashSet<>(state.links.keySet());
		}
	}

	/** From now on the login's cookie has no expiry date, as a session cookie. */
	public void setSessionCookies(boolean on) {
		synchronized (state) {
			state.sessionCookies = on;
		}
	}

	/** Every HTTP request received, as "METHOD path {params}". */
	public List<String> getRequests() {
		synchronized (state) {
			return new ArrayList<>(state.requests);
		}
	}

	/** Every websocket text frame received. */
	public List<String> getFrames() {
		synchronized (state) {
			return new ArrayList<>(state.frames);
		}
	}

	// ---- HTTP

	private void accept() {
		ServerSocket listening = server;
		while (!listening.isClosed()) {
			try {
				Socket socket = listening.accept();
				open.add(socket);
				Thread thread = new Thread(() -> serve(socket), "pbx-" + socket.getPort());
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				if (!listening.isClosed()) {
					LOG.log(Level.WARNING, "accept failed", e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			String line = readLine(in);
			String[] request = line == null ? new String[0] : line.split(" ");
			if (request.length != 3) {
				return;
			}
			Map<String, String> headers = new HashMap<>();
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
					headers.merge(name, line.substring(colon + 1).trim(), (a, b) -> a + (name.equals("cookie") ? "; " : ", ") + b);
				}
			}
			String method = request[0];
			String target = request[1];
			int question = target.indexOf('?');
			String path = question < 0 ? target : target.substring(0, question);
			String token = session(headers.get("cookie"));
			Map<String, String> params = new LinkedHashMap<>();
			PbxState.Answer answer;
			try {
				parse(question < 0 ? "" : target.substring(question + 1), params);
				if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
					state.note(method + " " + path + " " + params);
					upgrade(socket, in, out, path, headers, token);
					return;
				}
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
				if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
					parse(body, params);
				}
				state.note(method + " " + path + " " + params);
				answer = state.http(method, path, params, body, token);
			} catch (IllegalArgumentException e) {
				answer = PbxState.error(400, "Bad request: " + e.getMessage());
			} catch (JSONException | RuntimeException e) {
				LOG.log(Level.WARNING, "request failed: " + line, e);
				answer = PbxState.error(500, e.toString());
			}
			reply(out, answer);
		} catch (IOException e) {
			LOG.log(Level.FINE, "connection ended", e);
		} finally {
			open.remove(socket);
			closeQuietly(socket);
		}
	}

	private static void reply(OutputStream out, PbxState.Answer answer) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(answer.status).append(' ').append(reason(answer.status));
		head.append("\r\nContent-Type: ").append(answer.type);
		head.append("\r\nContent-Length: ").append(answer.body.length);
		if (answer.cookie != null) {
			head.append("\r\nSet-Cookie: ").append(answer.cookie);
		}
		head.append("\r\nConnection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(answer.body);
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 401:
			return "Unauthorized";
		case 404:
			return "Not Found";
		default:
			return "Internal Server Error";
		}
	}

	/** The value of the FonBSession pair of a Cookie header, or null. */
	private static String session(String cookie) {
		if (cookie == null) {
			return null;
		}
		for (String pair : cookie.split(";")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && pair.substring(0, equals).trim().equals("FonBSession")) {
				return pair.substring(equals + 1).trim();
			}
		}
		return null;
	}

	/** Adds the pairs of a query string or form body; throws IllegalArgumentException on a bad escape. */
	private static void parse(String text, Map<String, String> params) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
			params.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
	}

	/** A header line, ISO-8859-1, without its CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r' && line.length() < 16384) {
				line.append((char) c);
			}
		}
		return c < 0 && line.length() == 0 ? null : line.toString();
	}

	private static byte[] readBody(DataInputStream in, Map<String, String> headers) throws IOException {
		if (!"chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0").trim())];
			in.readFully(body);
			return body;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while (true) {
			String size = readLine(in);
			if (size == null) {
				throw new EOFException("chunked body ended early");
			}
			int length = Integer.parseInt(size.split(";")[0].trim(), 16);
			if (length == 0) {
				while ((size = readLine(in)) != null && !size.isEmpty()) {
					// trailer lines
				}
				return body.toByteArray();
			}
			byte[] chunk = new byte[length];
			in.readFully(chunk);
			body.write(chunk);
			readLine(in);
		}
	}

	// ---- websocket (RFC 6455)

	private void upgrade(Socket socket, DataInputStream in, OutputStream out, String path,
			Map<String, String> headers, String token) throws IOException {
		String key = headers.get("sec-websocket-key");
		String ext = state.sessionUser(token);
		if (!path.equals("/fonb/ws") || key == null || ext == null) {
			reply(out, ext == null ? PbxState.error(401, "Not logged in") : PbxState.error(404, "Not found"));
			return;
		}
		String accept;
		try {
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1));
			accept = Base64.getEncoder().encodeToString(sha1);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
				+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		socket.setSoTimeout(0);
		Link link = new Link(socket, out, ext);
		try {
			readFrames(in, link);
		} finally {
			state.closed(link);
		}
	}

	/** Reads client frames until a close frame or the end: text to the state, ping answered by pong. */
	private void readFrames(DataInputStream in, Link link) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		int first;
		while ((first = in.read()) >= 0) {
			int second = in.readUnsignedByte();
			long length = second & 0x7f;
			if (length == 126) {
				length = in.readUnsignedShort();
			} else if (length == 127) {
				length = in.readLong();
			}
			if (length < 0 || length > 1 << 20) {
				return;
			}
			byte[] mask = new byte[4];
			if ((second & 0x80) != 0) {
				in.readFully(mask);
			}
			byte[] data = new byte[(int) length];
			in.readFully(data);
			for (int i = 0; i < data.length; i++) {
				data[i] ^= mask[i & 3];
			}
			int opcode = first & 0x0f;
			if (opcode == 0x8) {
				link.closedByClient(data);
				return;
			} else if (opcode == 0x9) {
				link.write(0xA, data);
			} else if (opcode == 0x1 || opcode == 0x0) {
				message.write(data);
				if ((first & 0x80) != 0) {
					String text = message.toString(StandardCharsets.UTF_8);
					message.reset();
					try {
						state.frame(link, text);
					} catch (JSONException | RuntimeException e) {
						LOG.log(Level.WARNING, "frame not understood: " + text, e);
					}
				}
			}
		}
	}

	/** One websocket: the extension of its session, and its writes, one frame at a time. */
	static final class Link {
		final String extension;
		private final Socket socket;
		private final OutputStream out;
		private boolean closing;

		Link(Socket socket, OutputStream out, String extension) {
			this.socket = socket;
			this.out = out;
			this.extension = extension;
		}

		synchronized void send(String text) {
			if (!closing) {
				write(0x1, text.getBytes(StandardCharsets.UTF_8));
			}
		}

		/** Sends a close frame with this code and reason, written raw (744 is outside the RFC's range). */
		synchronized void close(int code, String reason) {
			if (closing) {
				return;
			}
			byte[] why = reason.getBytes(StandardCharsets.UTF_8);
			byte[] payload = new byte[2 + why.length];
			payload[0] = (byte) (code >> 8);
			payload[1] = (byte) code;
			System.arraycopy(why, 0, payload, 2, why.length);
			write(0x8, payload);
			closing = true;
			// The client answers with its own close frame; drop the connection if it does not.
			Thread drop = new Thread(() -> {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				closeQuietly(socket);
			}, "pbx-close");
			drop.setDaemon(true);
			drop.start();
		}

		/** The client's close frame: echoed unless this side closed first; then the connection ends. */
		synchronized void closedByClient(byte[] payload) {
			if (!closing) {
				write(0x8, payload.length >= 2 ? new byte[] {payload[0], payload[1]} : new byte[0]);
				closing = true;
			}
			closeQuietly(socket);
		}

		/** One unmasked frame with FIN set. */
		synchronized void write(int opcode, byte[] data) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(0x80 | opcode);
			if (data.length < 126) {
				frame.write(data.length);
			} else if (data.length < 65536) {
				frame.write(126);
				frame.write(data.length >> 8);
				frame.write(data.length & 0xff);
			} else {
				frame.write(127);
				for (int shift = 56; shift >= 0; shift -= 8) {
					frame.write((int) ((long) data.length >> shift) & 0xff);
				}
			}
			frame.write(data, 0, data.length);
			try {
				out.write(frame.toByteArray());
				out.flush();
			} catch (IOException e) {
				closeQuietly(socket);
			}
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
