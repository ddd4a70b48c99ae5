/*
 * Hides every row of a TankGameFragment target list when run. It uses INVISIBLE, so the rows keep
 * their space in the layout.
 */
package app.game;

import app.game.TankGameFragment.TargetHolder;

import android.view.View;

public final class HideChildrenTask implements Runnable {
    public final TargetHolder holder;

    public HideChildrenTask(TargetHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        for (int index = 0; index <= (holder.targetList.getChildCount() - 1); index++) {
            View itemView = holder.targetList.getChildAt(index);
            itemView.setVisibility(View.INVISIBLE);
        }
    }
}
