/*
 * Builds and sends the course-edit request when the submit button is pressed. It reads the course
 * code from the fragment's record and the confirmed subjects from the subjects button tag. Every
 * form field is then copied into a flat JSON object keyed through the fragment's bracketKey and
 * posterKey. A payload is built only when the code exists and at least one subject is confirmed;
 * otherwise the user gets a fill-the-form toast, as with a bad number. The payload is split into
 * params and files and posted to the tutor course "edit" URL, with EditCourseCallback handling the
 * reply.
 */
package app.lms;

import android.view.View;

import ir.apgol.charpayeriazi.R;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.net.ProgressDialogBuilder;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class EditCourseSubmitListener implements View.OnClickListener {

  public final EditCourseFragment fragment;

  public EditCourseSubmitListener(EditCourseFragment _fragment) {
    fragment = _fragment;
  }

  @Override
  public void onClick(View btnSubmit) {
    JSONObject payload = null;
    // A record without a code leaves payload null and ends at the toast below.
    String courseCode = BaseDatabase.getCode(fragment.record);
    if (courseCode != null) {
      JSONObject formJson = JsonUtils.put(new JSONObject(), fragment.bracketKey("code"), courseCode);
      Object subjectsTag = fragment.subjectsButton.getTag();
      // The tag is read, not selectedSubjects, so only selections confirmed with the accept button
      // are sent.
      if (subjectsTag != null) {
        JSONObject subjectsJson = JsonUtils.toJsonObject(subjectsTag);
        if (subjectsJson != null && subjectsJson.length() != 0) {
          // Re-key the selected subject ids by their position
          String[] subjectIds = JsonUtils.keys(subjectsJson);
          // e.g. {"12":1,"7":1} becomes {"0":"12","1":"7"} in getKeys order, sent under the
          // subjects field name with "[]" appended.
          // Written to a new object, so a position never overwrites an id still to be read.
          int index = 0;
          JSONObject positions = new JSONObject();
          for (String subjectId : subjectIds) {
            positions = JsonUtils.put(positions, "" + index, subjectId);
            index++;
          }
          formJson = JsonUtils.put(formJson, fragment.bracketKey("subjects") + "[]", positions);
          String tutorName = fragment.tutorNameInput.getText().toString();
          formJson = JsonUtils.put(formJson, fragment.bracketKey("tutor"), tutorName);
          // A poster is added only while the preview is visible and tagged; the tag's text is the
          // value sent.
          if (fragment.posterView.getVisibility() == View.VISIBLE && fragment.posterView.getTag() != null) {
            String poster = fragment.posterView.getTag().toString();
            formJson = JsonUtils.put(formJson, fragment.posterKey(), poster);
          }
          String title = fragment.titleInput.getText().toString();
          formJson = JsonUtils.put(formJson, fragment.bracketKey("title"), title);
          String about = fragment.descriptionInput.getText().toString();
          formJson = JsonUtils.put(formJson, fragment.bracketKey("about"), about);
          // Switch states go out as "1" or "0", the same strings bindViews reads back with a
          // threshold of 1.
          formJson = JsonUtils.put(formJson, fragment.bracketKey("lessons_purchable"),
              fragment.sellLessonsSwitch.isChecked() ? "1" : "0");
          formJson = JsonUtils.put(formJson, fragment.bracketKey("sets_purchable"),
              fragment.sellSetsSwitch.isChecked() ? "1" : "0");
          String price = fragment.priceInput.getText().toString();
          // An empty price or discount field is left out of the payload rather than sent as 0;
          // one that is no int (e.g. above 2147483647) is refused like an incomplete form.
          try {
            if (price.length() >= 1) {
              formJson = JsonUtils.put(formJson, fragment.bracketKey("uprice"), Integer.valueOf(price));
            }
            String centOff = fragment.centOffInput.getText().toString();
            if (centOff.length() >= 1) {
              formJson = JsonUtils.put(formJson, fragment.bracketKey("off_cent"), Integer.valueOf(centOff));
            }
          } catch (NumberFormatException e) {
            BaseApp.toastResource(R.string.str_please_fill_all_forms);
            return;
          }
          String tags = fragment.tagsInput.getText().toString();
          payload = JsonUtils.put(formJson, fragment.bracketKey("tags"), tags);
        }
      }
    }
    // Null here means the course code was missing or no subject was confirmed.
    if (payload == null) {
      BaseApp.toastResource(R.string.str_please_fill_all_forms);
      return;
    }

    // jsonBody, jsonQuery
    JSONObject[] jsonParts = BaseDatabase.splitPayload(payload);
    JSONObject jsonBody = jsonParts[0];
    JSONObject jsonQuery = jsonParts[1];

    String url = BaseApplication.lmsUrls.getTutorCoursesUrl("edit");
    ProgressDialogBuilder dialog = DialogUtils
        .createProgressDialog(R.string.lms_editing_course, fragment.getActivity());
    // The reply text goes to EditCourseCallback, which keeps this listener so it can reach the
    // fragment and its host activity.
    RequestTask task = SyncController.createHtmlTask(new EditCourseCallback(this, fragment.getActivity()));
    task.setParams(jsonBody);
    task.setFiles(jsonQuery);
    task.progressDialog = dialog;
    task.execute(url);
  }

}
