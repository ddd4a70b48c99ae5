package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.net.PermissionUtils;
import ir.apgol.charpayeriazi.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionCallbackTest {
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    // The contacts request as the main screen builds it: denied shows a toast, denied for good
    // shows the settings dialog, granted runs the task.
    @Test
    public void deniedToastsBlockedOpensDialogGrantedRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ran = new ArrayList<>();
        PermissionCallback callback = PermissionUtils.requestContactsPermission(activity, () -> ran.add("sync"));

        callback.request();
        assertEquals(126, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[0], true);
        callback.handleResult(126, CONTACTS, DENIED);
        assertEquals("Contacts Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // another request's result is not this callback's
        callback.handleResult(127, CONTACTS, DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[0], false);
        callback.onPermissionsResult(126, CONTACTS, DENIED);
        assertEquals(activity.getString(R.string.str_check_permissions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, ran.size());

        callback.handleResult(126, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ran.size());

        // already held: request() runs the task at once
        shadowOf(activity.getApplication()).grantPermissions(CONTACTS);
        callback.request();
        assertEquals(2, ran.size());
    }
}
