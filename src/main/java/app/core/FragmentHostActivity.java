/*
 * Hosts one fragment container and swaps LayoutFragment instances in and out of it, hiding the
 * container behind a progress view while a transaction settles. The currentFragment field records
 * what was last shown and is resynced from the fragment manager after back navigation. Subclasses
 * supply the container, layout, progress view, database and name-to-fragment mapping through the
 * abstract methods. openFile routes a tap on a file row to downloading, opening, decrypting or
 * cancelling, using static state kept on BaseListFragment. A small player bar in
 * notificationLayout drives the shared AppUtils.mediaPlayer.
 */
package app.core;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.AppStorage;
import app.net.FileStorage;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import java.io.File;

import org.json.JSONObject;

public abstract class FragmentHostActivity extends SlidingMenuActivity {

    /**
     * Fragment last placed by this class. openFile casts it to BaseListFragment, so it must be one
     * whenever openFile runs.
     */
    public LayoutFragment currentFragment;
    public FrameLayout fragmentContainer;
    /**
     * Looked up in onCreate. If the lookup fails it stays null, and setProgressVisibility then
     * does nothing.
     */
    public View progressView = null;
    /**
     * Holds the audio player bar. When it is null, the audio methods only start or pause the
     * player.
     */
    public RelativeLayout notificationLayout;
    /**
     * Title saved before a new one is set, so popBackRestoringTitle can put it back. Only one
     * level is kept, so a second titled push overwrites the first.
     */
    public String previousTitle;
    /**
     * Not assigned here. onCreate styles it only if a subclass has set it by the time
     * super.onCreate returns, for example in initViews.
     */
    public ListView listView;


