/*
 * Keeps the signed-in user's account info and own profile in memory and serves names and pictures
 * of any user from per-code cached JSON. When stored data is missing it falls back to a guest
 * identity or asks UserSync to fetch from the network. initialize sets the guest first when no
 * login record exists, then loadProfile fills info and userCode, and only after that can
 * loadProfileData read the profile cached under userCode, so that order matters. Cached profiles
 * of other users are still served when stale, but a refresh is requested once they are 18000
 * seconds old. Pictures come from a bundled drawable, then a stored file, and otherwise a download
 * whose completion broadcast re-runs the load.
 */
package app.profile;

import app.data.AppStorage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;

import app.net.CommonUtils;
import app.net.FileStorage;

import java.io.File;
import java.io.IOException;

import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

// ─────────────────────────────────────────────────────────────────────────────
// UserProfile
//   Loads & caches the logged-in user’s profile and serves profile
//   data/pictures of users.
// ─────────────────────────────────────────────────────────────────────────────
public final class UserProfile extends BaseDatabase {

    /**
     * Null until loadProfile or setGuest assigns it; several methods compare a code against it to
     * choose the in-memory profile over the cached files.
     */
    public String userCode = null;
    public String userName = null;
    // user’s account info
    public JSONObject info;
    // current users profile
    public JSONObject profile;

    // ── accessors ──────────────────────────────────────────────────────────
    public String getDefaultName() {
        // Until loadProfileData reads a name, the localized new-user string is shown.
        return userName != null ? userName : BaseApp.getResourceString(R.string.str_new_users);
    }

    public String getCode() {
        // Assigning back caches the code read from info, and the next line falls back to the guest
        // code used by setGuest, so the result is never null; userCode is changed as a side
        // effect.
        userCode = userCode != null ? userCode : JsonUtils.getString("code", info);
        return userCode = userCode != null ? userCode : "555555";
    }

    public boolean isRoot() {
        if (info == null) return false;
        String level = JsonUtils.getString("level", info);
        // Case-sensitive match; no info or no level means not root.
        return level == null ? false : level.equals("ROOT");
    }

    public String getNameOf(String code) {
        // The current user's name comes from userName rather than from a cached file.
        if (userCode != null && code.equals(userCode)) {
            return getDefaultName();
        }
        return getDisplayName(getUserObject(code));
    }

    /** First picture name of the current user’s profile, or null. */
    public String getOwnPictureName() {
        // The own profile is used only once a user code is known.
        JSONObject own = userCode != null ? profile : null;
        if (own == null || !own.has("pictures")) {
            return null;
        }
        try {
            String[] keys = JsonUtils.keys(own.getJSONObject("pictures"));
            // An empty pictures object makes keys[0] throw, which the catch turns into null.
            return keys == null ? null : keys[0];
        } catch (Exception unused) {
            return null;
        }
    }

    public Object getProfileValue(String key) {
        if (profile == null) return null;
        return JsonUtils.get(key, profile);
    }

    // ── load / sync ────────────────────────────────────────────────────────
    /** Loads (or shows guest) the user’s own account info, fetching if needed. */
    public void loadProfile() {
        AppStorage storage = BaseApplication.storage;
        // The account info is read from an encrypted file in the users directory.
        String info = storage.readDecrypted(storage.usersDirName + "/" + storage.xmuFileName);
        JSONObject json = JsonUtils.parse(info);
        if (json != null) {
            this.info = json;
            // A stored account without a code is treated as guest and a fresh account fetch is
            // requested; an account with a code is kept without fetching.
            if ((userCode = BaseDatabase.getCode(this.info)) == null) {
                setGuest();
                if (BaseApplication.syncEnabled && BaseApplication.checksEnabled) {
                    UserSync.fetchAccount();
                }
            }
        } else {
            // With nothing readable stored, info and userCode keep their earlier values, such as
            // the guest set by initialize, while the fetch runs.
            if (BaseApplication.syncEnabled && BaseApplication.checksEnabled) {
                UserSync.fetchAccount();
            }
        }
    }

    /** Loads the current user’s profile data (cached file or network). */
    public void loadProfileData() {
        // Relies on userCode already set by loadProfile or setGuest.
        String userJson = BaseApplication.storage.readUserJson(userCode);
        if (userJson == null) {
            NewProfileCallback callback = new NewProfileCallback(BaseApp.appContext);
            // The network result goes to NewProfileCallback; profile and userName are left
            // unchanged here.
            SyncController.createJsonTask(callback).execute(UserSync.profileUrl());
        } else {
            JSONObject js = JsonUtils.parse(userJson);
            // Unparseable cached text leaves the previous profile in place.
            if (js != null) {
                profile = js;
                userName = readName(profile);
            }
        }
    }

    @Override
    public String getTableName() {
        return "users";
    }

    @Override
    public String getSyncAction() {
        return "ir.fallon.User.synced";
    }

