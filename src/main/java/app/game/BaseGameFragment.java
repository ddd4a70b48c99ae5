package app.game;

import app.core.BaseFragment;

public abstract class BaseGameFragment extends BaseFragment {

    /**
     * Throws ClassCastException if getActivity() returns a non-null value that is not a GameHost.
     */
    public final GameHost getGameHost() {
        return (GameHost) getActivity();
    }
}
