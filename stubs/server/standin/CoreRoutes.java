/*
 * Stand-in server routes for the core: the sync poll user/update/last_update:<n>, whose reply
 * carries last_update, the server's android_settings, the app's section (its settings and
 * android_settings) and the sections the areas add with StandInServer.syncPart; and
 * standin/store, a store of the session's form fields (and the text of uploaded files) for the
 * tests of the request layer.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class CoreRoutes {
	private CoreRoutes() {
	}

	/** The android_settings the server hands out; a test may change them. */
	public static final JSONObject androidSettings = StandInServer.json("android_sync_interval", 60,
			"profile_picture", "on", "android_native_ads_chance", 0, "android_rewarded_ads", "off",
			"android_reward_per_ads", 1, "android_interstitial_ads", "off");
	/** The app's own settings, sent with androidSettings in the app's section (ArithmeticGames). */
	public static final JSONObject appSettings = new JSONObject();
	/** A reply text the sync poll gives instead, when a test sets one (e.g. "" for an empty body). */
	public static String syncReply;
	/** Form fields stored by standin/store, by session id. */
	static final Map<String, JSONObject> stored = new ConcurrentHashMap<>();

	static void register(StandInServer s) {
		s.route("user/update", r -> {
			if (syncReply != null) {
				return syncReply;
			}
			String n = r.arg("last_update");
			long since = n == null ? 1 : Long.parseLong(n);
			JSONObject reply = StandInServer.ok().put("last_update", System.currentTimeMillis() / 1000);
			reply.put("android_settings", new JSONObject(androidSettings.toString()));
			for (Map.Entry<String, StandInServer.SyncPart> part : s.syncParts.entrySet()) {
				JSONObject section = part.getValue().section(r, since);
				if (section != null) {
					reply.put(part.getKey(), section);
				}
			}
			return reply;
		});
		s.syncPart("ArithmeticGames", (r, since) -> StandInServer.json("settings", new JSONObject(appSettings.toString()),
				"android_settings", new JSONObject(androidSettings.toString())));
		s.route("standin/store", r -> {
			JSONObject mine = stored.computeIfAbsent(r.session.id, k -> new JSONObject());
			synchronized (mine) {
				for (Map.Entry<String, String> f : r.form.entrySet()) {
					mine.put(f.getKey(), f.getValue());
				}
				for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
					mine.put(f.getKey(), new String(f.getValue(), java.nio.charset.StandardCharsets.UTF_8));
				}
				return StandInServer.ok().put("stored", new JSONObject(mine.toString()));
			}
		});
	}
}
