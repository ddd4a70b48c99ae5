package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.MaterialShapeDrawable;

public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final BottomSheetBehavior behavior;
	public BottomSheetAnimationListener(final BottomSheetBehavior behavior) {
		this.behavior = behavior;
	}
	@Override
	public final void onAnimationUpdate(final ValueAnimator animation) {
		float value = (float)animation.getAnimatedValue();
		MaterialShapeDrawable materialShapeDrawable = behavior.materialShapeDrawable;
		// Only a changed value marks the path dirty and redraws, so repeated equal frames cost
		// nothing.
		if (materialShapeDrawable != null && materialShapeDrawable.drawableState.interpolation != value) {
			materialShapeDrawable.drawableState.interpolation = value;
			// The path must be rebuilt, or the new interpolation is not drawn.
			materialShapeDrawable.pathDirty = true;
			materialShapeDrawable.invalidateSelf();
		}
	}
}
