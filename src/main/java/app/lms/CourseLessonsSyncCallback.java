/*
 * Handles the JSON reply to a lesson-list sync for one course and subject. When the reply has a
 * "lessons" value, it stores the whole reply in the shared exam records. It then broadcasts an
 * intent with the course id as "cid" and the subject id as "sid" so listeners can refresh. Byte
 * replies are ignored.
 */
package app.lms;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import app.core.SyncController;
import app.core.BaseApplication;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class CourseLessonsSyncCallback extends ResponseHandler {

  public final String courseId;
  public final String subjectId;

  public final ResponseHandler nextCallback = null;

  public CourseLessonsSyncCallback(Context _context,  String _url, String _courseId, String _subjectId) {
    super(_context);
    courseId = _courseId;
    subjectId = _subjectId;
  }

  @Override
  public final void onText(String response) throws IOException {
    JSONObject rootJson = SyncController.parseJsonObject(response);

    if (rootJson != null && rootJson.has("lessons") && nextCallback != null) {
      nextCallback.onText("finished");
    }

    // A reply without a "lessons" value stops here, so nothing is stored and no broadcast is sent.
    if (JsonUtils.get("lessons", rootJson) == null) {
      return;
    }

    BaseApplication.examRecords.storeLessons(rootJson);

    Intent intent = new Intent("raldalia.Lms.course.realtimesynced");
    intent.putExtra("cid", courseId);
    intent.putExtra("sid", subjectId);
    BaseApp.broadcastIntent(null, intent);
  }

  @Override
  public final void onBytes(byte[] response) {
  }
}
