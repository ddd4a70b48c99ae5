/*
 * Exam and course store for the LMS, backed by the "lms" database. Sync payloads are split: class
 * and course subject lists go to encrypted files and are reloaded into memory, while classes,
 * courses, sets and lessons go to applyKeys. Query helpers build SQL conditions from a code and
 * its chain of templates, linked through each item's "template" field, and list or count the sets
 * and lessons under it. Per-item "_LastView" values, read with readLong, back the seen count and
 * the update check.
 */
package app.lms;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.data.StringUtils;
import app.net.CommonUtils;
import app.net.SqliteHelper;
import app.json.JsonUtils;

public class LmsSyncStore extends BaseDatabase {
    /**
     * Parsed course subjects, set by loadCourseSubjects only when the file exists.
     */
    public JSONObject courseSubjects;
    /**
     * Parsed class subjects, set the same way by loadClassSubjects.
     */
    public JSONObject classSubjects;

    @Override
    public String getDatabaseName() {
		String str = BaseApplication.appTag;
		return "lms";
	}

	/**
	 * Returns the string that loadCourseSubjects stores under "course_subjects". LmsBaseActivity
	 * treats null as subjects not yet available.
	 */
	public final String getCachedCourseSubjects() {
		String local = readString("course_subjects");
		return local;
	}

	@Override
	public final String getSyncAction() {
		return "raldalia.Lms.synced";
	}

	@Override
	public final boolean isPurchasable(JSONObject json, JSONObject json2) {
		// Counts the conditions that hold, and any one is enough: a lesson with lessons_purchable
		// on the second object, a set with sets_purchable, or a course discussion.
		int bool = 0;
		if (json != null && json.has("input_type_lesson") && json2.has("lessons_purchable")) {
			bool++;
		}
		if (json != null && json.has("input_type_set") && json2.has("sets_purchable")) {
			bool++;
		}
		if (LmsSyncStore.isCourseDiscussion(json)) {
			bool++;
		}
		return bool != 0;
	}

	@Override
	public final boolean hasAccess(JSONObject json) {
		return this.isFilteredOut(json);
	}

	@Override
	public final boolean isFilteredOut(JSONObject json) {
		// Returns true, which hasAccess reports as access, for root users, owners, items with no
		// level or a level of 0 or below, and items whose code, parent code or category is a key
		// of allowedCodes. A null item returns false.
		if (json == null) {
			return false;
		}
		if (BaseApplication.remoteSync.isRoot() || BaseDatabase.isOwner(null, json)) {
			return true;
		}
		String levels = BaseDatabase.getLevel(json);
		if (levels == null) {
			return true;
		}
		// Example: level "0" returns true here, while level "2" goes on to the allowed-codes
		// check.
		if (CommonUtils.parseLong(levels) <= 0) {
			return true;
		}
		long currentLevel = CommonUtils.parseLong(levels);
		String key = BaseDatabase.getCode(json);
		String key2 = BaseDatabase.getParentCode(json);
		String category = BaseDatabase.getField("category", json);
		String[] allowed = JsonUtils.keys(this.allowedCodes);
		if (allowed != null) {
			for (String s : allowed) {
				if (key != null && s.equals(key)) {
					return true;
				}
				if (category != null && s.equals(category)) {
					return true;
				}
				if (key2 == null || !s.equals(key2)) {
					continue;
				}
				return true;
			}
		}
		// The level is at least 1 at this point, so an item that matches no allowed code ends with
		// false.
		if (currentLevel >= 1) {
			return false;
		}
		if (category == null || key2 == null || key2.equals(category)) {
			return false;
		}
		JSONObject parent = this.findByKey(key2);
		return this.isFilteredOut(parent);
	}

	@Override
	public final boolean applySyncPayload(JSONObject payload) {
		// Base handling runs first, on the full payload, before the subject keys are removed.
		this.applyBasePayload(payload);
		JSONObject class_subjects = JsonUtils.getObject("class_subjects", payload);
		if (class_subjects != null) {
			String text = class_subjects.toString();
			String filePath = BaseApplication.storage.lmsDirName + "/classes_subjects.xml";
			BaseApplication.storage.writeEncrypted(text, filePath);
			this.loadClassSubjects();
			// The key is removed once written, so applyKeys no longer sees it.
			payload.remove("class_subjects");
		}
		JSONObject course_subjects = JsonUtils.getObject("course_subjects", payload);
		if (course_subjects != null) {
			String text = course_subjects.toString();
			String filePath = BaseApplication.storage.lmsDirName + "/courses_subjects.xml";
			BaseApplication.storage.writeEncrypted(text, filePath);
			this.loadCourseSubjects();
			payload.remove("course_subjects");
		}
		String[] table_names = new String[]{"classes", "courses", "sets", "lessons"};
		return this.applyKeys(payload, table_names, null);
	}

