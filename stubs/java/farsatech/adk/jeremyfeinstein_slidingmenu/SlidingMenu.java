/*
 * Stand-in for the SlidingMenu view of the jfeinstein10 SlidingMenu library (not served by any
 * registry), under the name the app imports. A small working replacement: the menu layout sits
 * beside the content (right side in mode 1, left in mode 0) and is shown, hidden or toggled; no
 * drag gestures. Only the members the app calls; a(), b(), c() are the library's isMenuShowing(),
 * showContent() and toggle() under the names the app uses, and field a its action-bar overlay flag.
 */
package farsatech.adk.jeremyfeinstein_slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {

    public boolean a;
    private View menu;
    private View content;
    private int mode = 0;
    private int behindWidth = LayoutParams.WRAP_CONTENT;
    private boolean slidingEnabled = true;
    private float fadeDegree;
    private int touchModeAbove;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMode(int mode) {
        this.mode = mode;
        arrange();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        if (menu != null)
            menu.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
        menu.setVisibility(GONE);
        arrange();
    }

    public void setContent(View view) {
        content = view;
        content.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        arrange();
    }

    private void arrange() {
        removeAllViews();
        View first = mode == 1 ? content : menu;
        View second = mode == 1 ? menu : content;
        if (first != null)
            addView(first);
        if (second != null)
            addView(second);
    }

    /** isMenuShowing() */
    public boolean a() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    /** showContent(): hides the menu. */
    public void b() {
        if (menu != null)
            menu.setVisibility(GONE);
    }

    /** showMenu() */
    public void showMenu() {
        if (menu != null)
            menu.setVisibility(VISIBLE);
    }

    /** toggle() */
    public void c() {
        if (a())
            b();
        else
            showMenu();
    }
}
