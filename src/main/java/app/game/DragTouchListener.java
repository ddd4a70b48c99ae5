/*
 * Lets the player drag the tank view sideways, with the bullet image following it, and treats a
 * quick press and release as a shot.
 */
package app.game;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.net.CommonUtils;

public final class DragTouchListener implements
        View.OnTouchListener {

    public final TankGameFragment tankFragment;

    public DragTouchListener(TankGameFragment tankFragment) {
        this.tankFragment = tankFragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Save touch down offsets of the dragged view and the bullet image
                this.tankFragment.touchStartX = v.getX() - event.getRawX();
                this.tankFragment.touchStartY = v.getY() - event.getRawY();
                this.tankFragment.touchStartY =
                        this.tankFragment.bulletImage.getX() - event.getRawX();
                // Records the press time in whole seconds for comparison on release.
                this.tankFragment.lastFireTime = CommonUtils.currentTimeSeconds();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Fires only when released within one second of the press: pressed at 100 and
                // released at 101 fires, released at 102 does not.
                if (CommonUtils.currentTimeSeconds() - this.tankFragment.lastFireTime <= 1) {
                    tankFragment.fireBullet();
                    TankGameFragment.pulseImage(tankFragment, this.tankFragment.tankImage);
                }
                break;
            }
            // Only x is animated, with zero duration, so both views jump to the finger's
            // horizontal position and never move vertically.
            case MotionEvent.ACTION_MOVE: {
                // Update target view position
                v.animate()
                        .x(event.getRawX() + this.tankFragment.touchStartX)
                        .setDuration(0)
                        .start();
                this.tankFragment.bulletImage.animate().x(event.getRawX() + this.tankFragment.touchStartY)
                        .setDuration(0).start();
                break;
            }
            // Other actions are not consumed. Returning true for ACTION_DOWN is what keeps the
            // gesture's later events coming to this listener.
            default:
                return false;
        }
        return true;
    }
}
