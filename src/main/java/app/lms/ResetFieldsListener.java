/*
 * Dialog button handler that puts its ExamFileFragment into state 10 and then resets its fields,
 * so state is already 10 when resetFields runs.
 */
package app.lms;

import android.content.DialogInterface;

public final class ResetFieldsListener implements DialogInterface.OnClickListener {
    public final ExamFileFragment fragment;
    public ResetFieldsListener(ExamFileFragment owner) { this.fragment = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.state =  10;
        fragment.resetFields();
    }
}
