/*
 * Click handler that asks its ExamFileFragment to reload its content, passing true and false as
 * the two reload flags.
 */
package app.lms;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final ExamFileFragment fragment;
    public ReloadClickListener(ExamFileFragment owner) { this.fragment = owner; }

    @Override
    public void onClick(View v) {
        fragment.reloadContent(true,false);
    }
}
