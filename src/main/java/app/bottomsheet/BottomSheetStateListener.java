package app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import internal.ViewUtils;

/**
 * Keeps the behavior and the hideable flag; both are fixed at construction.
 */
public final class BottomSheetStateListener implements ViewUtils.OnApplyWindowInsetsListener {
	public final BottomSheetBehavior behavior;
	public final boolean hideable;
	public BottomSheetStateListener(final BottomSheetBehavior behavior, final boolean hideable) {
		this.behavior = behavior;
		this.hideable = hideable;
	}
}
