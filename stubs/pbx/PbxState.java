// Part of the stand-in for the company phone-system server (see PhoneSystemServer): its data, its
// HTTP answers and its calls, all in memory.
package pbx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users, phone book, rewrite rules, sessions, push tokens, the calls in progress and the call
 * history. Every method holds the lock on this object; websocket frames go out under it, so each
 * socket sees the changes in the order they happen.
 */
class PbxState {
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("d MMM yyyy HH:mm", Locale.ENGLISH);
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	/** The date the app's calendar filter sends. */
	private static final DateTimeFormatter CALENDAR = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	private static final String EXPIRES = "; Expires=Wed, 09-Jun-2100 10:18:14 GMT; Path=/";
	/** Phone-book source, and the key a lookup answers it under. */
	private static final String[] SOURCE_KEYS = {"internal", "Internal", "mycontacts", "MyContacts",
			"gcontacts", "GContacts", "highrise", "Highrise", "iphone", "iPhone", "asterisk", "AsteriskPhonebook",
			"android", "Android", "queue", "Queue", "ringgroup", "RingGroup", "sugar", "Sugar",
			"salesforce", "Salesforce", "vtiger", "Vtiger"};
	/** 0.2 s of a 440 Hz tone, 8 kHz 16-bit mono PCM: every recording and voicemail. */
	static final byte[] TONE = tone();

	private final SecureRandom random = new SecureRandom();
	final List<JSONObject> users = new ArrayList<>();
	final List<JSONObject> phoneBook = new ArrayList<>();
	final List<JSONObject> history = new ArrayList<>();
	final Map<String, JSONArray> rules = new HashMap<>();
	final Map<String, String> sessions = new LinkedHashMap<>();
	final Map<String, String> pushTokens = new HashMap<>();
	final Map<String, Call> calls = new LinkedHashMap<>();
	/** The registered websocket of each extension. */
	final Map<String, PhoneSystemServer.Link> links = new HashMap<>();
	final List<String> requests = new ArrayList<>();
	final List<String> frames = new ArrayList<>();
	private final JSONArray seedRules;
	private String lastUpdated = now();
	private int nextId = 1;
	private int nextCall = 1;
	/** Login cookies without an expiry date (session cookies) when set. */
	boolean sessionCookies;

	/** One call in progress: its two parties, as ChannelsSummary sends them, and its DTMF digits. */
	static final class Call {
		final String id;
		final JSONObject calling;
		final JSONObject called;
		final StringBuilder digits = new StringBuilder();

		Call(String id, JSONObject calling, JSONObject called) {
			this.id = id;
			this.calling = calling;
			this.called = called;
		}

		JSONObject party(String extension) {
			if (extension.equals(calling.optString("Extension"))) {
				return calling;
			}
			return extension.equals(called.optString("Extension")) ? called : null;
		}

		Set<String> extensions() {
			return new HashSet<>(Arrays.asList(calling.optString("Extension"), called.optString("Extension")));
		}
	}

	/** An HTTP answer. */
	static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		String cookie;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/**
	 * Seeds the state. A call-history date may be "-N HH:mm:ss", N days before today, so the date
	 * filters have something to find.
	 */
	PbxState(JSONObject seed) throws JSONException {
		addAll(users, seed.getJSONArray("Users"));
		addAll(phoneBook, seed.getJSONArray("Phonebook"));
		addAll(history, seed.getJSONArray("CallHistory"));
		seedRules = seed.getJSONArray("Rewrite");
		for (JSONObject item : history) {
			String date = item.getString("calldate");
			if (date.startsWith("-")) {
				int space = date.indexOf(' ');
				int days = Integer.parseInt(date.substring(1, space));
				item.put("calldate", LocalDate.now().minusDays(days) + date.substring(space));
			}
		}
		List<JSONObject> all = new ArrayList<>(history);
		all.addAll(phoneBook);
		for (JSONObject item : all) {
			nextId = Math.max(nextId, number(item.optString("Id"), 0) + 1);
		}
	}

	private static void addAll(List<JSONObject> to, JSONArray from) throws JSONException {
		for (int i = 0; i < from.length(); i++) {
			to.add(from.getJSONObject(i));
		}
	}

	// ---- HTTP

	synchronized void note(String request) {
		requests.add(request);
	}

