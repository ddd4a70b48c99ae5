/*
 * Keeps server-sent settings in the key-value store inherited from BaseDatabase, and sets up two
 * counting tables. saveSettings first handles a fixed set of keys. It then handles any other keys
 * through a JSON list saved under "server_extra_android_settings", so a key the server stops
 * sending has its stored value removed on the next call. createTables runs its setup once per
 * instance, guarded by the dirty flag. getAdsRewardsAmount reads a reward value from the decrypted
 * xmup.xml.
 */
package app.data;

import android.content.ContentValues;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.json.JsonUtils;

import org.json.JSONObject;

public final class RemoteConfigStore extends BaseDatabase {
    public final String discussionColumn;
    public final String categoryColumn;
    public final String subjectColumn;
    public final String writerColumn;
    public final String counterColumn;
    public final String pushedColumn;

    /**
     * When parsing yields null, an empty object is used. Any amount at or below zero returns 0, so
     * -5 gives 0 and 2.5 gives 2.5.
     */
    public static float getAdsRewardsAmount() {
        JSONObject point = JsonUtils.parse(BaseApplication.storage.readXmupXml());
        if (point == null) {
            point = new JSONObject();
        }
        float amount = JsonUtils.getFloat("Ads_Rewards", point);
        if (amount <= 0.0f) {
            return 0.0f;
        }
        return amount;
    }

    public final void createTables() {
        // The flag is set before loadLocalState and prepareDatabase, so any later call returns at
        // once.
        if (this.dirty) {
            return;
        }
        this.dirty = true;
        loadLocalState();
        prepareDatabase();

        // ensureTable takes a map from column name to SQL type. mini_actions repeats the
        // mini_counts columns and adds writer, subject and pushed.
        ContentValues miniCountsSchema = new ContentValues();
        miniCountsSchema.put(this.discussionColumn, "NCHAR");
        miniCountsSchema.put(this.categoryColumn, "NCHAR");
        miniCountsSchema.put(this.counterColumn, "INTEGER");
        this.database.ensureTable("mini_counts", miniCountsSchema);

        ContentValues miniActionsSchema = new ContentValues();
        miniActionsSchema.put(this.writerColumn, "NCHAR");
        miniActionsSchema.put(this.discussionColumn, "NCHAR");
        miniActionsSchema.put(this.subjectColumn, "NCHAR");
        miniActionsSchema.put(this.categoryColumn, "NCHAR");
        miniActionsSchema.put(this.counterColumn, "INTEGER");
        miniActionsSchema.put(this.pushedColumn, "INTEGER");
        this.database.ensureTable("mini_actions", miniActionsSchema);
    }

    public RemoteConfigStore() {
        this.discussionColumn = "discussion";
        this.categoryColumn = "category";
        this.subjectColumn = "subject";
        this.writerColumn = "writer";
        this.counterColumn = "counter";
        this.pushedColumn = "pushed";
    }

