/*
 * Opens a file through the post's host activity, passing it the clicked view and the post's tag as
 * a string.
 */
package app.posts;

import android.view.View;

public final class PostActionClickListener implements View.OnClickListener {

    public final ListItem postItem;

    public PostActionClickListener(ListItem postItem) {
        this.postItem = postItem;
    }

    @Override
    public final void onClick(View view) {

        postItem.getContainer().openFile(view, postItem.getTag().toString());
    }
}
