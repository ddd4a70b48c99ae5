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
        rootView = view;
        try {
            onViewCreated(getLayoutId());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return view;
    }

    /** The inflated layout (the game screens' name for contentView). */
    public View rootView;

    /** Runs right after the layout is inflated: binds the views, then sets them up. */
    public void onViewCreated(int layoutId) throws java.io.IOException {
        bindViews();
        setupViews();
    }

    /** Sets up the bound views. */
    public void setupViews() {
    }

    /** Finds and binds the views of the inflated layout. */
    public void bindViews() {
    }

    public GameHost getGameHost() {
        return (GameHost) getActivity();
    }
}
