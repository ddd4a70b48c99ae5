/*
 * Item click handler for a UserPoints list. Rows marked isSelf do nothing. Other rows request that
 * user's stats with a progress dialog when the network is up, or show a please-turn-on-internet
 * toast when it is not.
 */
package app.sync;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.core2.AppUtils;
import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

public final class StatsItemClickListener implements AdapterView.OnItemClickListener {
    public StatsItemClickListener() {
        super();
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final MatchViews.UserPoints itemAt = ((MatchViews.UserPoints)parent.getItemAtPosition(position));
        if (itemAt.isSelf) {}
        else {
            final Context appContext = BaseApp.appContext;
            if (AppUtils.isNetworkConnected()) {
    			// The list view's tag is read as the game name.
    			InviteManager.openStats(itemAt.userId, parent.getTag().toString(), new app.sync.UserStatsCallback(parent.getContext()), true);
            }
            else {
                BaseApp.toastResource( R.string.str_please_turn_on_internet );

            }
        }
    }
}
