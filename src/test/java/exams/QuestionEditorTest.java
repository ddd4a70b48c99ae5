package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.waitFor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.BaseFragment;

import ir.apgol.charpayeriazi.R;

import org.junit.Test;

import veldenia.CharPayeGameRouter;

public class QuestionEditorTest extends ExamsTestBase {

    // A correct/wrong question is written and saved on the server; the list shows it with its type
    // label. Edit brings it back into the editor, and Remove takes it off the list.
    @Test
    public void writesEditsAndRemovesAQuestion() {
        BaseFragment.questions = null;
        CharPayeGameRouter router = openRoute(0);
        BaseFragment editor = new BaseFragment();
        router.showFragment(editor);
        idle(600);
        LinearLayout items = (LinearLayout) editor.findView(R.id.LinQuestionItems);

        ((EditText) editor.editor.getView().findViewById(R.id.EdtxtSendQText)).setText("7 is prime");
        editor.sendButton.performClick();
        waitFor(() -> items.getChildCount() == 1);
        assertEquals(router.getString(R.string.str_question_type_correct_wrong) + ": 7 is prime", ((TextView) items.getChildAt(0)).getText().toString());
        idle(600);
        assertEquals(View.GONE, editor.editorContainer.getVisibility());

        items.getChildAt(0).performClick();
        shadowOf(dialog()).clickOnItem(1);
        idle(100);
        EditText text = editor.editor.getView().findViewById(R.id.EdtxtSendQText);
        assertEquals("7 is prime", text.getText().toString());
        text.setText("9 is prime");
        editor.sendButton.performClick();
        waitFor(() -> ((TextView) items.getChildAt(0)).getText().toString().endsWith("9 is prime"));
        assertEquals(1, items.getChildCount());

        items.getChildAt(0).performClick();
        shadowOf(dialog()).clickOnItem(2);
        idle(600);
        assertEquals(0, items.getChildCount());
        assertTrue(BaseFragment.questions.length() == 0);
    }
}
