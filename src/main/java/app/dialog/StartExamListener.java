package app.dialog;

import android.view.View;

import org.json.JSONObject;

/**
 * Starts an exam without a try limit: the exam or publish-window settings are applied first.
 */
public final class StartExamListener implements View.OnClickListener
{
    public final ExamTakerFragment fragment;
    public final JSONObject data;

    public StartExamListener(ExamTakerFragment fragment, JSONObject data)
    {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.loadSettings(data);
        fragment.startExam();
    }
}
