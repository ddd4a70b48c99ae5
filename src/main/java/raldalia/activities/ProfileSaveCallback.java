/*
 * Completes a profile save: on a text response it re-enables the save button that
 * SaveClickListener disabled, resets the name field from the synced default name and shows a saved
 * toast. Byte responses are ignored.
 */
package raldalia.activities;

import android.widget.Button;

import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import app.core2.BaseApp;
import app.core.BaseApplication;

/**
 * 保存资料请求的回调
 */
public final class ProfileSaveCallback extends ResponseHandler {

    public final SaveClickListener saveListener;

    public ProfileSaveCallback(final SaveClickListener saveListener, final Profile profile) {
        super(profile);
        this.saveListener = saveListener;
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }

    @Override
    public final void onText(String s) {
        final Button saveButton = saveListener.saveButton;
        saveButton.setEnabled(true);
        saveListener.profile.nameInput.setText(BaseApplication.remoteSync.getDefaultName());
        BaseApp.showResourceToast(R.string.str_intel_saved);
    }


}
