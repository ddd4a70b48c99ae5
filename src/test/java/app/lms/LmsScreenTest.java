package app.lms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.data.AppStorage;
import ir.apgol.charpayeriazi.R;
import standin.LmsRoutes;
import standin.StandInServer;
import telvorix.routers.RouterTempLMS;

/** The LMS screen, driven as a user drives it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LmsScreenTest {
    RouterTempLMS activity;

    @Before
    public void setUp() {
        testsupport.TestSupport.startStandIn(600); // another test run on this machine may hold its port
        // each test is a fresh install and process: the app builds its stores and storage again
        testsupport.TestSupport.freshProcess();
        ExamFileFragment.examData = new JSONObject();
        ExamFileFragment.loadedQuestions = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).initializeOnce();
    }

    @After
    public void endRequests() {
        testsupport.TestSupport.endRequests();
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static void waitFor(String what, BooleanSupplier ok) {
        for (int i = 0; i < 150 && !ok.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        assertTrue(what, ok.getAsBoolean());
    }

    ComponentFragment list() {
        return activity.getCurrentFragment() instanceof ComponentFragment ? (ComponentFragment) activity.getCurrentFragment() : null;
    }

    /** Opens the LMS screen and waits for the course list. */
    void openScreen() {
        activity = Robolectric.buildActivity(RouterTempLMS.class).setup().get();
        waitFor("course list shown", () -> list() != null && list().listHolder != null
                && activity.fragmentContainer.getVisibility() == View.VISIBLE);
        waitFor("subjects downloaded", () -> BaseApplication.examRecords.courseSubjects != null);
    }

    View row(String title) {
        LinearLayout rows = list().listHolder;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hasText(rows.getChildAt(i), title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void type(EditText input, String text) {
        input.setText(text);
    }

    /** New course form: title typed, the subjects of these rows chosen in this order (none given: the first). */
    void fillCourse(String title, int... subjects) {
        list().newButton.performClick();
        waitFor("course form", () -> activity.getCurrentFragment() instanceof NewCourseFragment);
        type(view(R.id.EtxtSendCourseTitle), title);
        type(view(R.id.EtxtSendCourseDescribtion), "About " + title);
        view(R.id.BtnSendCourseSelectSubjects).performClick();
        idle();
        for (int s : subjects.length == 0 ? new int[]{0} : subjects) {
            shadowOf(dialog()).clickOnItem(s);
        }
        idle();
        press(dialog());
    }

    /** The filled course form sent; waits for its row. */
    void newCourse(String title, int... subjects) {
        fillCourse(title, subjects);
        view(R.id.BtnSendCourse).performClick();
        waitFor("course listed", () -> list() != null && row(title) != null);
    }

    @Test
    public void screenDownloadsSubjectsAndListsCourses() {
        openScreen();
        assertEquals("Arithmetic", BaseApplication.examRecords.courseSubjects.optString("1"));
        assertNotNull(BaseApplication.examRecords.readString("course_subjects"));
        assertEquals(activity.getString(R.string.lms_courses), list().titleView.getText().toString());
        waitFor("class subjects kept", () -> BaseApplication.examRecords.classSubjects != null);
        assertEquals("First grade", BaseApplication.examRecords.classSubjects.optString("1"));
    }

    @Test
    public void newCourseIsSentSavedAndListed() {
        openScreen();
        newCourse("Fractions");
        JSONObject course = BaseApplication.examRecords.findByKey(BaseDatabase.getCode(
                BaseApplication.examRecords.database.queryOne("_Items", "`_value` LIKE '%Fractions%'")));
        assertEquals("About Fractions", course.optString("about"));
        assertEquals(1, course.optJSONObject("subjects").optInt("1"));
    }

    @Test
    public void courseFormRefusesWithoutSubject() {
        openScreen();
        list().newButton.performClick();
        waitFor("course form", () -> activity.getCurrentFragment() instanceof NewCourseFragment);
        type(view(R.id.EtxtSendCourseTitle), "No subject");
        view(R.id.BtnSendCourse).performClick();
        idle();
        assertEquals(activity.getString(R.string.str_please_fill_all_forms), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof NewCourseFragment);
    }

    @Test
    public void longPressEditsCourse() {
        openScreen();
        newCourse("Decimals");
        row("Decimals").performLongClick();
        waitFor("edit form", () -> activity.getCurrentFragment() instanceof EditCourseFragment);
        EditText title = view(R.id.EtxtSendCourseTitle);
        assertEquals("Decimals", title.getText().toString());
        type(title, "Decimals II");
        view(R.id.BtnSendCourse).performClick();
        waitFor("edited course listed", () -> list() != null && row("Decimals II") != null);
    }

    // Subjects chosen in any order (here the third, second, first) are all sent, as the course is
    // made and again when it is edited.
    @Test
    public void subjectsChosenInAnyOrderAreAllSentAndKeptOnEdit() {
        openScreen();
        newCourse("Mixed", 2, 1, 0);
        assertEquals(3, BaseApplication.examRecords.findByKey(courseCode("Mixed")).optJSONObject("subjects").length());
        row("Mixed").performLongClick();
        waitFor("edit form", () -> activity.getCurrentFragment() instanceof EditCourseFragment);
        type(view(R.id.EtxtSendCourseTitle), "Mixed II");
        view(R.id.BtnSendCourse).performClick();
        waitFor("edited course listed", () -> list() != null && row("Mixed II") != null);
        assertEquals(3, BaseApplication.examRecords.findByKey(courseCode("Mixed II")).optJSONObject("subjects").length());
    }

    // A price too big for an int is refused and the form stays; a price and discount the server
    // holds as "12.5" and "" show in the edit form, which refuses the "12.5" the same way.
    @Test
    public void pricesThatAreNoIntAreShownAndRefused() throws Exception {
        openScreen();
        fillCourse("Dear");
        type(view(R.id.EtxtSendCoursePrice), "99999999999");
        view(R.id.BtnSendCourse).performClick();
        idle();
        assertEquals(activity.getString(R.string.str_please_fill_all_forms), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof NewCourseFragment);
        type(view(R.id.EtxtSendCoursePrice), "");
        view(R.id.BtnSendCourse).performClick();
        waitFor("course listed", () -> list() != null && row("Dear") != null);
        String code = courseCode("Dear");
        post(null, "lms/tutors/courses/edit", "edit-course[code]=" + code + "&edit-course[uprice]=12.5&edit-course[off_cent]=");
        row("Dear").performClick();
        waitFor("course file fetched", () -> "12.5".equals(BaseApplication.examRecords.findByKey(code).optString("uprice")));
        activity.onBackPressed();
        waitFor("back at the root", () -> list().currentCode == null && row("Dear") != null);
        row("Dear").performLongClick();
        waitFor("edit form", () -> activity.getCurrentFragment() instanceof EditCourseFragment);
        assertEquals("12.5", ((EditText) view(R.id.EtxtSendCoursePrice)).getText().toString());
        ShadowToast.reset();
        view(R.id.BtnSendCourse).performClick();
        idle();
        assertEquals(activity.getString(R.string.str_please_fill_all_forms), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof EditCourseFragment);
    }

    /** Opens the course, then makes a set in it through the new-item choice. */
    void newSet(String course, String set) {
        if (row(course) != null) { // else it is open already
            row(course).performClick();
        }
        waitFor("course opened", () -> course.equals(list().titleView.getText().toString()));
        list().newButton.performClick();
        idle();
        shadowOf(dialog()).clickOnItem(1);
        idle();
        waitFor("set form", () -> activity.getCurrentFragment() instanceof SendSetFragment);
        type(view(R.id.EtxtSendSetTitle), set);
        type(view(R.id.EtxtSendSetNumber), "1");
        view(R.id.BtnSendSet).performClick();
        waitFor("set listed", () -> list() != null && row(set) != null);
    }

    @Test
    public void newSetIsListedInItsCourseAndEdited() {
        openScreen();
        newCourse("Angles");
        newSet("Angles", "Right angles");
        row("Right angles").performLongClick();
        waitFor("set edit form", () -> activity.getCurrentFragment() instanceof SetEditFragment);
        EditText title = view(R.id.EtxtSendSetTitle);
        assertEquals("Right angles", title.getText().toString());
        type(title, "Acute angles");
        type(view(R.id.EtxtSendSetPrice), "99999999999");
        view(R.id.BtnSendSet).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof SetEditFragment); // refused, not sent
        type(view(R.id.EtxtSendSetPrice), "");
        view(R.id.BtnSendSet).performClick();
        waitFor("edited set listed", () -> list() != null && row("Acute angles") != null);
        assertEquals(null, row("Right angles"));
    }

    // Two sets of one name are told apart in the lesson form's parent choice: a lesson sent from
    // the first set to the second is kept under the second.
    @Test
    public void lessonGoesToTheChosenOfTwoSetsOfOneName() {
        openScreen();
        newCourse("Twins");
        newSet("Twins", "Part");
        newSet("Twins", "Part");
        waitFor("both listed", () -> list() != null && list().listHolder.getChildCount() == 2);
        row("Part").performClick();
        waitFor("set opened", () -> "Part".equals(list().titleView.getText().toString()));
        NewLessonFragment form = lessonForm(0);
        form.parentSpinner.setSelection(2);
        String second = app.json.JsonUtils.keys(form.parentTree)[2];
        type(view(R.id.EtxtSendPostTitle), "Twin lesson");
        type(((messenger.ui.BaseFragment) form.fragmentManager.findFragmentByTag(form.messageTag)).textInput, "For the second");
        view(R.id.BtbSendLessonSave).performClick();
        waitFor("lesson saved", () -> courseCode("Twin lesson") != null);
        assertEquals(second, BaseDatabase.getParentCode(BaseApplication.examRecords.findByKey(courseCode("Twin lesson"))));
    }

    @Test
    public void setMadeInsideASetIsListedInThatSet() {
        openScreen();
        newCourse("Polygons");
        newSet("Polygons", "Quadrilaterals");
        newSet("Quadrilaterals", "Squares");
        assertEquals("Quadrilaterals", list().titleView.getText().toString());
    }

    @Test
    public void openingASetCarriesItsLastViewToTheCourseAndBackGoesUp() throws Exception {
        openScreen();
        newCourse("Triangles");
        newSet("Triangles", "Sides");
        String courseCode = list().currentCode;
        row("Sides").performClick();
        waitFor("set opened", () -> "Sides".equals(list().titleView.getText().toString()));
        String setCode = list().currentCode;
        long seen = BaseApplication.examRecords.readLong(setCode + "_LastView");
        activity.onBackPressed();
        waitFor("back at the course", () -> "Triangles".equals(list().titleView.getText().toString()));
        BaseApplication.examRecords.storeLong(courseCode + "_LastView", seen - 5);
        row("Sides").performClick();
        waitFor("set opened again", () -> "Sides".equals(list().titleView.getText().toString()));
        assertEquals(seen + 1, BaseApplication.examRecords.readLong(courseCode + "_LastView"));
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor("back at the root", () -> list().currentCode == null && row("Triangles") != null);
    }

    @Test
    public void examQuestionsAreSearchedAndExportedAsWordAndPdf() throws Exception {
        LmsRoutes.addQuestion("1", "How much is 7 times 8?");
        LmsRoutes.addQuestion("2", "How many sides has a square?");
        openScreen();
        newCourse("Exam course");
        row("Exam course").performClick();
        waitFor("course opened", () -> list().examFileButton.getVisibility() == View.VISIBLE);
        list().examFileButton.performClick();
        waitFor("exam file screen", () -> activity.getCurrentFragment() instanceof ExamFileFragment);
        type(view(R.id.EtxtExamFileKeywords), "times");
        view(R.id.BtnExamFileSearch).performClick();
        LinearLayout questions = view(R.id.LinExamFileQuestions);
        waitFor("question found", () -> questions.getChildCount() == 1);
        questions.getChildAt(0).performClick();
        view(R.id.BtnExamFileWord).performClick();
        idle();
        AlertDialog titleDialog = dialog();
        type((EditText) shadowOf(titleDialog).getView(), "Weekly exam");
        press(titleDialog);
        idle();
        AlertDialog nameDialog = dialog();
        type((EditText) shadowOf(nameDialog).getView(), "week1");
        press(nameDialog);
        File doc = new File(AppStorage.getStoragePath("Word-DOC/week1.doc"));
        waitFor("word file saved", doc::isFile);
        String text = new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("Weekly exam") && text.contains("7 times 8"));
        assertFalse(text.contains("square"));

        view(R.id.BtnExamFilePdf).performClick();
        idle();
        press(dialog());
        idle();
        nameDialog = dialog();
        type((EditText) shadowOf(nameDialog).getView(), "week1");
        press(nameDialog);
        File pdf = new File(AppStorage.getStoragePath("PDF/week1.pdf"));
        waitFor("pdf file saved", pdf::isFile);
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        view(R.id.BtnExamFileOnline).performClick();
        android.content.Intent online = shadowOf(activity).getNextStartedActivity();
        assertEquals(telvorix.activities.ActivityOnlineExamCreator.class.getName(), online.getComponent().getClassName());
        assertTrue(online.getStringExtra("questions").contains("7 times 8"));
        assertEquals(courseCode("Exam course"), online.getStringExtra("cid"));

        view(R.id.BtnExamFileReset).performClick();
        idle();
        press(dialog());
        waitFor("back at the course", () -> list() != null && "Exam course".equals(list().titleView.getText().toString()));
        assertEquals(null, ExamFileFragment.loadedQuestions);
    }

    @Test
    public void examMadeOnlineIsListedInItsCourse() throws Exception {
        openScreen();
        newCourse("Exam home");
        String code = courseCode("Exam home");
        testsupport.TestSupport.request(app.core.SyncController.buildSyncUrl("Lms/Exams/New"), new JSONObject().put("cid", code)
                .put("sid", code).put("new-exam[title]", "Online quiz").put("efc_questions", "{}"));
        testsupport.TestSupport.sync();
        row("Exam home").performClick();
        waitFor("exam listed", () -> row("Online quiz") != null);
    }

    @Test
    public void secureLessonFileIsDownloadedThenDecryptedToOpen() throws Exception {
        openScreen();
        byte[] plain = "%PDF lesson notes".getBytes(StandardCharsets.US_ASCII);
        String link = "http://127.0.0.1:" + StandInServer.PORT + "/" + LmsRoutes.addFile("notes.pdf", plain, true);
        String path = BaseApplication.storage.resolveFilePath("notes.pdf", null);
        TextView fileRow = new TextView(activity);
        fileRow.setTag(StandInServer.json("name", "notes.pdf", "link", link, "path", path, "type", "application/pdf",
                "size", plain.length, "secure", 1));
        activity.openFile(fileRow, "notes.pdf");
        waitFor("secure file downloaded", () -> new File(path).isFile());
        assertFalse(app.core.SyncController.isDownloading());
        assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(new File(path).toPath())));
        activity.openFile(fileRow, "notes.pdf");
        idle();
        assertTrue(java.util.Arrays.equals(plain, Files.readAllBytes(new File(app.net.FileStorage.filesDir, "p.pdf").toPath())));
        assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A form post to the stand-in from another client (session sid, or a new guest session). */
    static String post(String sid, String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StandInServer.PORT
                + "/api_CharPayeRiazi_v0.8.php/" + path + "/ui:json").openConnection();
        c.setDoOutput(true);
        if (sid != null) {
            c.setRequestProperty("Cookie", "SID=" + sid);
        }
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    String courseCode(String title) {
        return BaseDatabase.getCode(BaseApplication.examRecords.database.queryOne("_Items", "`_value` LIKE '%" + title + "%'"));
    }

    /** Opens the screen, makes a course there and sends a lesson of the given fields into it from elsewhere; returns the course's code. */
    String courseWithLessonSentElsewhere(String title, String lessonFields) throws Exception {
        openScreen();
        newCourse(title);
        String code = courseCode(title);
        post(null, "lms/tutors/lessons/new", "new-lesson[parent]=" + code + "&new-lesson[course]=" + code + lessonFields);
        return code;
    }

    @Test
    public void lessonsSentElsewhereAreFetchedWhenTheCourseOpens() throws Exception {
        String code = courseWithLessonSentElsewhere("Shapes", "&new-lesson[title]=Circles&new-lesson[text]=Round+things");
        post(null, "lms/tutors/courses/edit", "edit-course[code]=" + code + "&edit-course[title]=Shapes+and+solids");
        row("Shapes").performClick();
        waitFor("lesson listed", () -> row("Circles") != null);
        waitFor("course file refreshed", () -> "Shapes and solids".equals(BaseApplication.examRecords.findByKey(code).optString("title"))
                && "Shapes and solids".equals(list().titleView.getText().toString()));
        LmsPostView lesson = (LmsPostView) row("Circles");
        assertTrue(hasText(lesson, "Round things"));
        assertFalse(((TextView) lesson.findViewById(R.id.TxtPostDate)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.Lin_PostAdminToolsHolder).getVisibility());
    }

    @Test
    public void courseWithAQuestionLessonOpensWithItsQuestion() throws Exception {
        courseWithLessonSentElsewhere("Quiz course",
                "&new-lesson[title]=Quick+check&new-lesson[q][Type]=Correct-Wrong&new-lesson[q][text]=Two+and+two+make+four");
        testsupport.TestSupport.sync();
        row("Quiz course").performClick();
        Thread.sleep(1500); // the replies of the opening (its lessons, the course file) come in together
        waitFor("question lesson listed", () -> row("Quick check") != null);
        waitFor("its question shown", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.question.QuestionTypeLabels.QuestionFragment && f.getView() != null));
    }

    @Test
    public void syncedCourseOfAnotherTutorOffersPurchaseInsteadOfOpening() throws Exception {
        post(StandInServer.start().session("777").id, "lms/tutors/courses/new",
                "new-course[title]=Paid+course&new-course[subjects][0]=2&new-course[uprice]=1000");
        openScreen();
        Robolectric.buildService(raldalia.SyncService.class).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("ir.farsatech.adk.networkconnected.action"));
        waitFor("synced course listed", () -> row("Paid course") != null);
        View access = row("Paid course").findViewById(R.id.Btn_Course_CheckAcess);
        assertEquals(View.VISIBLE, access.getVisibility());
        row("Paid course").findViewById(R.id.ImgCoursePoster).performClick();
        assertEquals(View.VISIBLE, row("Paid course").findViewById(R.id.Rel_Course_intel).getVisibility());
        row("Paid course").performClick();
        idle();
        assertEquals(null, list().currentCode);
        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.lms_purchase), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void subjectsMenuWarnsUntilLoadedAndHomeGoesUp() {
        org.robolectric.android.controller.ActivityController<RouterTempLMS> controller = Robolectric.buildActivity(RouterTempLMS.class).create();
        activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_subjects);
        assertEquals(activity.getString(R.string.lms_error_no_subjects), ShadowToast.getTextOfLatestToast());
        controller.start().resume().visible();
        waitFor("course list shown", () -> list() != null && activity.loaded);
        newCourse("Lines");
        row("Lines").performClick();
        waitFor("course opened", () -> "Lines".equals(list().titleView.getText().toString()));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitFor("root again", () -> list().currentCode == null && row("Lines") != null);
    }

    @Test
    public void pickedPosterIsShownAndCanBeDeleted() throws Exception {
        openScreen();
        list().newButton.performClick();
        waitFor("course form", () -> activity.getCurrentFragment() instanceof NewCourseFragment);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        view(R.id.BtnSendCourseSelectPoster).performClick();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "poster.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        idle();
        android.widget.ImageView poster = view(R.id.ImgSendCoursePosterView);
        assertEquals(View.VISIBLE, poster.getVisibility());
        assertEquals(picture.getAbsolutePath(), poster.getTag());
        poster.performClick();
        idle();
        press(dialog());
        assertEquals(View.GONE, poster.getVisibility());
        assertEquals(null, poster.getTag());

        view(R.id.BtnSendCourseSelectPoster).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        idle();
        type(view(R.id.EtxtSendCourseTitle), "Posters");
        view(R.id.BtnSendCourseSelectSubjects).performClick();
        idle();
        shadowOf(dialog()).clickOnItem(0);
        idle();
        press(dialog());
        view(R.id.BtnSendCourse).performClick();
        waitFor("course with poster listed", () -> list() != null && row("Posters") != null);
        JSONObject course = BaseApplication.examRecords.findByKey(courseCode("Posters"));
        assertTrue(course.optString("poster").endsWith(".png"));
        row("Posters").performLongClick();
        waitFor("edit form shows the poster", () -> activity.getCurrentFragment() instanceof EditCourseFragment
                && ((android.widget.ImageView) view(R.id.ImgSendCoursePosterView)).getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) view(R.id.ImgSendCoursePosterView)).getDrawable() != null);
    }

    /** The opened set's New... > New lesson form, on tab (0 message, 2 question). */
    NewLessonFragment lessonForm(int tab) {
        list().newButton.performClick();
        idle();
        shadowOf(dialog()).clickOnItem(0);
        idle();
        waitFor("lesson form with its editor", () -> activity.getCurrentFragment() instanceof NewLessonFragment
                && activity.findViewById(R.id.EdTxtSendPostText) != null);
        NewLessonFragment form = (NewLessonFragment) activity.getCurrentFragment();
        form.tabHost.setCurrentTab(tab);
        // Robolectric's TabHost shadow keeps every tab's content shown; the platform hides all but
        // the current one, which is what the send button looks at.
        View[] tabs = {null, form.examTab, form.questionTab, form.pollTab};
        for (int i = 1; i < 4; i++) {
            tabs[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        return form;
    }

    void openSet(String course, String set) {
        openScreen();
        newCourse(course);
        newSet(course, set);
        row(set).performClick();
        waitFor("set opened", () -> set.equals(list().titleView.getText().toString()));
    }

    @Test
    public void newLessonIsWrittenInThePostEditorUnderItsSet() {
        openSet("Numbers", "Even numbers");
        NewLessonFragment form = lessonForm(0);
        assertEquals("Even numbers", form.parentSpinner.getSelectedItem().toString());
        type(view(R.id.EtxtSendPostTitle), "Two and four");
        type(((messenger.ui.BaseFragment) form.fragmentManager.findFragmentByTag(form.messageTag)).textInput, "Both are even");
        view(R.id.BtbSendLessonSave).performClick();
        waitFor("lesson listed in the set", () -> list() != null && row("Two and four") != null);
        assertTrue(hasText(row("Two and four"), "Both are even"));
    }

    // The Question tab holds the question editor: a correct/wrong and a multiple-choice question
    // are sent as lessons, and the set shows each lesson with its question to answer.
    @Test
    public void questionLessonsOfTwoTypesAreShownInTheSet() {
        openSet("Primes", "Small primes");
        for (int t = 0; t < 2; t++) {
            NewLessonFragment form = lessonForm(2);
            app.dialog.BaseFragment editor = (app.dialog.BaseFragment) form.fragmentManager.findFragmentByTag(form.questionTag);
            editor.typeSpinner.setSelection(t);
            waitFor("editor of the type", () -> editor.editor != null && editor.editor.getView() != null);
            type(view(R.id.EdtxtSendQText), t == 0 ? "7 is prime" : "Which is prime?");
            if (t == 1) {
                type(view(R.id.EdtxtSendQAnswerText1), "Nine");
                type(view(R.id.EdtxtSendQAnswerText2), "Eleven");
                view(R.id.radio2).performClick();
            }
            String title = "Prime " + t;
            type(view(R.id.EtxtSendPostTitle), title);
            view(R.id.BtbSendLessonSave).performClick();
            waitFor("question lesson listed", () -> list() != null && row(title) != null);
        }
        waitFor("questions shown", () -> hasText(row("Prime 0"), "7 is prime") && hasText(row("Prime 1"), "Eleven"));
        assertNotNull(row("Prime 0").findViewById(R.id.radio1));
    }

    // A file picked in the message tab is sent with the lesson, kept by the server and listed
    // under the lesson in its set.
    @Test
    public void fileAttachedInTheEditorIsSentWithTheLesson() throws Exception {
        openSet("Fractions", "Halves");
        lessonForm(0);
        File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.pdf");
        Files.write(notes.toPath(), "%PDF halves".getBytes(StandardCharsets.US_ASCII));
        view(R.id.BtnSendPostPickFile).performClick();
        idle();
        shadowOf(dialog()).clickOnItem(0);
        idle();
        // the picker's answer, as the system hands it back to the activity
        activity.onActivityResult(1, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(notes)));
        LinearLayout files = view(R.id.LinSendPostFiles);
        assertEquals(1, files.getChildCount());
        type(view(R.id.EtxtSendPostTitle), "One half");
        type(view(R.id.EdTxtSendPostText), "Notes attached");
        view(R.id.BtbSendLessonSave).performClick();
        waitFor("lesson listed with its file", () -> list() != null && row("One half") != null && hasText(row("One half"), "halves.pdf"));
        JSONObject file = BaseApplication.examRecords.findByKey(row("One half").getTag().toString()).getJSONObject("files").getJSONObject("halves.pdf");
        assertEquals("%PDF halves", new String(new java.net.URL(file.getString("link")).openStream().readAllBytes(), StandardCharsets.US_ASCII));
    }
}
