/*
 * Base activity that can wrap its content in a sliding menu showing the user's picture and name,
 * and keeps that menu current through two broadcast receivers. The receivers are registered in
 * onResume only when a menu exists, and unregistered in onPause and onDestroy, where their fields
 * are nulled so the next resume registers new ones. onResume also sends both broadcasts itself, so
 * the menu fills from stored data without waiting for a sync.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import app.core2.BaseApp;
import app.profile.UserProfile;
import app.profile.UserSync;

import farsatech.adk.jeremyfeinstein_slidingmenu.SlidingMenu;

import ir.apgol.charpayeriazi.R;

import java.io.File;

public abstract class SlidingMenuActivity extends BaseActivity {

    /**
     * -1 until onCreate; a value of zero or below means no sliding menu.
     */
    public int menuResId = -1;
    public Menu menu;
    /**
     * Null when getMenuResId() is not positive. The receivers and onMenuOpened check it before
     * use.
     */
    public SlidingMenu slidingMenu;


    public ProfileUpdateReceiver profileReceiver;
    public ProfileImageSyncReceiver imageReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // appContext points at the foreground activity. onDestroy moves it to the application
        // context while it still points here, so the static field does not keep a destroyed
        // activity.
        super.onCreate(savedInstanceState);
        BaseApp.appContext = this;
        slidingMenu = null;
        menuResId = getMenuResId();
        // Without a menu, initViews still runs and the rest of the menu setup is skipped.
        if (menuResId <= 0) {
            initViews();
            return;
        }

        slidingMenu = new SlidingMenu(this, null);
        slidingMenu.setFadeDegree(0.85f);
        slidingMenu.setMode(1);
        slidingMenu.setMenu(menuResId);
        slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
        slidingMenu.setTouchModeAbove(0);

        int res;
        SlidingMenu sm = slidingMenu;
        {
            // put the sliding menu in place of the content view, keeping the window background
            if (sm.getParent() != null)
                throw new IllegalStateException("This SlidingMenu appears to already be attached");

            // Reads the theme's windowBackground resource id, which is 0 when the theme sets none.
            TypedArray attrs = getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowBackground
            });
            res = attrs.getResourceId(0, 0);
            attrs.recycle();

            sm.actionbarOverlay = false;
            // setContentView must have run before this point, since the first child of the content
            // frame is moved into the menu.
            ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
            View mContent = vg.getChildAt(0);
            vg.removeView(mContent);
            vg.addView(sm);
            sm.setContent(mContent);

            // Setting the background only when the view has none keeps any background the layout
            // already chose.
            if (mContent.getBackground() == null)
                mContent.setBackgroundResource(res);
        }
        View imgUserProfile = slidingMenu.findViewById(R.id.ImgUserProfile);

        // Opens the profile screen, then closes the menu after 500 ms so the content is showing on
        // return.
        imgUserProfile.setOnClickListener(v -> {
            startActivity(new Intent(this, BaseApplication.profileActivity));
            new Handler().postDelayed(() -> {
                slidingMenu.showContent();
            }, 500);
        });
        initViews();
    }

    /**
     * Each unregister is wrapped because it throws for a receiver that is no longer registered. A
     * field is cleared only after a successful unregister.
     */
    @Override
    public final void onDestroy() {
        Context context = getApplicationContext();
        if (context != null && BaseApp.appContext == this)
            BaseApp.appContext = context;
        if (imageReceiver != null) {
            try {
                unregisterReceiver(imageReceiver);
                imageReceiver = null;
            } catch (Exception ignored) {
            }
        }
        if (profileReceiver != null) {
            try {
                unregisterReceiver(profileReceiver);
                profileReceiver = null;
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    public abstract void initViews();

    public abstract String getFragmentTag();

    public abstract int getMenuResId();

    public abstract void onProfileUpdated();

    public abstract void onImageSynced();

    @Override
    @SuppressLint("SuspiciousIndentation")
    public void onResume() {
        // Reads the started flag again after getInstance() before calling initializeOnce.
        if (!BaseApplication.started) {
            var instance = BaseApplication.getInstance();
            if (!BaseApplication.started)
                instance.initializeOnce();
        }
        BaseApp.appContext = this;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (slidingMenu != null)
            if (profileReceiver == null && imageReceiver == null) {
                profileReceiver = new ProfileUpdateReceiver(this);
                imageReceiver = new ProfileImageSyncReceiver(this);
                registerReceiver(profileReceiver, new IntentFilter("ir.fallon.profileupdate"));
                var remoteSync = BaseApplication.remoteSync;
                {
                    // The profile receiver is registered before this broadcast so it can receive
                    // the "1" pid. Nothing is sent when no user JSON is stored.
                    if (BaseApplication.storage.readUserJson(remoteSync.userCode) != null) {
                        sendBroadcast(new Intent("ir.fallon.profileupdate").putExtra("pid", "1"));
                    }
                }
                registerReceiver(imageReceiver, new IntentFilter("ir.fallon.profileupdate.image.sync"));
                // Resolves the first profile picture. A bundled drawable with that name comes
                // first, then a local file; otherwise a download starts through
                // UserSync.loadPicture. Any exception is ignored.
                String imagePath = null;
                var profile = remoteSync.profile;
                if (profile != null) {
                    if (profile.has("pictures")) {
                        try {
                            String name = UserProfile.firstPictureOf(profile);
                            int resId = BaseApp.getResourceId(name, "drawable");
                            if (resId != 0) {
                                Uri resUri = Uri.parse("android.resource://" + BaseApplication.getInstance().getPackageName() + "/" + resId);
                                imagePath = resUri.toString();
                            } else {
                                var fileStorage = BaseApplication.storage;
                                String file = fileStorage.getImagePath(name);
                                var checkFile = new File(file);
                                if (checkFile.exists()) {
                                    imagePath = checkFile.getAbsolutePath();
                                } else {
                                    UserSync.loadPicture(profile, null);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Falls back to a default avatar, so imagePath is set from here on and the
                // image-sync broadcast goes out on every registration. The path itself is not
                // sent; the receiver reloads the picture through remoteSync.
                if (imagePath == null) {
                    var resId = R.drawable.avatar_male_1;
                    Uri resUri = Uri.parse("android.resource://" + BaseApplication.getInstance().getPackageName() + "/" + resId);
                    imagePath = resUri.toString();
                }
                if (imagePath != null) {
                    sendBroadcast(new Intent("ir.fallon.profileupdate.image.sync").putExtra("pid", "1"));
                }
            }
        super.onResume();
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        // Any options-menu open also toggles the sliding menu. A call with featureId -1 and no
        // menu returns true without the inherited handling.
        if (slidingMenu != null)
            slidingMenu.toggle();

        if(featureId == -1 && menu == null) {
            return true;
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        if (imageReceiver != null) {
            try {
                unregisterReceiver(imageReceiver);
                imageReceiver = null;
            } catch (Exception ignored) {
            }
        }
        if (profileReceiver != null) {
            try {
                unregisterReceiver(profileReceiver);
                profileReceiver = null;
            } catch (Exception ignored) {
            }
        }
        super.onPause();

    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
