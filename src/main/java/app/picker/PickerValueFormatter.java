package app.picker;

import android.widget.NumberPicker;

import app.net.CommonUtils;

/**
 * Shows each picker value as its decimal text passed through CommonUtils.toPersianDigits.
 */
public final class PickerValueFormatter implements NumberPicker.Formatter {
	public PickerValueFormatter() {
		super();
	}

	@Override
	public final String format(int value) {
		return CommonUtils.toPersianDigits(String.valueOf(value));
	}
}
