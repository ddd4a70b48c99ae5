package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.dialog.ExamTakerFragment;
import app.pages.ExamSession;
import app.question.QuestionTypeLabels.QuestionFragment;

import ir.apgol.charpayeriazi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import veldenia.CharPayeGameRouter;

public class MyExamsTest extends ExamsTestBase {

    /** Answers the shown question as the pupil types it: right, except "d" (Short-Answer) when wrong is set. */
    static void answer(ExamTakerFragment taker, boolean wrongD) {
        waitFor(() -> taker.currentQuestion.getView() != null);
        QuestionFragment q = taker.currentQuestion;
        switch (q.questionCode) {
            case "a":
                q.getView().findViewById(R.id.radio1).performClick();
                break;
            case "b":
                q.getView().findViewById(R.id.radio2).performClick();
                break;
            case "c":
                ((EditText) q.getView().findViewById(R.id.editText1)).setText("7");
                break;
            case "f":
            case "s": // three blanks, the last one wrong
                ((EditText) q.getView().findViewById(R.id.editText1)).setText("1");
                ((EditText) q.getView().findViewById(R.id.editText2)).setText("2");
                ((EditText) q.getView().findViewById(R.id.editText3)).setText("9");
                break;
            default:
                ((EditText) q.getView().findViewById(R.id.editText1)).setText(wrongD ? "13" : "12");
        }
        taker.nextButton.performClick();
    }

    static JSONObject questions() throws Exception {
        return new JSONObject()
                .put("a", question("a", "Correct-Wrong", "2 + 2 = 4", "Answer", "1"))
                .put("b", new JSONObject().put("q", question("b", "MultipleChoise", "Half of 8?", "C1", "3", "C2", "4", "C3", "5", "Answer", "2")))
                .put("c", question("c", "Filling", "3 + 4 = ...", "SA1", new JSONArray().put("7")))
                .put("d", question("d", "Short-Answer", "6 x 2 = ?", "SA1", new JSONArray().put("12")));
    }

    /** The MyExams route, and the taker opened from the exam's card. */
    static ExamTakerFragment openExam(String title) {
        CharPayeGameRouter router = openRoute(1);
        card(router, title).performClick();
        idle(600);
        return (ExamTakerFragment) router.getCurrentFragment();
    }

    /** The exam's card in the MyExams list. */
    static View card(CharPayeGameRouter router, String title) {
        LinearLayout list = router.getCurrentFragment().getView().findViewById(R.id.LinExamSessionList);
        assertTrue(router.getCurrentFragment() instanceof ExamSession);
        idle(100);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup holder = list.getChildAt(i).findViewById(R.id.Lin_PostCustomedViewHolder);
            if (title.equals(((TextView) holder.findViewById(R.id.TxtExamTitle)).getText().toString()))
                card = holder.getChildAt(0);
        }
        return card;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    // The exam's card shows its question count, timer, tries and about as its setup screen does.
    @Test
    public void examCardShowsTheExamsFacts() throws Exception {
        serverExam(new JSONObject().put("title", "Card facts").put("text", "Four quick sums").put("qcount", "4")
                .put("timer", "5").put("try", "1"), questions());
        View card = card(openRoute(1), "Card facts");
        assertEquals(app.net.CommonUtils.toPersianDigits("4"), text(card, R.id.TxtQCount));
        assertEquals("5 " + BaseApp.getResourceString(R.string.str_minute), text(card, R.id.TxtExamTimer));
        assertEquals(BaseApp.getResourceString(R.string.str_non), text(card, R.id.TxtExamTryCount));
        assertEquals("Four quick sums", text(card, R.id.TxtExamAbout));
    }

