package calrizo.activities;

import android.animation.Animator;
import android.view.View;

public final class SpinEndListener implements Animator.AnimatorListener {
    private final View view;

    public SpinEndListener(View view) {
        this.view = view;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        int spinCount = (int)Math.floor(view.getRotation() / 360);
        if(spinCount == 0)
            spinCount = 1;
        if(view.getRotation() != 0) {
            view.animate().rotation(0).setDuration(spinCount * 150L).start();
        }
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {
    }
}
