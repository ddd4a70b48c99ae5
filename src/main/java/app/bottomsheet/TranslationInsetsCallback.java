package app.bottomsheet;

import android.view.View;

import java.util.List;

import compat.WindowInsetsAnimationCompat;
import compat.WindowInsetsCompat;

/**
 * Listener for system window inset animations. While an IME insets animation runs, the view's
 * translation moves from its start value towards zero.
 */
public final class TranslationInsetsCallback extends WindowInsetsAnimationCompat.Callback {
	public final View view;
	public int inset;
	public int translation;
	public final int[] location;
	public TranslationInsetsCallback(final View view) {
		location = new int[2];
		this.view = view;
	}
	@Override
	public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, final List<WindowInsetsAnimationCompat> runningAnimations) {
		for (WindowInsetsAnimationCompat animation : runningAnimations) {
			// 8 is the IME insets type
			if ((animation.mImpl.getTypeMask() & 8) != 0) {
				// The start value is read from the field on every frame, so changing it
				// mid-animation moves the path.
				int start = translation;
				float fraction = animation.mImpl.getInterpolatedFraction();
				// Example: start 100 and fraction 0.25 give round(-25) + 100 = 75; at fraction 1
				// it reaches 0.
				float translationY = (float)Math.round(fraction * (0 - start)) + start;
				view.setTranslationY(translationY);
				// Only the first IME animation found is applied.
				break;
			}
		}
		// Insets pass through unchanged.
		return insets;
	}
}
