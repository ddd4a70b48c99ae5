package app.game;

import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;
import app.sync.TelvoRixApp;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Reply to Matches/Request: saves the match and shows the versus dialog, which then starts it.
 */
public final class MatchRequestHandler extends ResponseHandler {
    public final GameHost host;
    public final boolean preMatch;

    public MatchRequestHandler(GameHost host, boolean preMatch) {
        super(host);
        this.host = host;
        this.preMatch = preMatch;
    }

    @Override
    public void onText(String text) {
        GameHost.sessionBusy = false;
        JSONObject json = SyncController.parseJsonObject(text);
        JSONObject match = JsonUtils.getObject("Match", json);
        if (match == null) {
            match = json;
        }
        String code = JsonUtils.getString("code", match);
        String p1Code = JsonUtils.getString("p1", match);
        String p2Code = JsonUtils.getString("p2", match);
        if (code == null || p1Code == null || p2Code == null || !match.has("name") || !match.has("data")) {
            BaseApp.toastResource(R.string.str_online_games_no_response_from_apponent);
            return;
        }
        TelvoRixApp.dataStore.saveMatch(code, match);
        // The dialog reads the two player codes from the first two keys of this object.
        JSONObject players = new JSONObject();
        JsonUtils.put(players, p1Code, true);
        JsonUtils.put(players, p2Code, true);
        AppUtils.handler.post(new ShowVersusDialogTask(host, code, players, match, preMatch));
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
