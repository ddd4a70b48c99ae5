/*
 * Reads the saved key mode, default 1, and re-inflates the bound fragment's number table, choosing
 * digital keys only when the mode is below 1.
 */
package app.game.tank;

import app.core2.BaseApp;

public final class ModeRunnable implements Runnable {
    public final ToggleListener listener;

    public ModeRunnable(ToggleListener toggleListener) {
        listener = toggleListener;
    }

    @Override
    public void run() {

        int mode = BaseApp.prefs.getInt("nnbac_keys_mode_pref", 1);

        boolean isDigitalKeys = mode < 1;
        listener.fragment.inflateNumbersTable(isDigitalKeys);
    }
}