    @Override
    public boolean hasAccess(JSONObject item) {
        // Access holds when the item's code is a direct key of accessItems or a key inside its
        // nested access object, for example code "A1" under either level.
        String code = JsonUtils.getString("code", item);
        if (code == null) return false;
        if (accessItems == null) return false;
        if (accessItems.has(code)) return true;
        if (accessItems.has("Fallon-ITEM-Access")) {
            JSONObject accessItem = JsonUtils.getObject("Fallon-ITEM-Access", accessItems);
            return accessItem == null ? false : accessItem.has(code);
        }
        return false;
    }

    @Override
    public boolean updateFrom(JSONObject newData) {
        if (newData == null) {
            return false;
        }
        boolean changed = false;
        // The two sections are handled independently, and the result is true if either is present.
        JSONObject intel = JsonUtils.getObject("user_intel", newData);
        if (intel != null) {
            BaseApplication.storage.saveXmuXml(intel.toString());
            // Account info is reloaded first so userCode is current before the profile below is
            // saved under it.
            loadProfile();
            changed = true;
        }
        JSONObject profileObj = JsonUtils.getObject("user_profile", newData);
        if (profileObj != null) {
            BaseApplication.storage.saveUserJson(userCode, profileObj.toString());
            loadProfileData();
            changed = true;
        }
        return changed;
    }

    @Override
    public boolean isChanged(JSONObject i1, JSONObject i2) {
        // Always reports no change.
        return false;
    }