    /**
     * The caller's object is changed: fixed keys, and tracked keys that have a value, are removed
     * from it.
     */
    public final void saveSettings(JSONObject settings) {
        if (settings == null) {
            return;
        }

        // Each fixed key follows one pattern. If present, it is stored when it reads as a string
        // and removed from settings so the later loops skip it. If absent, its stored value is
        // deleted. A present key that reads as null keeps its old stored value.
        if (settings.has("period_stamp")) {
            String periodStamp = JsonUtils.getString("period_stamp", settings);
            if (periodStamp != null) {
                this.storeStringChecked("period_stamp", periodStamp);
            }
            settings.remove("period_stamp");
        } else {
            this.removeValue("period_stamp");
        }

        if (settings.has("android_sync_interval")) {
            String syncInterval = JsonUtils.getString("android_sync_interval", settings);
            if (syncInterval != null) {
                this.storeStringChecked("android_sync_interval", syncInterval);
            }
            settings.remove("android_sync_interval");
        } else {
            this.removeValue("android_sync_interval");
        }

        // A string "on" stores true and any other string stores false; getBoolean decides only
        // when no string is readable.
        if (settings.has("profile_picture")) {
            String profilePictureStr = JsonUtils.getString("profile_picture", settings);
            boolean profilePictureBool = JsonUtils.getBoolean("profile_picture", settings);
            this.storeBoolean("profile_picture", profilePictureStr != null
                ? profilePictureStr.equals("on")
                : profilePictureBool);
            settings.remove("profile_picture");
        } else {
            this.removeValue("profile_picture");
        }

        if (settings.has("android_native_ads_chance")) {
            String nativeAdsChance = JsonUtils.getString("android_native_ads_chance", settings);
            if (nativeAdsChance != null) {
                this.storeStringChecked("android_native_ads_chance", nativeAdsChance);
            }
            settings.remove("android_native_ads_chance");
        } else {
            this.removeValue("android_native_ads_chance");
        }

        if (settings.has("android_rewarded_ads")) {
            String rewardedAdsStr = JsonUtils.getString("android_rewarded_ads", settings);
            boolean rewardedAdsBool = JsonUtils.getBoolean("android_rewarded_ads", settings);
            this.storeBoolean("android_rewarded_ads", rewardedAdsStr != null
                ? rewardedAdsStr.equals("on")
                : rewardedAdsBool);
            settings.remove("android_rewarded_ads");
        } else {
            this.removeValue("android_rewarded_ads");
        }

        if (settings.has("android_reward_per_ads")) {
            String rewardPerAds = JsonUtils.getString("android_reward_per_ads", settings);
            if (rewardPerAds != null) {
                this.storeStringChecked("android_reward_per_ads", rewardPerAds);
            }
            settings.remove("android_reward_per_ads");
        } else {
            this.removeValue("android_reward_per_ads");
        }

        if (settings.has("android_interstitial_ads")) {
            String interstitialAdsStr = JsonUtils.getString("android_interstitial_ads", settings);
            boolean interstitialAdsBool = JsonUtils.getBoolean("android_interstitial_ads", settings);
            this.storeBoolean("android_interstitial_ads", interstitialAdsStr != null
                ? interstitialAdsStr.equals("on")
                : interstitialAdsBool);
            settings.remove("android_interstitial_ads");
        } else {
            this.removeValue("android_interstitial_ads");
        }

        // The keys of this stored JSON are the extra keys seen in earlier calls; their values are
        // only markers (1).
        String extraSettingsJson = readString("server_extra_android_settings");
        JSONObject extraSettings = JsonUtils.parse(extraSettingsJson);
        if (extraSettings == null) {
            extraSettings = new JSONObject();
        }

        String[] extraKeys = JsonUtils.keys(extraSettings);
        int extraKeysCount = (extraKeys != null)
            ? extraKeys.length
            : 0;
        if (extraKeysCount >= 1) {
            int keyIndex = 0;
            int keyCount = extraKeys.length;
            // A tracked key missing from this payload has its stored value removed. A present one
            // is stored and taken out of settings, so the next loop does not treat it as new.
            while (keyIndex < keyCount) {
                String key = extraKeys[keyIndex];
                String value = JsonUtils.getString(key, settings);
                if (value == null) {
                    this.removeValue(key);
                } else {
                    this.storeStringChecked(key, value);
                    settings.remove(key);
                }
                keyIndex++;
            }
        }

        // Whatever remains joins the tracked list, and its value is stored. For example, a first
        // call with {a:"x"} tracks a and stores "x". A later call without a removes the stored a,
        // but a stays in the list.
        String[] newKeys = JsonUtils.keys(settings);
        int newKeysCount = (newKeys != null)
            ? newKeys.length
            : 0;
        if (newKeysCount >= 1) {
            int keyIndex = 0;
            int keyCount = newKeys.length;
            while (keyIndex < keyCount) {
                String key = newKeys[keyIndex];
                extraSettings = JsonUtils.put(extraSettings, key, 1);

                String value = JsonUtils.getString(key, settings);
                if (value != null) {
                    this.storeStringChecked(key, value);
                }
                keyIndex++;
            }
        }

        // Keys are only ever added to the tracked list, never dropped.
        this.storeStringChecked("server_extra_android_settings", extraSettings.toString());
    }
}
