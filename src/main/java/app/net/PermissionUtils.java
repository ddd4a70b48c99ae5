/*
 * Static helpers that check runtime permissions and wrap storage and contacts requests in
 * PermissionCallback objects. Each request method rejects a null activity. It then passes the
 * callback a permission list, the caller's runnable, a runnable that shows a denial toast and a
 * runnable that shows the settings dialog built here. The check methods all lead into
 * isPermissionGranted, which reads the context's own permission state. On API 33 and later the
 * media check first maps a MIME type to a media permission.
 */
package app.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.core2.AppUtils;
import ir.apgol.charpayeriazi.R;
import app.permission.PermissionCallback;

public final class PermissionUtils
{
    /**
     * On API 29 and later this returns true without checking; below 29 it needs
     * WRITE_EXTERNAL_STORAGE to be granted.
     */
    public static boolean hasWriteStoragePermission(Context context)
    {
        boolean needsPermission = Build.VERSION.SDK_INT < 29;
        if (needsPermission) {
            return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, context);
        } else {
            return true;
        }
    }

    /**
     * Builds a PermissionCallback for READ_EXTERNAL_STORAGE alone, passing the caller's runnable
     * plus the storage-denied toast runnable and the settings-dialog runnable, both bound to this
     * activity.
     */
    public static PermissionCallback requestStoragePermission(Activity activity, Runnable callback)
    {
        // A null activity is rejected at once, since both extra runnables need it to show their
        // toast and dialog.
        if (activity == null)
            throw new IllegalArgumentException("You must provide activity or fragment or onRequest, isPermissionGranted and canShowRationale.");
        return new PermissionCallback(
                activity,
                127,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                callback,
                new ActivityStorageDeniedToastRunnable(activity),
                new ShowPermissionDialogRunnable(activity)
        );
    }
    /**
     * Same as requestStoragePermission, but asks for both READ and WRITE external storage and uses
     * inline runnables that show the same toast text and settings dialog.
     */
    public static PermissionCallback requestStorageFromFragment(
            final FragmentActivity activity,
            Runnable callback)
    {
        if (activity == null)
            throw new IllegalArgumentException("You must provide activity or fragment or onRequest, isPermissionGranted and canShowRationale.");
        return new PermissionCallback(
                activity,
                127,
                new String[]
                    {
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                callback,
                new Runnable() {
                    @Override
                    public final void run() {
                        PermissionUtils.showToast(activity, "Storage Permission Denied");
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        PermissionUtils.buildPermissionDialog(activity).create().show();
                    }
                }
        );
    }
    /**
     * Contacts variant: asks for READ_CONTACTS with 126 in place of 127, and its toast says the
     * contacts permission was denied.
     */
    public static PermissionCallback requestContactsPermission(Activity activity, Runnable callback)
    {
        if (activity == null)
            throw new IllegalArgumentException("You must provide activity or fragment or onRequest, isPermissionGranted and canShowRationale.");
        return new PermissionCallback(
                activity,
                126,
                new String[]{Manifest.permission.READ_CONTACTS},
                callback,
                new Runnable() {
                    @Override
                    public final void run() {
                        PermissionUtils.showToast(activity, "Contacts Permission Denied");
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        PermissionUtils.buildPermissionDialog(activity).create().show();
                    }
                }
        );
    }

    @SuppressLint("SuspiciousIndentation")
    public static boolean isPermissionGranted(String permission, Context context)
    {
        // A null context or permission counts as not granted instead of throwing.
        if(context == null || permission == null)
            return false;
        int result = context.checkSelfPermission(permission);
        // Any result other than PERMISSION_DENIED counts as granted, so PERMISSION_GRANTED (0)
        // gives true and PERMISSION_DENIED (-1) gives false.
        return result != PackageManager.PERMISSION_DENIED;
    }

    /**
     * Below API 33, READ_EXTERNAL_STORAGE is always the permission checked. On 33 and later the
     * image, video or audio part of the type picks READ_MEDIA_IMAGES, READ_MEDIA_VIDEO or
     * READ_MEDIA_AUDIO.
     */
    public static boolean hasMediaPermission(Context context, String mimeType)
    {
        String permission;
        if (isPermissionGranted(mimeType, context))
            return true;

        if (AppUtils.isSdkAtLeast(33))
        {
            // Matching uses contains, so "image/png" picks READ_MEDIA_IMAGES even though the
            // prefix test is not anchored to the start.
            if (mimeType.contains("image/"))
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            else if (mimeType.contains("video/"))
                permission = Manifest.permission.READ_MEDIA_VIDEO;
            else if (mimeType.contains("audio/"))
                permission = Manifest.permission.READ_MEDIA_AUDIO;
            else
            {
                // A value with none of the three prefixes goes through FileStorage.getMimeType and
                // is matched again; if the result has none of them either, READ_EXTERNAL_STORAGE
                // is used.
                mimeType = FileStorage.getMimeType(mimeType);
                if (mimeType.contains("image/"))
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                else if (mimeType.contains("video/"))
                    permission = Manifest.permission.READ_MEDIA_VIDEO;
                else if (mimeType.contains("audio/"))
                    permission = Manifest.permission.READ_MEDIA_AUDIO;
                else
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        }
        else
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;

        return isPermissionGranted(permission, context);
    }

    // region permission dialog //
    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the builder before create so callers can still change it. The positive button opens
     * this app's settings page through OpenSettingsListener, and the negative one just dismisses.
     */
    public static AlertDialog.Builder buildPermissionDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_lock_lock);
        builder.setTitle(R.string.str_check_permissions);
        builder.setMessage(R.string.str_must_grant_permissions);
        builder.setPositiveButton(R.string.str_ok, new OpenSettingsListener(activity)).setNegativeButton(R.string.str_later, new DismissListener());
        return builder;
    }
    // endregion permission dialog //
}
