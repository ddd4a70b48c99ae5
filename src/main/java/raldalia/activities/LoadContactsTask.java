/*
 * Reads all stored contacts in the background for the Contacts screen behind its runnable. Because
 * execute is called from a worker thread, onPreExecute runs there too, so each UI step is posted
 * with runOnUiThread.
 */
package raldalia.activities;

import android.os.AsyncTask;

import app.core.BaseApplication;

import org.json.JSONObject;

public final class LoadContactsTask extends AsyncTask<Boolean, Void, JSONObject> {
	public final ContactsLoadRunnable owner;

	public LoadContactsTask(ContactsLoadRunnable contactsLoadRunnable) {
		this.owner = contactsLoadRunnable;
	}

	@Override
	public final JSONObject doInBackground(Boolean[] params) {
		return BaseApplication.contactsStore.contactStore.listContacts();
	}

	@Override
	public final void onPreExecute() {
		this.owner.owner.runOnUiThread(new ShowLoadingRunnable(this));
	}

	@Override
	public final void onPostExecute(JSONObject contacts) {

		// A null or empty result goes to the hide runnable; any other result goes to the apply
		// runnable.
		if (contacts == null || contacts.length() == 0) {
			this.owner.owner.runOnUiThread(new LoaderHideRunnable(this));
			return;
		}

		this.owner.owner.runOnUiThread(new LoaderApplyRunnable(this, contacts));
	}
}
