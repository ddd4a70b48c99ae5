/*
 * Reacts to each tick or untick in the edit form's subject dialog by updating the fragment's
 * selectedSubjects. The clicked row index is mapped to a subject id through the key order of
 * courseSubjects, which is the order the dialog rows were built in. The change reaches the button
 * tag only when the accept listener runs.
 */
package app.lms;

import android.content.DialogInterface;

import app.core.BaseApplication;
import app.core2.BaseApp;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class EditCourseSubjectChoiceListener implements DialogInterface
    .OnMultiChoiceClickListener {

  public final EditCourseSubjectsListener listener;

  public EditCourseSubjectChoiceListener(EditCourseSubjectsListener _listener) {
    listener = _listener;
  }

  @Override
  public void onClick(DialogInterface dialog,
                      int which,
                      boolean isChecked) {
    // A null selection is replaced so the has and put calls below always have an object.
    if (listener.fragment.selectedSubjects == null) {
      listener.fragment.selectedSubjects = new JSONObject();
    }

    if (listener.fragment.courseSubjects == null) {
      BaseApplication.examRecords.loadCourseSubjects();
      listener.fragment.courseSubjects = BaseApplication.examRecords.courseSubjects;
    }

    String[] keys = JsonUtils.keys(listener.fragment.courseSubjects);
    String[] values = JsonUtils.values(listener.fragment.courseSubjects);

    if (keys == null || values == null) {
      BaseApp.toast("Problem With Course Subjects");
      return;
    }

    // An index past either array is refused, e.g. which 3 with only 3 subjects would read past
    // keys[2].
    if (which >= keys.length || which >= values.length) {
      BaseApp.toast("Problem With Course Subjects");
      return;
    }


    String selectedSubjectId = keys[which];

    // Only unticking an id that is present removes it; every other click stores the id with value
    // 1.
    if (listener.fragment.selectedSubjects.has(selectedSubjectId) && ! isChecked) {
      listener.fragment.selectedSubjects.remove(selectedSubjectId);
    } else {
      listener.fragment.selectedSubjects = JsonUtils.put(listener.fragment.selectedSubjects, selectedSubjectId, 1);
    }
  }
}
