/*
 * Opens a three-choice dialog when a PDF page image is tapped: share the image, edit it then
 * share, or share the whole PDF file. The dialog and the file share use the activity and file held
 * statically by PdfViewer.PageRenderer. Image saving uses the activity passed to this listener
 * instead.
 */
package raldalia.activities;

import app.core2.BaseApp;
import app.data.DialogUtils;
import app.core2.ShareFileTask;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

public final class ShareImageClickListener implements View.OnClickListener
{
    public final Activity activity;

    public ShareImageClickListener(final Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        // The clicked view must be an ImageView; any other view throws ClassCastException here.
        final ImageView imageView = (ImageView) view;
        // The array order fixes the index the dialog reports: 0 is share, 1 is edit then share,
        // and 2 is share file.
        final String[] actions = new String[]{
                BaseApp.getResourceString(R.string.str_share),
                BaseApp.getResourceString(R.string.str_edit_then_share),
                BaseApp.getResourceString(R.string.str_share_file)
        };
        final android.app.AlertDialog.Builder dialogBuilder = DialogUtils.
                createListDialog(
                PdfViewer.PageRenderer.activity,
                actions,
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(final android.content.DialogInterface dialog, final int i)
                    {
                        // Index 2 shares the PDF file. Indexes 0 and 1 save the tapped image, with
                        // the flag true only for index 0.
                        if (i == 2)
                            new ShareFileTask(PdfViewer.PageRenderer.activity, PdfViewer.PageRenderer.pdfFile, "Share File", "").run();
                        else
                        {
                            try
                            {
                                PdfViewer.PageRenderer.saveImage(activity, imageView, i == 0);
                            } catch (final IOException ex)
                            {
                                // A save failure only shows a toast and is not rethrown.
                                BaseApp.toast("Pdf Image Share Failed !");
                            }
                        }
                    }
                });
        dialogBuilder.setIcon(R.drawable.icon_share);
        dialogBuilder.setTitle(R.string.str_select_action);
        final android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
