/*
 * Sends the edited profile when the save button is tapped, and disables the button until
 * ProfileSaveCallback re-enables it on the server's text reply.
 */
package raldalia.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.profile.UserSync;
import app.net.ResponseHandler;

import org.json.JSONObject;

/**
 * 用以处理Profile信息保存按钮点击动作
 */
public final class SaveClickListener implements View.OnClickListener {
public final ProgressBar  progressBar;

    public final Profile profile;
public final Button saveButton;

    public SaveClickListener(final Profile profile, final Button saveButton
, final ProgressBar progressBar) {
        this.profile = profile;
        this.saveButton = saveButton;
        this.progressBar = progressBar;
    }

    @Override
public final void onClick(final View v) {
final JSONObject postData = this.profile.buildProfileJson();
        // An empty object, which comes from a name of one character or less, ends the click with
        // no request and leaves the button enabled.
        if (postData.length() <= 0) return;

        this.saveButton.setEnabled(false);

final ResponseHandler saveCallback = new ProfileSaveCallback(this, this.profile);
        UserSync.uploadProfile(postData, progressBar, saveCallback);
    }
}
