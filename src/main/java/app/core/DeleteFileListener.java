package app.core;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

/**
 * Deletes a file that could not be opened, so that the row's next tap downloads it again.
 */
public final class DeleteFileListener implements DialogInterface.OnClickListener {
    public final File file;
    public final View view;

    public DeleteFileListener(File file, View view) {
        this.file = file;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        BaseListFragment.lastOpenedId = null;
        dialog.dismiss();
    }
}
