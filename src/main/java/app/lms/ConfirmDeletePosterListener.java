/*
 * Positive-button handler of the poster delete prompt. It hides the poster view and clears its
 * tag, so SetEditClickListener sends no poster field.
 */
package app.lms;

import android.content.DialogInterface;
import android.view.View;

public final class ConfirmDeletePosterListener implements DialogInterface.OnClickListener {

    /**
     * Gives access to the fragment whose poster is being removed.
     */
    private final DeletePosterClickListener listener;

    public ConfirmDeletePosterListener(DeletePosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.fragment.posterView.setVisibility(View.GONE);
        this.listener.fragment.posterView.setTag(null);
    }


}
