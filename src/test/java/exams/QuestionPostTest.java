package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.TestSupport.waitFor;

import android.view.ViewGroup;
import android.widget.RadioButton;

import app.core.BaseApplication;

import ir.apgol.charpayeriazi.R;

import messenger.ui.PostView;

import org.json.JSONObject;
import org.junit.Test;

import veldenia.CharPayeGameRouter;

public class QuestionPostTest extends ExamsTestBase {

    // Two question posts of the store, as a post list shows them: each card gets its own take
    // fragment, holding its own question, in its own holder.
    @Test
    public void eachQuestionPostShowsItsQuestion() throws Exception {
        CharPayeGameRouter router = openRoute(0);
        ViewGroup content = router.findViewById(android.R.id.content);
        PostView[] posts = new PostView[2];
        for (int i = 0; i < 2; i++) {
            JSONObject record = new JSONObject().put("code", "qp" + i).put("title", "Question " + i)
                    .put("q", question("qq" + i, "Correct-Wrong", i + " is even", "Answer", "" + (1 - i)));
            BaseApplication.examRecords.saveRecord(null, record);
            posts[i] = new PostView(router, record);
            content.addView(posts[i]);
        }
        waitFor(() -> posts[1].findViewById(R.id.radio1) != null);
        assertNotNull(posts[0].findViewById(R.id.radio1));
        RadioButton first = posts[0].findViewById(R.id.radio1);
        first.performClick();
        assertEquals(false, ((RadioButton) posts[1].findViewById(R.id.radio1)).isChecked());
    }
}
