/*
 * Profile editing screen that binds the name field to the synced user name, sends edits through
 * SaveClickListener and opens the picture actions through ImageClickListener when the image is
 * tapped. While the screen is resumed, a broadcast receiver reloads the user's own picture
 * whenever the profile image sync action arrives. onPause unregisters that receiver and clears the
 * field, so each resume registers exactly one.
 */
package raldalia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.core.BaseApplication;
import app.core.PickerActivity;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

public class Profile extends PickerActivity {
    public static final int REQUEST_CODE = 0;
    public EditText nameInput;
    public ImageView profileImage;
    public ProgressBar progressBar;
    public BroadcastReceiver imageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A subclass can swap the layout through getLayoutResId, but that layout must still
        // contain every view id looked up below.
        setContentView(getLayoutResId() != -1 ? getLayoutResId() : R.layout.fallon_activity_profile);
        progressBar = findViewById(R.id.PrgProfileImageDownload);

        profileImage = findViewById(R.id.ImgUserProfile);
        profileImage.setOnClickListener(new ImageClickListener(this));

        nameInput = findViewById(R.id.EditTxt_UserName);
        String name = BaseApplication.remoteSync.userName;
        if (name == null) name = "";
        nameInput.setText(name);

        final ProgressBar nameProgressBar = findViewById(R.id.PrgSendingNewProfileIntel);
        final Button saveButton = findViewById(R.id.Btn_SaveProfileIntel);
        saveButton.setOnClickListener(new SaveClickListener(this, saveButton, nameProgressBar));
        super.onCreate(savedInstanceState);
    }

    // 子类可返回自定义布局，-1 表示使用默认布局
    public int getLayoutResId() {
        return -1;
    }

    public JSONObject buildProfileJson() {
        final JSONObject postData = new JSONObject();

        final String userName = nameInput.getText().toString();
        final int length = userName.length();

        // Names of one character or less give an empty object, which SaveClickListener treats as
        // nothing to save: "A" sends nothing, while "Al" sends user_profile[name]=Al.
        return length <= 1 ? postData : JsonUtils.put(postData, "user_profile[name]", userName);
    }

    @Override
    public final void onPause() {
        if (imageReceiver != null) {
            unregisterReceiver(imageReceiver);
            imageReceiver = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picture is reloaded on every resume, so it reflects changes made while the screen
        // was paused.
        BaseApplication.remoteSync.loadOwnPicture(profileImage, progressBar);

        // The receiver is created once and reused across resumes; because onPause clears the
        // field, a fresh receiver is built after each pause.
        if (imageReceiver == null) imageReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                BaseApplication.remoteSync.loadOwnPicture(profileImage, progressBar);
            }
        };
        registerReceiver(imageReceiver, new IntentFilter("ir.fallon.profileupdate.image.sync"));
    }
}
