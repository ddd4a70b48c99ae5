package app.core;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.core2.BaseApp;
import app.data.AppStorage;
import app.lms.DelayedOpenListener;
import app.lms.NoOpDialogListener;
import app.net.FileStorage;
import app.net.ResponseHandler;
import ir.apgol.charpayeriazi.R;

/**
 * Gets the bytes of a downloaded Word file, writes them under targetPath in the app's external
 * folder and offers to open the file.
 */
public class DocSaveCallback extends ResponseHandler {
    public final FragmentActivity activity;
    public final String targetPath;

    public DocSaveCallback(FragmentActivity context, String targetPath, FragmentActivity activity) {
        super(context);
        this.targetPath = targetPath;
        this.activity = activity;
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onBytes(byte[] bytes) {
        String path = AppStorage.getStoragePath(targetPath);
        new java.io.File(path).getParentFile().mkdirs();
        if (bytes == null || !FileStorage.writeBytes(path, bytes)) {
            BaseApp.toastResource(R.string.lms_file_not_saved);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.lms_file_saved_open)
                .setPositiveButton(R.string.str_open, new DelayedOpenListener(activity, path))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener()).show();
    }
}
