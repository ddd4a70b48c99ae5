package app.core;

import android.content.Intent;
import android.database.Cursor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core2.BaseApp;
import app.data.ConfigStore;
import app.json.JsonUtils;

/**
 * A local store: one database of records (see ConfigStore for the row layout) and a key/value
 * "local state" kept in the table _local_state of the same database.
 * A sync section goes through clear() and insertAll(section): the section's base keys
 * (allowed_codes, access_items) and its records ({"items": {"<code>": record}}; subclasses name
 * their own groups) replace what the store held.
 */
public abstract class BaseDatabase {
	public static final String STATE_TABLE = "_local_state";
	public static final String[] baseKeys = {"allowed_codes", "access_items"};

	/** One database under the names the stores use. */
	public final ConfigStore database, store, db, queries, configStore;
	public final ConfigStore config;
	public JSONObject localState;
	public boolean dirty;
	public boolean prepared;
	public JSONObject allowedCodes, accessItems;
	public String storageKey;

	public BaseDatabase() {
		config = database = store = db = queries = configStore = new ConfigStore(BaseApp.appContext, getDatabaseName() + ".db");
	}

	// region hooks //
	public String getPrefix() {
		return getClass().getSimpleName().toLowerCase();
	}

	public String getDatabaseName() {
		return getPrefix();
	}

	public String getTableName() {
		return "_Items";
	}

	public String getAppName() {
		return BaseApplication.appTag;
	}

	public String getSyncAction() {
		return null;
	}

	public String getStoreKey() {
		return getDatabaseName() + "_";
	}

	public void initialize() {
	}

	public void initTable() {
	}

	public void runSync() {
	}

	/** Runs the app's background sync now. */
	public void syncNow() {
		new SyncStarter().run();
	}

	public boolean hasAccess(JSONObject item) {
		return true;
	}

	public boolean isAllowed(JSONObject item) {
		return true;
	}

	public boolean isPurchasable(JSONObject item, JSONObject settings) {
		return false;
	}

	public boolean isFilteredOut(JSONObject item) {
		return false;
	}

	public boolean isUploadable(JSONObject record) {
		return false;
	}

	public boolean isDeletable(JSONObject record) {
		return false;
	}

	public boolean isChanged(JSONObject record, JSONObject old) {
		return old == null || !record.toString().equals(old.toString());
	}

	// an incoming record replaces the stored one unless it is older (by "edit")
	public boolean isNewerRecord(JSONObject record, JSONObject old) {
		return JsonUtils.getLong("edit", record) >= JsonUtils.getLong("edit", old);
	}

	// hook for sections that are not groups of records; true when something changed
	public boolean updateFrom(JSONObject section) {
		return false;
	}

	// the section's base keys, then its records under "items"
	public boolean applySyncPayload(JSONObject section) {
		boolean changed = applyBasePayload(section);
		return applyKeys(section, new String[]{"items"}, null) || changed;
	}

	public boolean applySync(JSONObject section) {
		boolean changed = updateFrom(section);
		changed = applySyncPayload(section) || changed;
		if (changed && getSyncAction() != null)
			BaseApp.broadcastIntent(null, new Intent(getSyncAction()));
		return changed;
	}

	public JSONObject findByKey(String code) {
		if (code == null)
			return null;
		setup();
		return database.queryOne(getTableName(), ConfigStore.codeClause(code));
	}
	// endregion hooks //

	// region setup //
	/** Opens the store once: its local state and its tables. */
	public void setup() {
		if (prepared)
			return;
		prepared = true;
		loadLocalState();
		prepareDatabase();
	}

	public void prepareDatabase() {
		prepareBaseTables();
		initTable();
	}

	public void prepareBaseTables() {
		database.ensureTable(getTableName(), ConfigStore.columns);
	}