	synchronized Answer http(String method, String path, Map<String, String> params, String body, String token)
			throws JSONException {
		if (method.equals("POST") && path.equals("/fonb/login")) {
			return login(params);
		}
		String ext = token == null ? null : sessions.get(token);
		if (ext == null) {
			return error(401, "Not logged in");
		}
		JSONObject user = user(ext);
		switch (method + " " + path) {
		case "GET /fonb/settings":
			return json(200, obj("rewrite", rules(ext), "general_mobile_phone", user.optString("Mobile")));
		case "POST /fonb/settings":
			if (!"save".equals(params.get("action"))) {
				return error(400, "Unknown action");
			}
			user.put("Mobile", params.getOrDefault("general_mobile_phone", "").trim());
			return json(200, obj("Status", "OK"));
		case "GET /fonb/phonebooks":
			return phoneBooks();
		case "GET /fonb/contacts":
			List<JSONObject> all = contacts();
			JSONArray list = new JSONArray();
			for (int i = 0; i < all.size() && i < number(params.get("count"), all.size()); i++) {
				list.put(all.get(i));
			}
			return json(200, obj("Contacts", list));
		case "POST /fonb/contacts":
			return addContact(params);
		case "POST /fonb/contacts/android/delete":
			int deleted = removeAndroid();
			return json(200, obj("Status", "OK", "Deleted", deleted));
		case "POST /fonb/contacts/android":
			return upload(body);
		case "GET /fonb/lookup":
			return json(200, lookup(params.getOrDefault("number", "")));
		case "GET /fonb/departments":
			return departments();
		case "GET /fonb/callhistory":
			return callHistory(ext, params);
		case "POST /fonb/logout":
			sessions.remove(token);
			return json(200, obj("Status", "OK"));
		case "POST /fonb/pushtoken":
			String pushToken = params.getOrDefault("token", "").trim();
			if (pushToken.isEmpty()) {
				return error(400, "No token");
			}
			pushTokens.put(ext, pushToken);
			return json(200, obj("Status", "OK"));
		case "POST /fonb/rewrite":
			return rewrite(ext, params);
		case "GET /php/playfile.php":
			return audio(ext, false, params.get("mp3file"));
		case "GET /php/voicemail.php":
			return audio(ext, true, params.get("mp3file"));
		default:
			return error(404, "Not found");
		}
	}

	private Answer login(Map<String, String> params) {
		String ext = params.get("username");
		String password = params.get("password");
		if (ext == null || ext.isEmpty() || password == null || password.isEmpty() || params.get("Login") == null) {
			return error(400, "username, password and Login are required");
		}
		JSONObject user = user(ext);
		if (user == null || !password.equals(user.optString("Password"))) {
			return error(401, "Invalid username or password");
		}
		String token = hex(16);
		sessions.put(token, ext);
		Answer answer = json(200, obj("Status", "OK"));
		answer.cookie = "FonBSession=" + token + (sessionCookies ? "; Path=/" : EXPIRES);
		return answer;
	}