    /**
     * Pauses the shared player and switches the bar's control icon to play, leaving the bar on
     * screen. The icon step is skipped when there is no bar or no control view.
     */
    public final void pauseAudioNotification() {
        if (AppUtils.mediaPlayer != null)
            AppUtils.mediaPlayer.pause();
        if (notificationLayout == null)
            return;
        var audioController = (ImageView) notificationLayout.findViewById(R.id.ImgNotificationAudioController);
        if (audioController != null) {
            try {
                audioController.setImageResource(R.drawable.icon_media_play);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts or resumes the shared player, then rebuilds the bar when a name is given. Passing
     * null only resumes playback, which is how the bar's own play button restarts audio without
     * redrawing.
     */
    public final void showAudioNotification(String audioName) {
        if (AppUtils.mediaPlayer != null) {
            AppUtils.mediaPlayer.start();
        }
        var name = audioName;
        if (name == null)
            return;
        if (notificationLayout != null) {

            // Clearing first keeps a single bar when a new track is shown while one is already up.
            notificationLayout.removeAllViews();
            var view = getLayoutInflater().inflate(R.layout.fallon_view_notification_audioplay, null);
            var txtAudioName = (TextView) view.findViewById(R.id.TxtNotificationAudioName);
            // Names over 60 characters are cut to their first 59. A 75-character name shows 59
            // characters, while a name of exactly 60 is kept whole.
            name = name.length() > 60 ?
                    name.substring(0, 59) :
                    name;
            txtAudioName.setText(name);
            var audioController = (ImageView) view.findViewById(R.id.ImgNotificationAudioController);
            var audioCloser = (ImageView) view.findViewById(R.id.ImgNotificationAudioCloser);
            // Toggles playback and sets the list row's icon in
            // BaseListFragment.audioControllerImage to match this button.
            audioController.setOnClickListener(v -> {
                boolean isPlaying = AppUtils.mediaPlayer.isPlaying();
                if (isPlaying) {
                    ((ImageView) v).setImageResource(R.drawable.icon_media_play);
                    BaseListFragment.audioControllerImage.setImageResource(R.drawable.icon_media_play);

                    pauseAudioNotification();
                } else {
                    ((ImageView) v).setImageResource(R.drawable.icon_media_pause);
                    BaseListFragment.audioControllerImage.setImageResource(R.drawable.icon_media_pause);

                    showAudioNotification(null);
                }
            });
            // Stops playback and resets the list-side progress, icon and current audio, so the
            // list shows no active track, then removes the bar.
            audioCloser.setOnClickListener(v -> {
                if (AppUtils.mediaPlayer != null) {
                    AppUtils.mediaPlayer.stop();
                }
                try {
                    if (BaseListFragment.notificationProgress != null)
                        BaseListFragment.notificationProgress.setProgress(0);
                    if (BaseListFragment.audioControllerImage != null)
                        BaseListFragment.audioControllerImage.setImageResource(R.drawable.icon_media_play);
                    if (BaseListFragment.currentAudio != null) {
                        BaseListFragment.currentAudio = null;
                    }
                } catch (Exception ignored) {
                }
                notificationLayout.removeAllViews();
            });
            notificationLayout.addView(view);
        }
    }

    /**
     * Recreates the visible fragment. It removes the fragment now and, 500 ms later, adds a new
     * instance of the same class through its no-argument constructor. If that constructor cannot
     * be called, a RuntimeException is thrown.
     */
    public final void replaceFragmentDelayed() {
        setProgressVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
        fragmentContainer.removeAllViews();
        var transaction = getSupportFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= 26)
            transaction.setReorderingAllowed(false);
        // Taken from the manager so the class reused below is the one actually in the container.
        currentFragment = getCurrentFragment();
        transaction.remove(currentFragment);
        transaction.commit();
        // Posted to a Handler on the calling thread's looper. The delay lets the removal commit
        // run before the replacement is added.
        new Handler().postDelayed(() -> {
            try {
                var ft = getSupportFragmentManager().beginTransaction();
                Class<? extends LayoutFragment> clazz = currentFragment.getClass();
                currentFragment = clazz.newInstance();
                ft.replace(getFragmentContainerId(), currentFragment, getFragmentTag());
                ft.commit();
            } catch (IllegalAccessException | InstantiationException e) {
                throw new RuntimeException(e);
            }
            setProgressVisibility(View.INVISIBLE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }, 500);
    }

    /**
     * Replaces the container content with fragment, records the change on the back stack under
     * getFragmentTag(), and reveals the container 500 ms later through AppUtils.handler.
     */
    public final void showFragment(LayoutFragment fragment) {
        setProgressVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
        fragmentContainer.removeAllViews();
        if (fragment == null)
            return;
        currentFragment = fragment;
        var transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(getFragmentTag());
        transaction.replace(getFragmentContainerId(), currentFragment, getFragmentTag());
        transaction.commit();
        AppUtils.handler.postDelayed(() -> {
            setProgressVisibility(View.INVISIBLE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }, 500);
    }

    /**
     * Same push as showFragment, but it sets an optional action bar title and shows the container
     * at once with no delay.
     */
    public final void showFragmentWithTitle(LayoutFragment fragment, String title) {
        if (title != null) {
            if (this.getActionBar() != null) {
                // A null current title is saved as an empty string, so restoring it later blanks
                // the title.
                previousTitle = this.getActionBar().getTitle() != null ?
                        this.getActionBar().getTitle().toString() :
                        "";
                this.getActionBar().setTitle(title);
            }
        }
        currentFragment = fragment;
        var ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(getFragmentTag());
        ft.replace(getFragmentContainerId(), currentFragment, getFragmentTag());
        ft.commit();
        setProgressVisibility(View.INVISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Whatever sits in the container, cast to LayoutFragment; null when the container is empty.
     */
    public final LayoutFragment getCurrentFragment() {
        return (LayoutFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }

    /**
     * Calls the inherited back handling directly, bypassing this class's onBackPressed, so
     * currentFragment is not resynced here. The saved title is then restored.
     */
    public final void popBackRestoringTitle() {
        super.onBackPressed();
        if (getActionBar() != null &&
                previousTitle != null)
            getActionBar().setTitle(previousTitle);
    }

    /**
     * Resolves fragmentName to a fragment and a title through the subclass, then pushes it as
     * showFragment does. previousTitle changes only when a title is returned.
     */
    public final void showFragmentByName(String fragmentName) {
        setProgressVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
        fragmentContainer.removeAllViews();
        var fragment = getFragmentByName(fragmentName);
        if (fragment == null)
            return;
        currentFragment = fragment;
        String title = getFragmentTitle(fragmentName);
        if (title != null) {
            if (this.getActionBar() != null) {
                previousTitle = this.getActionBar().getTitle() != null ?
                        this.getActionBar().getTitle().toString() :
                        "";
                this.getActionBar().setTitle(title);
            }
        }

        var ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(getFragmentTag());
        ft.replace(getFragmentContainerId(), currentFragment, getFragmentTag());
        ft.commit();
        AppUtils.handler.postDelayed(() -> {
            setProgressVisibility(View.INVISIBLE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }, 500);
    }

    public abstract BaseDatabase getDatabase();

    public abstract int getItemIconRes(int position);

    public abstract UrlBuilder getUrlBuilder();

    public abstract boolean isItemVerified(JSONObject item);

    /**
     * Id of the FrameLayout used both for the lookup in onCreate and as the transaction target.
     */
    public abstract int getFragmentContainerId();

    public abstract int getLayoutResId();

    public abstract int getProgressViewId();

    public abstract String getPageUrl(String fragmentName, String action, String id);

    public abstract String getPageUrlWithData(String fragmentName, String action, JSONObject item);

    /**
     * showFragmentByName treats a null result as nothing to show.
     */
    public abstract LayoutFragment getFragmentByName(String fragmentName);

    public abstract String getFragmentTitle(String fragmentName);

    /**
     * Handles a tap on a file row. The view's tag must hold the row's JSONObject. The record is
     * re-read by fileId from the list's data store so access is checked on current data. Path,
     * type, size and link are taken from the tag.
     */
    public final void openFile(View view, String fileId) {
        var listFrag = (BaseListFragment) currentFragment;
        JSONObject item = null;
        try {
            // A tag that is not a JSONObject throws here and leaves item null, which ends in the
            // "View Not Verified" toast.
            item = (JSONObject) view.getTag();
        } catch (Exception e) {
        }
        JSONObject itemReloaded = listFrag.getDataStore().findByKey(fileId);
        if (item == null) {
            BaseApp.toast("View Not Verified");
        } else if (itemReloaded != null && !listFrag.getStore().hasAccess(itemReloaded)) {
            listFrag.openItem(itemReloaded);
        } else {
            String fileLink = JsonUtils.getString("link", item);
            String openedId = BaseListFragment.lastOpenedId;
            int message;
            // A tap on a file other than the one last opened goes to open or download. A repeat
            // tap on the same id goes to the cancel branch.
            if (openedId == null || !openedId.equals(fileId)) {
                String path = JsonUtils.getString("path", item);
                String type = JsonUtils.getString("type", item);
                int size = JsonUtils.getInt("size", item);
                var fileToOpen = new File(path);
                // A missing file, or one shorter than the recorded size, is fetched again. For
                // example, with size 2048 and 1000 bytes on disk the file goes to downloadFile,
                // while 2048 bytes or more on disk opens it.
                if (!fileToOpen.isFile()) {
                    listFrag.downloadFile(fileId, view, fileLink, path, size);
                    return;
                }
                String absolutePath = fileToOpen.getAbsolutePath();
                long length = fileToOpen.length();
                if (length < size) {
                    listFrag.downloadFile(fileId, view, fileLink, path, size);
                    return;
                }

                // Items without a "secure" key are opened in place with no decryption.
                if (!item.has("secure")) {
                    listFrag.openLocalFile(type, path, absolutePath, view, false);
                    return;
                }
                // Only one decryption runs at a time. A request while the static flag is set gets
                // the "already decrypting" toast instead.
                if (!BaseListFragment.isDecrypting) {
                    // Output goes to a fixed file chosen by MIME-type substring. The checks run in
                    // order and the first match wins: "video/mp4" gives v.mp4, and an Office type
                    // containing "sheet" gives excel.xls. Null or unmatched types keep unk.o;
                    // image types use AppStorage.getIconPath().
                    var tmpFilePath = FileStorage.filesDir + "/unk.o";
                    if (type == null)
                        tmpFilePath = FileStorage.filesDir + "/unk.o";
                    else if (type.contains("video"))
                        tmpFilePath = FileStorage.filesDir + "/v.mp4";
                    else if (type.contains("image"))
                        tmpFilePath = AppStorage.getIconPath();
                    else if (type.contains("audio"))
                        tmpFilePath = FileStorage.filesDir + "/a.mp3";
                    else if (type.contains("pdf"))
                        tmpFilePath = FileStorage.filesDir + "/p.pdf";
                    else if (type.contains("application/vnd.android.package"))
                        tmpFilePath = FileStorage.filesDir + "/a.apk";
                    else if (type.contains("wordprocessing") || type.contains("word"))
                        tmpFilePath = FileStorage.filesDir + "/word.docx";
                    else if (type.contains("powerpoint") || type.contains("presentation"))
                        tmpFilePath = FileStorage.filesDir + "/power.pptx";
                    else if (type.contains("sheet") || type.contains("excel"))
                        tmpFilePath = FileStorage.filesDir + "/excel.xls";
                    // Built here but shown by DecryptTask. It offers to delete the file when
                    // decryption fails.
                    AlertDialog.Builder builder = new AlertDialog.Builder(listFrag.getContext())
                            .setIcon(R.drawable.icon_check)
                            .setTitle(R.string.str_decryption_error_title)
                            .setMessage(R.string.str_decryption_failed_ask_delete_file)
                            .setPositiveButton(R.string.str_yes, new DeleteFileListener(fileToOpen, view))
                            .setNegativeButton(R.string.str_no, new CancelListener());
                    // Posted rather than run inline, so openFile returns before decryption begins.
                    AppUtils.handler.post(new DecryptTask(listFrag, fileToOpen, tmpFilePath, type, path, view, builder));
                    return;
                }
                message = R.string.str_already_decrypting_another_file;
            } else {
                // A second tap on the same file cancels its download when online. Offline, the
                // last-opened state is cleared so the next tap starts over, and the user is asked
                // to connect.
                if (AppUtils.isNetworkConnected()) {
                    SyncController.cancelDownload(fileLink);
                    return;
                }
                BaseListFragment.lastOpenedId = "";
                BaseListFragment.lastOpenedUrl = "";
                BaseListFragment.lastOpenedTag = null;
                message = R.string.str_please_turn_on_internet;
            }
            // Reached only by the already-decrypting and offline cases; every other path returns
            // first.
            BaseApp.toastResource(message);
        }
    }

    /**
     * Refreshes list fragments only; other fragment types are left untouched.
     */
    public void refreshCurrentFragment() {
        LayoutFragment fragment = getCurrentFragment();
        if (fragment instanceof BaseListFragment)
            ((BaseListFragment) fragment).refresh();
    }

    /**
     * After the inherited back handling, currentFragment is pointed at what the container now
     * shows, so later openFile and refresh calls act on the visible fragment. It stays as it was
     * if the container is empty or currentFragment was never set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        var fCurrent = (LayoutFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (fCurrent != null) {
            if (currentFragment != null)
                if (!fCurrent.equals(currentFragment)) {
                    currentFragment = fCurrent;
                }
        }
        setProgressVisibility(View.INVISIBLE);
    }

    public final void setProgressVisibility(int visibility) {
        if (progressView != null) {
            progressView.setVisibility(visibility);
        }
    }

    /**
     * Views are looked up before super.onCreate because SlidingMenuActivity.onCreate calls
     * initViews and may move the content view into a sliding menu; both need setContentView to
     * have run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutResId());
        try {
            // Each lookup is guarded, so a view of the wrong type leaves its field null instead of
            // failing creation.
            fragmentContainer = (FrameLayout) findViewById(getFragmentContainerId());
        } catch (Exception ignored) {
            fragmentContainer = null;
        }
        try {
            progressView = findViewById(getProgressViewId());
        } catch (Exception ignored) {
            progressView = null;
        }
        try {
            notificationLayout = (RelativeLayout) findViewById(R.id.RelNotificationErea);
        } catch (Exception ignored) {
            notificationLayout = null;
        }
        super.onCreate(savedInstanceState);
        // Setup runs after super.onCreate, so initViews runs before the database is set up.
        if (getDatabase() != null)
            getDatabase().setup();

        // Runs after the first layout, and only with a sliding menu. Child index and adapter
        // position differ by the first visible position: with first visible 3 and 4 children,
        // children 0 to 3 get icons for positions 3 to 6. A result of -1 leaves the icon as it is.
        if (listView != null)
            listView.post(() -> {
                if (slidingMenu != null) {
                    if (listView != null) {
                        listView.setAddStatesFromChildren(true);
                        int firstIndex = listView.getFirstVisiblePosition();
                        int last = listView.getChildCount() + firstIndex - 1;
                        for (int i = firstIndex; i <= last; i++) {
                            var item = (RelativeLayout) listView.getChildAt(i - firstIndex);
                            ImageView imgIcon = (ImageView) item.findViewById(R.id.img_item_icon);
                            var iconRes = getItemIconRes(i);
                            if (iconRes != -1)
                                imgIcon.setImageResource(iconRes);
                        }
                    }
                }
            });
    }

    /**
     * 0 makes SlidingMenuActivity.onCreate skip building the sliding menu unless a subclass
     * overrides this.
     */
    @Override
    public int getMenuResId() {
        return 0;
    }
}
