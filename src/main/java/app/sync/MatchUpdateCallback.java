package app.sync;

import android.content.Context;

/**
 * Reply to Matches/Sync/mid:<id> (a history row tap): the same as the reply to a results sync.
 */
public final class MatchUpdateCallback extends MatchSyncCallback {

    public MatchUpdateCallback(Context context, String matchId, String url) {
        super(context, matchId, url);
    }
}
