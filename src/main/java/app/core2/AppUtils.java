/*
 * Static helpers that start system screens: they open a file through a FileProvider URI, pick
 * files or images, and share text or links through a chooser. They also check installed packages,
 * the clipboard, vibration, the local IPv4 address and network state. When a pick needs a
 * permission it does not yet have, it builds a Runnable that repeats the same launch and hands it
 * to a permission request. The service fields, handler, androidId and screen size are set by
 * BaseApp.onCreate, so any method that reads them needs the application to be created first.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import app.net.ActivityStorageDeniedToastRunnable;
import app.net.FileStorage;
import app.net.PermissionUtils;
import app.net.ShowPermissionDialogRunnable;

import app.permission.PermissionCallback;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class AppUtils
{

    /**
     * Set from the application context in BaseApp.onCreate; null before that.
     */
    public static InputMethodManager inputMethodManager;

    public static WindowManager windowManager;

    public static ConnectivityManager connectivityManager;

    public static ClipboardManager clipboardManager;

    public static Vibrator vibrator;

    public static MediaRecorder mediaRecorder;

    public static MediaPlayer mediaPlayer;
    

    public static Handler handler;

    public static String pendingText;

    /**
     * Each pick method that has to ask for a permission overwrites this, so only the latest
     * request is held.
     */
    public static PermissionCallback permissionRequest;

    /**
     * Digits-only form of Settings.Secure.ANDROID_ID, or empty when the platform returns none; set
     * in BaseApp.onCreate.
     */
    public static String androidId;

    /**
     * Default display size in pixels, read once at startup; rotating the screen later does not
     * update these fields.
     */
    public static int screenWidth, screenHeight;

    /**
     * Action that ToastReceiver is registered for, and also the key of the extra it reads the
     * message from.
     */
    static final String TOAST_ACTION = "ir.farsatech.adk.toast_action";


    /**
     * Opens filePath in another app with ACTION_VIEW. The content URI comes from the FileProvider
     * whose authority is the package name plus ".fileprovider", so the manifest must declare that
     * authority with paths that cover the file, or getUriForFile throws IllegalArgumentException.
     */
    public static void openFile( Context ctx, String filePath, String mimeType)
    {
        String authority = ctx.getApplicationContext()
        
                .getPackageName()
                
                + ".fileprovider";

        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = new File(filePath);

        Uri uri = FileProvider.getUriForFile(ctx, authority, file);

        // A null mimeType is replaced by the type FileStorage derives from the path.
        if (mimeType == null)
        {
            mimeType = FileStorage.getMimeType(filePath);
        }

        intent.setType(mimeType);

        intent.setDataAndType(uri, mimeType);

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // setFlags replaces every earlier flag, so the read grant has to be added after it;
        // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // Lets the receiving app read the content URI without holding a storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Throws ActivityNotFoundException when no installed app handles this type.
        ctx.startActivity(intent);
    }


    /**
     * Tries four lookups in turn and returns true at the first hit: the installed-applications
     * list, getPackageInfo, the launcher activities, and last the package's launch intent resolved
     * with MATCH_DEFAULT_ONLY. The list scans compare names ignoring case. A null package counts
     * as installed.
     */
    public static boolean isAppInstalled(Context ctx, String appPackage)
    {
        if (appPackage == null) return true;

        List<ApplicationInfo> packages = ctx.getPackageManager()
        
            .getInstalledApplications(0);

        for(ApplicationInfo packageInfo : packages)
        {
            if ( packageInfo.packageName.equalsIgnoreCase(appPackage) )
            {
                return true;
            }
        }

        boolean found = false;

        PackageManager packageManager = ctx.getPackageManager();

        // NameNotFoundException only means this lookup missed; the checks below still run.
        try
        {
            packageManager.getPackageInfo(appPackage, PackageManager.GET_META_DATA);

            found = true;
        }
        catch ( PackageManager.NameNotFoundException exception) { }

        if (found) return true;



        packageManager = ctx.getPackageManager();

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);


        List<ResolveInfo> resolveInfoList = packageManager .queryIntentActivities(resolveIntent, 0);

        for (ResolveInfo info : resolveInfoList)
        {
            if ( info.activityInfo.applicationInfo.packageName.
                
                    equalsIgnoreCase(appPackage) )
            {
                return true;
            }
        }

        // A null launch intent means the package has no launcher entry, and the search ends with
        // false.
        Intent intent = packageManager.getLaunchIntentForPackage(appPackage);

        if (intent == null) return false;

        List<ResolveInfo> list = packageManager

            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }


    /**
     * When media permission is held, opens a multi-select ACTION_GET_CONTENT chooser for any type,
     * and the result goes to the activity's onActivityResult with requestCode. On SDK 30 and later
     * it only shows a toast and returns. Without the permission, a PickFileTask runs the same
     * launch after storage permission is granted.
     */
    public static void pickFile(Activity activity, int requestCode, String title)
    {
        if ( PermissionUtils.hasMediaPermission(activity, "*/*") )
        {
            if ( isSdkAtLeast(30) )
            {
                BaseApp.toast("File Picker Wont Work : SDK >= 30 ");

                return;
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

            intent.setType("*/*");

            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

            intent = Intent.createChooser(intent, title);

            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            Runnable task = new PickFileTask(activity, requestCode, title);

            permissionRequest = PermissionUtils.requestStoragePermission(activity, task);

            permissionRequest.request();
        }
    }


    /**
     * Opens ACTION_PICK on uri in a chooser when READ_EXTERNAL_STORAGE is granted; otherwise a
     * PickImageTask runs after the storage permission request. The result arrives in
     * onActivityResult with requestCode.
     */
    public static void pickImage(int requestCode, Activity activity, Uri uri, String title)
    {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";

        if ( PermissionUtils.isPermissionGranted(permission, activity) )
        {
            Intent intent = new Intent(Intent.ACTION_PICK, uri);

            intent = Intent.createChooser(intent, title);

            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            PickImageTask task = new PickImageTask(
                
                    requestCode, activity, uri, title);

            permissionRequest = PermissionUtils.requestStoragePermission(
            
                        activity, task);

            permissionRequest.request();
        }
    }


    /**
     * Opens the gallery picker on external MediaStore images through an ActivityResultLauncher, so
     * the chosen picture goes to the launcher's callback rather than onActivityResult. Without
     * permission it builds its own PermissionCallback with request code 127, passing
     * PickImageLauncher to run on grant, plus the deniedTask and dialogTask runnables.
     */
    public static void pickPicture(Activity activity, androidx.activity.result.ActivityResultLauncher<Intent> launcher)
    {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String mimeType = "image/*";

        if ( PermissionUtils.hasMediaPermission(activity, mimeType) )
        {
            Intent intent = new Intent(Intent.ACTION_PICK, uri);

            intent.setDataAndType(uri, mimeType);

            intent.putExtra(Intent.EXTRA_TITLE, "Select A Picture");

            launcher.launch(intent);

        }
        else
        {
            Runnable task = new PickImageLauncher(uri, launcher);

            // media images permission from SDK 33 on, storage permission before
            String[] permissions = { isSdkAtLeast(33) ? "android.permission.READ_MEDIA_IMAGES"

                    : "android.permission.READ_EXTERNAL_STORAGE" };

            ShowPermissionDialogRunnable dialogTask = new ShowPermissionDialogRunnable(activity);

            ActivityStorageDeniedToastRunnable deniedTask = new ActivityStorageDeniedToastRunnable(activity);

            // This check runs after both runnables were already built with the activity; a null
            // activity throws here before any request is made.
            if (activity == null)
            {
                throw new IllegalArgumentException("You must provide activity or fragment or onRequest, isPermissionGranted and canShowRationale.");
            }

            permissionRequest = new PermissionCallback(

                    activity, 127, permissions, task, deniedTask, dialogTask);

            permissionRequest.request();
        }
    }


    /**
     * Sends the link as plain text and as an HTML anchor; a null link does nothing. It starts from
     * BaseApp.appContext, which onCreate sets to the application context.
     */
    public static void shareLink(String link)
    {
        if (link == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, link);

        intent.putExtra(Intent.EXTRA_HTML_TEXT, "<a href='" + link + "'> Post Link </a>");

        intent.putExtra(Intent.EXTRA_STREAM, "<a href='" + link + "'> Post Link </a>");

        intent = Intent.createChooser(intent, "Share Link");

        // On the application context (no screen current) the chooser needs a task of its own.
        if (!(BaseApp.appContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseApp.appContext.startActivity(intent);
    }


    /**
     * Works like shareLink, with title put in EXTRA_TITLE; only a null text is ignored, and a null
     * title is passed through.
     */
    public static void shareText(String title, String text)
    {
        if (text == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TITLE, title);

        intent.putExtra(Intent.EXTRA_TEXT, text);

        intent = Intent.createChooser(intent, "Share Text");

        if (!(BaseApp.appContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        BaseApp.appContext.startActivity(intent);
    }


    /**
     * flavour becomes the ClipData label; this relies on clipboardManager set in BaseApp.onCreate.
     */
    public static void copyToClipboard(String flavour, String text)
    {
        if (text == null) return;
        
        ClipData clip = ClipData.newPlainText(flavour, text);
        
        clipboardManager.setPrimaryClip(clip);
    }


    /**
     * Example: on API 33, isSdkAtLeast(30) is true and isSdkAtLeast(34) is false.
     */
    public static boolean isSdkAtLeast(int sdk)
    {
        return android.os.Build.VERSION.SDK_INT >= sdk;
    }


    /**
     * Vibrates for milliSec milliseconds, where -1 means the default of 23 ms. It returns without
     * effect when vibrator is unset or the device has no vibrator. Exceptions from the millisecond
     * vibrate call are swallowed.
     */
    public static void vibrate(int milliSec, Context ctx)
    {
        if (ctx == null) ctx = BaseApp.appContext;

        if (milliSec == -1) milliSec = 23;

        if (vibrator == null) return;

        if ( !vibrator.hasVibrator() ) return;

        // VibrationEffect exists from API 26; DEFAULT_AMPLITUDE leaves the strength to the device.
        if (Build.VERSION.SDK_INT >= 26)
        {
            VibrationEffect effect = VibrationEffect.createOneShot(milliSec, VibrationEffect.DEFAULT_AMPLITUDE);

            vibrator.vibrate(effect);
        }

        try
        {
            vibrator.vibrate(milliSec);
        }
        catch (Exception e) { }
    }

    /**
     * Returns the first non-loopback IPv4 address found across all interfaces. It returns null
     * when isNetworkConnected reports no usable network, and an empty string when no address
     * matches or enumeration throws.
     */
    @SuppressLint({"DefaultLocale", "SuspiciousIndentation"})
    public static String getLocalIp()
    {
        if ( !isNetworkConnected() ) return null;

        try
        {
            for ( NetworkInterface netInterface : Collections.list (

                NetworkInterface.getNetworkInterfaces()) )
            {

                for ( InetAddress address : Collections.list(
                
                        netInterface.getInetAddresses()) )
                        {
                    if ( !address.isLoopbackAddress() )
                    {
                        String hostAddress = address.getHostAddress();

                        boolean isIPv4 = hostAddress.indexOf(':') < 0;

                        if (isIPv4) return hostAddress;
                    }
                }
            }
        }
        catch (Exception ex) { }

        return "";
    }


    public static long currentTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Integer division truncates, e.g. 12999 ms gives 12 s.
     */
    public static long currentTimeSeconds()
    {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * True only for an active non-VPN network with cellular, Wi-Fi, Bluetooth or Ethernet
     * transport. A VPN makes it false even when a physical link sits underneath. getActiveNetwork
     * needs API 23 and the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected()
    {
        Network network = connectivityManager.getActiveNetwork();
        
        if (network == null) return false;
        
        NetworkCapabilities networkCapabilities = connectivityManager.
        
                        getNetworkCapabilities(network);
        
        if (networkCapabilities == null) return false;
        
        if ( networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_VPN ) ) return false;
        
        return networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_CELLULAR ) ||

                networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_WIFI ) ||

                networkCapabilities.hasTransport( NetworkCapabilities.TRANSPORT_BLUETOOTH ) ||

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

}
