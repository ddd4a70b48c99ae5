package raldalia.com_tube;

import android.view.View;
import android.view.ViewParent;

import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.JsonResponseHandler;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Hearts the post of the clicked viewer, or takes the heart back, and shows the post as the
 * server returns it.
 */
public final class HeartClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		ViewParent parent = view.getParent();
		while (parent != null && !(parent instanceof TubePostView))
			parent = parent.getParent();
		if (parent == null)
			return;
		if (!AppUtils.isNetworkConnected()) {
			BaseApp.toastResource(R.string.str_please_turn_on_internet);
			return;
		}
		final TubePostView post = (TubePostView) parent;
		String value = JsonUtils.getInt("heart", post.postData) >= 1 ? "-1" : "heart";
		String url = SyncController.buildSyncUrl("Post/Actions/direct_reaction/target:tube_posts/item:" + post.postId + "/value:" + value);
		ResponseHandler callback = new ResponseHandler() {
			@Override
			public void onJson(JSONObject item) throws IOException {
				post.postData = item;
				post.bindPost(item);
			}

			@Override
			public void onText(String text) {
			}

			@Override
			public void onBytes(byte[] bytes) {
			}
		};
		SyncController.createJsonTask(new JsonResponseHandler(url, callback)).execute(url);
	}
}
