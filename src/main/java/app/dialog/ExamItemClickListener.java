package app.dialog;

import android.view.View;

import app.core.FragmentHostActivity;
import app.json.JsonUtils;

import org.json.JSONObject;

/**
 * Opens the exam on the clicked card (its tag is the exam object) in an ExamTakerFragment. The
 * questions come from the exam's "questions" object, keyed by code, each possibly wrapped under "q".
 */
public final class ExamItemClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        JSONObject exam = (JSONObject) v.getTag();
        JSONObject questions = JsonUtils.getObject("questions", exam);
        String[] keys = JsonUtils.keys(questions);
        JSONObject[] list = new JSONObject[keys == null ? 0 : keys.length];
        for (int i = 0; i < list.length; i++)
        {
            JSONObject q = JsonUtils.getObject(keys[i], questions);
            if (q.has("q"))
                q = JsonUtils.getObject("q", q);
            if (!q.has("code"))
                q = JsonUtils.put(q, "code", keys[i]);
            list[i] = q;
        }
        ExamTakerFragment.examData = exam;
        ExamTakerFragment.questions = list;
        ((FragmentHostActivity) v.getContext()).showFragment(new ExamTakerFragment());
    }
}
