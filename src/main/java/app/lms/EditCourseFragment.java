/*
 * Form screen for editing an existing course, filled from the inherited record. bindViews looks up
 * each input of the shared course-send layout and copies the record's subjects, tutor, title,
 * about text, purchase flags, price, discount and tags into them. It also attaches the
 * subject-picker and submit listeners, which later read these public fields. The subject selection
 * lives both in selectedSubjects and as the subjects button's tag, and the submit listener reads
 * only the tag.
 */
package app.lms;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import ir.apgol.charpayeriazi.R;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.net.CommonUtils;

import app.json.JsonUtils;

import org.json.JSONObject;

public class EditCourseFragment extends BasePosterFragment {

  /**
   * Chosen subject ids as keys; the dialog listeners replace this object and add or remove ids in
   * it.
   */
  public JSONObject selectedSubjects = null;
  public EditText tutorNameInput;
  public EditText titleInput;
  public EditText descriptionInput;
  public Switch sellLessonsSwitch;
  public Switch sellSetsSwitch;
  public EditText priceInput;
  public EditText centOffInput;
  public EditText tagsInput;
  /**
   * Every subject on offer, keyed by id with the display name as value, taken from the shared exam
   * records; it is used to drop unknown selections and to build the picker rows.
   */
  public JSONObject courseSubjects = null;
  public Button subjectsButton;

  public EditCourseFragment() {
  }

  @Override
  public final int getLayoutId() {
    return R.layout.fallon_com_lms_fragment_tutors_course_send;
  }

  @Override
  public final String getFragmentTag() {
    return "edit-course";
  }

  @Override
  public final void bindViews() {
    subjectsButton = findView(R.id.BtnSendCourseSelectSubjects);
    subjectsButton.setOnClickListener(new EditCourseSubjectsListener(this));

    // The subject list is loaded before the record's selection is read so that selection can be
    // checked against it below.
    BaseApplication.examRecords.loadCourseSubjects();
    courseSubjects = BaseApplication.examRecords.courseSubjects;
    selectedSubjects = JsonUtils.getObject("subjects", record);

    if (selectedSubjects != null && courseSubjects != null){
      String[] keys = JsonUtils.keys(selectedSubjects);

      if (keys != null){
        // Removing entries from selectedSubjects is allowed inside the loop because iteration runs
        // over the separate keys array.
        for (String key: keys) {
          if (!courseSubjects.has(key)){
            // json body contains key but server subject doesn't have this key
            selectedSubjects.remove(key);
          }
        }
      }

      // The button tag is set only when both objects exist; otherwise it stays unset and a submit
      // without opening the picker is refused.
      subjectsButton.setTag(selectedSubjects);
    }

    tutorNameInput = (EditText) findView(R.id.EtxtSendCourseTutorName);
    String tutorName = BaseDatabase.getStringValue("tutor", record);
    if (tutorName != null) {
      tutorNameInput.setText(tutorName);
    }

    pickPosterButton = findView(R.id.BtnSendCourseSelectPoster);
    posterView = findView(R.id.ImgSendCoursePosterView);

    titleInput = findView(R.id.EtxtSendCourseTitle);
    String title = BaseDatabase.getTitle(record);
    if (title != null) {
      titleInput.setText(title);
    }

    descriptionInput = (EditText) findView(R.id.EtxtSendCourseDescribtion);
    String about = BaseDatabase.getStringValue("about", record);
    if (about != null) {
      descriptionInput.setText(about);
    }

    sellLessonsSwitch = findView(R.id.SwtchSendCourseSellLessons);
    String strValue = JsonUtils.getString("lessons_purchable", record);
    // Any parsed value of 1 or more turns the switch on, e.g. "1" checks it; a value below 1
    // leaves the switch as the layout set it.
    if (CommonUtils.parseInt(strValue) >= 1) {
      sellLessonsSwitch.setChecked(true);
    }
    sellSetsSwitch = findView(R.id.SwtchSendCourseSellSets);
    strValue = JsonUtils.getString("sets_purchable", record);
    if (CommonUtils.parseInt(strValue) >= 1) {
      sellSetsSwitch.setChecked(true);
    }

    priceInput = findView(R.id.EtxtSendCoursePrice);
    String price = BaseDatabase.getStringValue("uprice", record);
    if (price != null) {
      // Round-trips through Integer so the stored text shows normalised, e.g. "0150" appears as
      // "150"; text that is no int (empty, "12.5") shows as it is.
      try {
        priceInput.setText(String.valueOf(Integer.valueOf(price)));
      } catch (NumberFormatException e) {
        priceInput.setText(price);
      }
    }

    centOffInput = findView(R.id.EtxtSendCourseCentOff);
    // The discount gets the same integer round trip as the price, e.g. "05" is shown as "5".
    String cent_off = BaseDatabase.getStringValue("off_cent", record);
    if (cent_off != null) {
      try {
        centOffInput.setText(String.valueOf(Integer.valueOf(cent_off)));
      } catch (NumberFormatException e) {
        centOffInput.setText(cent_off);
      }
    }

    tagsInput = findView(R.id.EtxtSendCourseTags);
    String tags = BaseDatabase.getStringValue("tags", record);
    if (tags != null) {
      tagsInput.setText(tags);
    }

    Button submitForm = findView(R.id.BtnSendCourse);
    submitForm.setOnClickListener(new EditCourseSubmitListener(this));

    // The base class runs after this class has assigned the inherited pickPosterButton and
    // posterView.
    super.bindViews();
  }


}
