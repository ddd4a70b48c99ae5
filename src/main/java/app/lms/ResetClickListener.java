package app.lms;

import android.content.DialogInterface;

public final class ResetClickListener implements DialogInterface.OnClickListener {
    private final ExamFileFragment store;

    public ResetClickListener(ExamFileFragment store) {
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface d, int bot) {
        this.store.questionLimit = 10;
        ExamFileFragment.currentIndex = 0;
        ExamFileFragment.loadedQuestions = null;
        this.store.started = false;
        this.store.selectedItem = null;
        ExamFileFragment.savedState = null;
        this.store.getHostActivity().onBackPressed();
    }
}
