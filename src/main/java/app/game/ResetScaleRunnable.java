/*
 * Restores a view's horizontal and vertical scale to 1 over 50 ms when run, ending the pulse that
 * pulseImage starts.
 */
package app.game;

import android.view.View;
import android.widget.ImageView;

public final class ResetScaleRunnable implements Runnable {
    public final View view;

    public ResetScaleRunnable(ImageView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View v = view;
        v.animate().scaleX(1f).setDuration(50);
        v.animate().scaleY(1f).setDuration(50);
    }
}
