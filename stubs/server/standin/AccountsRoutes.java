/*
 * Stand-in server routes for accounts: sign-in by phone and one-time code (the code is made per
 * phone and printed), token login between apps, the account, profiles with pictures, and the
 * lookup of which contact numbers belong to users. Everything is kept in memory: users in
 * StandInServer.users (code, phone, name, level), profiles and pictures here.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AccountsRoutes {
	private AccountsRoutes() {
	}

	/** One-time codes by phone (10 digits), and the phone each session asked a code for. */
	static final Map<String, String> codes = new ConcurrentHashMap<>();
	static final Map<String, String> phoneOfSession = new ConcurrentHashMap<>();
	/** Login tokens handed to other apps: token -> user code. */
	static final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** Profiles by user code, and uploaded pictures by name. */
	static final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
	static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	static final AtomicInteger nextUser = new AtomicInteger(1001);
	static final Random random = new Random();
	/** When a test sets it, the phone check answers that this version must be updated. */
	public static volatile boolean updateRequired;

	/** The last one-time code made for a phone (what the user reads from the printed message). */
	public static String codeFor(String phone) {
		return codes.get(phone);
	}

	static void register(StandInServer s) {
		s.route("user/login/phone", r -> {
			String phone = after(r.path, "phone_number");
			if (phone == null || !phone.matches("\\d{10}"))
				return StandInServer.ok().put("message", "The number must have 10 digits.");
			if (updateRequired)
				return StandInServer.ok().put("update", 1).put("message", "Please install the new version.");
			String code = String.valueOf(10000 + random.nextInt(90000));
			codes.put(phone, code);
			phoneOfSession.put(r.session.id, phone);
			System.out.println("[stand-in] one-time code for 0" + phone + ": " + code);
			return StandInServer.ok().put("exist", userByPhone(s, phone) != null).put("message", "A code was sent to 0" + phone + ".");
		});
		s.route("user/login/accept_code", r -> {
			String phone = phoneOfSession.get(r.session.id);
			String typed = after(r.path, "accept_code");
			if (phone == null || typed == null || !typed.equals(codes.get(phone)))
				return StandInServer.ok().put("login", false).put("message", "The code is not right.");
			codes.remove(phone);
			phoneOfSession.remove(r.session.id);
			JSONObject user = userByPhone(s, phone);
			if (user == null) {
				String code = String.valueOf(nextUser.getAndIncrement());
				user = StandInServer.json("code", code, "phone", phone, "name", "", "level", "USER");
				s.users.put(code, user);
			}
			r.session.user = user.getString("code");
			JSONObject reply = StandInServer.ok().put("login", true).put("message", "Welcome.").put("user_intel", new JSONObject(user.toString()));
			JSONObject profile = profiles.get(r.session.user);
			return profile == null ? reply : reply.put("user_profile", new JSONObject(profile.toString()));
		});
		s.route("user/login/token", r -> {
			if (r.session.user == null)
				return StandInServer.fail("Not logged in");
			String token = UUID.randomUUID().toString();
			tokens.put(token, r.session.user);
			return StandInServer.ok().put("Token", token);
		});
		s.route("user/login", r -> {
			String user = r.arg("Token_Id") == null ? null : tokens.remove(r.arg("Token_Id"));
			if (user == null)
				return StandInServer.ok().put("login", false);
			r.session.user = user;
			return StandInServer.ok().put("login", true);
		});
		s.route("user/account", r -> {
			JSONObject user = r.session.user == null ? null : s.users.get(r.session.user);
			return user == null ? StandInServer.fail("Not logged in") : new JSONObject(user.toString()).put("exec", true);
		});
		s.route("user/profile/picture", r -> {
			byte[] data = pictures.get(after(r.path, "picture"));
			return data == null ? "" : Base64.getEncoder().encodeToString(data);
		});
		s.route("user/profile", r -> {
			if (r.path.startsWith("user/profile/@/"))
				return withProfile(profiles.get(r.path.substring("user/profile/@/".length())));
			String me = r.session.user;
			if (me == null)
				return StandInServer.fail("Not logged in");
			if (!r.method.equals("POST"))
				return withProfile(profiles.get(me));
			JSONObject profile = profiles.computeIfAbsent(me, k -> StandInServer.json("writer", k, "name", "", "pictures", new JSONObject()));
			synchronized (profile) {
				for (String field : new String[]{"name", "grade", "school", "province"}) {
					String value = r.form.get("user_profile[" + field + "]");
					if (value != null)
						profile.put(field, value);
				}
				if (r.form.get("name") != null)
					profile.put("name", r.form.get("name"));
				if (r.form.get("profile_picture") != null)
					profile.put("pictures", StandInServer.json(r.form.get("profile_picture"), 1));
				if (r.form.get("picture_delete") != null)
					profile.getJSONObject("pictures").remove(r.form.get("picture_delete"));
				byte[] file = filePart(r.body, "profile_picture");
				if (file != null) {
					String name = "pic_" + me + "_" + System.nanoTime() + ".png";
					pictures.put(name, file);
					profile.put("pictures", StandInServer.json(name, 1));
				}
				s.users.get(me).put("name", profile.getString("name"));
				return withProfile(profile);
			}
		});
		s.route("user/contacts/lookup", r -> {
			JSONObject found = new JSONObject();
			String numbers = r.arg("numbers");
			for (String number : numbers == null ? new String[0] : numbers.split(",")) {
				JSONObject user = userByPhone(s, number.substring(number.indexOf('-') + 1));
				if (user != null)
					found.put(number, user.getString("code"));
			}
			return StandInServer.ok().put("contacts", found);
		});
	}

	/** The reply of a profile request: the profile under "Profile", if there is one. */
	static JSONObject withProfile(JSONObject profile) throws Exception {
		return profile == null ? StandInServer.ok() : StandInServer.ok().put("Profile", new JSONObject(profile.toString()));
	}

	static JSONObject userByPhone(StandInServer s, String phone) throws Exception {
		for (JSONObject user : s.users.values())
			if (phone.equals(user.optString("phone")))
				return user;
		return null;
	}

	/** The path segment after the given one, or null. */
	static String after(String path, String segment) {
		String[] parts = path.split("/");
		for (int i = 0; i + 1 < parts.length; i++)
			if (parts[i].equals(segment))
				return parts[i + 1];
		return null;
	}

	/** The content of the multipart part with the given field name, or null. */
	static byte[] filePart(byte[] body, String field) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		if (!text.startsWith("--"))
			return null;
		String boundary = text.substring(0, text.indexOf("\r\n"));
		int at = text.indexOf("name=\"" + field + "\"");
		if (at < 0)
			return null;
		int start = text.indexOf("\r\n\r\n", at) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}
}
