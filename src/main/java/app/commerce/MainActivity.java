package app.commerce;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.core.LayoutFragment;
import app.core.SlidingMenuActivity;

import org.json.JSONObject;

/**
 * Host of the commerce screens: one LayoutFragment at a time in the container of getContainerId.
 * The static flags tell the root fragment which page to open first.
 */
public abstract class MainActivity extends SlidingMenuActivity {
	/** The section chosen to show. */
	public static String selectedCode;
	/** Open the checkout (purchaser) page, or the cart, when the root fragment starts. */
	public static boolean purchaserView = false, cartView = false;
	public static String defaultSection;

	public FrameLayout container;
	public View loadingView;
	public LayoutFragment currentFragment;

	public abstract String getTitleFor(String section);

	public abstract int getMenuResId(int layoutMode);

	public abstract LayoutFragment createRootFragment();

	public abstract LayoutFragment createFragment(String sectionName);

	public abstract void onSectionSelected(String section);

	public abstract void onSectionChanged();

	public abstract int getDefaultSectionId();

	public abstract int getLoadingViewId();

	public abstract int getContainerId();

	public abstract int getLayoutResId();

	public abstract String getRouterTag();

	public abstract String resolveSection(String section, String subSection, JSONObject extraData);

	public abstract void onReady();

	public abstract void onSetup();

	public abstract boolean handleJson(JSONObject json);

	public abstract void onResumeRouter();

	public abstract void onPauseRouter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, which may move it into the sliding menu.
		setContentView(getLayoutResId());
		container = (FrameLayout) findViewById(getContainerId());
		loadingView = findViewById(getLoadingViewId());
		super.onCreate(savedInstanceState);
		onSetup();
		showFragment(getHomeFragment());
		onReady();
	}

	@Override
	public final void initViews() {
	}

	@Override
	public final String getFragmentTag() {
		return getRouterTag();
	}

	@Override
	public final int getMenuResId() {
		return getMenuResId(0);
	}

	@Override
	public final void onProfileUpdated() {
	}

	@Override
	public final void onImageSynced() {
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeRouter();
	}

	@Override
	public void onPause() {
		onPauseRouter();
		super.onPause();
	}

	/** The root page, a new commerce fragment. */
	public LayoutFragment getHomeFragment() {
		return createRootFragment();
	}

	public final void showFragment(LayoutFragment fragment) {
		if (fragment == null)
			return;
		currentFragment = fragment;
		getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment, getRouterTag()).commitNow();
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}

	public final LayoutFragment getCurrentFragment() {
		return (LayoutFragment) getSupportFragmentManager().findFragmentById(getContainerId());
	}

	public final LayoutFragment getTopFragment() {
		return getCurrentFragment();
	}

	/** Leaves the current page the way the back key does. */
	public final void navigateBack() {
		super.onBackPressed();
	}
}