    // MyExams lists the synced exam; its card opens the setup screen, whose publish window starts a
    // limited try on the server. The four question types are answered, the result is saved on the
    // server and kept locally, and the results dialog shows the score.
    @Test
    public void myExamsTakesALimitedExamAndSavesTheResultOnTheServer() throws Exception {
        String code = serverExam(new JSONObject().put("title", "Times tables").put("qcount", "4").put("try", "1")
                .put("navigate", "1").put("show_results", "1").put("shuffle", "0")
                .put("publish_dates", new JSONObject().put("pub1", new JSONObject().put("to_day", today())).toString()), questions());

        ExamTakerFragment taker = openExam("Times tables");
        assertEquals("4", ((TextView) taker.setupView.findViewById(R.id.TxtQCount)).getText().toString());
        assertFalse(taker.setupView.findViewById(R.id.BtnViewExamResults).isEnabled());
        LinearLayout windows = (LinearLayout) taker.findView(R.id.linearLayout_PublishHolder);
        assertEquals(1, windows.getChildCount());
        windows.getChildAt(0).findViewById(R.id.BtnExamPublishExecute).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        waitFor(() -> taker.currentQuestion != null);

        for (int i = 0; i < 4; i++)
            answer(taker, true);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.TxtActionIntelPoints) != null);
        AlertDialog results = dialog();
        assertEquals("4", ((TextView) results.findViewById(R.id.TxtActionIntelCount)).getText().toString());
        assertEquals("3", ((TextView) results.findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        assertEquals("1", ((TextView) results.findViewById(R.id.TxtActionIntelWrong)).getText().toString());
        assertEquals("30", ((TextView) results.findViewById(R.id.TxtActionIntelPoints)).getText().toString());

        JSONObject saved = BaseApplication.examRecords.query(code, "Exam_Results", ConfigStore.whereNotStatus("inprogress"));
        assertEquals("done", saved.getString("status"));
        assertEquals("30", saved.getString("points"));

        // its one try used, the publish window no longer starts it
        results.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinearLayout again = (LinearLayout) openExam("Times tables").findView(R.id.linearLayout_PublishHolder);
        assertFalse(again.getChildAt(0).findViewById(R.id.BtnExamPublishExecute).isEnabled());
    }

    // A long answer shown again holds the pupil's answer, not the model one. Every blank of a filling
    // or short-answer question is graded, the last one too.
    @Test
    public void gradesEveryBlankAndShowsAGivenLongAnswerAgain() throws Exception {
        JSONArray one = new JSONArray().put("1"), two = new JSONArray().put("2"), three = new JSONArray().put("3");
        serverExam(new JSONObject().put("title", "Three blanks").put("shuffle", "0").put("show_results", "1"), new JSONObject()
                .put("l", question("l", "Long-Answer", "Why is 6 even?", "LAnswer", "It is 2 x 3"))
                .put("f", question("f", "Filling", "1, 2, ...", "SA1", one, "SA2", two, "SA3", three))
                .put("s", question("s", "Short-Answer", "1, 2, 3?", "SA1", one, "SA2", two, "SA3", three)));
        ExamTakerFragment taker = openExam("Three blanks");
        taker.setupView.findViewById(R.id.BtnExecMyExam).performClick();
        waitFor(() -> taker.currentQuestion.getView() != null);
        ((EditText) taker.currentQuestion.getView().findViewById(R.id.EdTxtAnswer)).setText("It halves");
        taker.nextButton.performClick();
        waitFor(() -> "f".equals(taker.currentQuestion.questionCode) && taker.currentQuestion.getView() != null);
        taker.previousButton.performClick();
        waitFor(() -> "l".equals(taker.currentQuestion.questionCode) && taker.currentQuestion.getView() != null);
        assertEquals("It halves", ((EditText) taker.currentQuestion.getView().findViewById(R.id.EdTxtAnswer)).getText().toString());
        taker.nextButton.performClick();
        answer(taker, false);
        answer(taker, false);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.TxtActionIntelPoints) != null);
        assertEquals("0", ((TextView) dialog().findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        assertEquals("3", ((TextView) dialog().findViewById(R.id.TxtActionIntelWrong)).getText().toString());
    }

    // A question without a type is skipped, first or later and either way; a question count above
    // the questions loaded asks those there are. With negative points an empty answer costs
    // nothing and, given on going back, counts once; the multiple choice shown again keeps its options.
    @Test
    public void skipsTypelessQuestionsAndCountsAnAnswerGivenOnGoingBack() throws Exception {
        JSONObject all = questions();
        serverExam(new JSONObject().put("title", "Skipped questions").put("qcount", "6").put("negative_points", "1").put("shuffle", "0")
                .put("show_results", "1"), new JSONObject().put("x", question("x", null, "?")).put("b", all.get("b"))
                .put("y", question("y", null, "?")).put("d", all.get("d")));
        ExamTakerFragment taker = openExam("Skipped questions");
        taker.setupView.findViewById(R.id.BtnExecMyExam).performClick();
        waitFor(() -> taker.currentQuestion.getView() != null);
        taker.nextButton.performClick(); // b left empty
        waitFor(() -> "d".equals(taker.currentQuestion.questionCode) && taker.currentQuestion.getView() != null);
        taker.previousButton.performClick();
        waitFor(() -> "b".equals(taker.currentQuestion.questionCode) && taker.currentQuestion.getView() != null);
        assertEquals(View.VISIBLE, taker.currentQuestion.getView().findViewById(R.id.RelQuestionOption2).getVisibility());
        answer(taker, false);
        answer(taker, false);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.TxtActionIntelPoints) != null);
        assertEquals("4", ((TextView) dialog().findViewById(R.id.TxtActionIntelCount)).getText().toString());
        assertEquals("2", ((TextView) dialog().findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        assertEquals("0", ((TextView) dialog().findViewById(R.id.TxtActionIntelWrong)).getText().toString());
    }

    // An exam without a try limit is kept locally. Solve-wrongs runs the wrong question again with
    // immediate marking; that run is kept too and offers no further solve-wrongs.
    @Test
    public void unlimitedExamIsKeptLocallyAndSolveWrongsRunsTheWrongQuestion() throws Exception {
        JSONObject all = questions();
        String code = serverExam(new JSONObject().put("title", "Two sums").put("qcount", "2").put("shuffle", "0")
                .put("show_results", "1").put("solve_wrongs", "1"), new JSONObject().put("a", all.get("a")).put("d", all.get("d")));

        ExamTakerFragment taker = openExam("Two sums");
        taker.setupView.findViewById(R.id.BtnExecMyExam).performClick();
        answer(taker, false);
        answer(taker, true);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.TxtActionIntelPoints) != null);
        assertEquals("1", ((TextView) dialog().findViewById(R.id.TxtActionIntelWrong)).getText().toString());

        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(1, ExamTakerFragment.questions.length);
        answer(taker, false);
        idle(900);
        AlertDialog results = dialog();
        assertEquals("1", ((TextView) results.findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        assertEquals("0", ((TextView) results.findViewById(R.id.TxtActionIntelWrong)).getText().toString());
        assertFalse(results.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);

        JSONObject kept = BaseApplication.examRecords.query(code, "Exam_Results", null);
        assertEquals(2, kept.length());
        testsupport.TestSupport.sync(); // a sync round keeps the results the app saved
        assertEquals(2, BaseApplication.examRecords.query(code, "Exam_Results", null).length());
    }

    // Each question's countdown starts afresh when the pupil moves on (the earlier question's task
    // stops), and a question whose seconds run out is left for the next, here the end. The total
    // timer ends the exam. A pupil who leaves the exam leaves its countdown too.
    @Test
    public void questionTimerRestartsForEachQuestionAndEndsTheLast() throws Exception {
        JSONObject all = questions();
        serverExam(new JSONObject().put("title", "Quick sums").put("qtimer", "2").put("shuffle", "0").put("show_results", "1"),
                new JSONObject().put("a", all.get("a")).put("d", all.get("d")));
        ExamTakerFragment taker = openExam("Quick sums");
        taker.setupView.findViewById(R.id.BtnExecMyExam).performClick();
        answer(taker, false);
        assertEquals("2", taker.positionText.getText().toString());
        idle(1000);
        assertEquals(1, taker.timerBar.getProgress());
        idle(1500);
        AlertDialog results = dialog();
        assertEquals("1", ((TextView) results.findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        assertEquals("1", ((TextView) results.findViewById(R.id.TxtActionIntelWrong)).getText().toString());
        results.dismiss();

        // an exam's total time (in minutes) ends it where the pupil is
        serverExam(new JSONObject().put("title", "Timed sums").put("timer", "1").put("shuffle", "0").put("show_results", "1"),
                new JSONObject().put("a", all.get("a")).put("d", all.get("d")));
        ExamTakerFragment timed = openExam("Timed sums");
        timed.setupView.findViewById(R.id.BtnExecMyExam).performClick();
        answer(timed, false);
        idle(60000);
        assertEquals("1", ((TextView) dialog().findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        dialog().dismiss();

        // the pupil leaves a question-timed exam: its countdown ends with it
        ExamTakerFragment left = openExam("Quick sums");
        left.setupView.findViewById(R.id.BtnExecMyExam).performClick();
        waitFor(() -> left.currentQuestion.getView() != null);
        left.getActivity().onBackPressed();
        idle(3000);
    }

    // A limited try finished offline is not lost: the warning's Retry saves it once the network is back.
    // A try started before and left unfinished does not keep it from being saved.
    @Test
    public void offlineResultIsSavedByRetry() throws Exception {
        serverExam(new JSONObject().put("title", "One sum").put("try", "2").put("show_results", "1")
                .put("publish_dates", new JSONObject().put("pub1", new JSONObject().put("to_day", today())).toString()),
                new JSONObject().put("a", questions().get("a")));
        ExamTakerFragment left = openExam("One sum");
        ((LinearLayout) left.findView(R.id.linearLayout_PublishHolder)).getChildAt(0).findViewById(R.id.BtnExamPublishExecute).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> left.currentQuestion != null);
        left.getActivity().onBackPressed();
        ExamTakerFragment taker = openExam("One sum");
        ((LinearLayout) taker.findView(R.id.linearLayout_PublishHolder)).getChildAt(0).findViewById(R.id.BtnExamPublishExecute).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        waitFor(() -> taker.currentQuestion != null);

        ConnectivityManager net = (ConnectivityManager) BaseApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        answer(taker, false);
        assertEquals(taker.getString(R.string.str_warning), shadowOf(dialog()).getTitle().toString());
        shadowOf(net).setActiveNetworkInfo(online);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.TxtActionIntelPoints) != null);
        assertEquals("10", ((TextView) dialog().findViewById(R.id.TxtActionIntelPoints)).getText().toString());
    }
}
