package app.sync;

import android.content.Context;

import app.core.SyncController;
import app.core2.BaseApp;
import app.game.GameHost;
import app.game.MatchHistoryFragment;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Reply to Matches/sync/mid:<id>: saves the updated match and refreshes its history row.
 */
public class MatchSyncCallback extends ResponseHandler {
    public final String matchId, url;

    public MatchSyncCallback(Context context, String matchId, String url) {
        super(context);
        this.matchId = matchId;
        this.url = url;
    }

    @Override
    public void onText(String text) {
        JSONObject json = SyncController.parseJsonObject(text);
        JSONObject match = JsonUtils.getObject("Match", json);
        if (match == null) {
            match = json;
        }
        String code = JsonUtils.getString("code", match);
        if (code == null) {
            BaseApp.toastResource(R.string.str_request_faild);
            return;
        }
        TelvoRixApp.dataStore.saveMatch(code, match);
        if (BaseApp.appContext instanceof GameHost
                && ((GameHost) BaseApp.appContext).currentFragment instanceof MatchHistoryFragment) {
            ((MatchHistoryFragment) ((GameHost) BaseApp.appContext).currentFragment).refreshMatchStats(matchId);
        }
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
