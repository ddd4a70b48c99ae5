/*
 * Runs the search for its SearchRunnable's query in the background. It clears the list before
 * starting and posts the outcome to the owning Contacts screen afterward. It is executed from a
 * worker thread, so its UI steps go through runOnUiThread.
 */
package raldalia.activities;

import app.core.BaseApplication;
import app.data.StringUtils;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.net.SqliteHelper;
import app.social.ContactsDatabase;
import app.social.ContactsManager;

import android.os.AsyncTask;

import org.json.JSONObject;

public final class SearchContactsTask extends AsyncTask<Boolean, Void, JSONObject> {

	public final SearchRunnable owner;

	public SearchContactsTask(SearchRunnable searchRunnable) {
		this.owner = searchRunnable;
	}

	@Override
	public final JSONObject doInBackground(Boolean[] params) {
		ContactsDatabase localSync = BaseApplication.contactsStore;
		ContactsManager contactStore = localSync.contactStore;
		String query = this.owner.query;
		String key = contactStore.prepareQuery(query);
		JSONObject result;
		// If prepareQuery reduces the query to null or empty, all contacts are listed, just as a
		// plain load does.
		if (key == null || key.length() == 0) {
			result = contactStore.listContacts();
		} else {
			// Quotes are doubled so the search text stays inside the SQL literal
			String escapedKey = key.replace("'", "''");
			// Matches rows whose number or name contains the key, keeps only rows with a non-empty
			// code, and orders them by name.
			String where = StringUtils.concat("(`number` LIKE '%" + escapedKey + "%' OR `name` LIKE '%" + escapedKey + "%')",
					" AND ( `code` != '' AND `code` IS NOT NULL )");
			result = SqliteHelper.toJson(localSync.database.select("contacts", "*", where, "ORDER BY `name`"));
			if (result == null) {
				// Retry with the converted form of the search text
				String convertedKey = CommonUtils.toPersianDigits(key).replace("'", "''");
				String convertedWhere = StringUtils.concat("(`number` LIKE '%" + convertedKey + "%' OR `name` LIKE '%" + convertedKey + "%')",
						" AND ( `code` != '' AND `code` IS NOT NULL )");
				result = SqliteHelper.toJson(localSync.database.select("contacts", "*", convertedWhere, "ORDER BY `name`"));
			}
			// Both null and empty become an empty object, which onPostExecute treats as no
			// results.
			if (result == null) {
				result = new JSONObject();
			} else if (result.length() == 0) {
				result = new JSONObject();
			} else if (result.has("number")) {
				// A single row comes back flat; wrap it under its number
				String number = JsonUtils.getString("number", result);
				result = JsonUtils.put(new JSONObject(), number, result);
			}
		}
		return result;
	}

	@Override
	public final void onPreExecute() {
		this.owner.owner.runOnUiThread(new ClearContactsRunnable(this));
	}

	@Override
	public final void onPostExecute(JSONObject contacts) {

		if (contacts == null || contacts.length() == 0) {
			// With no results the refresher hide runnable is posted; any other result goes to the
			// apply runnable below.
			this.owner.owner.runOnUiThread(new RefresherHideRunnable(this));
			return;
		}

		this.owner.owner.runOnUiThread(new RefresherApplyRunnable(this, contacts));
	}
}
