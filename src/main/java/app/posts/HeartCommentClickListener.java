/*
 * Click listener for a comment's heart icon; a tap only shows a fixed toast.
 */
package app.posts;

import android.view.View;

import app.core2.BaseApp;

public final class HeartCommentClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        BaseApp.toast("Heart This Comment");
    }
}
