package app.core;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;

import app.net.FileStorage;

/**
 * Decrypts a downloaded "secure" file into tmpPath and opens it through the list fragment; on
 * failure the fragment's delete-or-keep dialog is shown.
 * Stand-in for the server's secure-file format, which is the server's and not known: a secure file
 * is the four bytes "SECF" followed by the file's bytes, each XORed with 0x5A (the server stand-in
 * serves the files of secure items in this form).
 */
public class DecryptTask implements Runnable {
    public static final byte[] MAGIC = {'S', 'E', 'C', 'F'};
    public static final int MASK = 0x5A;
    public final BaseListFragment fragment;
    public final File source;
    public final String tmpPath;
    public final String type;
    public final String path;
    public final View view;
    public final AlertDialog.Builder onFail;

    public DecryptTask(BaseListFragment fragment, File source, String tmpPath, String type, String path, View view, AlertDialog.Builder onFail) {
        this.fragment = fragment;
        this.source = source;
        this.tmpPath = tmpPath;
        this.type = type;
        this.path = path;
        this.view = view;
        this.onFail = onFail;
    }

    @Override
    public void run() {
        BaseListFragment.isDecrypting = true;
        try {
            byte[] data = FileStorage.readBytes(source.getAbsolutePath());
            boolean secure = data != null && data.length >= MAGIC.length;
            for (int i = 0; secure && i < MAGIC.length; i++) {
                secure = data[i] == MAGIC[i];
            }
            byte[] plain = null;
            if (secure) {
                plain = new byte[data.length - MAGIC.length];
                for (int i = 0; i < plain.length; i++) {
                    plain[i] = (byte) (data[i + MAGIC.length] ^ MASK);
                }
            }
            if (plain == null || !FileStorage.writeBytes(tmpPath, plain)) {
                onFail.show();
                return;
            }
            fragment.openLocalFile(type, path, tmpPath, view, true);
        } finally {
            BaseListFragment.isDecrypting = false;
        }
    }
}
