package tube;

import android.content.Context;

import app.core.SyncController;
import app.core2.AppUtils;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.net.ResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Keeps a post's details reply in <postId>_details.xj, stamped with last_pull, and hands it on.
 */
public final class PostDetailsHandler extends ResponseHandler {
	public final ResponseHandler next;
	public final String postId;

	public PostDetailsHandler(Context context, ResponseHandler next, String postId) {
		super(context);
		this.next = next;
		this.postId = postId;
	}

	@Override
	public final void onText(String text) throws IOException {
		JSONObject json = SyncController.parseJsonObject(text);
		if (json != null && json.has("code")) {
			json = JsonUtils.put(json, "last_pull", AppUtils.currentTimeSeconds());
			FileStorage.writeInternalText(postId + "_details.xj", json.toString());
		}
		next.onJson(json);
	}

	@Override
	public final void onBytes(byte[] bytes) {
	}
}
