/*
 * Listens to SlideToggle's slide-out animation and makes the toggled view invisible once it ends;
 * the start and repeat callbacks do nothing.
 */
package app.net;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener {

        public final SlideToggle owner;

        public  HideOnAnimationEnd(SlideToggle owner) {
            this.owner = owner;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {

            owner.view.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {}

        @Override
        public final void onAnimationStart(Animation animation) {}
    }
