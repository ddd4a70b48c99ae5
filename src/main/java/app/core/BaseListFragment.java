package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.core2.AppUtils;

import org.json.JSONObject;

/**
 * A list screen whose rows are records of a store; rows with files are opened through the host's
 * openFile, which uses the download, open and audio members here.
 */
public abstract class BaseListFragment extends LayoutFragment {

    /** The play button of the row whose audio is playing, and its progress. */
    public static ImageView audioControllerImage;
    public static ProgressBar notificationProgress;
    public static SeekBar currentSeekBar;
    public static Object currentAudio;
    public static boolean isDecrypting = false;
    public static String lastOpenedId;
    public static String lastOpenedUrl;
    public static Object lastOpenedTag;
    public static final Object noTag = null;

    /** The store the rows are read from. */
    public BaseDatabase getDataStore() {
        return getStore();
    }

    public abstract BaseDatabase getStore();

    /** Opens a record that is not a verified file. */
    public void openItem(JSONObject item) {
    }

    /** Downloads the file of a row; a second tap on the same row cancels it (host openFile). */
    public void downloadFile(String id, View view, String link, String path, int size) {
        lastOpenedId = id;
        lastOpenedUrl = link;
        lastOpenedTag = view == null ? null : view.getTag();
        SyncController.startDownload(link, null, null, null);
    }

    /** Opens a local file: audio plays in the host's audio bar, anything else opens in its app. */
    public void openLocalFile(String type, String path, String absolutePath, View view, boolean decrypted) {
        if (type != null && type.contains("audio") && getActivity() instanceof FragmentHostActivity) {
            try {
                if (AppUtils.mediaPlayer == null)
                    AppUtils.mediaPlayer = new android.media.MediaPlayer();
                AppUtils.mediaPlayer.reset();
                AppUtils.mediaPlayer.setDataSource(absolutePath);
                AppUtils.mediaPlayer.prepare();
                currentAudio = view == null ? null : view.getTag();
                ((FragmentHostActivity) getActivity()).showAudioNotification(new java.io.File(path).getName());
            } catch (Exception ignored) {
            }
            return;
        }
        AppUtils.openFile(getActivity(), absolutePath, type);
    }

    /** Reloads the rows. */
    public void refresh() {
    }
}
