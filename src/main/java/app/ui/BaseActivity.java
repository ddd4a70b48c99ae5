package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.net.FileStorage;

import ir.apgol.charpayeriazi.R;

import raldalia.activities.Registeration;

/**
 * The launcher: without log.dat it shows the login screen, whose button opens Registeration;
 * with it, the splash, whose animation ends in showStartScreen(): the app is initialised and the
 * entry activity opened. Screens that find the app not started restart it through this class.
 */
public class BaseActivity extends Activity {

    /** Extra key of a launch that asks the other app's launcher for something. */
    public static final String launchExtraKey = "launchExtraKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored login (log.dat) and the login screen's requests need the app's storage and
        // request helper.
        BaseApplication.getInstance().initializeOnce();
        if (FileStorage.readInternalText("log.dat") == null) {
            setContentView(R.layout.fallon_activity_launcher_login);
            onLaunchReady();
        } else {
            setContentView(R.layout.fallon_activity_launcher_splash);
            AppUtils.handler.post(getAnimationTask());
        }
    }

    /** The login button (android:onClick in the login layout). */
    public void goRegisteration(View view) {
        startActivity(new Intent(this, Registeration.class));
    }

    /** The splash animation; it must end in showStartScreen(). */
    public Runnable getSplashAnimation() {
        return this::showStartScreen;
    }

    public Runnable getAnimationTask() {
        return getSplashAnimation();
    }

    /** Initialises the app and opens the entry activity. */
    public void showStartScreen() {
        BaseApplication.getInstance().initializeOnce();
        BaseApplication.getInstance().launchEntryActivity(this);
    }

    public void showContent() {
        showStartScreen();
    }

    /** Called when the login screen is shown. */
    public void onStartupIdle() {
    }

    public void onLaunchReady() {
        onStartupIdle();
    }
}
