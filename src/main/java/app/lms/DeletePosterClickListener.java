/*
 * Opens a cancelable Yes/No prompt when the poster is tapped. Yes goes to
 * ConfirmDeletePosterListener, which hides the poster; No goes to CancelDialogListener, which only
 * closes the prompt.
 */
package app.lms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import ir.apgol.charpayeriazi.R;

public final class DeletePosterClickListener implements View.OnClickListener {

    /**
     * Package-private so that ConfirmDeletePosterListener can reach the fragment's poster view
     * through this listener.
     */
    final BasePosterFragment fragment;

    public DeletePosterClickListener(BasePosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.fragment.getActivity());
        dialog.setMessage("Delete Selected Poster?");
        dialog.setIcon(R.drawable.img_clipart_trash);
        int resId = R.string.str_confirm_deletion;
        dialog.setTitle(resId);
        resId = R.string.str_yes;
        DialogInterface.OnClickListener clickListener = new ConfirmDeletePosterListener(this);
        dialog.setPositiveButton(resId, clickListener);
        // Cancelable: back or an outside tap closes the prompt and leaves the poster as it was.
        dialog.setCancelable(true);
        resId = R.string.str_no;
        clickListener = new CancelDialogListener();
        dialog.setNegativeButton(resId, clickListener);
        dialog.create().show();
    }

}