	private Answer phoneBooks() {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JSONObject contact : contacts()) {
			counts.merge(contact.optString("Source"), 1, Integer::sum);
		}
		JSONArray books = new JSONArray();
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			books.put(obj("Source", count.getKey(), "Count", String.valueOf(count.getValue())));
		}
		return json(200, obj("TotalContacts", String.valueOf(users.size() + phoneBook.size()),
				"LastUpdated", lastUpdated, "Phonebooks", books));
	}

	/** The users (Source "internal", the extension as number) and then the phone book. */
	private List<JSONObject> contacts() {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject user : users) {
			String name = user.optString("Name");
			int space = name.indexOf(' ');
			all.add(obj("Source", "internal", "Id", user.optString("Exten"),
					"FirstName", space < 0 ? name : name.substring(0, space),
					"LastName", space < 0 ? "" : name.substring(space + 1), "Company", "",
					"PhoneType", "work", "Label", "Extension",
					"Groups", new JSONArray().put(user.optString("Department")), "PhoneNumber", user.optString("Exten")));
		}
		for (JSONObject entry : phoneBook) {
			JSONArray groups = entry.optJSONArray("Groups");
			all.add(obj("Source", entry.optString("Source"), "Id", entry.optString("Id"),
					"FirstName", entry.optString("FirstName"), "LastName", entry.optString("LastName"),
					"Company", entry.optString("Company"), "PhoneType", entry.optString("PhoneType"),
					"Label", entry.optString("Label"), "Groups", groups == null ? new JSONArray() : groups,
					"PhoneNumber", entry.optString("PhoneNumber")));
		}
		return all;
	}

	private Answer addContact(Map<String, String> params) {
		String first = params.getOrDefault("FirstName", "").trim();
		String number = params.getOrDefault("PhoneNumber", "").trim();
		if (first.isEmpty() || number.isEmpty()) {
			return error(400, "FirstName and PhoneNumber are required");
		}
		String id = String.valueOf(nextId++);
		phoneBook.add(obj("Source", "mycontacts", "Id", id, "FirstName", first,
				"LastName", params.getOrDefault("LastName", "").trim(), "Company", params.getOrDefault("Company", "").trim(),
				"PhoneType", "other", "Label", params.getOrDefault("Label", "Other"), "Groups", new JSONArray(),
				"PhoneNumber", number, "SaveToAccount", params.getOrDefault("SaveToAccount", "")));
		lastUpdated = now();
		return json(200, obj("Status", "OK", "Id", id));
	}

	private int removeAndroid() {
		int before = phoneBook.size();
		phoneBook.removeIf(entry -> entry.optString("Source").equals("android"));
		lastUpdated = now();
		return before - phoneBook.size();
	}

	private Answer upload(String body) {
		List<JSONObject> added = new ArrayList<>();
		try {
			JSONArray list = new JSONObject(body).getJSONArray("Contacts");
			for (int i = 0; i < list.length(); i++) {
				JSONObject contact = list.getJSONObject(i);
				added.add(obj("Source", "android", "Id", contact.optString("id"), "FirstName", contact.optString("fname"),
						"LastName", contact.optString("lname"), "Company", contact.optString("company"),
						"PhoneType", contact.optString("type"), "Label", contact.optString("label"), "Groups", new JSONArray(),
						"PhoneNumber", contact.optString("value")));
			}
		} catch (JSONException e) {
			return error(400, "Bad contacts file: " + e.getMessage());
		}
		removeAndroid();
		phoneBook.addAll(added);
		return json(200, obj("Status", "OK", "Message", added.size() + " contacts uploaded"));
	}

	/** The number, and for each contact with the same digits its source key and name. */
	private JSONObject lookup(String number) {
		JSONObject found = obj("Num", number);
		String digits = digits(number);
		if (digits.isEmpty()) {
			return found;
		}
		for (JSONObject contact : contacts()) {
			if (digits(contact.optString("PhoneNumber")).equals(digits)) {
				String source = contact.optString("Source");
				String name = name(contact);
				put(found, sourceKey(source), source.equals("internal") ? contact.optString("PhoneNumber") + "," + name : name);
			}
		}
		return found;
	}

	private Answer departments() {
		Map<String, JSONArray> byName = new LinkedHashMap<>();
		for (JSONObject user : users) {
			byName.computeIfAbsent(user.optString("Department"), name -> new JSONArray())
					.put(obj("Exten", user.optString("Exten"), "Name", user.optString("Name")));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> department : byName.entrySet()) {
			list.put(obj("Name", department.getKey(), "Extensions", department.getValue()));
		}
		return json(200, obj("Department", list));
	}

	/** The user's calls, newest first, filtered by each parameter given, then one page of them. */
	private Answer callHistory(String ext, Map<String, String> params) {
		String type = params.get("calltype");
		String date = params.get("date");
		String calendar = params.getOrDefault("calendar", "");
		boolean recorded = "on".equals(params.get("recording"));
		int minimum = number(params.get("slider"), 0);
		Set<String> only = new HashSet<>();
		for (String user : params.getOrDefault("users", "").split("&")) {
			// the app's users screen sends each as "ShowByUser[]=<ext>"
			user = user.replace("ShowByUser[]=", "").trim();
			if (!user.isEmpty()) {
				only.add(user);
			}
		}
		LocalDate today = LocalDate.now();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject call : newestFirst()) {
			String src = call.optString("src");
			String dst = call.optString("dst");
			String direction = direction(call, ext);
			LocalDate day = LocalDate.parse(call.optString("calldate").substring(0, 10));
			if (!ext.equals(src) && !ext.equals(dst)
					|| "in".equals(type) && !direction.equals("Inbound")
					|| "out".equals(type) && !direction.equals("Outbound")
					|| "missed".equals(type) && !direction.equals("Missed")
					|| "voicemail".equals(type) && call.optJSONObject("VoiceMail") == null
					|| !only.isEmpty() && !only.contains(src) && !only.contains(dst)
					|| "today".equals(date) && !day.equals(today)
					|| "yesterday".equals(date) && day.isBefore(today.minusDays(1))
					|| "week".equals(date) && day.isBefore(today.minusDays(6))
					|| "month".equals(date) && day.isBefore(today.minusDays(29))
					|| recorded && call.optString("recordingfile").isEmpty()
					|| !calendar.isEmpty() && !day.toString().equals(calendar) && !day.format(CALENDAR).equals(calendar)
					|| number(call.optString("duration"), 0) < minimum) {
				continue;
			}
			found.add(call);
		}
		long size = Math.max(1, number(params.get("pagesize"), 25));
		long page = Math.max(1, number(params.get("page"), 1));
		JSONArray list = new JSONArray();
		for (long i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			list.put(item(found.get((int) i), ext));
		}
		return json(200, obj("TotalCount", String.valueOf(found.size()), "CallHistoryList", list));
	}

	private List<JSONObject> newestFirst() {
		List<JSONObject> sorted = new ArrayList<>(history);
		sorted.sort((a, b) -> {
			int byDate = b.optString("calldate").compareTo(a.optString("calldate"));
			return byDate != 0 ? byDate : number(b.optString("Id"), 0) - number(a.optString("Id"), 0);
		});
		return sorted;
	}

	private static String direction(JSONObject call, String ext) {
		if (ext.equals(call.optString("src"))) {
			return "Outbound";
		}
		return call.optString("disposition", "ANSWERED").equals("ANSWERED") ? "Inbound" : "Missed";
	}

	/** One call-history item as the user sees it. */
	private JSONObject item(JSONObject call, String ext) {
		String id = call.optString("Id");
		String src = call.optString("src");
		String dst = call.optString("dst");
		String date = call.optString("calldate");
		LocalDateTime when = LocalDateTime.parse(date, DATE);
		LocalDate today = LocalDate.now();
		String summary = when.toLocalDate().equals(today) ? "Today " + when.format(TIME)
				: when.toLocalDate().equals(today.minusDays(1)) ? "Yesterday " + when.format(TIME) : when.format(SHORT_DATE);
		String uniqueid = call.optString("uniqueid", when.toEpochSecond(ZoneOffset.UTC) + "." + id);
		JSONObject voiceMail = call.optJSONObject("VoiceMail");
		return obj("Id", id, "CallerClid", lookup(ext.equals(src) ? dst : src), "CallOwner", lookup(ext),
				"Src", lookup(src), "Dst", lookup(dst), "Direction", direction(call, ext),
				"recordingfile", call.optString("recordingfile"), "VoiceMail", voiceMail == null ? "" : voiceMail,
				"DateSummary", summary, "DateDetailed", date, "calldate", date,
				"duration", call.optString("duration", "0"), "billsec", call.optString("billsec", "0"),
				"uniqueid", uniqueid, "callid", uniqueid, "accountcode", "", "amaflags", "3",
				"channel", "SIP/" + src + String.format("-%08x", (src + id).hashCode()),
				"clid", "\"" + name(src) + "\" <" + src + ">", "dcontext", "from-internal",
				"disposition", call.optString("disposition", "ANSWERED"),
				"dstchannel", "SIP/" + dst + String.format("-%08x", (dst + id).hashCode()),
				"dstname", name(dst), "lastapp", "Dial", "lastdata", "SIP/" + dst + ",60", "HighriseNoteId", "");
	}

	private Answer rewrite(String ext, Map<String, String> params) throws JSONException {
		JSONArray list = rules(ext);
		String action = params.getOrDefault("action", "");
		if (action.equals("add")) {
			String rule = params.getOrDefault("matchrule", "").trim();
			if (rule.isEmpty()) {
				return error(400, "No match rule");
			}
			list.put(obj("matchrule", rule, "prefix", params.getOrDefault("prefix", "").trim()));
		} else if (action.equals("delete")) {
			int position = number(params.get("position"), -1);
			String rule = params.getOrDefault("matchrule", "");
			if (position < 0 || position >= list.length()
					|| !rule.isEmpty() && !rule.equals(list.getJSONObject(position).optString("matchrule"))) {
				return error(400, "Bad position");
			}
			list.remove(position);
		} else if (action.equals("reorder")) {
			String[] order = params.getOrDefault("order", "").split(",");
			boolean[] seen = new boolean[list.length()];
			JSONArray sorted = new JSONArray();
			for (String index : order) {
				int i = number(index.trim(), -1);
				if (order.length != list.length() || i < 0 || i >= list.length() || seen[i]) {
					return error(400, "Bad order");
				}
				seen[i] = true;
				sorted.put(list.get(i));
			}
			rules.put(ext, sorted);
		} else {
			return error(400, "Unknown action");
		}
		return json(200, obj("Status", "OK", "rewrite", rules(ext)));
	}

	private JSONArray rules(String ext) throws JSONException {
		JSONArray list = rules.get(ext);
		if (list == null) {
			list = new JSONArray(seedRules.toString());
			rules.put(ext, list);
		}
		return list;
	}

	/** The tone, when one of the user's calls has that recording (or voicemail) file. */
	private Answer audio(String ext, boolean voiceMail, String file) {
		for (JSONObject call : history) {
			if (file == null || !ext.equals(call.optString("src")) && !ext.equals(call.optString("dst"))) {
				continue;
			}
			JSONObject message = call.optJSONObject("VoiceMail");
			String name = voiceMail ? (message == null ? "" : message.optString("FileName"))
					: call.optString("recordingfile").replaceAll("\\.wav$", ".mp3");
			if (!name.isEmpty() && name.equals(file)) {
				return new Answer(200, "audio/wav", TONE);
			}
		}
		return error(404, "No such file");
	}

	// ---- websocket

	synchronized String sessionUser(String token) {
		return token == null ? null : sessions.get(token);
	}

	/** One text frame from a websocket. */
	synchronized void frame(PhoneSystemServer.Link link, String text) throws JSONException {
		frames.add(text);
		JSONObject frame = new JSONObject(text);
		String action = frame.optString("Action");
		String ext = link.extension;
		if (action.equals("Register")) {
			PhoneSystemServer.Link old = links.put(ext, link);
			if (old != null && old != link) {
				old.close(744, "Logged in elsewhere");
			}
			link.send(obj("Nonce", hex(16), "Message", "Ready", "FeedBacK", "Registered " + ext).toString());
			link.send(obj("Message", "IaxReady", "FeedBacK", "IAX peer " + frame.optString("Username") + " ready").toString());
			link.send(summary(ext));
			return;
		}
		if (action.equals("Dial")) {
			String number = frame.optString("Dial").trim();
			if (number.isEmpty()) {
				return;
			}
			Object reqId = frame.has("ReqID") ? frame.get("ReqID") : "";
			JSONObject calling;
			if ("Mobile".equals(frame.optString("Via"))) {
				String mobile = frame.optString("Mobile").trim();
				calling = leg(ext, "Mobile", mobileChannel(mobile.isEmpty() ? user(ext).optString("Mobile") : mobile), reqId, "Up", "0");
			} else {
				calling = leg(ext, "Phone", sipChannel(ext), reqId, "Up", "0");
			}
			newCall(calling, leg(number, "Phone", sipChannel(number), "", "Ring", "1"));
			return;
		}
		if (action.equals("Conference")) {
			conference(ext, frame.optJSONArray("Calls"));
			return;
		}
		Call call = calls.get(frame.optString("Call"));
		JSONObject party = call == null ? null : call.party(ext);
		if (party == null) {
			return;
		}
		Set<String> changed = call.extensions();
		switch (action) {
		case "Hold":
			party.put("State", party.optString("State").equals("OnHold") ? "Up" : "OnHold");
			break;
		case "BlindTransfer":
			String number = frame.optString("Dial").trim();
			if (number.isEmpty()) {
				return;
			}
			party.put("Extension", number).put("Type", "Phone").put("Channel", sipChannel(number))
					.put("ReqID", "").put("State", "Ring").put("Trying", "1");
			break;
		case "CallSwitch":
			String mobile = user(ext).optString("Mobile");
			if (mobile.isEmpty()) {
				return;
			}
			party.put("Type", "Mobile").put("Channel", mobileChannel(mobile));
			break;
		case "DTMF":
			call.digits.append(frame.optString("Digit"));
			break;
		default:
			return;
		}
		changed.addAll(call.extensions());
		sendSummaries(changed);
	}

	/** Joins the user's calls in the user's MeetMe room, off hold; both parties of each are in it. */
	private void conference(String ext, JSONArray ids) throws JSONException {
		Set<String> changed = new HashSet<>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Call call = calls.get(ids.optString(i));
			JSONObject party = call == null ? null : call.party(ext);
			if (party != null) {
				party.put("State", "Up");
				call.calling.put("MeetmeRoom", ext);
				call.called.put("MeetmeRoom", ext);
				changed.addAll(call.extensions());
			}
		}
		sendSummaries(changed);
	}

	synchronized void closed(PhoneSystemServer.Link link) {
		links.remove(link.extension, link);
	}

	/** Starts a call, enters it in the call history and tells both parties. */
	private String newCall(JSONObject calling, JSONObject called) {
		String id = System.currentTimeMillis() / 1000 + "." + nextCall++;
		Call call = new Call(id, calling, called);
		calls.put(id, call);
		history.add(obj("Id", String.valueOf(nextId++), "uniqueid", id, "calldate", now(),
				"src", calling.optString("Extension"), "dst", called.optString("Extension"),
				"disposition", "ANSWERED", "duration", "0", "billsec", "0", "recordingfile", ""));
		sendSummaries(call.extensions());
		return id;
	}

	synchronized boolean hangup(String callId) {
		Call call = calls.remove(callId);
		if (call == null) {
			return false;
		}
		sendSummaries(call.extensions());
		return true;
	}

	private void sendSummaries(Set<String> extensions) {
		for (String ext : extensions) {
			PhoneSystemServer.Link link = links.get(ext);
			if (link != null) {
				link.send(summary(ext));
			}
		}
	}

	private String summary(String ext) {
		JSONArray list = new JSONArray();
		for (Call call : calls.values()) {
			if (call.party(ext) != null) {
				list.put(obj("ID", call.id, "CallingParty", call.calling, "CalledParty", call.called));
			}
		}
		return obj("MessageType", "ChannelsSummary", "Calls", list).toString();
	}

	/** A call the system places from a number to an extension: it rings there. */
	synchronized String placeCall(String from, String to) {
		return newCall(leg(from, "Phone", sipChannel(from), "", "Up", "0"), leg(to, "Phone", sipChannel(to), "", "Ring", "1"));
	}

	private JSONObject leg(String ext, String type, String channel, Object reqId, String state, String trying) {
		return obj("Extension", ext, "Type", type, "Channel", channel, "MeetmeRoom", "", "MeetmeUserNum", "",
				"ReqID", reqId, "State", state, "Trying", trying);
	}

	private String sipChannel(String number) {
		return "SIP/" + number + "-" + hex(4);
	}

	private String mobileChannel(String mobile) {
		return "Local/" + mobile + "@FonBMobilePhone-" + hex(4);
	}

	// ---- reading for the hooks

	synchronized JSONArray copy(Iterable<JSONObject> items) {
		JSONArray list = new JSONArray();
		for (JSONObject item : items) {
			list.put(item);
		}
		try {
			return new JSONArray(list.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized JSONArray rulesOf(String ext) {
		try {
			return new JSONArray(rules(ext).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized JSONArray callList() {
		List<JSONObject> list = new ArrayList<>();
		for (Call call : calls.values()) {
			list.add(obj("ID", call.id, "CallingParty", call.calling, "CalledParty", call.called,
					"Digits", call.digits.toString()));
		}
		return copy(list);
	}

	// ---- helpers

	JSONObject user(String ext) {
		for (JSONObject user : users) {
			if (user.optString("Exten").equals(ext)) {
				return user;
			}
		}
		return null;
	}

	/** The name a number goes by: a user's, or the first contact's with the same digits; else "". */
	private String name(String number) {
		for (JSONObject contact : contacts()) {
			if (!digits(number).isEmpty() && digits(contact.optString("PhoneNumber")).equals(digits(number))) {
				return name(contact);
			}
		}
		return "";
	}

	private static String name(JSONObject contact) {
		return (contact.optString("FirstName") + " " + contact.optString("LastName")).trim();
	}

	private static String sourceKey(String source) {
		for (int i = 0; i < SOURCE_KEYS.length; i += 2) {
			if (SOURCE_KEYS[i].equals(source)) {
				return SOURCE_KEYS[i + 1];
			}
		}
		return source;
	}

	private static String digits(String number) {
		return number.replaceAll("[^0-9]", "");
	}

	static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DATE);
	}

	/** Random hex, new every time: session cookies, channel suffixes and the handshake nonce. */
	private String hex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}

	/** A JSON object of name, value pairs. */
	static JSONObject obj(Object... pairs) {
		JSONObject object = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			put(object, (String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	private static void put(JSONObject object, String name, Object value) {
		try {
			object.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static Answer json(int status, JSONObject body) {
		return new Answer(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Answer error(int status, String message) {
		return json(status, obj("Status", "Error", "Message", message));
	}

	private static byte[] tone() {
		int samples = 1600;
		ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples);
		wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
		wav.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
		for (int i = 0; i < samples; i++) {
			wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return wav.array();
	}
}
