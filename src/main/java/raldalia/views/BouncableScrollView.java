/*
 * Adds pull-to-refresh and edge callbacks to a ScrollView. setRefreshingLayout takes the header's
 * current negative top margin as its resting place. While the content sits at scroll 0, each
 * downward drag moves that margin toward refreshTriggerMargin and advances a progress bar to
 * match. Lifting the finger at the trigger starts a refresh: it runs scrollUpBounceAction and
 * shows the spinner, and it stays in that state until resetRefreshingLayout is called. Lifting
 * anywhere short of the trigger snaps the header back. Any lift exactly at the top or bottom edge
 * runs the reach-up or reach-down action.
 */
package raldalia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

public class BouncableScrollView extends ScrollView {

    /**
     * The header's top margin is clamped between restMargin and this value. Reaching it arms the
     * refresh.
     */
    public final int refreshTriggerMargin = -2;
    public Runnable scrollUpBounceAction = null;
    public Runnable scrollReachUpAction = null;
    public Runnable scrollReachDownAction = null;

    //refreshing layout
    public LinearLayout refreshingLayout = null;
    /**
     * This is the hidden header position, captured once in setRefreshingLayout.
     */
    public int restMargin;
    public ProgressBar progressBar, customProgressBar;

    public boolean isPulling = false, isReleaseArmed = false, isRefreshing = false;
    public boolean isTouchAtTop = false;
    public boolean refreshEnabled = true;
    /**
     * These are raw Y values from the previous and current move event. Both are zeroed on lift, so
     * the first move of the next gesture gives difY equal to currentRawY.
     */
    public int lastRawY=0,currentRawY=0;
    public boolean scrollEnabled=true;