	@Override
	public final void prepareDatabase() {
		// Subject lists load before the tables. A missing file starts a download whose callback
		// writes the file and reloads it.
		this.loadClassSubjects();
		this.loadCourseSubjects();
		prepareBaseTables();
		SqliteHelper questionsHelper = this.database;
		questionsHelper.ensureTable("questions", ConfigStore.defaultColumns);
		SqliteHelper itemsHelper = this.database;
		// _Items is ensured separately, and only when the helper's own table is not already
		// _Items.
		if (!"_Items".equals(itemsHelper.tableName)) {
			itemsHelper.ensureTable("_Items", null);
		}
	}

	/**
	 * Selects lessons whose listing matches the code or any of its templates, through
	 * ConfigStore.inClause over buildSubjectFilter. A null code gives null.
	 */
	public final JSONObject[] queryLessons(String code) {
		if (code == null) {
			return null;
		}
		String prefix = buildSubjectFilter(code);
		String baseWhere = ConfigStore.inClause(prefix);
		String suffix = " AND ";
		String condition = baseWhere + suffix + ConfigStore.typeClause("input_type_lesson");
		return database.query(condition);
	}

	/**
	 * Works like queryLessons but for sets, and also requires "_category" to fall within that code
	 * list.
	 */
	public final JSONObject[] querySets(String code) {
		if (code == null) {
			return null;
		}
		String prefix = buildSubjectFilter(code);
		String baseWhere = ConfigStore.inClause(prefix);
		String suffix = " AND " + ConfigStore.fieldInClause("_category", prefix);
		String finalCondition = baseWhere + suffix + " AND " + ConfigStore.typeClause("input_type_set");
		return this.database.query(finalCondition);
	}

	/**
	 * Selects sets that match the code through ConfigStore.matchClause. A non-null category
	 * further limits them to that category's code list, and getSeenCount passes null to skip that
	 * limit.
	 */
	public final JSONObject[] querySetsInCategory(String code, String category) {
		if (code == null) {
			return null;
		}
		String prefix = "";
		if (category != null) {
			String filter2 = buildSubjectFilter(category);
			String where = ConfigStore.inClause(filter2);
			String joined = where + " AND ";
			prefix = joined;
		}
		StringBuilder sb = new StringBuilder(prefix);
		String categoryWhere = ConfigStore.matchClause(code);
		sb.append(categoryWhere);
		String condition = sb.append(" AND ").append(ConfigStore.typeClause("input_type_set")).toString();
		return this.database.query(condition);
	}

	// Quoted, comma-separated list of the code and the codes of its template chain
	public final String buildSubjectFilter(String code) {
		String result = null;
		String head = DatabaseUtils.sqlEscapeString(code) + " , ";
		JSONObject subject = this.findItemByCode(code);
		if (subject != null && subject.has("template")) {
			String templateCode = JsonUtils.getString("template", subject);
			JSONObject template = this.findItemByCode(templateCode);
			String body = "";
			// Follows the chain from template to template until an item is missing or has no code.
			for (; template != null; template = this.findItemByCode(JsonUtils.getString("template", template))) {
				String tplCode = JsonUtils.getString("code", template);
				if (tplCode == null) {
					break;
				}
				String itemFragment = DatabaseUtils.sqlEscapeString(tplCode) + " , ";
				body = body + itemFragment;
			}
			if (body.length() != 0) {
				result = body;
			}
		}
		if (result != null) {
			head = StringUtils.concat(head, result);
		}
		String trimmed = head.trim();
		// Example: code A with no template gives "'A' , ", which trims to "'A' ,"; cutting the
		// last two characters leaves "'A'". Each template code adds another quoted entry ahead of
		// the cut.
		String finalResult = trimmed.substring(0, trimmed.length() - 2);
		return finalResult;
	}

