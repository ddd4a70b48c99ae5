/*
 * On a tap, opens the key-mode dialog on the fragment's host activity, handing it a ModeRunnable
 * that re-inflates this fragment's number table when run.
 */
package app.game.tank;

import android.view.View;

import calrizo.activities.Settings;

public final class ToggleListener implements View.OnClickListener {

    public final NumberGameFragment fragment;

    public ToggleListener(NumberGameFragment gameFragment) {
        fragment = gameFragment;
    }

    @Override
    public void onClick(View view) {
        Settings.showKeyModeDialog(fragment.getHostActivity(),
                null,
                new ModeRunnable(this));
    }
}
