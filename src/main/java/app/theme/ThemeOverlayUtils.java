package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import appcompat.ContextThemeWrapper;

public final class ThemeOverlayUtils {
	public static final int[] themeAttrs;
	public static final int[] overlayAttrs;
	static {
		// The order matters: getResourceId(0) and getResourceId(1) below read these two entries.
		themeAttrs = new int[] { 16842752, com.adivery.sdk.R.attr.theme };
		overlayAttrs = new int[] { ir.apgol.charpayeriazi.R.attr.materialThemeOverlay };
	}
	public static Context wrapWithOverlay(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		int materialThemeOverlayId;
		boolean wrapped;
		TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
		materialThemeOverlayId = a.getResourceId(0, 0);
		// Recycled before any early return so the array is always released.
		a.recycle();
		// Skips wrapping when the context already carries this overlay, so overlays do not stack.
		wrapped = context instanceof ContextThemeWrapper && (((ContextThemeWrapper)context).mThemeResource == materialThemeOverlayId);
		if (materialThemeOverlayId == 0 || wrapped) {
			return context;
		}
		ContextThemeWrapper wrappedContext = new ContextThemeWrapper(materialThemeOverlayId, context);
		TypedArray themeA = context.obtainStyledAttributes(attrs, themeAttrs);
		int themeResId;
		int appTheme;
		themeResId = themeA.getResourceId(0, 0);
		appTheme = themeA.getResourceId(1, 0);
		themeA.recycle();
		// The entry at index 0 wins; the entry at index 1 is the fallback, and 0 means neither is
		// set.
		int themeId = (themeResId != 0) ? themeResId : appTheme;
		if (themeId != 0) {
			// true forces this style over what the overlay set.
			wrappedContext.getTheme().applyStyle(themeId, true);
		}
		return wrappedContext;
	}
}
