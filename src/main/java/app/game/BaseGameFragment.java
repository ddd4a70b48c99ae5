package app.game;

import app.base.BaseFragment;

public abstract class BaseGameFragment extends BaseFragment {

    /**
     * Throws ClassCastException if h() returns a non-null value that is not a GameHost.
     */
    public final GameHost getHost() {
        return (GameHost) h();
    }
}
