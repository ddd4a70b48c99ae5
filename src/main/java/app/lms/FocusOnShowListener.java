/*
 * When its dialog is shown, requests focus for the given text field, passing FOCUS_FORWARD as the
 * direction hint, so typing can start there.
 */
package app.lms;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final EditText input;
    public FocusOnShowListener(EditText input) { this.input = input; }

    @Override
    public void onShow(DialogInterface dialog) {
        input.requestFocus(View.FOCUS_FORWARD);
    }
}
