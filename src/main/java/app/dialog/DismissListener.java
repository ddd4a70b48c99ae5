/*
 * Dialog button listener that ignores which button was pressed: it refreshes the owner's question
 * list at once and hides the editor 500 ms later on the shared handler.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.core2.AppUtils;

public final class DismissListener implements DialogInterface.OnClickListener {

    public final BaseFragment owner;

    public DismissListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.refreshQuestions(null);
        AppUtils.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.editorContainer.setVisibility(View.GONE);
            }
        }, 500L);
    }

}
