/*
 * Click listener for a post's reply action; a tap only shows a fixed toast.
 */
package app.posts;

import android.view.View;

import app.core2.BaseApp;

public final class ReplayClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {

        BaseApp.toast("Replay TO This Post");
    }
}
