package app.sync;

import android.content.Context;
import android.content.Intent;

import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Reply to Stats/View: stores one user's stats of one game, tells the home screen, then hands the
 * reply to the stats dialog when there is one.
 */
public final class GameStateCallback extends ResponseHandler {
    public final UserStatsCallback callback;
    public final String gameName, uid, url;

    public GameStateCallback(Context context, UserStatsCallback callback, String gameName, String uid, String url) {
        super(context);
        this.callback = callback;
        this.gameName = gameName;
        this.uid = uid;
        this.url = url;
    }

    @Override
    public void onText(String text) throws IOException {
        JSONObject json = SyncController.parseJsonObject(text);
        if (json != null && json.has("user")) {
            JSONObject stats = new JSONObject();
            JsonUtils.put(stats, "wins", JsonUtils.getInt("wins", json));
            JsonUtils.put(stats, "draws", JsonUtils.getInt("draws", json));
            JsonUtils.put(stats, "losts", JsonUtils.getInt("losts", json));
            JsonUtils.put(stats, "points", JsonUtils.getInt("points", json));
            JsonUtils.put(stats, "create", AppUtils.currentTimeSeconds());
            TelvoRixApp.dataStore.saveStats(gameName, uid, stats);
            Intent intent = new Intent("ir.telvorix.app.updategamestate");
            intent.putExtra("GameName", gameName);
            BaseApp.broadcastIntent(null, intent);
        }
        if (callback != null) {
            callback.onJson(json);
        }
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
