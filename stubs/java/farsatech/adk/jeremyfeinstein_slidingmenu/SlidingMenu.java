/*
 * Stand-in for the SlidingMenu view of the jfeinstein10 SlidingMenu library (not served by any
 * registry), under the name the app imports. A small working replacement: the menu layout sits
 * beside the content (right side in mode 1, left in mode 0) and is shown, hidden or toggled; no
 * drag gestures. Only the members the app calls, and the action-bar overlay flag as a field.
 */
package farsatech.adk.jeremyfeinstein_slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public boolean actionbarOverlay;
    private View menu;
    private View content;
    private int mode = 0;
    private int behindWidth = LayoutParams.WRAP_CONTENT;
    private boolean slidingEnabled = true;
    private float fadeDegree;
    private int touchModeAbove;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        arrange();
    }

    public void setMenu(int layoutResId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        // Hidden behind the content but laid out, as in the library.
        menu.setVisibility(INVISIBLE);
        arrange();
    }

    public void setContent(View view) {
        content = view;
        arrange();
    }

    /** The menu is the first child, as in the library, so findViewById finds its views first. */
    private void arrange() {
        removeAllViews();
        if (menu != null)
            addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, mode == 1 ? Gravity.RIGHT : Gravity.LEFT));
        if (content != null)
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place();
    }

    /** While the menu shows, the content makes room for it beside it. */
    private void place() {
        if (content == null)
            return;
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        int room = isMenuShowing() ? (behindWidth > 0 ? behindWidth : menu.getWidth()) : 0;
        params.rightMargin = mode == 1 ? room : 0;
        params.leftMargin = mode == 1 ? 0 : room;
        content.setLayoutParams(params);
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    /** Hides the menu. */
    public void showContent() {
        if (menu != null)
            menu.setVisibility(INVISIBLE);
        place();
    }

    public void showMenu() {
        if (menu != null)
            menu.setVisibility(VISIBLE);
        place();
    }

    public void toggle() {
        if (isMenuShowing())
            showContent();
        else
            showMenu();
    }
}
