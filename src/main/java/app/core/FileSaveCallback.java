package app.core;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.core2.BaseApp;
import app.data.AppStorage;
import app.lms.DelayedViewFileListener;
import app.lms.NoOpDialogListener;
import app.net.FileStorage;
import app.net.ResponseHandler;
import ir.apgol.charpayeriazi.R;

/**
 * RequestTask's saveCallback for a download written to downloadedPath: copies the file to
 * targetPath in the app's external folder and offers to open it.
 */
public class FileSaveCallback extends ResponseHandler {
    public final FragmentActivity activity;
    public final String targetPath;
    public final String downloadedPath;

    public FileSaveCallback(FragmentActivity context, String targetPath, String downloadedPath, FragmentActivity activity) {
        super(context);
        this.targetPath = targetPath;
        this.downloadedPath = downloadedPath;
        this.activity = activity;
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onBytes(byte[] bytes) {
        byte[] data = FileStorage.readBytes(downloadedPath);
        String path = AppStorage.getStoragePath(targetPath);
        new java.io.File(path).getParentFile().mkdirs();
        if (bytes == null || data == null || !FileStorage.writeBytes(path, data)) {
            BaseApp.toastResource(R.string.lms_file_not_saved);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.lms_file_saved_open)
                .setPositiveButton(R.string.str_open, new DelayedViewFileListener(activity, path))
                .setNegativeButton(R.string.str_no, new NoOpDialogListener()).show();
    }
}
