package app.sync;

import app.core.BaseApplication;

import org.json.JSONObject;

/**
 * The app's own settings and hooks: the Application instantiates its helper class (a subclass),
 * calls init() at start and hands it the app's section of each sync reply.
 */
public abstract class AppTemplate {

    public final String appName;
    /** The app's code in shared records and server paths. */
    public final String appIdentifier;
    public boolean initialized = false;

    public AppTemplate(String appName) {
        this.appName = appName;
        this.appIdentifier = BaseApplication.appTag;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appIdentifier;
    }

    public String getAppCode() {
        return appIdentifier;
    }

    public String getType() {
        return appIdentifier;
    }

    public String getAppKey() {
        return getApiBase();
    }

    public String getUserId() {
        return BaseApplication.remoteSync.getCode();
    }

    public String getApiBase() {
        return appIdentifier;
    }

    public void init() {
    }

    public void onSyncData(JSONObject data) {
    }

    public String getDefaultTitle() {
        return appName;
    }

    public void stop() {
    }
}
