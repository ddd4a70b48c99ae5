package app.game.tank;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.game.GameStatsFragment;

import ir.apgol.charpayeriazi.R;

/**
 * Base fragment for games that require numeric input via an on-screen keypad.
 * <p>
 * This class provides utility methods to inflate different layouts of the number pad
 */
@SuppressLint("InflateParams")
public abstract class NumberPadFragment extends GameStatsFragment {

    /**
     * Inflates the number pad layout into the view.
     *
     * @param reverse If true, the reversed number pad layout is used.
     */
    public final void inflateNumbersTable(boolean reverse) {
        int resLayout = 0;

        if (reverse) {
            resLayout = R.layout.app_charpaye_riazi_view_numbers_reverse;
        } else {
            resLayout = R.layout.app_charpaye_riazi_view_numbers;
        }

        // Inflated without a parent, then added by hand. Clearing the container first keeps repeat
        // calls from stacking pads.
        View v = getInflater().inflate(resLayout, null);
        ViewGroup c = (LinearLayout) rootView.findViewById(R.id.inc_numbers_table);

        c.removeAllViews();
        c.addView(v);

        // Register the click listener for all 13 pad buttons
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4,

                R.id.button5, R.id.button6, R.id.button7, R.id.button8,

                R.id.button9, R.id.button0, R.id.button10, R.id.button11,

                R.id.button12};
        // One shared listener of kind 0 sends every pad button to onNumberClick.
        final android.view.View.OnClickListener li = new ClickDispatcher(0, this);
        for (int i : ids) {
            // A failure on one id is swallowed so the remaining buttons still get the listener, as
            // when a layout lacks that button.
            try {
                Button p = (Button) findView(i);
                p.setOnClickListener(li);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callback triggered when any button in the inflated number pad is clicked.
     * Subclasses must implement this to handle the input logic.
     *
     * @param v The View instance of the button that was clicked.
     */
    abstract public void onNumberClick(View v);
}
