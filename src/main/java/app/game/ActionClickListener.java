/*
 * Handles a click by firing a bullet from the tank fragment and then pulsing the fragment's tank
 * image, in that order.
 */
package app.game;

import android.view.View;

public final class ActionClickListener implements
        View.OnClickListener {

    public final TankGameFragment tankFragment;

    public ActionClickListener(TankGameFragment tankFragment) {
        this.tankFragment = tankFragment;
    }

    @Override
    public final void onClick(View view) {
        // fire bullet
        this.tankFragment.fireBullet();
        TankGameFragment.pulseImage(tankFragment, this.tankFragment.tankImage);
    }
}
