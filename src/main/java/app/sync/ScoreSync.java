/*
 * Stores game matches and per-game stats as records in configStore and reads them back. Its sync
 * is set to never upload, delete or replace records. Saving a match fills in only the missing
 * fields, while saving stats always sets the three fields that queryStats matches on. Point tables
 * are read from encrypted extra files into the static myPoints and globalPoints, so loadMyPoints
 * or loadGlobalPoints must run before those fields are read.
 */
package app.sync;

import app.core.BaseDatabase;
import app.core2.AppUtils;
import app.data.StringUtils;
import app.json.JsonUtils;

import org.json.JSONObject;

/**
 * Score and match storage for "telvorix". It never uploads, deletes or prefers newer records.
 */
public final class ScoreSync extends BaseDatabase {

    /**
     * Both fields are shared by all callers and replaced on each load; unlike myPoints,
     * globalPoints gets no empty default.
     */
    public static JSONObject myPoints, globalPoints;

    public ScoreSync() {
    }

    @Override
    public final String getAppName() {
        return "telvorix";
    }

    @Override
    public final String getSyncAction() {
        return "telvorix.sync.action";
    }

    @Override
    public final boolean isNewerRecord(JSONObject newRecord, JSONObject oldRecord) {
        return false;
    }

    @Override
    public final boolean isUploadable(JSONObject record) {
        return false;
    }

    @Override
    public final boolean isDeletable(JSONObject record) {
        return false;
    }

    @Override
    public final void runSync() {
        // Delegates to the inherited syncNow, whose effect depends on the three overrides above.
        syncNow();
    }

    public static JSONObject readExtraJson(String name) {
        // Reads folder/name.json through accountManager's decryption and parses it; the names used
        // are MY_POINTS_ or GLOBAL_POINTS_ followed by the game name.
        return JsonUtils.parse(TelvoRixApp.accountManager.readEncrypted(StringUtils.join(new StringBuilder(), TelvoRixApp.accountManager.folder, "/", name, ".json")));
    }

    //Query

    public JSONObject queryRecord(String key) {
        if (key == null) {
            return null;
        }
        return configStore.queryOne(null, configStore.codeClause(key));
    }

    public JSONObject queryStats(String gameName, String uid) {
        if (uid == null || gameName == null) {
            return null;
        }
        // Matches only rows having code uid, category "Stats" and user gameName together.
        return configStore.queryOne(null,
                configStore.codeClause(uid)
                        + " AND " + configStore.categoryClause("Stats")
                        + " AND " + configStore.userClause(gameName));
    }

    /** The records of a query (fields are all of them), keyed by code, in query order. */
    public JSONObject select(String table, String fields, String where, String limit) {
        JSONObject[] rows = database.queryJsonRows(table, where, limit);
        // A failed query gives null, while a query that returns no rows gives an empty object.
        if (rows == null) {
            return null;
        }
        JSONObject keyed = new JSONObject();
        for (JSONObject row : rows) {
            keyed = JsonUtils.put(keyed, BaseDatabase.getCode(row), row);
        }
        return keyed;
    }

    //Save

    public void saveMatch(String code, JSONObject result) {
        if (code == null || result == null) {
            return;
        }
        // Only results that hold "game" are saved, and fields already present are never
        // overwritten.
        if (!result.has("game")) {
            return;
        }
        if (!result.has("code")) {
            result = JsonUtils.put(result, "code", code);
        }
        if (!result.has("discussion")) {
            // Example: code "m1" with {"game":"chess"} is saved with code m1, discussion chess,
            // category Matches, and create and edit set to the current time in seconds.
            result = JsonUtils.put(result, "discussion", JsonUtils.getString("game", result));
        }
        if (!result.has("category")) {
            result = JsonUtils.put(result, "category", "Matches");
        }
        if (!result.has("create")) {
            result = JsonUtils.put(result, "create", AppUtils.currentTimeSeconds());
        }
        if (!result.has("edit")) {
            result = JsonUtils.put(result, "edit", Long.valueOf(AppUtils.currentTimeSeconds()));
        }
        configStore.save(null, result);
    }

    public void saveStats(String gameName, String uid, JSONObject stats) {
        if (gameName == null || uid == null || stats == null) {
            return;
        }
        // Stored as queryStats finds them: code uid, category "Stats", user column gameName.
        stats = JsonUtils.put(stats, "code", uid);
        // Code, user and category are overwritten even when present, unlike in saveMatch; edit is
        // kept if it is already set.
        stats = JsonUtils.put(stats, "user", gameName);
        stats = JsonUtils.put(stats, "category", "Stats");
        if (!stats.has("edit")) {
            stats = JsonUtils.put(stats, "edit", Long.valueOf(AppUtils.currentTimeSeconds()));
        }
        configStore.save(null, stats);
    }

    //Others

    public static void loadGlobalPoints(String gameName) {
        globalPoints = TelvoRixApp.dataStore.readExtraJson("GLOBAL_POINTS_" + gameName);
    }

    public static void loadMyPoints(String gameName) {
        myPoints = readExtraJson("MY_POINTS_" + gameName);
        if (myPoints == null) {
            myPoints = new JSONObject();
        }
        // every missing rank from 1 to 10 starts at 0
        try {
            // Ranks already present keep their value; a failing put ends the loop and keeps the
            // ranks added so far.
            for (int i = 1; i <= 10; i++) {
                if (!myPoints.has("rank_" + i)) {
                    myPoints.put("rank_" + i, 0);
                }
            }
        } catch (Exception ex) {}
    }

}
