package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import app.chat.ChatTable;
import app.commerce.CommerceUrls;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DefaultRequest;
import app.data.AppStorage;
import app.data.RemoteConfigStore;
import app.lms.LmsApi;
import app.lms.LmsSyncStore;
import app.net.CommonUtils;
import app.profile.UserProfile;
import app.social.ContactsDatabase;
import app.chat.ChatApi;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * The application's shared state: the settings the helper's init() writes (URLs, flags, the
 * activity classes), the storage and the stores built once by initializeOnce(), and the start-up
 * hooks.
 */
public abstract class BaseApplication extends BaseApp {

    public static boolean started = false;
    public static boolean ready = false;
    public static boolean syncEnabled = false;
    public static boolean checksEnabled = false;
    public static double ratio;

    public static String downloadUrl;
    public static String privacyUrl;
    public static String guideUrl;
    /** The server root, read from the string resource server_root before init() builds the URLs. */
    public static String serverRoot;
    public static String baseUrl;
    public static String htmlBaseUrl;
    public static String filesUrl;
    public static String sessionToken = null;
    public static String defaultTarget;
    public static String vendorPrefix = "ArithmeticGames";
    public static String appTag = "ArithmeticGames";
    public static int syncIntervalMs = 60000;

    public static Class<?> fallbackActivity;
    public static Class<?> secondaryActivity;
    public static Class<?> primaryActivity;
    public static Class<?> splashActivity;
    public static Class<?> profileActivity;

    public static AppStorage storage;
    public static AppStorage appStorage;
    public static UserProfile remoteSync;
    public static ContactsDatabase contactsStore;
    public static LmsSyncStore examRecords;
    public static SectionDatabase offlineSync;
    public static ChatTable chatStore;
    public static BaseDatabase tubeStore;
    public static RemoteConfigStore remoteConfig;

    public static SyncController defaultRequest;
    public static UrlBuilder chatUrls;
    public static LmsApi lmsUrls;
    public static CommerceUrls commerceUrls;

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        serverRoot = getString(R.string.server_root);
        filesUrl = serverRoot + "/files";
        defaultTarget = serverRoot;
    }

    /**
     * Builds the storage, the stores and the request helpers once, then runs the start-up tasks.
     */
    public void initializeOnce() {
        if (started)
            return;
        // The request helpers come first: the stores' setup already sends requests (LMS subjects).
        defaultRequest = new DefaultRequest();
        chatUrls = new ChatApi();
        lmsUrls = new LmsApi();
        commerceUrls = new CommerceUrls();
        storage = appStorage = new AppStorage();
        remoteConfig = new RemoteConfigStore();
        remoteConfig.setup();
        remoteConfig.createTables();
        remoteSync = new UserProfile();
        remoteSync.setup();
        contactsStore = new ContactsDatabase();
        contactsStore.setup();
        examRecords = new LmsSyncStore();
        examRecords.setup();
        offlineSync = new SectionDatabase();
        offlineSync.setup();
        chatStore = new ChatTable();
        chatStore.setup();
        // The store of the sync reply's com_tube section.
        tubeStore = new BaseDatabase() {
            @Override
            public String getPrefix() {
                return "tube";
            }
        };
        tubeStore.setup();
        remoteSync.initialize();
        started = true;
        ready = true;
        runStartupTasks();
    }

    /** Starts the background sync. */
    public void runStartupTasks() {
        AppUtils.handler.post(new SyncStarter());
    }

    /**
     * Opens the main screen, or the messenger or the course screen when the launcher was restarted
     * by it, and closes the launcher.
     */
    public void launchEntryActivity(Activity launcher) {
        Class<?> target = fallbackActivity;
        Intent intent = launcher.getIntent();
        // The extra keys are MessengerChatActivity.class.toString() and LmsBaseActivity.class.toString().
        if (intent != null && intent.hasExtra("class app.chat.MessengerChatActivity") && secondaryActivity != null)
            target = secondaryActivity;
        else if (intent != null && intent.hasExtra("class app.lms.LmsBaseActivity"))
            target = telvorix.routers.RouterTempLMS.class;
        launcher.startActivity(new Intent(launcher, target));
        launcher.finish();
    }

    /** The application's own section of a sync reply. */
    public void handleServerResponse(JSONObject appSection) {
    }

    /** The device id as a 32-character key: cut when longer, right-padded with '0' when shorter. */
    public String padKeyTo32(String id) {
        StringBuilder key = new StringBuilder(id == null ? "" : id);
        while (key.length() < 32)
            key.append('0');
        return key.substring(0, 32);
    }

    /** The preference key of a block that runs once per installed version. */
    public static String execCheckKey(String name) {
        long version = 0;
        try {
            version = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        return "exec_" + name + "_" + version;
    }

    /** Tells the user a new version is needed and offers its download page. */
    public static void showUpdateDialog(Context context) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.str_new_version)
                    .setMessage(R.string.str_new_version_must_install)
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_download, (d, w) -> CommonUtils.openUrl(context, downloadUrl))
                    .show();
        } catch (Exception e) {
            // A non-activity context cannot show a dialog.
            toast(getResourceString(R.string.str_new_version_must_install));
        }
    }
}
