package tube;

import app.core.SyncController;

/**
 * URLs of the tube module on the app's server.
 */
public final class RequestUrls {
	private RequestUrls() {
	}

	public static String buildUrl(String path) {
		return SyncController.buildSyncUrl("tube/" + path);
	}
}
