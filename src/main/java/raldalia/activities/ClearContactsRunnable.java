/*
 * Runs on the UI thread before a search: empties the owning Contacts screen's row container and
 * makes its loading holder visible.
 */
package raldalia.activities;

import android.view.View;

public final class ClearContactsRunnable implements Runnable {
	public final SearchContactsTask task;

	public ClearContactsRunnable(SearchContactsTask searchContactsTask) {
		this.task = searchContactsTask;
	}

	@Override
	public final void run() {
		this.task.owner.owner.contactsHolder.removeAllViews();
		this.task.owner.owner.loadingHolder.setVisibility(View.VISIBLE);

	}
}