	/**
	 * Counts _code values in _Items for sets that are in the code's list or match the code itself.
	 * countLessonItems does the same for lessons.
	 */
	public final int countSetItems(String code) {
		String innerWHERE = buildSubjectFilter(code);
		String clause = ConfigStore.inClause(innerWHERE);
		String whereClause = "(" + clause + " OR " + ConfigStore.matchClause(code) + ")";
		String fullClause = whereClause + " AND " + ConfigStore.typeClause("input_type_set");
		int count = this.database.countRows("_Items", "_code", fullClause);
		return count;
	}

	public final int countLessonItems(String code) {
		String innerWHERE = buildSubjectFilter(code);
		String clause = ConfigStore.inClause(innerWHERE);
		String whereClause = "(" + clause + " OR " + ConfigStore.matchClause(code) + ")";
		String fullClause = whereClause + " AND " + ConfigStore.typeClause("input_type_lesson");
		int count = this.database.countRows("_Items", "_code", fullClause);
		return count;
	}

	public final JSONObject findItemByCode(String code) {
		JSONObject result;
		// A null code returns null without querying.
		if (code == null) {
			result = null;
		} else {
			String condition = ConfigStore.codeClause(code);
			result = database.queryOne(null, condition);
		}
		return result;
	}

	public final void loadCourseSubjects() {
		String path = BaseApplication.storage.lmsDirName + "/courses_subjects.xml";
		String json = BaseApplication.storage.readDecrypted(path);
		if (json == null) {
			// With no file yet, the file is fetched. CoursesSubjectsCallback writes it and calls
			// this method again, which then takes the else branch.
			String url = LmsApi.getLmsFileUrl("subjects");
			SyncController.createJsonTask(new CoursesSubjectsCallback(BaseApp.appContext)).execute(new String[]{url});
		} else {
			courseSubjects = JsonUtils.parse(json);
			// Also cached as a string, which LmsBaseActivity reads to decide whether subjects are
			// ready.
			storeStringChecked("course_subjects", json);
		}
	}

	public final void loadClassSubjects() {
		String path = BaseApplication.storage.lmsDirName + "/classes_subjects.xml";
		String json = BaseApplication.storage.readDecrypted(path);
		// Class subjects use the same fetch-and-reload cycle through ClassSubjectsCallback, but
		// are not cached as a string.
		if (json == null) {
			String url = LmsApi.getLmsFileUrl("class_subjects");
			SyncController.createJsonTask(new ClassSubjectsCallback(BaseApp.appContext)).execute(new String[]{url});
		} else {
			classSubjects = JsonUtils.parse(json);
		}
	}

	/**
	 * Stores the "lessons" section of a lessons reply the way the sync stores it.
	 */
	public final boolean storeLessons(JSONObject root) {
		return this.applyKeys(root, new String[]{"lessons"}, null);
	}

	/**
	 * Number of sets and lessons under code that have been opened (a "_LastView" stamp above 0).
	 */
	public final int getSeenCount(String code) {
		int seen = 0;
		JSONObject[][] groups = new JSONObject[][]{querySetsInCategory(code, null), queryLessons(code)};
		for (JSONObject[] group : groups) {
			if (group == null) {
				continue;
			}
			for (JSONObject child : group) {
				String childCode = BaseDatabase.getCode(child);
				if (childCode != null && readLong(childCode + "_LastView") > 0) {
					seen++;
				}
			}
		}
		return seen;
	}

	/**
	 * True when the item's "update" stamp is newer than the last time it was opened.
	 */
	public final boolean hasUpdate(JSONObject item) {
		String code = BaseDatabase.getCode(item);
		String stamp = BaseDatabase.getField("update", item);
		if (code == null || stamp == null) {
			return false;
		}
		// Example: an update stamp of "200" after a last view of 150 gives true, while 200 against
		// 200 gives false.
		return CommonUtils.parseLong(stamp) > readLong(code + "_LastView");
	}

	public static boolean isCourseDiscussion(JSONObject json) {
		if (json == null) {
			return false;
		}
		ContentValues cv = ConfigStore.defaultColumns;
		String discussion = JsonUtils.getString("discussion", json);
		String category = JsonUtils.getString("category", json);
		// Needs both a discussion and a category of "courses" in any letter case, such as
		// "Courses".
		return discussion != null && category != null && category.toLowerCase().equals("courses");
	}
}