    // ── pictures ───────────────────────────────────────────────────────────
    /**
     * Loads the first picture of the given user object into the ImageView,
     * downloading it first when it isn’t stored yet.
     * @param object  the user’s profile JSONObject
     * @param view    the ImageView showing the picture
     * @param spin    the {@link ProgressBar} which is in charge of showing pictures loading
     */
    public void loadPicture(JSONObject object, ImageView view, ProgressBar spin) {
        final String writerCode = JsonUtils.getString("writer", object);
        // A writer code and a pictures entry are both required; otherwise the view is left as it
        // is.
        if (writerCode == null || !object.has("pictures") || view == null) return;
        try {
            String keyPicture = firstPictureOf(object);
            // A bundled drawable named like the picture key wins over files; 0 means there is
            // none.
            int id = BaseApp.getResourceId(keyPicture, "drawable");
            if (id != 0) {
                view.setImageResource(id);
                return;
            }
            String path = BaseApplication.storage.getImagePath(keyPicture);
            File file = new File(path);
            if (!file.exists()) {
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    // Set on the first broadcast so that later ones are ignored.
                    boolean received;
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Each receiver acts once: another download's broadcast may reach it too.
                        if (received) return;
                        received = true;
                        // Re-reads the user object by code, so the second pass finds the newly
                        // stored file.
                        loadPictureFor(writerCode, view, spin);
                        context.unregisterReceiver(this);
                    }
                };
                // The action ends with the writer code, so only broadcasts for this writer match
                // the filter.
                String action = "ir.fallon.profileupdate.image.sync_".concat(writerCode);
                IntentFilter filter = new IntentFilter(action);
                // Registered on the application context before the download starts, so an early
                // completion broadcast is not missed.
                BaseApp.appContext.getApplicationContext().registerReceiver(receiver, filter);
                UserSync.loadPicture(object, spin); // load bitmaps
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A damaged file decodes to null rather than throwing
                    if (bitmap == null) throw new IOException("damaged picture " + path);
                    view.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    // maybe the file is damaged, so lets reload
                    file.delete();
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        boolean received;
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (received) return;
                            received = true;
                            loadPictureFor(writerCode, view, spin);
                            context.unregisterReceiver(this);
                        }
                    };
                    String action = "ir.fallon.profileupdate.image.sync_".concat(writerCode);
                    IntentFilter filter = new IntentFilter(action);
                    BaseApp.appContext.getApplicationContext().registerReceiver(receiver, filter);
                    UserSync.loadPicture(object, spin); // load bitmaps
                }
            }
        } catch (Exception ignore) {
            // lets avoid any possible exception
        }
    }

    /** Shows a picture by its URL, kept under name (or the URL's hash) with the other images. */
    public void loadPictureUrl(String url, String name, ImageView view, ProgressBar spin) {
        if (url == null || view == null) return;
        // Without a name the file is named after the URL's hash, which can be negative, such as
        // "-1234".
        String fileName = name != null ? name : String.valueOf(url.hashCode());
        loadImage(new File(BaseApplication.storage.getImagePath(fileName)), url, view, spin);
    }

    public void loadOwnPicture(ImageView view, ProgressBar spin) {
        if (profile == null || view == null) return;
        // The own profile needs its own writer field to pass the checks in loadPicture.
        loadPicture(profile, view, spin);
    }

    public void loadPictureFor(String writerCode, ImageView view, ProgressBar spin) {
        JSONObject object = getUserObject(writerCode);
        loadPicture(object, view, spin);
    }

    @Override
    public void initialize() {
        // No login record means guest first; loadProfile can still replace info with a stored
        // account.
        boolean loadGuest = FileStorage.readInternalText("log.dat") == null;
        if (loadGuest) {
            setGuest();
        }
        loadProfile();
        loadProfileData();
    }

    // ── guest / cache / rewards ────────────────────────────────────────────
    public void setGuest() {
        userCode = "555555";
        userName = "Guest User";
        info = new JSONObject();
        // JsonUtils.put returns the object, so info is reassigned each time.
        info = JsonUtils.put(info, "code", userCode);
        info = JsonUtils.put(info, "name", userName);
    }

    public JSONObject getUserObject(String code) {
        if (code == null) return null;
        if (userCode != null && code.equals(userCode)) {
            // The in-memory profile may still be null before loadProfileData has finished.
            return profile;
        }
        String json = BaseApplication.storage.readUserJson(code);
        if (json == null) {
            // No cache yet: a sync is requested and null is returned, which getDisplayName turns
            // into the new-user string.
            UserSync.syncProfile(code, null);
            return null;
        }
        JSONObject profile = JsonUtils.parse(json);
        long lastpull = JsonUtils.getLong("lastpull", profile);
        // -1 means no pull time was stored. Example: lastpull 1000 and now 19000 give 18000, which
        // requests a refresh while the stale profile is still returned.
        if (lastpull != -1) {
            long now = CommonUtils.currentTimeSeconds();
            if ((now - lastpull) >= 18000L) {
                UserSync.syncProfile(code, null);
            }
        }
        return profile;
    }

    // ── static helpers ─────────────────────────────────────────────────────
    /** Whether the user’s profile is cached; requests a refresh when it is stale. */
    public static boolean isUserCached(String code) {
        if (code == null) {
            return false;
        }
        String json = BaseApplication.storage.readUserJson(code);
        if (json == null) {
            return false;
        }
        JSONObject object = JsonUtils.parse(json);
        if (object != null) {
            long lastpull = JsonUtils.getLong("lastpull", object);
            // Same five-hour rule as getUserObject; a stale entry still counts as cached.
            if (lastpull != -1L && CommonUtils.currentTimeSeconds() - lastpull >= 18000L) {
                UserSync.syncProfile(code, null);
            }
            return true;
        }
        // Cached text that does not parse counts as not cached.
        return false;
    }

    public static String getDisplayName(JSONObject userJs) {
        String defaultName = BaseApp.getResourceString(R.string.str_new_users);
        if (userJs == null) {
            return defaultName;
        }
        String name = readName(userJs);
        // readName returns "" rather than null, so a blank or missing name falls back to the
        // new-user string.
        String cleanName = name.trim();
        boolean hasName = cleanName.length() != 0;
        String newName = hasName ? cleanName : BaseApp.getResourceString(R.string.str_new_users);
        return newName;
    }

    public static String readName(JSONObject json) {
        Object name = JsonUtils.get("name", json);
        if (name == null) {
            return "";
        }
        // A non-string name, such as a number, is read as empty.
        return name instanceof String ? (String) name : "";
    }

    public static String firstPictureOf(JSONObject object) {
        if (object == null || !object.has("pictures")) {
            return null;
        }
        try {
            JSONObject photos = object.getJSONObject("pictures");
            String[] keys = JsonUtils.keys(photos);
            // An empty pictures object throws on keys[0] and ends in null below.
            return keys == null ? null : keys[0];
        } catch (Exception unused) {
            // eat
        }
        return null;
    }

    /**
     * Shows the user’s name in the given TextView
     * @param userInfo is JSONObject (user)
     * @param viewName is the TextView that will show user’s profile name
     */
    public static void showName(JSONObject userInfo, TextView viewName) {
        final String writerCode = JsonUtils.getString("writer", userInfo);
        // The name is set only for objects that carry a writer code and a pictures entry.
        if (userInfo == null || writerCode == null || !userInfo.has("pictures") || viewName == null) {
            return;
        }
        String userName = readName(userInfo);
        viewName.setText(userName);
    }

    /** Saves the user’s ads reward value */
    public static void addRewards(float reward) {
        JSONObject object = JsonUtils.parse(BaseApplication.storage.readXmupXml());
        // A missing or unparseable rewards file starts a new object; any other parsed keys are
        // written back with it.
        object = object != null ? object : new JSONObject();
        // The given value is stored under Ads_Rewards in place of any earlier value.
        object = JsonUtils.putFloat(object, "Ads_Rewards", reward);
        AppStorage storage = BaseApplication.storage;
        storage.writeEncrypted(object.toString(), storage.usersDirName + "/" + storage.xmupFileName);
    }
}
