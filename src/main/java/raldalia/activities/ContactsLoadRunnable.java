/*
 * Body of the load thread: starts a LoadContactsTask that reaches the Contacts screen through this
 * runnable's owner.
 */
package raldalia.activities;

public final class ContactsLoadRunnable implements Runnable {
	public final Contacts owner;

	public ContactsLoadRunnable(Contacts contacts) {
		this.owner = contacts;
	}

	@Override
	public final void run() {
		LoadContactsTask task = new LoadContactsTask(this);
		task.execute(new Boolean[] {true});
	}
}
