/*
 * When run, sets one ImageView to the first tank explosion frame; Frame2Task and Frame3Task set
 * the later frames.
 */
package app.game;

import android.widget.ImageView;

import ir.apgol.charpayeriazi.R;

public final class Frame1Task implements Runnable {
    public final ImageView view;

    public Frame1Task(ImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setImageResource(R.drawable.img_telvorix_2d_tank_side1_blow1);
    }
}
