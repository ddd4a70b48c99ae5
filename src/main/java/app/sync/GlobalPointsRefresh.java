package app.sync;

import android.content.Context;
import android.content.Intent;

import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import org.json.JSONObject;

/**
 * Saves the global records of one game (Records/list_all) as GLOBAL_POINTS_<game> and tells the
 * game screens to reload them.
 */
public class GlobalPointsRefresh extends ResponseHandler {
    public final String url, gameName;

    public GlobalPointsRefresh(Context context, String url, String gameName) {
        super(context);
        this.url = url;
        this.gameName = gameName;
    }

    @Override
    public void onText(String text) {
        JSONObject json = SyncController.parseJsonObject(text);
        if (json == null) {
            return;
        }
        TelvoRixApp.accountManager.saveExtra("GLOBAL_POINTS_" + gameName, json.toString());
        BaseApp.broadcastIntent(null, new Intent("ir.telvorix.app.updategames"));
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