	public void loadLocalState() {
		database.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + STATE_TABLE + " ( _key NCHAR PRIMARY KEY , _value TEXT )");
		JSONObject state = new JSONObject();
		Cursor cursor = database.getWritableDatabase().rawQuery("SELECT _key, _value FROM " + STATE_TABLE, null);
		while (cursor.moveToNext())
			state = JsonUtils.put(state, cursor.getString(0), cursor.getString(1));
		cursor.close();
		localState = state;
		allowedCodes = JsonUtils.parse(readString(baseKeys[0]));
		accessItems = JsonUtils.parse(readString(baseKeys[1]));
	}
	// endregion setup //

	// region local state //
	public JSONObject getLocalState() {
		if (localState == null)
			loadLocalState();
		return localState;
	}

	public String readString(String key) {
		return JsonUtils.getString(key, getLocalState());
	}

	public long readLong(String key) {
		return JsonUtils.getLong(key, getLocalState());
	}

	public boolean readBoolean(String key) {
		return JsonUtils.getBoolean(key, getLocalState());
	}

	public void storeValue(String key, String value) {
		if (key == null)
			return;
		getLocalState();
		if (value == null) {
			removeValue(key);
			return;
		}
		database.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + STATE_TABLE + " ( _key , _value ) VALUES ( ? , ? )", new Object[]{key, value});
		localState = JsonUtils.put(localState, key, value);
	}

	// stores the value only when it differs from the stored one
	public void storeStringChecked(String key, String value) {
		if (value != null && !value.equals(readString(key)))
			storeValue(key, value);
	}

	public void storeBoolean(String key, boolean value) {
		storeValue(key, String.valueOf(value));
	}

	public void storeLong(String key, long value) {
		storeValue(key, String.valueOf(value));
	}

	public void putInt(String key, int value) {
		storeValue(key, String.valueOf(value));
	}

	public void removeValue(String key) {
		getLocalState();
		database.getWritableDatabase().execSQL("DELETE FROM " + STATE_TABLE + " WHERE _key = ?", new Object[]{key});
		localState.remove(key);
	}
	// endregion local state //

	// table null: the store's own table
	public void saveRecord(String table, JSONObject record) {
		if (record == null)
			return;
		setup();
		database.save(table != null ? table : getTableName(), record);
	}

	/**
	 * Empties the store's own table for a sync section to fill again. What the app itself makes
	 * and the server does not send stays: the exam results it saves, its other tables (e.g. the
	 * question bank, the contacts) and the local state.
	 */
	public void clear() {
		setup();
		database.getWritableDatabase().delete("`" + getTableName() + "`", "`_category` IS NOT ?", new String[]{"Exam_Results"});
	}

	/** Applies a sync section; true when something changed. */
	public boolean insertAll(JSONObject section) {
		if (section == null)
			return false;
		setup();
		return applySync(section);
	}

	// allowed_codes and access_items of a section, kept in the local state
	public boolean applyBasePayload(JSONObject section) {
		boolean changed = false;
		JSONObject allowed = JsonUtils.getObject(baseKeys[0], section);
		if (allowed != null) {
			allowedCodes = allowed;
			storeValue(baseKeys[0], allowed.toString());
			changed = true;
		}
		JSONObject access = JsonUtils.getObject(baseKeys[1], section);
		if (access != null) {
			accessItems = access;
			storeValue(baseKeys[1], access.toString());
			changed = true;
		}
		return changed;
	}

	/**
	 * Saves the records of each group {"<code>": record} into table (null: the store's own
	 * table). A record without a code takes its key. A stored record is replaced only by a newer
	 * one (isNewerRecord). True when a record was saved.
	 */
	public boolean applyKeys(JSONObject section, String[] groups, String table) {
		boolean changed = false;
		String name = table != null ? table : getTableName();
		for (String group : groups) {
			JSONObject records = JsonUtils.getObject(group, section);
			String[] codes = JsonUtils.keys(records);
			if (codes == null)
				continue;
			for (String code : codes) {
				JSONObject record = JsonUtils.getObject(code, records);
				if (record == null)
					continue;
				if (!record.has("code"))
					record = JsonUtils.put(record, "code", code);
				JSONObject old = database.queryOne(name, ConfigStore.codeClause(JsonUtils.getString("code", record)));
				if (old != null && !isNewerRecord(record, old))
					continue;
				database.save(name, record);
				changed = true;
			}
		}
		return changed;
	}
	// endregion records //

	// region record fields //
	public static String getString(String key, JSONObject record) {
		return JsonUtils.getString(key, record);
	}

	public static String getField(String key, JSONObject record) {
		return JsonUtils.getString(key, record);
	}

	public static String getFieldValue(String key, JSONObject record) {
		return JsonUtils.getString(key, record);
	}

	public static String getStringValue(String key, JSONObject record) {
		return JsonUtils.getString(key, record);
	}

	public static int getInt(String key, JSONObject record) {
		return JsonUtils.getInt(key, record);
	}

	public static int readInt(String key, JSONObject record) {
		return JsonUtils.getInt(key, record);
	}

	public static boolean readBoolean(String key, JSONObject record) {
		return JsonUtils.getBoolean(key, record);
	}

	public static String getCode(JSONObject record) {
		return JsonUtils.getString("code", record);
	}

	public static String getTitle(JSONObject record) {
		return JsonUtils.getString("title", record);
	}

	public static String getName(JSONObject record) {
		return JsonUtils.getString("name", record);
	}

	public static String getDescription(JSONObject record) {
		return JsonUtils.getString("description", record);
	}

	public static String getTextValue(JSONObject record) {
		return JsonUtils.getString("text", record);
	}

	public static String getLastText(JSONObject record) {
		return JsonUtils.getString("text", record);
	}

	public static String getMessageText(JSONObject record) {
		return JsonUtils.getString("text", record);
	}

	public static String getParentCode(JSONObject record) {
		return JsonUtils.getString("parent", record);
	}

	public static String getLevel(JSONObject record) {
		return JsonUtils.getString("level", record);
	}

	public static String getUserCode(JSONObject record) {
		return JsonUtils.getString("user", record);
	}

	public static String getSenderCode(JSONObject record) {
		return JsonUtils.getString("sender", record);
	}

	public static String getReceiverCode(JSONObject record) {
		return JsonUtils.getString("receiver", record);
	}

	public static String getInviteText(JSONObject record) {
		return JsonUtils.getString("text", record);
	}

	public static long getCreateTime(JSONObject record) {
		return JsonUtils.getLong("create", record);
	}

	// the later of create and edit
	public static long getLastTime(JSONObject record) {
		return Math.max(JsonUtils.getLong("create", record), JsonUtils.getLong("edit", record));
	}

	public static JSONObject getExam(JSONObject record) {
		return JsonUtils.getObject("exam", record);
	}

	public static String getExamTitle(JSONObject record) {
		return getTitle(getExam(record));
	}

	// the exam's description, its text (as the exam's setup screen shows it)
	public static String getExamAbout(JSONObject record) {
		return JsonUtils.getString("text", getExam(record));
	}

	// code null: the signed-in user
	public static boolean isOwner(String code, JSONObject record) {
		if (code == null && BaseApplication.remoteSync != null)
			code = BaseApplication.remoteSync.getCode();
		return code != null && code.equals(getUserCode(record));
	}

	public static String getPoster(JSONObject record) {
		return JsonUtils.getString("poster", record);
	}

	/** A form's fields split in two: {plain fields, fields naming a local file to upload}. */
	public static JSONObject[] splitPayload(JSONObject form) {
		JSONObject plain = new JSONObject(), files = new JSONObject();
		for (String key : JsonUtils.keys(form)) {
			Object value = JsonUtils.get(key, form);
			boolean file = value instanceof String && new java.io.File((String) value).isFile();
			if (file)
				files = JsonUtils.put(files, key, value);
			else
				plain = JsonUtils.put(plain, key, value);
		}
		return new JSONObject[]{plain, files};
	}

	/**
	 * The records of a table (their category) bound to code (their discussion), narrowed by cond
	 * when given: null for none, the record itself for one, else the records keyed by code.
	 */
	public JSONObject query(String code, String table, String cond) {
		setup();
		String where = ConfigStore.discussionFilter(code) + " AND " + ConfigStore.categoryClause(table) + (cond == null ? "" : " AND " + cond);
		JSONObject[] rows = database.queryJsonRows(getTableName(), where, null);
		if (rows == null || rows.length == 0)
			return null;
		if (rows.length == 1)
			return rows[0];
		JSONObject all = new JSONObject();
		for (JSONObject row : rows)
			all = JsonUtils.put(all, getCode(row), row);
		return all;
	}

	public static JSONObject getFileLinks(JSONObject record) {
		return JsonUtils.getObject("files", record);
	}

	public static JSONObject getSecureFileLinks(JSONObject record) {
		return JsonUtils.getObject("secure_files", record);
	}

	// the names of a record's files (secure: "secure_files") and, with links, of its file_link; null when none
	public static String[] collectFileNames(String type, JSONObject record, boolean secure, boolean links) {
		List<String> names = new ArrayList<>();
		String[] files = JsonUtils.keys(JsonUtils.getObject(secure ? "secure_files" : "files", record));
		if (files != null)
			names.addAll(java.util.Arrays.asList(files));
		String link = JsonUtils.getString("file_link", record);
		if (links && link != null && link.length() > 0)
			names.add(link.substring(link.lastIndexOf('/') + 1));
		return names.isEmpty() ? null : names.toArray(new String[0]);
	}
	// endregion exams //

	/** Shows the local image file; a missing one is downloaded from url into it first. */
	public void loadImage(final java.io.File local, String url, final android.widget.ImageView view, final android.widget.ProgressBar progress) {
		if (local.isFile()) {
			view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(local.getAbsolutePath()));
			return;
		}
		if (progress != null)
			progress.setVisibility(android.view.View.VISIBLE);
		app.data.RequestTask task = SyncController.createDefaultTask();
		task.saveCallback = new app.net.ResponseHandler() {
			@Override
			public void onText(String text) {
			}

			@Override
			public void onBytes(byte[] bytes) {
				if (progress != null)
					progress.setVisibility(android.view.View.GONE);
				if (local.isFile())
					view.setImageBitmap(android.graphics.BitmapFactory.decodeFile(local.getAbsolutePath()));
			}
		};
		task.execute(url, local.getAbsolutePath());
	}
	// endregion record fields //

	// region chat and shop record fields //
	// a message's writer and the chat it was sent to
	public static String getSenderId(JSONObject record) {
		return JsonUtils.getString("writer", record);
	}

	public static String getReceiverId(JSONObject record) {
		return JsonUtils.getString("discussion", record);
	}

	// a user's key: the writer of a user record, else its code
	public static String getKeyOf(JSONObject record) {
		String writer = JsonUtils.getString("writer", record);
		return writer != null ? writer : getCode(record);
	}

	// the record's picture: its thumbnail when thumb is set and there is one, else its image
	public static String getImageUrl(JSONObject record, boolean thumb) {
		String url = thumb ? JsonUtils.getString("thumb", record) : null;
		return url != null ? url : JsonUtils.getString("image", record);
	}

	public static String getThumbPath(JSONObject record, boolean full) {
		return getImageUrl(record, !full);
	}

	// the server folder and the file name of the record's thumbnail
	public static String getThumbDir(JSONObject record) {
		String path = getThumbPath(record, false);
		return path == null || path.lastIndexOf('/') < 0 ? null : path.substring(0, path.lastIndexOf('/'));
	}

	public static String getThumbName(JSONObject record) {
		String path = getThumbPath(record, false);
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getAffiliationId(JSONObject record) {
		String id = JsonUtils.getString("affid", record);
		return id != null ? id : getCode(record);
	}

	public static String getPostText(JSONObject record) {
		return JsonUtils.getString("text", record);
	}

	// the files of a post ("files", or "secure_files") whose MIME type contains type; null when none
	public static JSONObject findFiles(String type, JSONObject record, boolean secure, boolean all) {
		return filesOfType(JsonUtils.getObject(secure ? "secure_files" : "files", record), type);
	}

	public static JSONObject findAttachments(String type, JSONObject record, boolean secure, boolean all) {
		return filesOfType(JsonUtils.getObject(secure ? "secure_attachments" : "attachments", record), type);
	}

	private static JSONObject filesOfType(JSONObject files, String type) {
		String[] names = JsonUtils.keys(files);
		if (names == null)
			return null;
		JSONObject found = new JSONObject();
		for (String name : names) {
			JSONObject file = JsonUtils.getObject(name, files);
			String mime = JsonUtils.getString("type", file);
			if (mime != null && mime.contains(type))
				found = JsonUtils.put(found, name, file);
		}
		return found.length() > 0 ? found : null;
	}
	// endregion chat and shop record fields //
}
