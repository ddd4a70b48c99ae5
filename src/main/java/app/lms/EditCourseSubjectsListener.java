/*
 * Opens the multi-choice subject dialog for the edit form. It restarts the working selection from
 * the subjects button tag and reloads the subject list. It then ticks each row whose id is already
 * selected and wires the choice and accept listeners, which both reach the fragment through this
 * listener.
 */
package app.lms;

import android.app.AlertDialog;
import android.view.View;

import ir.apgol.charpayeriazi.R;

import app.core.BaseApplication;
import app.core2.BaseApp;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class EditCourseSubjectsListener implements View.OnClickListener {

  public final EditCourseFragment fragment;

  public EditCourseSubjectsListener(EditCourseFragment _fragment) {
    fragment = _fragment;
  }

  @Override
  public void onClick(View v) {
    // Starting from the tag discards ticks from an earlier dialog that was closed without pressing
    // accept.
    fragment.selectedSubjects = JsonUtils.toJsonObject(fragment.subjectsButton.getTag());
    if (fragment.selectedSubjects == null) {
      // Create a new selection json that will be set on this button
      fragment.selectedSubjects = new JSONObject();
    }

    BaseApplication.examRecords.loadCourseSubjects();
    fragment.courseSubjects = BaseApplication.examRecords.courseSubjects;
    String[] subjectNames = JsonUtils.values(fragment.courseSubjects);

    // With no subject names there are no rows to show, so a toast replaces the dialog.
    if (subjectNames == null) {
      BaseApp.toastResource(R.string.lms_no_course_subject_founded);
      return;
    }

    // Rows follow the key order of courseSubjects, so row i here is the same index the choice
    // listener maps back through keys[i].
    boolean[] selection = new boolean[fragment.courseSubjects.length()];
    String[] keys = JsonUtils.keys(fragment.courseSubjects);

    int itemIndex = 0;
    for (String key : keys) {
      if (fragment.selectedSubjects.has(key)) {
        selection[itemIndex] = true;
      } else {
        selection[itemIndex] = false;
      }
      itemIndex++;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setMultiChoiceItems(subjectNames, selection, new EditCourseSubjectChoiceListener(this));
    builder.setPositiveButton(R.string.str_accept, new EditCourseSubjectOkListener(this));
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
