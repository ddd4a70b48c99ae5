/*
 * Turns an ordinary tap into a long click on the same view.
 */
package app.posts;

import android.view.View;

public final class LongClickForwarder implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        v.performLongClick();
    }
}
