/*
 * Runs on the subject dialog's accept button and copies the fragment's current selectedSubjects
 * onto the subjects button as its tag, which is where the submit listener reads subjects from.
 */
package app.lms;

import android.content.DialogInterface;

public final class EditCourseSubjectOkListener implements DialogInterface.OnClickListener {

  public final EditCourseSubjectsListener listener;

  public EditCourseSubjectOkListener(EditCourseSubjectsListener _listener){
    listener = _listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    listener.fragment.subjectsButton.setTag(listener.fragment.selectedSubjects);
  }
}
