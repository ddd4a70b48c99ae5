/*
 * When run, sets one ImageView to the second tank explosion frame, between Frame1Task and
 * Frame3Task.
 */
package app.game;

import android.widget.ImageView;

import ir.apgol.charpayeriazi.R;

public final class Frame2Task implements Runnable {
    public final ImageView view;

    public Frame2Task(ImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setImageResource(R.drawable.img_telvorix_2d_tank_side1_blow2);
    }
}
