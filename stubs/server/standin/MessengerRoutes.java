/*
 * Stand-in server routes for the messenger: discussions pull, send, edit, leave, chat settings,
 * reactions (those to tube posts go to ShopRoutes) and the com_messenger sync section. Everything is built from what the clients sent.
 * A session that has not signed in is the app's guest user (UserProfile.setGuest).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

final class MessengerRoutes {
	static final String GUEST = "555555";
	/** Messages by code, in sending order. */
	static final Map<String, JSONObject> messages = new ConcurrentHashMap<>();
	/** Settings rows by "<user>|<chat>". */
	static final Map<String, JSONObject> settings = new ConcurrentHashMap<>();
	/** "<user>|<chat>" pairs the user has left. */
	static final Set<String> left = ConcurrentHashMap.newKeySet();
	private static int next = 1;

	private MessengerRoutes() {
	}

	static String me(StandInServer.Request r) {
		return r.session.user != null ? r.session.user : GUEST;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static void register(StandInServer s) {
		s.syncPart("com_messenger", (r, since) -> section(me(r), since));
		s.route("messenger/chats/face", r -> StandInServer.ok().put("items", new JSONObject())
				.put("profiles", profiles(s, me(r))).put("discs", discs(me(r))));
		s.route("messenger/chat/send", r -> {
			String me = me(r);
			String to = r.arg("new-msg[discussion]");
			String text = r.arg("new-msg[text]");
			String designation = r.arg("new-msg[Designation]");
			if (to == null || text == null || designation == null) {
				return StandInServer.fail("incomplete message");
			}
			JSONObject msg;
			synchronized (messages) {
				long t = now();
				msg = StandInServer.json("code", "m" + (next++), "writer", me, "user", me, "discussion", to, "category", "Message",
						"text", text, "create", t, "edit", t, "Designation", designation);
			}
			String replay = r.arg("new-msg[replay]");
			if (replay != null && !replay.isEmpty()) {
				msg.put("replay", replay);
			}
			messages.put(msg.getString("code"), msg);
			left.remove(to + "|" + me);
			return StandInServer.ok().put("send", msg);
		});
		s.route("messenger/chat/edit", r -> {
			JSONObject msg = messages.get(String.valueOf(r.arg("edit-msg[code]")));
			if (msg == null || !msg.getString("writer").equals(me(r))) {
				return StandInServer.ok().put("edit", new JSONObject());
			}
			msg.put("text", r.arg("edit-msg[text]")).put("edit", now());
			return StandInServer.ok().put("edit", msg);
		});
		s.route("messenger/chats/leave", r -> {
			left.add(me(r) + "|" + r.arg("item"));
			return StandInServer.ok().put("discussions", discs(me(r)));
		});
		s.route("messenger/chats/settings", r -> {
			String me = me(r);
			String target = r.arg("target");
			String set = r.arg("set");
			String value = r.arg("value");
			JSONObject row = settings.computeIfAbsent(me + "|" + target, k -> StandInServer.json("code", "set_" + me + "_" + target,
					"writer", me, "user", me, "discussion", target, "category", "Settings"));
			if (set.equals("block")) {
				JSONObject block = row.optJSONObject("block") != null ? row.getJSONObject("block") : new JSONObject();
				row.put("block", block.put(me, "false".equals(value) ? -1 : Long.parseLong(value)));
			} else if (set.equals("history")) {
				JSONObject history = row.optJSONObject("history") != null ? row.getJSONObject("history") : new JSONObject();
				row.put("history", history.put(me, Long.parseLong(value)));
			} else {
				row.put(set, value);
			}
			row.put("edit", now());
			return StandInServer.ok().put("settings", row);
		});
		s.route("Post/Actions/direct_reaction", r -> {
			if ("tube_posts".equals(r.arg("target"))) {
				return ShopRoutes.heart(r);
			}
			JSONObject msg = messages.get(String.valueOf(r.arg("item")));
			if (msg == null) {
				return StandInServer.fail("no such post");
			}
			JSONObject reactions = msg.optJSONObject("reactions") != null ? msg.getJSONObject("reactions") : new JSONObject();
			msg.put("reactions", reactions.put(me(r), r.arg("value")));
			return StandInServer.ok().put("item", msg);
		});
	}

	/** The com_messenger sync section for a user: their messages newer than since, and discs. */
	static JSONObject section(String me, long since) throws Exception {
		JSONObject mine = new JSONObject();
		for (JSONObject m : involving(me)) {
			if (m.getLong("edit") >= since) {
				mine.put(m.getString("code"), m);
			}
		}
		GamesRoutes.addProposals(me, since, mine);
		JSONObject section = new JSONObject().put("discs", discs(me).toString());
		return mine.length() > 0 ? section.put("messages", mine) : section;
	}

	static List<JSONObject> involving(String me) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : messages.values()) {
			if (m.optString("writer").equals(me) || m.optString("discussion").equals(me)) {
				list.add(m);
			}
		}
		list.sort((a, b) -> Long.compare(a.optLong("create"), b.optLong("create")));
		return list;
	}

	/** The other party of each conversation of the user, with its newest message. */
	static JSONObject discs(String me) throws Exception {
		JSONObject discs = new JSONObject();
		for (JSONObject m : involving(me)) {
			String other = m.getString("writer").equals(me) ? m.getString("discussion") : m.getString("writer");
			if (!left.contains(me + "|" + other)) {
				discs.put(other, m);
			}
		}
		return discs;
	}

	static JSONObject profiles(StandInServer s, String me) throws Exception {
		JSONObject profiles = new JSONObject();
		for (java.util.Iterator<String> it = discs(me).keys(); it.hasNext();) {
			String code = it.next();
			JSONObject user = s.users.get(code);
			String name = user != null && user.has("name") ? user.getString("name") : "User " + code;
			profiles.put(code, StandInServer.json("code", code, "writer", code, "name", name));
		}
		return profiles;
	}
}
