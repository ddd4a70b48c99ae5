/*
 * Dialog confirmation that restarts the exam. The question limit returns to 10, the shared index,
 * loaded questions and saved state are cleared, the fragment is marked not started, and the host
 * navigates back.
 */
package app.lms;

import android.content.DialogInterface;

public final class ResetClickListener implements DialogInterface.OnClickListener {
    private final ExamFileFragment fragment;

    public ResetClickListener(ExamFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.questionLimit = 10;
        ExamFileFragment.currentIndex = 0;
        ExamFileFragment.loadedQuestions = null;
        this.fragment.started = false;
        this.fragment.selectedItem = null;
        ExamFileFragment.savedState = null;
        this.fragment.getHostActivity().onBackPressed();
    }
}
