package app.sync;

import app.core.BaseApplication;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * Application base of the games: creates the app's helper (helperClass) once BaseApp has set up
 * the context, runs its init(), and builds the games' score store and extras storage.
 */
public class TelvoRixApp extends BaseApplication {

    public static Class<? extends AppTemplate> helperClass;
    public static AppTemplate appTemplate;
    public static AppTemplate settings;
    public static ScoreSync dataStore;
    public static ExtrasStorage accountManager;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            appTemplate = helperClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
        settings = appTemplate;
        appTemplate.init();
        accountManager = new ExtrasStorage(this);
    }

    @Override
    public void initializeOnce() {
        if (BaseApplication.started)
            return;
        dataStore = new ScoreSync();
        dataStore.setup();
        super.initializeOnce();
    }

    @Override
    public void handleServerResponse(JSONObject appSection) {
        appTemplate.onSyncData(appSection);
    }

    /** The label of a school grade 1..6, or -1. */
    public static int getSignNameRes(int grade) {
        switch (grade) {
            case 1:
                return R.string.str_grade1;
            case 2:
                return R.string.str_grade2;
            case 3:
                return R.string.str_grade3;
            case 4:
                return R.string.str_grade4;
            case 5:
                return R.string.str_grade5;
            case 6:
                return R.string.str_grade6;
        }
        return -1;
    }
}