    public BouncableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scrollHolderHeight = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, touches are never intercepted, so child views receive them.
        if(scrollEnabled){
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        // Pull handling needs refresh enabled, a refresh action and a header. Without them only
        // the edge callbacks on lift run.
        if (refreshEnabled && scrollUpBounceAction!=null && refreshingLayout!=null) {
            if (action == MotionEvent.ACTION_DOWN) {
                // A press within 100 px of the top marks a possible pull, but the header only
                // moves while the scroll is exactly 0.
                int touchTopHoldAreaHeight=100;
                if (this.getScrollY() <= touchTopHoldAreaHeight) {
                    isTouchAtTop = true;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {

                currentRawY = (int)ev.getRawY();
                int difY=currentRawY-lastRawY;
                lastRawY = (int)ev.getRawY();

                //إذا منتظر گرفتن لمس در موژوعیت اولیه باشیم
                if (isTouchAtTop && this.getScrollY() == 0)
                {
                    if (refreshingLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                    {
                        isPulling = true;
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshingLayout.getLayoutParams();

                        // This skips the first move after a lift, where lastRawY is still 0 and
                        // difY would equal the whole raw Y.
                        if(difY==currentRawY){
                            return scrollEnabled ? super.onTouchEvent(ev) : false;
                        }
                        // Example: with restMargin -120, topMargin -50 and difY 80, the sum is 30,
                        // which is clamped to -2.
                        int margin=params.topMargin+difY;
                        if(margin<restMargin){margin=restMargin;}
                        else if(margin>refreshTriggerMargin){margin=refreshTriggerMargin;}

                        // This reads as (at rest and moving down) or (already partly pulled). An
                        // upward drag while at rest is not a pull.
                        if(restMargin==params.topMargin && difY>0 || restMargin!=params.topMargin){
                            isPulling=true;
                        }
                        else{
                            isPulling=false;
                        }

                        if(!isRefreshing && isPulling){
                            // The trigger check uses the margin from before this move, so arming
                            // shows up on the move after the header reaches the trigger.
                            if(params.topMargin==refreshTriggerMargin){
                                isReleaseArmed = true;
                                ((TextView) refreshingLayout.findViewById(R.id.TxtViewRefreshMsg3)).setText(R.string.str_releaseToRefresh);
                            }
                            else if( isReleaseArmed && params.topMargin<refreshTriggerMargin){
                                isReleaseArmed = false;
                                ((TextView) refreshingLayout.findViewById(R.id.TxtViewRefreshMsg3)).setText(R.string.str_pullToRefresh);
                            }
                            // Returning false here keeps the ScrollView from scrolling its content
                            // while the header is being dragged.
                            params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin);
                            requestLayout();
                            // Progress moves with the finger. Its maximum is |trigger - rest|, so
                            // a rest of -120 gives 118.
                            customProgressBar.setProgress(customProgressBar.getProgress()+difY);

                            isPulling=false;
                            return false;
                        }

                    }
                }
            }
            else if (action == MotionEvent.ACTION_UP) {
//سگشی رو به بالا
                if (scrollReachUpAction!=null && this.getScrollY() == 0) {
                    scrollReachUpAction.run();
                }
                //سگشی رو به پایین
                else if (scrollReachDownAction!=null && getChildAt(getChildCount() - 1).getBottom() - (getScrollY() + getHeight()) == 0) {
                    scrollReachDownAction.run();
                }

                //Releasing Refresh
                isTouchAtTop = false;
                    try {

                        if (null != refreshingLayout) {

                            if (refreshingLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshingLayout.getLayoutParams();

                        //ابتدای رفرش
                                if (params.topMargin==refreshTriggerMargin && null!=this.scrollUpBounceAction  && !this.isRefreshing) {
                                    this.isRefreshing = true;
                                    ((TextView) refreshingLayout.findViewById(R.id.TxtViewRefreshMsg3)).setText(R.string.str_refreshing);
                                    progressBar.setVisibility(View.VISIBLE);
                                    customProgressBar.setVisibility(View.GONE);

                                    this.scrollUpBounceAction.run();
                                }
                                else if(params.topMargin<refreshTriggerMargin && params.topMargin!=restMargin){
                                        ((TextView) refreshingLayout.findViewById(R.id.TxtViewRefreshMsg3)).setText(R.string.str_pullToRefresh);
                                        progressBar.setVisibility(View.GONE);
                                        isReleaseArmed = false;
                                        customProgressBar.setProgress(0);
                                        customProgressBar.setVisibility(View.VISIBLE);

                                        params.setMargins(params.leftMargin,restMargin, params.rightMargin, params.bottomMargin);
                                        requestLayout();
                                }
                            }
                        }
                    }
                    catch(Exception ex){ }

                lastRawY = 0;
                currentRawY = 0;
            }
        }

        else if (action == MotionEvent.ACTION_UP) {
            //سگشی رو به بالا
            if (scrollReachUpAction!=null && this.getScrollY() == 0) {
                scrollReachUpAction.run();
            }
            //سگشی رو به پایین
            else if (scrollReachDownAction!=null && getChildAt(getChildCount() - 1).getBottom() - (getScrollY() + getHeight()) == 0) {
                scrollReachDownAction.run();
            }
        }

        // With scrolling off, the event is reported as unhandled and the content does not move.
        return scrollEnabled ? super.onTouchEvent(ev) : false;
    }

    /**
     * After the user has finished refreshing, hide the refreshing view, reset
     * positions for the next refresh
     */
    public final void resetRefreshingLayout() {

        // setRefreshingLayout must have received a non-null header first, because the progress
        // bars and the header are used here without null checks.
        isRefreshing = false;
        isPulling = false;

        customProgressBar.setProgress(0);
        customProgressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (refreshingLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshingLayout.getLayoutParams();
            params.setMargins(params.leftMargin, restMargin , params.rightMargin, params.bottomMargin);
            requestLayout();
        }
    }

    public void setScrollEnabled(boolean enable){
        this.scrollEnabled=enable;
    }
    /**
     * This action runs when a pull is released at the trigger. Setting it also turns on pull
     * handling in onTouchEvent.
     */
    public void setRunOnScrollUpBounce(Runnable action) {
        this.scrollUpBounceAction = action;
    }
    public void setRunOnScrollReachUp(Runnable action) {
        this.scrollReachUpAction = action;
    }
    public void setRunOnScrollReachDown(Runnable action) {
        this.scrollReachDownAction = action;
    }

    public void setRefreshingLayout(LinearLayout refreshingLayout) {

        // A null header is ignored, and any earlier header stays in place.
        if(refreshingLayout==null) return;

        this.refreshingLayout = refreshingLayout;
        // Bringing the header to the front draws it above the scrolled content.
        this.refreshingLayout.bringToFront();
        this.customProgressBar = (ProgressBar)this.refreshingLayout.findViewById(R.id.PrgRefreshCollection_customized);
        this.progressBar = (ProgressBar)this.refreshingLayout.findViewById(R.id.PrgRefreshCollection);

        if (refreshingLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The header must already carry its hidden top margin when it is passed in, because
            // that margin becomes restMargin and sets the progress maximum.
            this.restMargin = ((ViewGroup.MarginLayoutParams) refreshingLayout.getLayoutParams()).topMargin;
            int maxProgress = Math.abs(this.refreshTriggerMargin-this.restMargin);
            customProgressBar.setMax(maxProgress);
            customProgressBar.setProgress(0);
        }
    }

    public void setRefreshEnabled(boolean refreshEnable){
        this.refreshEnabled = refreshEnable;
    }
}
