package app.core;

import android.view.View;

/**
 * Scrolls a list fragment to its newest post. New posts are appended at the bottom of the list,
 * so this scrolls down to the last child.
 */
public final class ScrollToTop implements Runnable {
	public final BaseListFragment fragment;

	public ScrollToTop(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (this.fragment.scrollView != null) {
			this.fragment.scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}
}
