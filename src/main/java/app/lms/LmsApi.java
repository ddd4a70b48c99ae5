/*
 * Builds the learning-platform URLs and starts two sync requests. Path helpers funnel through
 * buildSyncUrl, which strips one leading slash and prefixes "lms/" before SyncController completes
 * the URL. The purchase and show page URLs go through SyncController.buildMinimalHtmlUrl instead.
 * syncQuestions posts chosen subjects and keywords to the question list through a
 * QuestionsCallback, and syncLessons fetches up to 1000 lessons of one course subject into a
 * CourseLessonsSyncCallback.
 */
package app.lms;

import ir.apgol.charpayeriazi.R;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core.UrlBuilder;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

/** Build API urls for elearning */
public class LmsApi extends UrlBuilder
{
  public static final int DEFAULT_VALUE = 0;

  public LmsApi()
  {
  }

  /**
   * e.g. file name "x" gives "<filesUrl>/LMS/x.json".
   */
  public static String getLmsFileUrl(String fileName) {
    StringBuilder file = new StringBuilder();
    String token = BaseApplication.filesUrl;
    file.append(token);
    file.append("/LMS/");
    file.append(fileName);
    file.append(".json");
    return file.toString();
  }

  public static void syncQuestions(JSONObject subjects, JSONObject keywords, ResponseHandler callback, FragmentActivity host){
    int max = 100;
    String url = getLessonQuestionUrl(max);
    JSONObject dataJson = JsonUtils.createObject(subjects, "sid[]");
    // Keywords are added only when at least one is present, so a null or empty object sends no
    // search key.
    if (keywords != null && keywords.length() >= 1) {
      dataJson = JsonUtils.put(dataJson, "search_keywords[]", keywords);
    }

    ProgressDialogBuilder dialog = null;
    // Without a host activity the request runs with no progress dialog.
    if (host != null) {
      dialog = new ProgressDialogBuilder(host);
      dialog.setMessageResource(R.string.str_syncing_now);
    }

    // QuestionsCallback gets the application context rather than the host, together with the
    // caller's callback and the URL.
    RequestTask task = SyncController.createJsonTask(new QuestionsCallback(
        BaseApp.appContext, callback, url));
    if (dialog != null) {
      task.progressDialog = dialog;
    }
    task.setParams(dataJson);
    task.execute(url);
  }

  public static void syncLessons(String courseId, String subjectId) {
    int maxLessons = 1000;
    // For example, course "5" and subject "9" give "Lessons/List/cid:5/sid:9/cCount:1000", which
    // buildSyncUrl turns into "lms/Lessons/List/cid:5/sid:9/cCount:1000".
    String url = getLessonCourseUrl(courseId, subjectId, maxLessons);

    RequestTask task = SyncController.createJsonTask(new CourseLessonsSyncCallback(BaseApp.appContext, url, courseId, subjectId));
    task.execute(url);
  }

  /** An elearning|LMS lesson buying url make for site
   *
   * @param param item code
   * @return return an url
   */
  @Override
  public final String buildPostUrl(String param)
  {
    // For example, code "42" gives "lms/User/Purchase/item/42" before the minimal HTML URL is
    // built; "lms/" is written here because this path does not go through buildSyncUrl.
    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append("lms/");
    urlBuilder.append("User/Purchase/");
    urlBuilder.append("item/");
    urlBuilder.append(param);
    return SyncController.buildMinimalHtmlUrl(urlBuilder.toString());
  }
  /** An elearning|LMS lesson showing url make for site
   *
   * @param id item id
   * @return return an url
   */
  @Override
  public final String buildGetUrl(String id)
  {
    // For example, id "7" gives "lms/Show/item/7" before the minimal HTML URL is built.
    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append("lms/");
    urlBuilder.append("Show/");
    urlBuilder.append("item/");
    urlBuilder.append(id);
    return SyncController.buildMinimalHtmlUrl(urlBuilder.toString());
  }


  public String getTarget() {
    return "lms";
  }

  private static String getLessonCourseUrl(String courseId, String subjectId, int max) {
    String query = "Lessons/List/cid:" + courseId + "/sid:" + subjectId + "/cCount:" + max;
    return buildSyncUrl(query);
  }

  static private String getLessonQuestionUrl(int perPage) {
    // Page and count are fixed in the path, so this always asks for the first page of 100
    // questions.
    return buildSyncUrl("Questions/List/cPage:1/cCount:100");
  }

  public static String getTutorCoursesUrl(String actionName) {
    String courseId = "";
    String query = "";
    if (courseId.length() >= 1)  query += "/cid:" + courseId;
    // For example, "edit" gives "tutors/courses/edit", which buildSyncUrl turns into
    // "lms/tutors/courses/edit".
    return buildSyncUrl("tutors/courses/" + actionName + query);
  }

  public static String getTutorSeasonsUrl(String actionName) {
    String seasonId = "";
    String query = "";
    if (seasonId.length() >= 1)  query += "/sid:" + seasonId;
    // For example, "new" gives "lms/tutors/seasons/new" once buildSyncUrl adds its prefix.
    return buildSyncUrl("tutors/seasons/" + actionName + query);
  }

  public static String buildSyncUrl(String path)
  {
    // Only one leading slash is stripped, so "/x" and "x" both give "lms/x", while "//x" keeps one
    // slash.
    if (path.startsWith("/")) {
      path = path.substring(1);
    }

    return SyncController.buildSyncUrl("lms/" + path);
  }

  /** An elearning|LMS ultimate purchase executing url make for site
   *
   * @param param item code
   * @return return an url string
   */
  @Override
  public final String resolveUrl(String param)
  {
    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append("User/Purchase/");
    urlBuilder.append("Execute/Ultimate/");
    urlBuilder.append("item:");
    urlBuilder.append(param);

    // For example, item "42" gives "lms/User/Purchase/Execute/Ultimate/item:42"; here the item is
    // joined with a colon, where buildPostUrl uses a slash.
    return buildSyncUrl(urlBuilder.toString());
  }
}
