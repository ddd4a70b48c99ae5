package keymode;

import android.content.DialogInterface;

import app.game.tank.ModeRunnable;

/**
 * Closes the key mode dialog and, when given, runs the task that rebuilds the number pad.
 */
public final class KeyModeCloseListener implements DialogInterface.OnClickListener {
    public final ModeRunnable runner;

    public KeyModeCloseListener(ModeRunnable runner) {
        this.runner = runner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (runner != null) runner.run();
    }
}
