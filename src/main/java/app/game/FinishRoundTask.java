/*
 * Ends a tank round: it first records the answer on the owning fragment, then hides the target
 * list while keeping its layout space.
 */
package app.game;

import app.game.TankGameFragment.TargetHolder;

import android.view.View;

public final class FinishRoundTask implements Runnable {
    public final TargetHolder holder;

    public FinishRoundTask(TargetHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.outer.recordAnswer();
        holder.targetList.setVisibility(View.INVISIBLE);
    }
}
