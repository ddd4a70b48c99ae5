/*
 * Moves registered views sideways within containerWidth, one step per run, with 50 ms between
 * steps. Each SlideItem keeps its direction, speed and listener in a SlideState. addItem registers
 * views, and running or posting run starts the loop.
 */
package app.net;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An Animator controller that moves views in & out of any container
 */
public abstract class SlideAnimator implements Runnable {
    
    public static final int HORIZONTAL = 1;
    
    /**
     * Bound to the Looper of the thread that builds the animator, so run is re-posted onto that
     * thread.
     */
    public final Handler handler = new Handler();
    /**
     * Use to set desired container width
     */
    public static float containerWidth = 0;
    
    /**
     * Contains list of views ({@link SlideItem})
     */
    public ArrayList<SlideItem> items;
    
    /**
     * Specifies position state of a view
     */
    public static final class SlideState extends SlideSettings {
        
        /**
         * True while the view moves left; enabled turns on the edge checks that reverse it.
         */
        public boolean hiding;
        public boolean enabled;
        public SlideListener listener = null;

    }
    
    public static abstract class SlideSettings {
        public double speed;
    }
    
    public interface  SlideListener {
        void onSlideEvent(SlideItem item);
    }
    
    public static final class SlideItem {
        
        public View view;
        public SlideSettings settings;
        public int mode;
        public boolean finished;
        public boolean shown;
    }
    
    /**
     * Adds a slideable view
     */
    public final void addItem(View view, boolean visible, SlideListener listener, double speed) {
        
        SlideState settings = new SlideState();
        // A view added as visible starts by sliding left; a hidden one slides right.
        settings.hiding = visible;
        settings.enabled = true;
        settings.listener = listener;
        settings.speed = speed;

        if(items == null)
            items = new ArrayList<>();

        SlideItem item = new SlideItem();
        item.view = view;
        item.settings = settings;
        item.mode = HORIZONTAL;

        items.add(item);
    }

    @Override
    public void run() {

        // items is created by addItem, so addItem must come before the first run.
        Iterator<SlideItem> iterator = items.iterator();
        SlideItem slideitem = null;
        boolean isScrolled = false;

        while(iterator.hasNext()) {

            try {
                slideitem = iterator.next();
            } catch(Exception e) {
                // on failure the previously fetched item is processed again
            }

            if(slideitem == null)
                continue;

            if(!slideitem.shown) {

                slideitem.view.setVisibility(View.VISIBLE);
                slideitem.shown = true;
            }

            boolean scroll = false;

            if((slideitem.mode == HORIZONTAL) && !slideitem.finished) {

                SlideState settings = (SlideState) slideitem.settings;

                if(settings.enabled) {

                    // While enabled, an x of -10 or less turns a left-moving view right, and a
                    // right edge 10 pixels past containerWidth turns it left; the listener is
                    // called whenever either branch fires. With containerWidth 300 and width 100,
                    // the left turn comes at x 210.
                    if(settings.hiding && slideitem.view.getX() <= -10) {

                        settings.hiding = false;

                        if(settings.listener != null)
                            settings.listener.onSlideEvent(slideitem);

                    } else if(containerWidth - slideitem.view.getX() <= slideitem.view.getWidth() - 10) {

                        settings.hiding = true;

                        if(settings.listener != null)
                            settings.listener.onSlideEvent(slideitem);
                    }
                }

                if(settings.hiding) {
                    // An item becomes GONE and finished once it is 10 pixels clear of the left
                    // side, or once its x passes containerWidth + 10.
                    if(slideitem.view.getX() <= (10 + slideitem.view.getWidth()) * -1) {
                        slideitem.view.setVisibility(View.GONE);
                        slideitem.finished = true;
                    } else {
                        // Each tick moves the view speed pixels, so speed 5 gives 100 pixels per
                        // second.
                        slideitem.view.setX((float) (slideitem.view.getX() - settings.speed * 1));
                        scroll = true;
                    }
                } else {
                    if(slideitem.view.getX() >= containerWidth + 10) {
                        slideitem.view.setVisibility(View.GONE);
                        slideitem.finished = true;
                    } else {
                        slideitem.view.setX((float) (slideitem.view.getX() + settings.speed * 1));
                        scroll = true;
                    }
                }

            }

            if(scroll)
                isScrolled = scroll;
        }

        // Re-posts only if some item moved this tick; otherwise the loop ends until run is posted
        // again.
        if(isScrolled)
            handler.postDelayed(this, 50);
    }
    
}
