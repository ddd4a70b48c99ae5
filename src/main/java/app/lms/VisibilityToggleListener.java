/*
 * Click handler that flips a panel between GONE and VISIBLE. Any state other than GONE, including
 * INVISIBLE, becomes GONE.
 */
package app.lms;

import android.view.View;
import android.widget.RelativeLayout;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final RelativeLayout panel;
    public VisibilityToggleListener(RelativeLayout panel) { this.panel = panel; }

    @Override
    public void onClick(View v) {
        if(panel.getVisibility()== View.GONE)
            panel.setVisibility(View.VISIBLE);
        else
            panel.setVisibility(View.GONE);
    }
}
