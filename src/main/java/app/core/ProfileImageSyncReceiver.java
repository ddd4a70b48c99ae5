/*
 * Reloads the user's picture into the sliding menu when an image-sync broadcast arrives, then
 * notifies the activity through onImageSynced. SlidingMenuActivity registers it in onResume and
 * unregisters it in onPause or onDestroy.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.apgol.charpayeriazi.R;

/**
 * عکس کاربر را پس از همگام‌سازی تصویر پروفایل روی منو بارگذاری می‌کند.
 */
public final class ProfileImageSyncReceiver extends BroadcastReceiver {

    public final SlidingMenuActivity activity;

    public ProfileImageSyncReceiver(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public final void onReceive(Context context, Intent intent) {
        String pid = intent.getStringExtra("pid");
        if (pid == null) return;

        // Acts only for the user's own code or the "1" that SlidingMenuActivity sends itself. Any
        // other pid, or a missing menu, is ignored.
        if (pid.equals(BaseApplication.remoteSync.getCode()) || pid.equals("1"))
            if (activity.slidingMenu != null) {
                BaseApplication.remoteSync.loadOwnPicture(
                        (ImageView) activity.slidingMenu.findViewById(R.id.ImgUserProfile),
                        (ProgressBar) activity.slidingMenu.findViewById(R.id.PrgProfileImageDownload));
                activity.onImageSynced();
            }
    }
}
