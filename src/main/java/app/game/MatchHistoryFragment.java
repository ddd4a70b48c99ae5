/*
 * Lists the current user's stored matches five per page, newest first, with a plus tile that loads
 * the next page. Each row is built by MatchViews.bindMatchView. Tapping a row opens the match, or
 * it starts a sync request for that match and toggles the row's stats panel. refreshMatchStats
 * rebinds one row found by its match code after its stored record changes, and it keeps the stats
 * panel open or closed as it was.
 */
package app.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.sync.ScoreSync;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.sync.InviteManager;
import app.sync.MatchUpdateCallback;
import app.sync.MatchViews;
import app.sync.TelvoRixApp;
import app.core.SyncController;
import app.core.BaseFragment;
import app.json.JsonUtils;

public class MatchHistoryFragment extends BaseFragment {
	public LinearLayout matchListLayout;
	/** How many stored matches the shown pages were read from, skipped ones included. */
	public int fetchedCount = 0;
	/**
	 * Fills the list five matches per page, newest first; more=true appends the next page after
	 * the matches already read.
	 */
	public final void loadMatches(boolean more) {
		// A first load always starts at offset 0; only a "more" load continues after the matches
		// already counted.
		int off = 0;
		if(more)
			off = fetchedCount;
		//populate matches
		final ScoreSync dataStore = TelvoRixApp.dataStore;
		final JSONObject matches;
		final GameHost host = (GameHost) getActivity();
		final String userCode = host.getCurrentUserId();
		// Without a current user there are no matches, so the empty-list row is shown.
		if (userCode == null)
			matches = null;
		else {
			// Selects this user's records in the Matches category, newest by _create. For example
			// a second page with off = 5 uses "LIMIT 5 OFFSET 5", and fetchedCount becomes 10 when
			// five rows come back.
			matches = dataStore.select(null, "*", dataStore.database.userClause(userCode)
					.concat(" AND ").concat(dataStore.database.categoryClause("Matches"))
					.concat(" ORDER By `_create` DESC "),
					(off >= 1 ? ("LIMIT 5 OFFSET " + off) : "LIMIT 5 "));
		}
		fetchedCount = off + (matches == null ? 0 : matches.length());
		// A "more" load removes the plus tile before adding rows; it removes the last child, so
		// the tile must stay last in the layout.
		if(more){
			if(matchListLayout.findViewWithTag("more_pic") != null)
				matchListLayout.removeViewAt(matchListLayout.getChildCount() - 1);
		}
		else
			matchListLayout.removeAllViews();
		//?Set matches
		View imgViewLayout = null;
		if (matches == null || matches.length() == 0) {
			// When a later page comes back empty and rows are already shown, they stay and no plus
			// tile is added again.
			if (matchListLayout.getChildCount() >= 1)
				return;
			imgViewLayout = getLayoutInflater().inflate(
					R.layout.fallon_adaptor_pattern_item_center, null);
			((TextView) imgViewLayout.findViewById(R.id.TxtListViewItem))
					.setText(R.string.str_online_games_no_match);
			this.matchListLayout.addView(imgViewLayout);
			return;
		}
		// Each key of the result is a record code that is loaded in full; records that are gone or
		// have no "mode" object are skipped, but they still count toward fetchedCount and the page
		// size.
		for (String matchKey : JsonUtils.keys(matches)) {
			View innerView;
			final JSONObject match = dataStore.queryRecord(matchKey);
			if (match == null
					|| JsonUtils.getObject("mode", match) == null)
				continue;
			innerView = getLayoutInflater().inflate(
					R.layout.telvorix_pattern_online_matches_single_mode_view, null);
			final GameHost activity = (GameHost)getActivity();
			final String template = activity.getTemplate();
			// Rows that bindMatchView returns as null are not added.
			final View record = MatchViews.bindMatchView(innerView, template, match);
			if (record != null) {
				((ProgressBar) record.findViewById(R.id.Prg_MatchLoadingBar)).setVisibility(View.INVISIBLE);
				record.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View statsHolder = v.findViewById(R.id.LinMatchStatsHolder);
						final ProgressBar bar = (ProgressBar) v.findViewById(R.id.Prg_MatchLoadingBar);
						// The row's tag is read as its match key, and the same key is what
						// refreshMatchStats uses to find the row.
						String matchKey = v.getTag().toString();
						JSONObject matchObj = TelvoRixApp.dataStore.queryRecord(matchKey);
						// A stored match with no "burned_it" entry and no entry under the user's
						// code opens directly, and no stats are toggled.
						boolean importing = matchObj != null && matchObj.has("burned_it");
						if (matchObj != null && !importing
								&& !matchObj.has(BaseApplication.remoteSync.getCode())) {
							((GameHost)getActivity()).openMatch(matchObj, true, false);
							return;
						}
						String finished = "done";
						// A sync starts only for a key other than "done", while no request is
						// running and the stats panel is closed, so reopening a visible panel or
						// tapping during a load sends no second request.
						if(!finished.equals(matchKey)
								&& bar.getVisibility() != View.VISIBLE
								&& statsHolder.getVisibility() != View.VISIBLE) {
							String requestPath = "Matches/Sync/mid:" + matchKey;
							String uri = InviteManager.buildSyncUrl(requestPath);
							MatchUpdateCallback cb = new MatchUpdateCallback(BaseApp.appContext, matchKey, uri);
							RequestTask task = SyncController.createJsonTask(cb);
							task.setProgressView(bar);
							task.execute(uri);
						}
						// The stats panel toggles on every tap that reaches this point, whether or
						// not a sync was started.
						if (statsHolder.getVisibility() == View.VISIBLE)
							statsHolder.setVisibility(View.GONE);
						else
							statsHolder.setVisibility(View.VISIBLE);
					}
				});
				matchListLayout.addView(record);
			}
		}
		// A page with fewer than five results is the last one, so no plus tile is added.
		if (5 > matches.length()){
			return;
		}
		imgViewLayout = getLayoutInflater().inflate(R.layout.fallon_view_image_center_50dp,
				null);
		imgViewLayout.setTag("more_pic");
		((ImageView) imgViewLayout
				.findViewById(R.id.ImgImageViewer))
				.setImageResource(R.drawable.icon_plus);
		// The plus tile loads the next page through the same method with more set to true.
		imgViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMatches(true);
			}
		});
		this.matchListLayout.addView(imgViewLayout);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.telvorix_fragment_game_matches_history;
	}

	@Override
	public final void bindViews() {
		matchListLayout = (LinearLayout) findView(R.id.Lin_online_games_main_view);
		loadMatches(false);
	}

	public final void refreshMatchStats(String matchCode) {
		JSONObject match = TelvoRixApp.dataStore.queryRecord(matchCode);
		// Nothing happens when the list is not bound or has no rows.
		if(this.matchListLayout == null || matchListLayout.getChildCount() == 0)
			return;
		final String key = BaseDatabase.getCode(match);
		if(key == null)
			return;
		// The row is looked up by the match's code used as its tag; a match not on the shown pages
		// is ignored.
		final View v = this.matchListLayout.findViewWithTag(key);
		if(v == null)
			return;
		final GameHost activity = (GameHost)getActivity();
        final String template = activity.getTemplate();
		// The rebind closes the stats panel; it stays as the user left it.
		int stats = v.findViewById(R.id.LinMatchStatsHolder).getVisibility();
		MatchViews.bindMatchView(v, template, match);
		v.findViewById(R.id.LinMatchStatsHolder).setVisibility(stats);
	}
}
