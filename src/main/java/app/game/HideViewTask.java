/*
 * Makes one view INVISIBLE when run, keeping its layout space, so it can be posted as a delayed
 * step.
 */
package app.game;

import android.view.View;

public final class HideViewTask implements Runnable {
    public final View view;

    public HideViewTask(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
