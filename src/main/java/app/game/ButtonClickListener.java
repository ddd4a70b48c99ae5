/*
 * Turns a click into a shot: fires a bullet from the tank fragment, then pulses the fragment's
 * tank image.
 */
package app.game;

import android.view.View;

public final class ButtonClickListener implements
        View.OnClickListener {

    public final TankGameFragment tankFragment;

    public ButtonClickListener(TankGameFragment tankFragment) {
        this.tankFragment = tankFragment;
    }

    @Override
    public final void onClick(View view) {
        // fire bullet
        tankFragment.fireBullet();
        TankGameFragment.pulseImage(tankFragment, tankFragment.tankImage);
    }
}
