/*
 * Carries a search query and its Contacts screen into a worker thread, where run starts a
 * SearchContactsTask that reads both.
 */
package raldalia.activities;

public final class SearchRunnable implements Runnable {
	public final Contacts owner;
	public final String query;

	public SearchRunnable(Contacts contacts, String key) {
		this.owner = contacts;
		this.query = key;
	}

	@Override
	public final void run() {
		SearchContactsTask task = new SearchContactsTask(this);
		task.execute(new Boolean[] {true});
	}
}
