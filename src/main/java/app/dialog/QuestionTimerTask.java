package app.dialog;

import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

/**
 * Counts one question's time down once a second. A task stops when the exam stops or another
 * question is shown, since showQuestion posts a new task for every question.
 */
public final class QuestionTimerTask implements Runnable
{
    public final ExamTakerFragment fragment;
    public final Object question;
    public boolean chunked = false;

    public QuestionTimerTask(ExamTakerFragment fragment)
    {
        this.fragment = fragment;
        this.question = fragment.currentQuestion;
    }

    @Override
    public final void run()
    {
        if (ExamTakerFragment.state == 3 || fragment.currentQuestion != question)
            return;

        fragment.timerBar.setProgress(fragment.timerBar.getProgress() - 1);
        if (fragment.timerBar.getProgress() <= 0)
            fragment.goNext();
        else
        {
            if (!chunked && fragment.timerBar.getMax() / 4 >= fragment.timerBar.getProgress())
            {
                fragment.timerBar.setProgressDrawable(BaseApp.getAppDrawable(R.drawable.widget_progressbar_line_red_5dp_thik));
                chunked = true;
            }
            fragment.handler.postDelayed(this, 1000);
        }
    }
}
