package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.core2.AppUtils;
import app.posts.ListItem;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import raldalia.views.BouncableScrollView;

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
    public static final String noTag = "NoTag";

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

    // ---- The chat and commerce lists: layout fallon_messenger_fragment_component_viewer ----

    public BouncableScrollView scrollView;
    /** The rows. */
    public LinearLayout messageList;
    public ViewGroup inputHolder;
    /** The frame of an open page (cart, checkout, affiliations); visible while one is open. */
    public View headerHolder;
    public TextView titleView;
    /** Code of the chat or section shown. */
    public String currentCode;
    public boolean cartBackAllowed = false, infoBackAllowed = false;

    @Override
    public void onViewInflated() {
        try {
            setupView();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Finds the list views; subclasses call it first from their own setupView. */
    public void setupView() throws IOException {
        scrollView = (BouncableScrollView) findView(R.id.ScrollComponentViewer);
        messageList = (LinearLayout) findView(R.id.LinComponentHolder);
        inputHolder = (ViewGroup) findView(R.id.LinComponentInputHolder);
        headerHolder = findView(R.id.FrmComponentPage);
        titleView = (TextView) findView(R.id.TxtComponentTitle);
        scrollView.setRefreshingLayout((LinearLayout) findView(R.id.LinRefreshCollection));
        scrollView.setRunOnScrollUpBounce(createScrollTask());
    }

    public void showChat(JSONObject item) throws IOException {
    }

    public abstract ListItem createItemView(JSONObject item) throws IOException;

    public ListItem processItem(ListItem item) {
        return item;
    }

    public void bindHeader(TextView title, TextView subtitle, JSONObject owner) {
    }

    public void onChatUpdated(JSONObject row, JSONObject owner) {
    }

    public void onListEmpty() {
    }

    public void onDataLoaded(JSONObject owner) {
    }

    public Runnable createScrollTask() {
        return null;
    }

    /**
     * Shows rows (newest first, as the stores return them) as posts, oldest on top. clear empties
     * the list first; prepend puts the rows above those shown (older pages); keepPosition keeps
     * the first shown row in place; scrollDown moves to the newest row. No rows and an empty list
     * show a message tagged NO_POST_ERROR.
     */
    public void renderMessages(JSONObject[] rows, JSONObject owner, boolean clear, boolean prepend, boolean keepPosition, boolean scrollDown) throws IOException {
        if (clear)
            messageList.removeAllViews();
        View first = messageList.getChildCount() > 0 ? messageList.getChildAt(0) : null;
        int count = rows == null ? 0 : rows.length;
        for (int i = 0; i < count; i++) {
            JSONObject row = prepend ? rows[i] : rows[count - 1 - i];
            if (row == null)
                continue;
            ListItem item = processItem(createItemView(row));
            if (item == null)
                continue;
            onChatUpdated(row, owner);
            if (prepend)
                messageList.addView(item, 0);
            else
                messageList.addView(item);
        }
        if (messageList.getChildCount() == 0) {
            onListEmpty();
            messageList.addView(createEmptyView());
        }
        bindHeader(titleView, null, owner);
        onDataLoaded(owner);
        if (keepPosition && first != null) {
            final View anchor = first;
            scrollView.post(() -> scrollView.scrollTo(0, anchor.getTop()));
        }
        if (scrollDown)
            AppUtils.handler.postDelayed(new ScrollToTop(this), 300);
    }

    public View createEmptyView() {
        View view = View.inflate(getHostActivity(), R.layout.fallon_messenger_dialog_no_post_error, null);
        ((TextView) view.findViewById(R.id.TxtProblemTitle)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.TxtProblemReason)).setText("** No Messages **");
        view.setTag("NO_POST_ERROR");
        return view;
    }

    /** A null title hides the title line. */
    public void resetHeader(String title, String subtitle) {
        if (titleView == null)
            return;
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    /** Opens a page over the list. */
    public void showRouter(LayoutFragment page, String tag) {
        headerHolder.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().replace(R.id.FrmComponentPage, page, tag).commitNow();
    }

    public LayoutFragment getCurrentPage() {
        if (headerHolder == null || headerHolder.getVisibility() != View.VISIBLE)
            return null;
        return (LayoutFragment) getChildFragmentManager().findFragmentById(R.id.FrmComponentPage);
    }

    public void closeCurrentPage() {
        LayoutFragment page = getCurrentPage();
        if (page != null)
            getChildFragmentManager().beginTransaction().remove(page).commitNow();
        headerHolder.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }
}
