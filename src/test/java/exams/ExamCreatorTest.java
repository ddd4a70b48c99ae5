package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.core.BaseApplication;
import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import telvorix.activities.ActivityOnlineExamCreator;

public class ExamCreatorTest extends ExamsTestBase {

    // Started with its questions, the creator drops the long-answer one (with a notice), refuses a
    // short title, posts the exam and shows its link; Copy puts title and link on the clipboard.
    @Test
    public void createsOnlineExamAndCopiesItsLink() throws Exception {
        JSONObject questions = new JSONObject();
        for (int i = 1; i <= 4; i++)
            questions.put("q" + i, new JSONObject().put("q", question("q" + i, "Correct-Wrong", i + " is odd", "Answer", "" + (i % 2))));
        questions.put("q5", question("q5", "Long-Answer", "Explain division"));
        Intent start = new Intent(BaseApp.appContext, ActivityOnlineExamCreator.class)
                .putExtra("questions", questions.toString()).putExtra("cid", "c1").putExtra("sid", "s1");
        ActivityOnlineExamCreator creator = Robolectric.buildActivity(ActivityOnlineExamCreator.class, start).setup().get();

        idle(600);
        AlertDialog notice = dialog();
        assertEquals(creator.getString(R.string.str_long_answer_question_not_allowrd), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("4", creator.questionCountInput.getTag());

        creator.titleInput.setText("Odd");
        creator.btnCreate.performClick();
        assertEquals(creator.getString(R.string.str_exam_title_required), ShadowToast.getTextOfLatestToast());

        creator.titleInput.setText("Odd numbers");
        creator.durationInput.setText("99999999999");
        creator.btnCreate.performClick();
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());
        creator.durationInput.setText("10");
        creator.findViewById(R.id.ImgBtnSelectDate2).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(today(), ((EditText) creator.findViewById(R.id.EdTxtSelectDate2)).getText().toString());
        creator.btnCreate.performClick();

        waitFor(() -> dialog() != null && shadowOf(dialog()).getTitle().toString().equals(creator.getString(R.string.str_online_exam)));
        String message = shadowOf(dialog()).getMessage().toString();
        String link = message.substring(message.lastIndexOf('\n') + 1);
        assertTrue(link, link.startsWith(BaseApplication.baseUrl + "/Lms/Exams/Take/eid:"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        ClipboardManager clipboard = (ClipboardManager) BaseApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Odd numbers\n\n" + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(creator.isFinishing());

        // the link is the exam's page on the server
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Odd numbers</h1>"));
        }
    }
}
