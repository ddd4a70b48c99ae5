/*
 * Runs a timed round for a game screen and scores it, while subclasses decide whether an answer is
 * right and draw the game. A start button calls prepareRound, whose three-step countdown starts
 * countdownTask, a one-second tick over a 60-step timer bar. Each answer goes through
 * recordAnswer, and when the tick reaches zero it calls finishRound. The shared phase field gates
 * every posted runnable. finishRound either files a solo score in a local ten-rank table and, if
 * it qualifies, in the global records, or, when started is set, posts match results and opens the
 * match history.
 */
package app.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.data.StringUtils;
import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;
import app.sync.GlobalPointsUpdate;
import app.sync.InviteManager;
import app.sync.MatchSyncCallback;
import app.sync.ScoreSync;
import app.sync.TelvoRixApp;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public abstract class GameStatsFragment extends BaseGameFragment2 {
    /**
     * Phase 0 while the start countdown runs; 1 and 2 briefly while play is set up; 3 in play; 4
     * stops the tick until startPlay or recordAnswer resumes it; 5 after finishRound or onLeave,
     * which stops every runnable here.
     */
    public static final int START_PHASE = 0;
    public int phase = START_PHASE;
    /**
     * Registered in onResume, then unregistered and dropped in onPause, so it listens only while
     * the fragment is resumed.
     */
    public ReceiverHolder receiver;

    public abstract void onCountdownStart();

    public abstract void onPlayStart();

    public abstract void onRoundReady();

    public abstract boolean isCorrectAnswer();

    public abstract void onCorrectAnswer();

    public abstract void onWrongAnswer();

    public abstract void updateUi();

    public abstract void onRoundEnd();

    public abstract String getGameName();

    public abstract void updateScoreViews();

    /**
     * Runs countdownTask only. prepareRound's countdown uses AppUtils.handler instead, so removing
     * callbacks here does not touch it.
     */
    public final Handler handler = new Handler();

    /**
     * Lowers the timer bar by one step each second and reposts itself until the bar reaches zero
     * or phase is 4 or 5. With the 60 steps set in prepareRound, a round lasts about 60 seconds.
     */
    public final Runnable countdownTask = new Runnable() {
        // Keeps the red bar from being set on every tick after the first warning. It is cleared at
        // zero so the next round warns again.
        boolean lowWarned = false;

        @Override
        public void run() {
            if ((phase == 4) || (phase == 5)) {
                return;
            }

            timerBar.setProgress(timerBar.getProgress() - 1);

            if (!lowWarned) {
                // The bar turns red at a quarter of its maximum: with a max of 60, that is once
                // progress is 15 or less.
                int lowProgress = timerBar.getMax() / 4;
                if (lowProgress >= timerBar.getProgress()) {
                    lowWarned = true;
                    timerBar.setProgressDrawable(BaseApp.getAppDrawable(R.drawable.widget_progressbar_line_red_5dp_thik));
                }
            }

            // At zero the tick is not reposted, and finishRound sets phase 5.
            if (timerBar.getProgress() == 0) {
                lowWarned = false;
                finishRound();
                return;
            }

            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onPause() {
        // The null check keeps a second onPause from unregistering twice, which would throw
        // IllegalArgumentException.
        if (receiver != null) {
            Activity activity = getGameHost();
            activity.unregisterReceiver(receiver);
            receiver = null;
        }

        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (receiver == null) {
            receiver = new ReceiverHolder();
        }

        // Each game-update broadcast reloads the records unless a round is in play.
        registerReceiverSafe(receiver, new IntentFilter("ir.telvorix.app.updategames"));

        {

            // Records for the game currently open in GameHost are reloaded on every resume.
            String gameMode = GameHost.currentGameName();

            loadRecords(gameMode);
        }

        {
            boolean hasUnfinished = false;

            // A round that is not in play and was either started or still has gameData restarts
            // from the countdown, keeping its gameData; a countdown still running goes on.
            if (phase != 3 && counterHolder.getVisibility() != View.VISIBLE) {
                if (started) {
                    hasUnfinished = true;
                } else {
                    if (!started && (gameData != null)) {
                        hasUnfinished = true;
                    }
                }
            }

            if (hasUnfinished) {
                prepareRound(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        int layoutId = R.layout.telvorix_fragment_game_stats_and_play_template;
        return layoutId;
    }

    @Override
    public void onViewCreated(int layoutId) {
        try {
            // A checked IOException from the base setup is rethrown unchecked, so callers of this
            // override need not handle it.
            super.onViewCreated(layoutId);
        } catch (IOException error) {
            throw new RuntimeException(error);
        }

        {
            singleStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both solo buttons ask the play gate first; if it refuses, its limit message
                    // shows and no round starts.
                    if (!(getPlayGate().canPlay())) {
                        getPlayGate().showPlayLimit();
                        return;
                    }

                    // The single button clears gameData before the countdown, while the replay
                    // button below keeps it.
                    prepareRound(true);
                }
            });
        }

        {
            replayStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(getPlayGate().canPlay())) {
                        getPlayGate().showPlayLimit();
                        return;
                    }

                    prepareRound(false);
                }
            });
        }

        {
            strangerStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context appContext = BaseApp.appContext;

                    // A round against a stranger needs the network and its own gate check before
                    // any mode is picked.
                    if (!(AppUtils.isNetworkConnected())) {
                        BaseApp.toastResource(R.string.str_please_turn_on_internet);
                        return;
                    }

                    if (!(getPlayGate().canStartStranger())) {
                        getPlayGate().showStrangerLimit();
                        return;
                    }

                    {
                        ScoreSync dataStore = TelvoRixApp.dataStore;

                        String gameName;
                        {

                            gameName = GameHost.currentGameName();
                        }

                        ;

                        // Loads this game's stored points into ScoreSync.myPoints, which the count
                        // below then reads.
                        dataStore.loadMyPoints(gameName);

                        // Counts stored scores of at least 1. Five or fewer such scores picks
                        // NOOB-GAMER, and six or more picks NORMAL-GAMER. Example: scores 40, 0
                        // and 25 give a validCount of 2, so the mode is NOOB-GAMER.
                        int validCount = 0;

                        {
                            JSONObject gamePoints = ScoreSync.myPoints;

                            String[] keys = JsonUtils.keys(gamePoints);

                            // A null key array leaves validCount at 0, so the mode is NOOB-GAMER.
                            if (keys != null) {
                                for (String score_key : keys) {
                                    int score_value = JsonUtils.getInt(score_key, gamePoints);

                                    if (score_value >= 1) {
                                        validCount++;
                                    }
                                }
                            }
                        }

                        String gameMode = "NORMAL-GAMER";

                        if (validCount <= 5) {
                            gameMode = "NOOB-GAMER";
                        }

                        GameHost host = getGameHost();

                        host.startGameMode(gameMode, false);
                    }
                }
            });
        }
    }

    /**
     * Resets the screen and runs a three-step countdown before play. reset true drops gameData;
     * false replays the round with it.
     */
    public void prepareRound(boolean reset) {
        if (reset) {
            gameData = null;
        }

        // Phase 0 is set here because a phase of 5 left from an earlier round would stop the
        // countdown below at its first step.
        phase = 0;

        // All three start buttons are disabled as well as hidden, so another tap cannot start a
        // second countdown.
        singleStartButton.setEnabled(false);
        singleStartButton.setVisibility(View.GONE);

        strangerStartButton.setEnabled(false);
        strangerStartButton.setVisibility(View.GONE);

        replayStartButton.setEnabled(false);
        replayStartButton.setVisibility(View.GONE);

        // 60 steps at one per second in countdownTask set the round length; finishRound restores
        // the full bar afterwards.
        timerBar.setMax(60);
        timerBar.setProgress(60);

        countText.setText("0");
        correctsText.setText("0");
        wrongsText.setText("0");
        pointsText.setText("0");

        pointsHolder.setVisibility(View.INVISIBLE);
        counterHolder.setVisibility(View.VISIBLE);
        progressHolder.setVisibility(View.INVISIBLE);

        // The countdown reposts itself on AppUtils.handler every second, each time reading the
        // current number back from countdownText and lowering it.
        AppUtils.handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Phase 5, set by onLeave or a finished round, ends the countdown without
                        // starting play.
                        if (phase == 5) {

                            return;
                        }

                        // The displayed number is the countdown's only state. A result of -1 from
                        // CommonUtils.parseInt stops the countdown where it is.
                        int countValue = CommonUtils.parseInt(countdownText.getText().toString());

                        if (countValue == -1) {
                            return;
                        }

                        // Trace from the text 3: one second later it shows 2 in orange, then 1 in
                        // green, and at 0 play starts, about three seconds after the tap.
                        int nextValue = countValue - 1;

                        if (nextValue == 2) {
                            StringUtils.setNumberText(nextValue, "", countdownText);
                            countdownText.setBackgroundResource(R.drawable.shape_circle_bordered_darkorange_8dp_background_white);
                            countdownText.setTextColor(BaseApp.getColorValue(android.R.color.holo_orange_dark));
                        } else if (nextValue == 1) {
                            StringUtils.setNumberText(nextValue, "", countdownText);
                            countdownText.setBackgroundResource(R.drawable.shape_circle_bordered_darkgreen_8dp_background_white);
                            countdownText.setTextColor(BaseApp.getColorValue(android.R.color.holo_green_dark));
                        } else if (nextValue == 0) {
                            // The timer holder replaces the countdown holder. statsHolder is
                            // hidden when started is set and shown otherwise.
                            counterHolder.setVisibility(View.INVISIBLE);
                            progressHolder.setVisibility(View.VISIBLE);

                            if (started) {
                                statsHolder.setVisibility(View.INVISIBLE);
                            } else {
                                statsHolder.setVisibility(View.VISIBLE);
                            }

                            // The text and red colours go back to 3 so that the next prepareRound
                            // counts down from there.
                            countdownText.setText("3");

                            countdownText.setBackgroundResource(R.drawable.shape_circle_bordered_darkred_8dp_background_white);
                            countdownText.setTextColor(BaseApp.getColorValue(android.R.color.holo_red_dark));

                            // The phase steps through 1 and 2 around the subclass hooks and ends
                            // at 3 before updateUi. The first tick of countdownTask comes one
                            // second after this point.
                            phase = 1;

                            onCountdownStart();

                            phase = 2;

                            handler.postDelayed(countdownTask, 1000);

                            onRoundReady();

                            phase = 3;

                            updateUi();

                            return;
                        }
                        
                        AppUtils.handler.postDelayed(this, 1000);
                    }
                }, 1000);
    }

    /**
     * Sets phase 5 so the tick and countdown stop, then files the score in the local table and
     * possibly the global records. After that it either resets the solo screen with a results
     * dialog or, when started is set, sends match results and opens the match history.
     */
    public void finishRound() {
        phase = 5;

        progressHolder.setVisibility(View.GONE);

        boolean localHighScore;

        {
            ScoreSync sync = TelvoRixApp.dataStore;

            String gameName = getGameName();

            // counter is the score being filed; score itself is reset only at the end of the solo
            // branch.
            int counter = score;

            sync.loadMyPoints(gameName);

            String key = "MY_POINTS_" + gameName;

            {
                // The new rank is 1 plus the position of the first stored value the score equals
                // or beats, counting keys in the order JsonUtils.keys returns them. It is -1 when
                // every stored value is higher, and 1 when the key array is null.
                String[] __keys = JsonUtils.keys(ScoreSync.myPoints);

                int target_index;

                if (__keys != null) {
                    int __length = __keys.length;

                    target_index = 1;

                    int index = 0;

                    while (true) {
                        if (index >= __length) {
                            target_index = -1;
                            break;
                        }

                        int local_point = JsonUtils.getInt(__keys[index], ScoreSync.myPoints);

                        if (local_point <= counter) {
                            break;
                        }

                        target_index++;
                        index++;
                    }
                } else {
                    target_index = 1;
                }

                // Example with target_index 3: shift_count is 7, so rank_3 to rank_9 are read, the
                // score goes into rank_3, and the old values move to rank_4 to rank_10, dropping
                // the old rank_10. At 10, nothing shifts and rank_10 is overwritten.
                if (target_index > -1) {
                    // ranks from target_index on move one place down to make room for the new score
                    int shift_count = 10 - target_index;
                    int[] shifted_points = new int[shift_count];

                    int rank = target_index;
                    for (int shift = 0; shift <= shift_count - 1; shift++) {
                        shifted_points[shift] = JsonUtils.getInt("rank_" + rank, ScoreSync.myPoints);
                        rank++;
                    }

                    ScoreSync.myPoints = JsonUtils.put(ScoreSync.myPoints, StringUtils.joinKey("rank_", target_index), counter);

                    rank = target_index + 1;
                    for (int shift = 0; shift < shift_count; shift++) {
                        ScoreSync.myPoints = JsonUtils.put(ScoreSync.myPoints, StringUtils.joinKey("rank_", rank), shifted_points[shift]);
                        rank++;
                    }

                    // Only the result of saveExtra decides whether the score counts as a local
                    // high score.
                    localHighScore = TelvoRixApp.accountManager.saveExtra(key, ScoreSync.myPoints.toString());
                } else {
                    localHighScore = false;
                }
            }
        }

        // Only a score saved to the local table is checked against the global records.
        if (localHighScore) {
            ScoreSync sync = TelvoRixApp.dataStore;

            String gameName = getGameName();

            // The mode list is keyed by the gameName field, not by getGameName(), which names the
            // game in the load and in the request.
            String gameMode = this.gameName;

            int counter = score;

            sync.loadGlobalPoints(gameName);

            boolean set_global = false;

            {
                JSONArray mode_points = JsonUtils.getArray(gameMode, ScoreSync.globalPoints);

                // A list that is missing or has fewer than ten entries always takes the score. A
                // full list needs an entry whose counter the score equals or beats, and entries
                // that are not objects are skipped.
                if ((mode_points == null) || (mode_points.length() <= 9)) {
                    set_global = true;
                } else {
                    JSONObject __temp_point = new JSONObject();

                    for (int index = 0; index <= (mode_points.length() - 1); index++) {
                        JSONObject __item = JsonUtils.getObject(mode_points, index);

                        if (__item == null) {
                            continue;
                        }

                        int global_point = JsonUtils.getInt("counter", __item);

                        if (global_point <= counter) {
                            set_global = true;
                            break;
                        }
                    }
                }
            }

            // Records/add receives the score, game name and mode, and GlobalPointsUpdate handles
            // the reply; no progress dialog is attached here.
            if (set_global) {
                JSONObject __data = new JSONObject();

                __data = JsonUtils.put(__data, "game_score", counter);

                __data = JsonUtils.put(__data, "game_name", gameName);

                __data = JsonUtils.put(__data, "game_mode", gameMode);

                String url = InviteManager.buildSyncUrl("Records/add");

                RequestTask __task = SyncController.createJsonTask(new GlobalPointsUpdate(BaseApp.appContext, url, gameName));
                __task.setParams(__data);

                __task.execute(url);
            }
        }

        updateScoreViews();

        // Solo round: restores the start buttons, shows the replay button only when gameData is
        // still kept, and refills the timer bar in green.
        if (!started) {
            singleStartButton.setEnabled(true);
            singleStartButton.setVisibility(View.VISIBLE);

            if (gameData != null) {
                replayStartButton.setEnabled(true);
                replayStartButton.setVisibility(View.VISIBLE);
            }

            strangerStartButton.setEnabled(true);
            strangerStartButton.setVisibility(View.VISIBLE);

            timerBar.setProgressDrawable(BaseApp.getAppDrawable(R.drawable.widget_progressbar_line_green_5dp_thik));
            timerBar.setProgress(timerBar.getMax());

            {
                // The dialog shows the counts before they are cleared below. Its title switches to
                // the new-highscore string when the score was saved locally.
                int resId = R.layout.fallon_dialog_action_results_view;

                View dialogView = getInflater().inflate(resId, null);

                int viewId;

                viewId = R.id.TxtActionIntelCount;

                TextView countView = dialogView.findViewById(viewId);
                countView.setText(("" + winCount));

                viewId = R.id.TxtActionIntelCorrect;

                TextView correctView = dialogView.findViewById(viewId);
                correctView.setText(("" + correctCount));

                viewId = R.id.TxtActionIntelWrong;

                TextView wrongView = dialogView.findViewById(viewId);
                wrongView.setText(("" + wrongCount));

                viewId = R.id.TxtActionIntelPoints;

                TextView pointsView = dialogView.findViewById(viewId);
                pointsView.setText(("" + score));

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getGameHost(), R.style.popupDialogTheme);
                dialogBuilder.setIcon(R.drawable.icon_check);
                dialogBuilder.setTitle(R.string.str_game_results);

                if (localHighScore) {
                    dialogBuilder.setTitle(R.string.str_game_new_highscore);
                }

                dialogBuilder.setView(dialogView);
                // Not cancelable, so only OK closes it, and OK also reveals pointsHolder.
                dialogBuilder.setCancelable(false);

                dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        {
                            pointsHolder.setVisibility(View.VISIBLE);
                            dialog.cancel();
                        }
                    }
                });

                Dialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }

            {

                String gameMode = GameHost.currentGameName();

                loadRecords(gameMode);
            }

            onRoundEnd();

            // The counters are cleared only after the dialog and onRoundEnd have used them.
            winCount = 0;
            correctCount = 0;
            wrongCount = 0;
            score = 0;
        } else {
            // Match round: started and gameData are cleared first so the screen goes back to its
            // solo state.
            started = false;
            gameData = null;

            GameHost host = getGameHost();

            // Each count is stored as a string, then read back to fill the bracketed game_results
            // form fields.
            JSONObject resultsJson = new JSONObject();

            JsonUtils.put(resultsJson, "count", (winCount + ""));

            JsonUtils.put(resultsJson, "correct", (correctCount + ""));

            JsonUtils.put(resultsJson, "wrong", (wrongCount + ""));

            JsonUtils.put(resultsJson, "points", (score + ""));

            String matchId = host.matchCode;

            JSONObject params = new JSONObject();

            params = JsonUtils.put(params, "game_results[count]", JsonUtils.getString("count", resultsJson));

            params = JsonUtils.put(params, "game_results[correct]", JsonUtils.getString("correct", resultsJson));

            params = JsonUtils.put(params, "game_results[wrong]", JsonUtils.getString("wrong", resultsJson));

            params = JsonUtils.put(params, "game_results[points]", JsonUtils.getString("points", resultsJson));

            // Results go to Matches/sync for the host's match code while a progress dialog shows,
            // and MatchSyncCallback receives the match id and url.
            String syncUrl = InviteManager.buildSyncUrl(("Matches/sync/mid:" + matchId));
            ProgressDialogBuilder progressDialog = DialogUtils.createProgressDialog(BaseApp.appContext);
            progressDialog.setMessage(BaseApp.getResourceString(R.string.str_online_games_syncing_match));
            RequestTask requestTask = SyncController.createJsonTask(new MatchSyncCallback(BaseApp.appContext, matchId, syncUrl));
            requestTask.setParams(params);
            requestTask.progressDialog = progressDialog;
            requestTask.execute(syncUrl);

            {
                GameHost gameHost = getGameHost();

                // When the host's current fragment is already a MatchHistoryFragment, back is
                // pressed instead of showing a new one.
                if (gameHost.currentFragment instanceof MatchHistoryFragment) {
                    gameHost.onBackPressed();
                } else {
                    gameHost.showFragment(new MatchHistoryFragment());
                }
            }

        }

    }

    /**
     * Resumes play: unless the round has finished, it sets phase 3 and restarts the one-second
     * tick.
     */
    public void startPlay() {
        if (phase == 5) {
            return;
        }

        phase = 3;

        // A tick still pending from before the hold would run beside this one.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);

        onPlayStart();
    }

    /**
     * Counts one answer, and is ignored once phase is 5. From phase 4 it first resumes play, then
     * raises the correct or wrong count and its text, recomputes the score, and calls the matching
     * subclass hook before updateUi.
     */
    public void recordAnswer() {
        if (phase == 5) {
            return;
        }

        if (phase == 4) {
            startPlay();
        }

        boolean isCorrect = isCorrectAnswer();

        if (isCorrect) {
            correctCount++;
            correctsText.setText((correctCount + ""));

            calculateScore();

            pointsText.setText((score + ""));

            onCorrectAnswer();
        } else {
            wrongCount++;
            wrongsText.setText((wrongCount + ""));

            calculateScore();

            pointsText.setText((score + ""));

            onWrongAnswer();
        }

        updateUi();
    }

    /**
     * Phase 5 stops countdownTask and the start countdown at their next run, but nothing is
     * removed from the handlers.
     */
    @Override
    public void onLeave() {
        phase = 5;
        paused = true;
    }

    /**
     * Every three wrong answers cancel one correct answer, and integer division drops the
     * remainder. Example: 7 correct and 5 wrong give (7 - 1) * 10 = 60; 0 correct and 6 wrong give
     * -20.
     */
    @Override
    public void calculateScore() {
        score = (correctCount - (wrongCount / 3)) * 10;
    }

    /**
     * Reloads the current game's records on each update broadcast, except while a round is in play
     * (phase 3).
     */
    class ReceiverHolder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (phase != 3) {

                String title = GameHost.currentGameName();

                loadRecords(title);
            }
        }
    }

    /**
     * The base call builds the views; the root view it keeps is returned instead of the base
     * call's result.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return getRootView();
    }
}
