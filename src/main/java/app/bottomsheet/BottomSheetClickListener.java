package app.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.AccessibilityViewCommand;

/**
 * Accessibility action that moves the sheet to the state given at construction.
 */
public final class BottomSheetClickListener implements AccessibilityViewCommand {
	public final int state;
	public final BottomSheetBehavior behavior;
	public BottomSheetClickListener(final BottomSheetBehavior behavior, final int state) {
		this.behavior = behavior;
		this.state = state;
	}
	@Override
	public final boolean perform(final View child) {
		behavior.setState(state);
		// true reports the action as handled.
		return true;
	}
}
