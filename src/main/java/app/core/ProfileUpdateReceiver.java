/*
 * Refreshes the sliding menu's picture and user name when a profile-update broadcast arrives, then
 * calls the activity's onProfileUpdated hook. SlidingMenuActivity registers it on resume and
 * immediately sends it pid "1" when stored user data exists.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

/**
 * عکس و نام کاربر را پس از به‌روزرسانی پروفایل روی منو بارگذاری می‌کند.
 */
public final class ProfileUpdateReceiver extends BroadcastReceiver {

    public final SlidingMenuActivity activity;

    public ProfileUpdateReceiver(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public final void onReceive(Context context, Intent intent) {
        String pid = intent.getStringExtra("pid");
        if (pid == null) return;

        // Same filter as the image receiver: only the user's own code or "1", and only while the
        // activity has a sliding menu.
        if (pid.equals(BaseApplication.remoteSync.getCode()) || pid.equals("1"))
            if (activity.slidingMenu != null) {
                BaseApplication.remoteSync.loadOwnPicture(
                        (ImageView) activity.slidingMenu.findViewById(R.id.ImgUserProfile),
                        (ProgressBar) activity.slidingMenu.findViewById(R.id.PrgProfileImageDownload));
                // The menu layout must contain this TextView, since it is used without a null
                // check.
                TextView txtUserName = (TextView) activity.slidingMenu.findViewById(R.id.TxtUserName);
                txtUserName.setText(BaseApplication.remoteSync.getDefaultName());
                activity.onProfileUpdated();
            }
    }
}
