/*
 * Compound view that shows an integer with plus and minus buttons, inflated from one of two
 * layouts, titled or untitled, chosen by layoutResId before initViews runs. The current value
 * lives only in the number text view: each tap parses it, adjusts it and writes it back. It then
 * notifies the direction listener, the general change listener and, when the new value equals
 * targetValue, the match listener. A positive maxCount caps increments and disables the plus
 * button; minus re-enables it and never goes below zero.
 */
package app.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.StringUtils;

import ir.apgol.charpayeriazi.R;

public final class NumberPickerView extends RelativeLayout {

    public TextView numberTextView;
    public ImageView addButton, subtractButton;
    public int layoutResId = R.layout.fallon_view_number_picker_titled;

    public NumberPickerView.OnNumberChangedListener onChangedListener;
    public NumberPickerView.OnNumberChangedListener matchListener = null;
    public NumberPickerView.OnNumberChangedListener onUpClickListener = null;
    public NumberPickerView.OnNumberChangedListener onDownClickListener = null;
    public String targetValue = null;

    public TextView titleTextView;
    /**
     * Values below one mean no limit; the check in the plus handler only applies from one upward.
     */
    public int maxCount = -1;


    public NumberPickerView(Context context) {
        super(context);

        // Must be set before initViews; the FragmentActivity constructor skips this and keeps the
        // titled default.
        layoutResId = R.layout.fallon_view_number_picker;

        initViews();
    }

    public NumberPickerView(FragmentActivity activity) {
        super(activity);

        initViews();
    }

    public final void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(layoutResId, this);

        titleTextView = findViewById(R.id.TxtItemTitle);
        numberTextView = findViewById(R.id.TxtNumberViewer);
        addButton = findViewById(R.id.ImgNumberAdd);
        subtractButton = findViewById(R.id.ImgNumberSubtract);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Parses the displayed text; Integer.valueOf throws NumberFormatException if it is
                // not a plain integer.
                int number = Integer.valueOf(numberTextView.getText().toString());

                // At the cap the value is decremented here and incremented below, so it stays put:
                // with maxCount 5 and "5" shown, the toast appears, plus is disabled and 5 is
                // written again, and the listeners still fire.
                if (maxCount >= 1 && number >= maxCount) {

                    BaseApp.showResourceToast(R.string.str_max_count_reached);

                    addButton.setEnabled(false);

                    number--;
                }

                AppUtils.vibrate(20, getContext());

                number++;

                StringUtils.setNumberText(number, "", numberTextView);

                if (onUpClickListener != null)
                    onUpClickListener.onNumberChanged(NumberPickerView.this);

                if (onChangedListener != null)
                    onChangedListener.onNumberChanged(NumberPickerView.this);

                if (targetValue != null && matchListener != null) {

                    // targetValue is parsed on every tap, and only exact equality with the new
                    // value triggers the match listener.
                    Integer target = Integer.valueOf(targetValue);

                    if (target.intValue() == number) {

                        matchListener.onNumberChanged(NumberPickerView.this);
                    }

                }

            }
        });

        subtractButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Any minus tap re-enables plus, even when the value is already held at zero.
                if (!addButton.isEnabled()) {

                    addButton.setEnabled(true);
                }

                AppUtils.vibrate(20, getContext());

                int number = Integer.valueOf(numberTextView.getText().toString());

                --number;

                // Clamps at zero: "0" becomes -1 and is written back as 0, yet the listeners below
                // still fire.
                if (number <= 0) {

                    number = 0;
                }

                StringUtils.setNumberText(number, "", numberTextView);

                if (onDownClickListener != null)
                    onDownClickListener.onNumberChanged(NumberPickerView.this);

                if (onChangedListener != null) {

                    onChangedListener.onNumberChanged(NumberPickerView.this);
                }

                if (targetValue != null && matchListener != null) {

                    Integer target = Integer.valueOf(targetValue);

                    if (target.intValue() == number) {

                        matchListener.onNumberChanged(NumberPickerView.this);
                    }
                }
            }
        });
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getNumber() {
        return Integer.valueOf(numberTextView.getText().toString());
    }

    public String getTitle() {

        // titleTextView is null when the inflated layout has no title view.
        if (titleTextView != null)
            return titleTextView.getText().toString();

        return null;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void setNumber(int number) {
        StringUtils.setNumberText(number, "", numberTextView);
    }

    public void setOnChangedRunnable(NumberPickerView.OnNumberChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public void setOnDownClickRunnable(NumberPickerView.OnNumberChangedListener onDownClickListener) {
        this.onDownClickListener = onDownClickListener;
    }

    public void setOnUpClickRunnable(NumberPickerView.OnNumberChangedListener onUpClickListener) {
        this.onUpClickListener = onUpClickListener;
    }

    public void setTitle(String title) {

        // Switching to the titled layout rebuilds all children and listeners, so the shown number
        // goes back to the layout's initial text; call this before setNumber.
        if (layoutResId != R.layout.fallon_view_number_picker_titled) {

            layoutResId = R.layout.fallon_view_number_picker_titled;

            removeAllViews();
            initViews();
        }

        titleTextView.setText(title);
    }

    public interface OnNumberChangedListener {

        void onNumberChanged(NumberPickerView pickerView);
    }

}
