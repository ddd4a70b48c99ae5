/*
 * Stand-in server routes for the games: Stats (View, Against), Records (list_all, add), Matches
 * (Request, sync/Sync, Propose). Everything comes from what the clients sent: records added,
 * matches requested and their synced results, proposals and their state changes; the proposals
 * go to their sender and receiver in the com_messenger sync section.
 * A session that has not signed in is the app's guest user (UserProfile.setGuest).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GamesRoutes {
	/** The app the proposals belong to (its tag, BaseApplication.appTag). */
	static final String APP = "ArithmeticGames";
	/** Matches by code. */
	public static final Map<String, JSONObject> matches = new ConcurrentHashMap<>();
	/** Proposals (friendly invites) by code. */
	public static final Map<String, JSONObject> proposals = new ConcurrentHashMap<>();
	/** Records: game -> list of {user, mode, counter}. */
	public static final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
	private static int next = 1;
	private static final Random random = new Random();

	private GamesRoutes() {
	}

	static String me(StandInServer.Request r) {
		return MessengerRoutes.me(r);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static synchronized String nextCode(String prefix) {
		return prefix + (next++);
	}

	static void register(StandInServer s) {
		s.route("Stats/View", r -> stats(r.arg("game_name"), r.arg("uid")).put("user", r.arg("uid")));
		s.route("Stats/Against", r -> against(s, r.arg("game_name"), me(r), r.arg("opponent")));
		s.route("Records/list_all", r -> recordsOf(r.arg("game_name")));
		s.route("Records/add", r -> {
			String game = r.arg("game_name");
			JSONObject rec = StandInServer.json("user", me(r), "mode", String.valueOf(r.arg("game_mode")),
					"counter", Integer.parseInt(r.arg("game_score")), "create", now());
			records.computeIfAbsent(game, k -> new ArrayList<>()).add(rec);
			return recordsOf(game);
		});
		s.route("Matches/Request", r -> request(s, me(r), r.arg("game"), r.arg("type"), r.arg("filter")));
		StandInServer.Route sync = r -> syncMatch(me(r), r.arg("mid"), r);
		s.route("Matches/sync", sync);
		s.route("Matches/Sync", sync);
		s.route("Matches/Propose", r -> propose(s, me(r), r));
	}

	/** Wins, draws, losses and points of a user in the finished matches of a game. */
	static JSONObject stats(String game, String user) throws Exception {
		int wins = 0, draws = 0, losts = 0, points = 0;
		for (JSONObject m : matches.values()) {
			if (!m.optString("game").equals(game) || !m.has("winner") || !m.has(user)) {
				continue;
			}
			String winner = m.getString("winner");
			if (winner.equals(user)) {
				wins++;
			} else if (winner.equals("draw")) {
				draws++;
			} else {
				losts++;
			}
			points += Integer.parseInt(m.getJSONObject(user).getString("points"));
		}
		return StandInServer.ok().put("wins", wins).put("draws", draws).put("losts", losts).put("points", points);
	}

	/** The current user's results against one opponent (numbers as text, as the app reads them). */
	static JSONObject against(StandInServer s, String game, String user, String opponent) throws Exception {
		int wins = 0, draws = 0, losts = 0;
		for (JSONObject m : matches.values()) {
			if (!m.optString("game").equals(game) || !m.has("winner") || !m.has(user) || !m.has(opponent)) {
				continue;
			}
			String winner = m.getString("winner");
			if (winner.equals(user)) {
				wins++;
			} else if (winner.equals("draw")) {
				draws++;
			} else {
				losts++;
			}
		}
		JSONObject who = s.users.get(opponent);
		return StandInServer.ok().put("opponent", who != null ? new JSONObject(who.toString()) : StandInServer.json("code", opponent))
				.put("wins", "" + wins).put("draws", "" + draws).put("losts", "" + losts);
	}

	/** bests: the ten best scores of a game; per mode: that mode's ten best. */
	static JSONObject recordsOf(String game) throws Exception {
		List<JSONObject> list = new ArrayList<>(records.getOrDefault(game, new ArrayList<>()));
		list.sort((a, b) -> b.optInt("counter") - a.optInt("counter"));
		JSONObject reply = StandInServer.ok();
		JSONArray bests = new JSONArray();
		for (JSONObject rec : list) {
			if (bests.length() < 10) {
				bests.put(StandInServer.json("user", rec.getString("user"), "counter", rec.getInt("counter")));
			}
			JSONArray mode = reply.optJSONArray(rec.getString("mode"));
			if (mode == null) {
				mode = new JSONArray();
				reply.put(rec.getString("mode"), mode);
			}
			if (mode.length() < 10) {
				mode.put(StandInServer.json("user", rec.getString("user"), "counter", rec.getInt("counter")));
			}
		}
		return reply.put("bests", bests);
	}

	/**
	 * A new match for the asking user: filter "<sender>_<receiver>" is the match of an executable
	 * proposal between them; otherwise the opponent is another known player. A match is answered
	 * as the asking user's record (user = that user).
	 */
	static JSONObject request(StandInServer s, String user, String game, String type, String filter) throws Exception {
		String p1 = user, p2 = null;
		int pair = filter == null ? -1 : filter.indexOf('_');
		if (pair > 0) {
			String sender = filter.substring(0, pair), receiver = filter.substring(pair + 1);
			for (JSONObject m : matches.values()) {
				// the second player of an invite joins the match the first one opened
				if (filter.equals(m.optString("pair")) && !m.has(user) && (user.equals(sender) || user.equals(receiver))) {
					return StandInServer.ok().put("Match", new JSONObject(m.toString()).put("user", user));
				}
			}
			p1 = sender;
			p2 = receiver;
		} else {
			List<String> others = new ArrayList<>();
			for (String code : s.users.keySet()) {
				if (!code.equals(user)) {
					others.add(code);
				}
			}
			if (!others.isEmpty()) {
				p2 = others.get(random.nextInt(others.size()));
			}
		}
		if (p2 == null || !(user.equals(p1) || user.equals(p2))) {
			return StandInServer.fail("No opponent");
		}
		JSONObject data = new JSONObject();
		for (int i = 1; i <= 30; i++) {
			data.put("item_" + i, StandInServer.json("x1", 1 + random.nextInt(9), "x2", 1 + random.nextInt(9)));
		}
		String code = nextCode("M");
		JSONObject m = StandInServer.json("code", code, "name", game, "game", game, "type", type, "data", data,
				"p1", p1, "p2", p2, "mode", StandInServer.json("type", type, "filter", String.valueOf(filter)),
				"create", now());
		if (pair > 0) {
			m.put("pair", filter);
		}
		matches.put(code, m);
		return StandInServer.ok().put("Match", new JSONObject(m.toString()).put("user", user));
	}

	/** Stores the user's results (a POST) and answers the match; both results give the winner. */
	static JSONObject syncMatch(String user, String code, StandInServer.Request r) throws Exception {
		JSONObject m = code == null ? null : matches.get(code);
		if (m == null) {
			return StandInServer.fail("No match");
		}
		synchronized (m) {
			if (r.form.containsKey("game_results[points]") && (user.equals(m.getString("p1")) || user.equals(m.getString("p2")))) {
				m.put(user, StandInServer.json("count", r.form.get("game_results[count]"),
						"correct", r.form.get("game_results[correct]"), "wrong", r.form.get("game_results[wrong]"),
						"points", r.form.get("game_results[points]")));
				String p1 = m.getString("p1"), p2 = m.getString("p2");
				if (m.has(p1) && m.has(p2)) {
					int a = Integer.parseInt(m.getJSONObject(p1).getString("points"));
					int b = Integer.parseInt(m.getJSONObject(p2).getString("points"));
					m.put("winner", a > b ? p1 : b > a ? p2 : "draw");
				}
			}
			return StandInServer.ok().put("Match", new JSONObject(m.toString()).put("user", user));
		}
	}

	/** The com_messenger sync section's part of the games: the proposals a user sent or received, changed since then. */
	static void addProposals(String user, long since, JSONObject into) throws Exception {
		for (JSONObject p : proposals.values()) {
			synchronized (p) {
				if ((user.equals(p.getString("sender")) || user.equals(p.getString("receiver"))) && p.getLong("edit") >= since) {
					into.put(p.getString("code"), new JSONObject(p.toString()));
				}
			}
		}
	}

	/** A new proposal (game, type, opponent, text) or a state change (proposal_id, proposal_state). */
	static JSONObject propose(StandInServer s, String user, StandInServer.Request r) throws Exception {
		String id = r.arg("proposal_id");
		if (id == null) {
			String opponent = r.arg("opponent");
			String receiver = null;
			for (JSONObject u : s.users.values()) {
				if (opponent != null && (opponent.equals(u.optString("code")) || opponent.equals(u.optString("phone")))) {
					receiver = u.getString("code");
				}
			}
			if (receiver == null || receiver.equals(user)) {
				return StandInServer.ok().put("Proposal", StandInServer.json("failed", "No such player"));
			}
			String code = nextCode("P");
			JSONObject p = StandInServer.json("code", code, "category", "Proposal", "subject", APP, "sender", user,
					"receiver", receiver, "user", receiver, "game", r.arg("game"), "type", r.arg("type"),
					"text", r.arg("text"), "create", now(), "edit", now(), "sent", now());
			proposals.put(code, p);
			return StandInServer.ok().put("message", "Invite sent").put("Proposal", new JSONObject(p.toString()));
		}
		JSONObject p = proposals.get(id);
		String state = r.arg("proposal_state");
		if (p == null || state == null || !(user.equals(p.getString("sender")) || user.equals(p.getString("receiver")))) {
			return StandInServer.ok().put("Proposal", StandInServer.json("failed", "No such proposal"));
		}
		synchronized (p) {
			// the value of a state flag is who set it
			p.put(state, user).put("edit", now());
			if (state.equals("accepted") || state.equals("recalled") || state.equals("returned")) {
				p.put("execute", now());
			}
			if (state.equals("deleted")) {
				proposals.remove(id);
			}
			return StandInServer.ok().put("message", state).put("Proposal", new JSONObject(p.toString()));
		}
	}
}
