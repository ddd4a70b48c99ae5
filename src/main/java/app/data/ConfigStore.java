package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.json.JsonUtils;
import app.net.SqliteHelper;

/**
 * The database of one store, plus the record layout and the WHERE clauses over it.
 * A record (a JSON object) is kept as one row: its fields code, type (or input_type), category,
 * subject, discussion, user, parent, create and edit go into the columns of the same name with a
 * leading "_", and the whole record goes into _value as JSON text.
 */
public class ConfigStore extends SqliteHelper {

	public static final String[] recordFields = {"code", "type", "category", "subject", "discussion", "user", "parent", "create", "edit"};

	/** Column name to SQL type of a record table; all the names below are the same object. */
	public static final ContentValues columns = new ContentValues();
	public static final ContentValues defaults = columns;
	public static final ContentValues defaultColumns = columns;
	public static final ContentValues defaultValues = columns;
	public static final ContentValues values = columns;

	static {
		columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
		columns.put("_code", "NCHAR UNIQUE");
		columns.put("_type", "NCHAR");
		columns.put("_category", "NCHAR");
		columns.put("_subject", "NCHAR");
		columns.put("_discussion", "NCHAR");
		columns.put("_user", "NCHAR");
		columns.put("_parent", "NCHAR");
		columns.put("_create", "INTEGER");
		columns.put("_edit", "INTEGER");
		columns.put("_value", "TEXT");
	}

	public ConfigStore(Context context, String name) {
		super(context, name);
	}

	// region rows //
	public static JSONObject toRow(JSONObject record) {
		if (record == null)
			return null;
		JSONObject row = new JSONObject();
		for (String field : recordFields)
			if (record.has(field))
				row = JsonUtils.put(row, "_" + field, JsonUtils.get(field, record));
		if (!row.has("_type") && record.has("input_type"))
			row = JsonUtils.put(row, "_type", JsonUtils.getString("input_type", record));
		return JsonUtils.put(row, "_value", record.toString());
	}

	// a record with the given code (a new one when null), discussion and category, holding the fields of valueText
	public static JSONObject buildRecord(String code, String discussion, String category, String valueText) {
		JSONObject record = JsonUtils.orEmpty(JsonUtils.parse(valueText));
		record = JsonUtils.put(record, "code", code != null ? code : createRecordId(category));
		record = JsonUtils.put(record, "discussion", discussion);
		record = JsonUtils.put(record, "category", category);
		if (!record.has("create"))
			record = JsonUtils.put(record, "create", AppUtils.currentTimeSeconds());
		return record;
	}

	// a local id such as "res-1700000000123-42"
	public static String createRecordId(String prefix) {
		return prefix + "-" + System.currentTimeMillis() + "-" + (int) (Math.random() * 1000);
	}

	// removes a record of the exam records store by its code
	public static void removeRecord(String code) {
		if (code != null)
			BaseApplication.examRecords.database.deleteRows(BaseApplication.examRecords.getTableName(), codeClause(code));
	}
	// endregion rows //

	// region clauses //
	public static String equalsClause(String column, String value) {
		return "`" + column + "` = " + DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public static String codeClause(String code) {
		return equalsClause("_code", code);
	}

	public static String typeClause(String type) {
		return equalsClause("_type", type);
	}

	// the messenger's record kinds ("Message", "Settings") are categories too
	public static String categoryClause(String category) {
		return equalsClause("_category", category);
	}

	public static String userClause(String user) {
		return equalsClause("_user", user);
	}

	// the app a record belongs to (match proposals carry it as their subject)
	public static String whereApp(String app) {
		return equalsClause("_subject", app);
	}

	public static String whereNotUser(String user) {
		return "`_user` != " + DatabaseUtils.sqlEscapeString(String.valueOf(user));
	}

	public static String discussionFilter(String discussion) {
		return equalsClause("_discussion", discussion);
	}

	public static String matchClause(String parent) {
		return equalsClause("_parent", parent);
	}

	// list: quoted values separated by commas, e.g. "'a' , 'b'"
	public static String fieldInClause(String column, String list) {
		return "`" + column + "` IN ( " + list + " )";
	}

	public static String inClause(String list) {
		return fieldInClause("_subject", list);
	}

	// records whose JSON holds the text
	public static String valueFilter(String text) {
		return "`_value` LIKE " + DatabaseUtils.sqlEscapeString("%" + text + "%");
	}

	// records whose status field is (or is not) status, e.g. an exam attempt "inprogress"
	public static String whereStatus(String status) {
		return valueFilter("\"status\":\"" + status + "\"");
	}

	public static String whereNotStatus(String status) {
		return "`_value` NOT LIKE " + DatabaseUtils.sqlEscapeString("%\"status\":\"" + status + "\"%");
	}
	// endregion clauses //
}
