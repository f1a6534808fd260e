// A stand-in for the app's combo server, for tests and local runs.
// It speaks the app's protocol (POST /main with a "request" header, answers ["success", payload]
// or ["error", message]), keeps everything in memory and forgets it all when stopped.
// Profile pictures are uploaded as multipart/form-data to /upload and served from /pictures/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public final class ComboServer {

	private static final String GAME = "Injustice";
	private static final Pattern PICTURE_PART = Pattern.compile("(?i)(^|[;\\s])name=\"picture\"");

	private final Gson mGson = new Gson();
	private final HttpServer mHttpServer;
	private final Map<Long, User> mUsers = new TreeMap<>();
	private final Map<String, User> mUsersByName = new HashMap<>();
	private final Map<Long, Combo> mCombos = new TreeMap<>();
	private final Map<Long, List<Comment>> mComments = new HashMap<>();
	private final Map<Long, byte[]> mPictures = new HashMap<>();
	private long mNextUserId = 1;
	private long mNextComboId = 1;
	private long mNextPictureId = 1;

	/** Mirrors com.lantalix.GsonUser: the field names are the JSON keys. */
	private static final class User {
		String game = GAME;
		Long userId;
		String username = "";
		String password = "";
		int numCombos;
		String email = "";
		boolean loggedIn;
		String upperCaseUsername = "";
		List<Long> likedCombos = new ArrayList<>();
		String facebookId = "";
		String profilePicURL = "";
		List<Long> commentedCombos = new ArrayList<>();
	}

	/** Mirrors com.lantalix.Combo, with the same defaults. */
	private static final class Combo {
		Long userId;
		Long comboId;
		Date date;
		String title = "";
		String[] sequence;
		double damage;
		String videoLink = "";
		int hitAdvantage = -9999;
		int blockAdvantage = -9999;
		int recovery = -9999;
		int startUp = -9999;
		int characterId;
		int likes;
		int numComments;
		String description = "";
		String game = GAME;
	}

	private static final class Comment {
		String username;
		String comment;
		Date date;

		Comment(String username, String comment, Date date) {
			this.username = username;
			this.comment = comment;
			this.date = date;
		}
	}

	/** A refused request; its message becomes the payload of ["error", message]. */
	private static final class RequestError extends Exception {
		private static final long serialVersionUID = 1L;

		RequestError(String message) {
			super(message);
		}
	}

	private ComboServer(int port) throws IOException {
		mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mHttpServer.createContext("/main", this::handleMain);
		mHttpServer.createContext("/upload", this::handleUpload);
		mHttpServer.createContext("/pictures/", this::handlePicture);
	}

	/** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
	public static ComboServer start(int port) throws IOException {
		ComboServer server = new ComboServer(port);
		server.mHttpServer.start();
		return server;
	}

	public int getPort() {
		return mHttpServer.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/main";
	}

	public void stop() {
		mHttpServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ComboServer server = start(port);
		System.out.println("Combo server running at " + server.getUrl());
	}

	/** Adds a user the way signup does and returns the new user id. */
	public synchronized long addUser(String username, String password, String email) {
		try {
			return createUser(username, password, email).userId;
		} catch (RequestError e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	// ---- HTTP plumbing ----

	private void handleMain(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals("/main")) {
			send(exchange, 404, "text/plain; charset=utf-8", "Not found");
			return;
		}
		String[] answer;
		try {
			answer = new String[] { "success", answer(exchange) };
		} catch (RequestError e) {
			answer = new String[] { "error", e.getMessage() };
		} catch (RuntimeException e) {
			answer = new String[] { "error", "Server error: " + e };
		}
		send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer));
	}

	private void handleUpload(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (!exchange.getRequestMethod().equals("POST")) {
			send(exchange, 405, "text/plain; charset=utf-8", "POST only");
			return;
		}
		try {
			String url = storePicture(exchange, body);
			send(exchange, 200, "text/plain; charset=utf-8", url);
		} catch (RequestError e) {
			send(exchange, 400, "text/plain; charset=utf-8", e.getMessage());
		}
	}

	private void handlePicture(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String name = exchange.getRequestURI().getPath().substring("/pictures/".length());
		byte[] picture = null;
		if (name.matches("\\d{1,18}\\.jpg")) {
			synchronized (this) {
				picture = mPictures.get(Long.parseLong(name.substring(0, name.length() - 4)));
			}
		}
		if (picture == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "No such picture");
		} else if (!exchange.getRequestMethod().equals("GET")) {
			send(exchange, 405, "text/plain; charset=utf-8", "GET only");
		} else {
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			sendBytes(exchange, 200, picture);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		sendBytes(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Header values arrive as raw bytes read as ISO-8859-1. Bytes that form valid UTF-8 (as curl
	 * sends) are decoded as UTF-8; anything else is kept as ISO-8859-1.
	 */
	private static String header(HttpExchange exchange, String name) {
		String value = exchange.getRequestHeaders().getFirst(name);
		if (value == null)
			return null;
		byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return value;
		}
	}

	private static String required(HttpExchange exchange, String name) throws RequestError {
		String value = header(exchange, name);
		if (value == null)
			throw new RequestError("Missing header: " + name);
		return value;
	}

	private static long number(HttpExchange exchange, String name) throws RequestError {
		String value = required(exchange, name).trim();
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new RequestError("Not a number in header " + name + ": " + value);
		}
	}

	// ---- Requests ----

	private synchronized String answer(HttpExchange exchange) throws RequestError {
		String request = header(exchange, "request");
		if (request == null)
			throw new RequestError("Missing header: request");
		switch (request) {
		case "login":
			return login(required(exchange, "username"), required(exchange, "password"));
		case "signup":
			return toJson(createUser(required(exchange, "username"), required(exchange, "password"),
					required(exchange, "email")), true);
		case "forgot_password":
			findUserByName(required(exchange, "username"));
			return "An email has been sent";
		case "get_user_info":
			return toJson(findUser(number(exchange, "userId")), true);
		case "get_combos": {
			long character = number(exchange, "character");
			return comboList(c -> c.characterId == character);
		}
		case "get_combo_posts": {
			long user = number(exchange, "userID");
			long character = number(exchange, "characterID");
			return comboList(c -> user == c.userId && c.characterId == character);
		}
		case "get_all_combo_posts": {
			long user = number(exchange, "userID");
			return comboList(c -> user == c.userId);
		}
		case "get_fav_combos":
			return favoriteCombos(required(exchange, "favorites"));
		case "new_combo":
			return newCombo(required(exchange, "json"));
		case "edit_combo":
			return editCombo(required(exchange, "json"));
		case "delete_combo":
			return deleteCombo(number(exchange, "comboID"));
		case "like":
			return like(number(exchange, "comboID"), number(exchange, "user"), true);
		case "unlike":
			return like(number(exchange, "comboID"), number(exchange, "user"), false);
		case "request_link":
			return "http://127.0.0.1:" + getPort() + "/upload";
		case "get_comments":
			return comments(number(exchange, "comboID"));
		case "add_comment":
			return addComment(number(exchange, "comboID"), number(exchange, "userID"), required(exchange, "comment"));
		default:
			throw new RequestError("Unknown request: " + request);
		}
	}

	private User createUser(String username, String password, String email) throws RequestError {
		username = username == null ? "" : username.trim();
		email = email == null ? "" : email.trim();
		if (username.isEmpty() || password == null || password.isEmpty() || email.isEmpty())
			throw new RequestError("Username, password and email are all required");
		String key = username.toUpperCase(Locale.ROOT);
		if (mUsersByName.containsKey(key))
			throw new RequestError("That username is taken");
		User user = new User();
		user.userId = mNextUserId++;
		user.username = username;
		user.upperCaseUsername = key;
		user.password = password;
		user.email = email;
		mUsers.put(user.userId, user);
		mUsersByName.put(key, user);
		return user;
	}

	private String login(String username, String password) throws RequestError {
		User user = findUserByName(username);
		if (!user.password.equals(password))
			throw new RequestError("Wrong password");
		return toJson(user, true);
	}

	private User findUserByName(String username) throws RequestError {
		User user = mUsersByName.get(username.trim().toUpperCase(Locale.ROOT));
		if (user == null)
			throw new RequestError("Unknown username: " + username);
		return user;
	}

	private User findUser(long userId) throws RequestError {
		User user = mUsers.get(userId);
		if (user == null)
			throw new RequestError("Unknown user: " + userId);
		return user;
	}

	private Combo findCombo(long comboId) throws RequestError {
		Combo combo = mCombos.get(comboId);
		if (combo == null)
			throw new RequestError("Unknown combo: " + comboId);
		return combo;
	}

	/**
	 * A copy of the user for the answer. The user's own view (login, signup, get_user_info) is
	 * marked logged in; a poster seen by others has no password or email.
	 */
	private User view(User user, boolean self) {
		User copy = mGson.fromJson(mGson.toJson(user), User.class);
		copy.loggedIn = self;
		if (!self) {
			copy.password = "";
			copy.email = "";
		}
		return copy;
	}

	private String toJson(User user, boolean self) {
		return mGson.toJson(view(user, self));
	}

	/** "none", or the three JSON strings: the combos, their posters and the current date. */
	private String comboJson(List<Combo> combos) {
		if (combos.isEmpty())
			return "none";
		Map<Long, User> posters = new LinkedHashMap<>();
		for (Combo combo : combos) {
			User poster = mUsers.get(combo.userId);
			if (poster != null && !posters.containsKey(poster.userId))
				posters.put(poster.userId, view(poster, false));
		}
		List<String> parts = new ArrayList<>();
		parts.add(mGson.toJson(combos));
		parts.add(mGson.toJson(new ArrayList<>(posters.values())));
		parts.add(mGson.toJson(new Date()));
		return mGson.toJson(parts);
	}

	private String comboList(java.util.function.Predicate<Combo> filter) {
		List<Combo> found = new ArrayList<>();
		for (Combo combo : mCombos.values()) {
			if (combo.userId != null && filter.test(combo))
				found.add(combo);
		}
		return comboJson(found);
	}

	private String favoriteCombos(String favorites) throws RequestError {
		List<Long> ids;
		try {
			ids = mGson.fromJson(favorites, new TypeToken<List<Long>>(){}.getType());
		} catch (JsonParseException e) {
			throw new RequestError("Bad favorites list: " + favorites);
		}
		List<Combo> found = new ArrayList<>();
		if (ids != null) {
			for (Long id : ids) {
				Combo combo = id == null ? null : mCombos.get(id);
				if (combo != null && !found.contains(combo))
					found.add(combo);
			}
		}
		return comboJson(found);
	}

	private Combo parseCombo(String json) throws RequestError {
		Combo combo;
		try {
			combo = mGson.fromJson(json, Combo.class);
		} catch (JsonParseException e) {
			throw new RequestError("Bad combo json");
		}
		if (combo == null)
			throw new RequestError("Bad combo json");
		if (combo.title == null)
			combo.title = "";
		if (combo.videoLink == null)
			combo.videoLink = "";
		if (combo.description == null)
			combo.description = "";
		combo.game = GAME;
		return combo;
	}

	private String newCombo(String json) throws RequestError {
		Combo combo = parseCombo(json);
		if (combo.userId == null)
			throw new RequestError("The combo has no userId");
		User poster = findUser(combo.userId);
		combo.comboId = mNextComboId++;
		combo.date = new Date();
		combo.likes = 0;
		combo.numComments = 0;
		mCombos.put(combo.comboId, combo);
		poster.numCombos++;
		return String.valueOf(combo.comboId);
	}

	private String editCombo(String json) throws RequestError {
		Combo edited = parseCombo(json);
		if (edited.comboId == null)
			throw new RequestError("The combo has no comboId");
		Combo old = findCombo(edited.comboId);
		edited.userId = old.userId;
		edited.date = old.date;
		edited.likes = old.likes;
		edited.numComments = old.numComments;
		mCombos.put(edited.comboId, edited);
		return "success";
	}

	private String deleteCombo(long comboId) throws RequestError {
		Combo combo = findCombo(comboId);
		mCombos.remove(comboId);
		mComments.remove(comboId);
		User poster = mUsers.get(combo.userId);
		if (poster != null && poster.numCombos > 0)
			poster.numCombos--;
		for (User user : mUsers.values()) {
			user.likedCombos.remove(Long.valueOf(comboId));
			user.commentedCombos.remove(Long.valueOf(comboId));
		}
		return "success";
	}

	/** Liking twice or unliking what was never liked changes nothing and still succeeds. */
	private String like(long comboId, long userId, boolean like) throws RequestError {
		Combo combo = findCombo(comboId);
		User user = findUser(userId);
		boolean liked = user.likedCombos.contains(comboId);
		if (like && !liked) {
			user.likedCombos.add(comboId);
			combo.likes++;
		} else if (!like && liked) {
			user.likedCombos.remove(Long.valueOf(comboId));
			combo.likes = Math.max(0, combo.likes - 1);
		}
		return "success";
	}

	private String comments(long comboId) throws RequestError {
		findCombo(comboId);
		return mGson.toJson(mComments.getOrDefault(comboId, new ArrayList<>()));
	}

	private String addComment(long comboId, long userId, String text) throws RequestError {
		if (text.trim().isEmpty())
			throw new RequestError("The comment is empty");
		Combo combo = findCombo(comboId);
		User user = findUser(userId);
		mComments.computeIfAbsent(comboId, id -> new ArrayList<>()).add(new Comment(user.username, text, new Date()));
		combo.numComments++;
		if (!user.commentedCombos.contains(comboId))
			user.commentedCombos.add(comboId);
		return "success";
	}

	// ---- Profile pictures ----

	private String storePicture(HttpExchange exchange, byte[] body) throws RequestError {
		long userId = number(exchange, "userID");
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = boundary(type);
		if (boundary == null)
			throw new RequestError("Expected multipart/form-data with a boundary");
		byte[] picture = picturePart(body, boundary);
		if (picture == null || picture.length == 0)
			throw new RequestError("No picture in the upload");
		if (picture.length < 3 || (picture[0] & 0xff) != 0xff || (picture[1] & 0xff) != 0xd8)
			throw new RequestError("The picture is not a JPEG");
		synchronized (this) {
			User user = findUser(userId);
			long id = mNextPictureId++;
			mPictures.put(id, picture);
			user.profilePicURL = "http://127.0.0.1:" + getPort() + "/pictures/" + id + ".jpg";
			return user.profilePicURL;
		}
	}

	private static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
			return null;
		for (String param : contentType.split(";")) {
			param = param.trim();
			if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String value = param.substring("boundary=".length()).trim();
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				return value.isEmpty() ? null : value;
			}
		}
		return null;
	}

	/** The content of the part named "picture", or null when there is none. */
	private static byte[] picturePart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				return null;
			int headEnd = indexOf(body, headersEnd, start);
			if (headEnd < 0)
				return null;
			int contentStart = headEnd + headersEnd.length;
			int next = indexOf(body, nextDelimiter, headEnd);
			if (next < 0)
				return null;
			String headers = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
			int contentEnd = Math.max(next, contentStart);
			if (PICTURE_PART.matcher(headers).find())
				return Arrays.copyOfRange(body, contentStart, contentEnd);
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		for (int i = Math.max(0, from); i + target.length <= data.length; i++) {
			int j = 0;
			while (j < target.length && data[i + j] == target[j])
				j++;
			if (j == target.length)
				return i;
		}
		return -1;
	}
}
