package app.picker;

import android.widget.NumberPicker;

import app.collection.ApiConfig;

/**
 * Shows each picker value as its decimal text passed through ApiConfig.localizeDigits.
 */
public final class PickerValueFormatter implements NumberPicker.Formatter {
	public PickerValueFormatter() {
		super();
	}

	@Override
	public final String format(int value) {
		final String tmpStr = String.valueOf(value);
		return ApiConfig.localizeDigits(tmpStr);
	}
}
