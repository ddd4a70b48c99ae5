/*
 * Shows the second explosion frame on every row of a TankGameFragment target list by setting each
 * row's ImgTarget image. Because it is a Runnable, it can be posted to a handler between frame
 * steps.
 */
package app.game;

import app.game.TankGameFragment.TargetHolder;

import android.view.View;
import android.widget.ImageView;

import ir.apgol.charpayeriazi.R;

public final class ExplosionFrame2Task implements Runnable {
    public final TargetHolder holder;

    public ExplosionFrame2Task(TargetHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        for (int index = 0; index <= (holder.targetList.getChildCount() - 1); index++) {
            View itemView = holder.targetList.getChildAt(index);
            // Each child row must contain an ImgTarget view, or the next call fails on a null
            // result.
            ImageView targetImageView = itemView.findViewById(R.id.ImgTarget);
            targetImageView.setImageResource(R.drawable.img_telvorix_2d_tank_side1_blow2);
        }
    }
}
