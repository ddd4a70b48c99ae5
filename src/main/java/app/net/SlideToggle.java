package app.net;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public final class SlideToggle {
    
    public final View view;
    public boolean visible;

    /**
     * Constructor initializes with a {@link LinearLayout}
     */
    public  SlideToggle(LinearLayout view) {

        this.view = view;
        this.visible = false;

        // INVISIBLE rather than GONE keeps the view laid out, so getHeight gives its size on the
        // first toggle.
        view.setVisibility(View.INVISIBLE);
    }

    public final void toggle() {

        // State comes from the view's actual visibility, not from the field, so outside changes
        // are respected.
        visible = view.getVisibility() == View.VISIBLE;

        // Prepare the View for the animation

        if (visible) {

            // Slides down by its own height over 500 ms; the listener then hides it.
            float height = view.getHeight();

            // Create a new animation.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);

            // Set the animation's parameters
            animation.setDuration(500);

            // Set the animation listener
            animation.setAnimationListener(new HideOnAnimationEnd(this));

            // Start the animation
            view.startAnimation(animation);

            visible = false;

        } else {

            // Made visible first so the slide-in from below its height can be seen.
            view.setVisibility(View.VISIBLE);

            float height = view.getHeight();

            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);

            // Set the animation's parameters
            animation.setDuration(500);

            // Start the animation
            view.startAnimation(animation);

            visible = true;
        }
        
    }
}
