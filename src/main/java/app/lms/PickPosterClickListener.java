/*
 * Starts the image picker with request code 55. It then installs PickImageCallback as the host
 * activity's result listener, replacing any listener that was there before.
 */
package app.lms;

import android.provider.MediaStore;
import android.view.View;

import app.core2.AppUtils;

public final class PickPosterClickListener implements View.OnClickListener {

    final BasePosterFragment fragment;

    public PickPosterClickListener(BasePosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        AppUtils.pickImage(55, this.fragment.getHostActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pick Picure File");
        // The callback is registered right after the picker is launched, and the result arrives
        // later.
        this.fragment.getHostActivity().resultListener = new PickImageCallback(this);
    }
}
