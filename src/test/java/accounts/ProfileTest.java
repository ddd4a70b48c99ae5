package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Spinner;

import app.core.BaseApplication;
import app.data.AppStorage;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.profile.UserProfile;

import calrizo.activities.Profile;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import raldalia.activities.PhotoEditor;

public class ProfileTest extends AccountsTestBase {

    private static JSONObject stored(String user) {
        return JsonUtils.parse(BaseApplication.storage.readUserJson(user));
    }

    // Name, grade, school and province typed in are saved on the server and stored as the profile.
    @Test
    public void editedProfileIsSaved() throws Exception {
        init();
        String user = signIn(newPhone());
        Profile screen = Robolectric.buildActivity(Profile.class).setup().get();
        waitFor(() -> screen.provinceSpinner.getAdapter() != null && screen.gradeSpinner.getAdapter() != null);
        type(screen, R.id.EditTxt_UserName, "Sara");
        type(screen, R.id.EditTxt_SchoolName, "Pars School");
        ((Spinner) screen.findViewById(R.id.SpnGradesList)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.SpnProvincesList)).setSelection(4);
        click(screen, R.id.Btn_SaveProfileIntel);
        waitFor(() -> screen.findViewById(R.id.Btn_SaveProfileIntel).isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_intel_saved), ShadowToast.getTextOfLatestToast());
        JSONObject profile = stored(user);
        assertEquals("Sara", JsonUtils.getString("name", profile));
        assertEquals("3", JsonUtils.getString("grade", profile));
        assertEquals("Pars School", JsonUtils.getString("school", profile));
        String[] province = screen.getResources().getStringArray(R.array.state_5);
        assertEquals(CommonUtils.toPersianDigits(province[1]), JsonUtils.getString("province", profile));
        assertEquals("Sara", screen.nameInput.getText().toString());

        // opened again, the form shows the saved values
        Profile again = Robolectric.buildActivity(Profile.class).setup().get();
        waitFor(() -> again.provinceSpinner.getSelectedItemPosition() == 4 && again.gradeSpinner.getSelectedItemPosition() == 2);
        assertEquals("Pars School", again.schoolNameField.getText().toString());
    }

    // Tapping the avatar opens the level pictures; closing with a reached level saves that picture.
    @Test
    public void levelPictureChosen() throws Exception {
        init();
        String user = signIn(newPhone());
        Profile screen = Robolectric.buildActivity(Profile.class).setup().get();
        click(screen, R.id.ImgUserProfile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.BtnCloseDialog).performClick();
        waitFor(() -> "img_charpaye_vl1".equals(UserProfile.firstPictureOf(stored(user))));
    }

    // A picked photo goes through the photo editor, is cropped to a square, uploaded as the new
    // profile picture, downloaded back and shown; one that cannot be read is reported; a stored
    // picture found damaged is downloaded again.
    @Test
    public void pickedPhotoIsCroppedAndUploaded() throws Exception {
        // as on a device, a file that is no image decodes to null
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        init();
        String user = signIn(newPhone());
        // the server's settings (profile pictures on) come with the background sync
        org.robolectric.Robolectric.buildService(raldalia.SyncService.class).create().startCommand(0, 1);
        waitFor(() -> BaseApplication.remoteConfig.readBoolean("profile_picture"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // opened from the main screen, whose menu avatar also follows the picture
        Robolectric.buildActivity(veldenia.CharPayeGameRouter.class).setup();
        ActivityController<Profile> controller = Robolectric.buildActivity(Profile.class).setup();
        Profile screen = controller.get();
        screen.showPhotoOptions();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent missing = shadowOf(screen).getNextStartedActivityForResult().intent;
        nextStarted(screen);
        shadowOf(screen).receiveResult(missing, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo.getParent(), "gone.png"))));
        waitFor(() -> screen.getString(R.string.str_copy_failed).equals(ShadowToast.getTextOfLatestToast()));
        screen.showPhotoOptions();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        nextStarted(screen);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent edit = nextStarted(screen);
        assertEquals(PhotoEditor.class.getName(), edit.getComponent().getClassName());
        assertEquals(AppStorage.getIconPath(), edit.getStringExtra("photo"));

        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, edit).setup().get();
        click(editor, R.id.BtnSavePhoto);
        assertTrue(editor.isFinishing());
        controller.pause().resume();
        waitFor(() -> {
            String name = UserProfile.firstPictureOf(stored(user));
            return name != null && name.startsWith("pic_") && new File(BaseApplication.storage.getImagePath(name)).exists();
        });
        waitFor(() -> Profile.cropState == -1);

        File stored = new File(BaseApplication.storage.getImagePath(UserProfile.firstPictureOf(stored(user))));
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write("damaged".getBytes());
        }
        Robolectric.buildActivity(Profile.class).setup();
        waitFor(() -> BitmapFactory.decodeFile(stored.getPath()) != null);

        // deleted right after it is set, while it downloads again: no crash, and no longer stored
        screen.showPhotoOptions();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> UserProfile.firstPictureOf(stored(user)) == null);
    }

    // The photo picker asks for the image permission first and opens once it is granted, then
    // opens at once; it asks for images both times.
    @Test
    public void photoPickerAsksForImagePermission() throws Exception {
        init();
        signIn(newPhone());
        Robolectric.buildService(raldalia.SyncService.class).create().startCommand(0, 1);
        waitFor(() -> BaseApplication.remoteConfig.readBoolean("profile_picture"));
        Profile screen = Robolectric.buildActivity(Profile.class).setup().get();
        for (int i = 0; i < 2; i++) {
            screen.showPhotoOptions();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            if (i == 0) {
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
            }
            assertEquals("image/*", shadowOf(screen).getNextStartedActivityForResult().intent.getType());
        }
    }
}
