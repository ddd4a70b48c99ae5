package app.sync;

import android.content.Context;

import app.core.SyncController;

import org.json.JSONObject;

/**
 * Reply to Records/add: when it carries the records list, saves it like GlobalPointsRefresh.
 */
public final class GlobalPointsUpdate extends GlobalPointsRefresh {

    public GlobalPointsUpdate(Context context, String url, String gameName) {
        super(context, url, gameName);
    }

    @Override
    public void onText(String text) {
        JSONObject json = SyncController.parseJsonObject(text);
        if (json != null && json.has("bests")) {
            super.onText(text);
        }
    }
}
