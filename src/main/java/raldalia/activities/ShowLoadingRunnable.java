/*
 * Posted to the UI thread by LoadContactsTask before loading; makes the owning Contacts screen's
 * loading holder visible.
 */
package raldalia.activities;

import android.view.View;

public final class ShowLoadingRunnable implements Runnable {
	public final LoadContactsTask task;

	public ShowLoadingRunnable(LoadContactsTask loadContactsTask) {
		this.task = loadContactsTask;
	}

	@Override
	public final void run() {
		this.task.owner.owner.loadingHolder.setVisibility(View.VISIBLE);

	}
}
