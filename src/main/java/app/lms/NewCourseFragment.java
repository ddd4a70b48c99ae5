/*
 * Form screen for creating a course, using the same layout as the edit form but starting empty
 * apart from the tutor name. bindViews looks up each input and prefills the tutor field with the
 * signed-in user's name from BaseApplication.remoteSync. It also attaches the subject-picker and
 * submit listeners, which later read the public fields.
 */
package app.lms;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import ir.apgol.charpayeriazi.R;

import app.core.BaseApplication;
import app.profile.UserProfile;

import org.json.JSONObject;

public class NewCourseFragment extends BasePosterFragment {


  public JSONObject selectedSubjects = null;
  public EditText tutorNameInput;
  public EditText titleInput;
  public EditText descriptionInput;
  public Switch sellLessonsSwitch;
  public Switch sellSetsSwitch;
  public EditText priceInput;
  public EditText centOffInput;
  public EditText tagsInput;
  public JSONObject courseSubjects = null;
  public Button subjectsButton;

  public NewCourseFragment() {
  }

  @Override
  public final int getLayoutId() {
    return R.layout.fallon_com_lms_fragment_tutors_course_send;
  }

  @Override
  public final String getFragmentTag() {
    return "new-course";
  }

  @Override
  public final void bindViews() {
    // Each bind starts with an empty selection; the subjects button tag stays unset until accept
    // is pressed, so submitting before then is refused.
    selectedSubjects = new JSONObject();
    subjectsButton = findView(R.id.BtnSendCourseSelectSubjects);
    subjectsButton.setOnClickListener(new NewCourseSubjectsListener(this));


    tutorNameInput = (EditText) findView(R.id.EtxtSendCourseTutorName);
    UserProfile curUser = BaseApplication.remoteSync;
    // A null name is treated as empty, and an empty name leaves the field as the layout set it.
    String userName = curUser.userName == null ? "" : curUser.userName;
    if (userName.length() >= 1) {
      tutorNameInput.setText(userName);
    }


    pickPosterButton = findView(R.id.BtnSendCourseSelectPoster);
    posterView = findView(R.id.ImgSendCoursePosterView);

    titleInput = findView(R.id.EtxtSendCourseTitle);
    descriptionInput = (EditText) findView(R.id.EtxtSendCourseDescribtion);
    sellLessonsSwitch = findView(R.id.SwtchSendCourseSellLessons);
    sellSetsSwitch = findView(R.id.SwtchSendCourseSellSets);
    priceInput = findView(R.id.EtxtSendCoursePrice);
    centOffInput = findView(R.id.EtxtSendCourseCentOff);
    tagsInput = findView(R.id.EtxtSendCourseTags);
    Button submitForm = findView(R.id.BtnSendCourse);
    submitForm.setOnClickListener(new NewCourseSubmitListener(this));

    // The base class runs after this class has assigned the inherited pickPosterButton and
    // posterView.
    super.bindViews();
  }

}
