package app.game;

import java.io.IOException;

/**
 * The game screen base between the score fragment and the game fragments: the answer counters,
 * the pause flag, and the order in which a game screen builds itself.
 */
public abstract class BaseScreen extends GameScoreFragment {
    public int correctCount, wrongCount, totalCount;
    public boolean paused;

    /**
     * Runs right after the layout is inflated: the views, then the game engine, then the bindings.
     */
    public void onViewCreated(int layoutId) throws IOException {
        initViews(layoutId);
        initGame();
        bindViews();
        setupViews();
    }

    public void initViews(int layoutId) throws IOException {
    }

    public void initGame() {
    }

    public boolean onBackKey() {
        return true;
    }

    public void onLeave() {
    }

    @Override
    public void onDestroyView() {
        onLeave();
        super.onDestroyView();
    }

    /** The inflated layout; getView() is still null while the view is being created. */
    @Override
    public android.view.View getRootView() {
        return rootView;
    }

    /** The play and stranger-match limits are the host's charges. */
    public GameHost getPlayGate() {
        return getGameHost();
    }
}
