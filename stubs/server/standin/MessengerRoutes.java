/*
 * Stand-in server routes for the messenger: discussions pull, send, edit, leave, chat settings,
 * reactions (those to tube posts go to ShopRoutes) and the com_messenger sync section. Everything is built from what the clients sent,
 * and from the groups and channels a test (or the start) puts in chats.
 * A session that has not signed in is the app's guest user (UserProfile.setGuest).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class MessengerRoutes {
	static final String GUEST = "555555";
	/** Messages by code, in sending order. */
	static final Map<String, JSONObject> messages = new ConcurrentHashMap<>();
	/** Groups and channels by code (set up by a test), open to every user: code, title, category "Groups" or "Channels", user (the owner). */
	public static final Map<String, JSONObject> chats = new ConcurrentHashMap<>();
	/** Settings rows by "<user>|<chat>", those of a group or channel by its code. */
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
		s.route("messenger/chats/face", r -> StandInServer.ok().put("items", items())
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
			// a group's or channel's settings: one row for everyone (category "settings")
			JSONObject chat = chats.get(String.valueOf(target));
			JSONObject row = settings.computeIfAbsent(chat != null ? target : me + "|" + target, k -> StandInServer.json("code", "set_" + me + "_" + target,
					"writer", me, "user", me, "discussion", target, "category", chat != null ? "settings" : "Settings"));
			if (set.equals("block")) {
				JSONObject block = row.optJSONObject("block") != null ? row.getJSONObject("block") : new JSONObject();
				row.put("block", block.put(me, "false".equals(value) ? -1 : Long.parseLong(value)));
			} else if (set.equals("history") && chat == null) {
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
		JSONObject section = new JSONObject().put("discs", discs(me).toString()).put("items", items());
		return mine.length() > 0 ? section.put("messages", mine) : section;
	}

	static List<JSONObject> involving(String me) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : messages.values()) {
			if (m.optString("writer").equals(me) || m.optString("discussion").equals(me) || chats.containsKey(m.optString("discussion"))) {
				list.add(m);
			}
		}
		list.sort((a, b) -> Long.compare(a.optLong("create"), b.optLong("create")));
		return list;
	}

	/** The other party (or the group or channel) of each conversation of the user, with its newest message. */
	static JSONObject discs(String me) throws Exception {
		JSONObject discs = new JSONObject();
		for (JSONObject chat : chats.values()) {
			if (!left.contains(me + "|" + chat.getString("code"))) {
				discs.put(chat.getString("code"), chat);
			}
		}
		for (JSONObject m : involving(me)) {
			String d = m.getString("discussion");
			String other = m.getString("writer").equals(me) || chats.containsKey(d) ? d : m.getString("writer");
			if (!left.contains(me + "|" + other)) {
				discs.put(other, m);
			}
		}
		return discs;
	}

	/** The groups and channels, with their settings rows. */
	static JSONObject items() throws Exception {
		JSONObject items = new JSONObject();
		for (JSONObject chat : chats.values()) {
			items.put(chat.getString("code"), chat);
			JSONObject row = settings.get(chat.getString("code"));
			if (row != null) {
				items.put(row.getString("code"), row);
			}
		}
		return items;
	}

	static JSONObject profiles(StandInServer s, String me) throws Exception {
		JSONObject profiles = new JSONObject();
		for (java.util.Iterator<String> it = discs(me).keys(); it.hasNext();) {
			String code = it.next();
			if (chats.containsKey(code)) {
				continue;
			}
			JSONObject user = s.users.get(code);
			String name = user != null && user.has("name") ? user.getString("name") : "User " + code;
			profiles.put(code, StandInServer.json("code", code, "writer", code, "name", name));
		}
		return profiles;
	}
}
