/*
 * Stand-in server routes for the core: the sync poll user/update/last_update:<n>.
 */
package standin;

import org.json.JSONObject;

final class CoreRoutes {
	private CoreRoutes() {
	}

	static void register(StandInServer s) {
		s.route("user/update", r -> StandInServer.ok().put("last_update", System.currentTimeMillis() / 1000));
	}
}
