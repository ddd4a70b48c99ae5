/*
 * Answers a press on the results button with a toast only.
 */
package app.dialog;

import android.view.View;

import app.core2.BaseApp;

public final class ResultsClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v) {
        BaseApp.toast("Will Show Results( next version )");
    }
}
