/*
 * Dialog confirm handler that accepts a title only if it is longer than five characters. It then
 * saves the title under "LMS_EXAM_SAVE_TITLE" and runs the given callback.
 */
package app.lms;

import android.content.DialogInterface;
import android.widget.EditText;

import ir.apgol.charpayeriazi.R;

import app.core2.BaseApp;

public final class TitleConfirmListener implements DialogInterface.OnClickListener {
    public final EditText titleInput;
    public final Runnable onConfirm;

    public TitleConfirmListener(EditText titleInput, Runnable onConfirm) {
        this.titleInput = titleInput;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = titleInput.getText().toString();
        // Example: "Exam1" (5 characters) is refused with a toast and onConfirm does not run,
        // while "Exam 1" (6 characters) passes.
        if (title.length() <= 5) {
            BaseApp.toastResource(R.string.str_please_fill_all_forms);
            return;
        }
        BaseApp.saveString("LMS_EXAM_SAVE_TITLE", title);
        onConfirm.run();
    }
}
