package app.dialog;

import android.content.DialogInterface;

/**
 * The offline warning's retry: tries to save the result again and shows the results once saved.
 */
public final class RetrySaveListener implements DialogInterface.OnClickListener
{
    public final ExamTakerFragment fragment;

    public RetrySaveListener(ExamTakerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (fragment.submitExam())
            fragment.finishExam();
    }
}
