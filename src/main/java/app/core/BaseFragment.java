package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.game.GameHost;

/**
 * A LayoutFragment whose subclasses give getLayoutId() and find their views in bindViews().
 */
public abstract class BaseFragment extends LayoutFragment {

    public abstract int getLayoutId();

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews();
        return view;
    }

    /** Finds and binds the views of the inflated layout. */
    public void bindViews() {
    }

    public GameHost getGameHost() {
        return (GameHost) getActivity();
    }
}
