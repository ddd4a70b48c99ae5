/*
 * Abstract Application base: in onCreate it publishes the application context, the default
 * SharedPreferences and one shared editor as statics, fills AppUtils' service fields, ANDROID_ID
 * and screen size, and registers ToastReceiver. Its static helpers for colors, drawables, resource
 * lookup, toasts, broadcasts and preference saving all read appContext or prefsEditor, so they
 * work only after onCreate has run. Several helpers cast the application context to BaseApp, so
 * the manifest's application class must be a subclass of it.
 */
package app.core2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public abstract class BaseApp extends Application
{

    public static Context appContext;

    public static SharedPreferences prefs;

    /**
     * One editor shared by every save method; each save commits synchronously on the calling
     * thread.
     */
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Resolves a color resource through the application context; Context.getColor needs API 23.
     */
    public static int getColorCompat(int colorId)
    {
        return ( (BaseApp) appContext.getApplicationContext() )
            
            .getColor(colorId);
    }


    public static Resources getAppResources()
    {
        return appContext.getResources();
    }


    public static int getColorValue(int clr)
    {
        return ( (BaseApp) appContext.getApplicationContext() ).
        
            getColor(clr);
    }


    public static Drawable getAppDrawable(int drawableId)
    {
        BaseApp application = (BaseApp) appContext.getApplicationContext();

        return application.getDrawable(drawableId);
    }


    /**
     * Looks a resource up by name and type in this package, e.g. ("app_name", "string").
     * getIdentifier returns 0 when nothing matches; -1 comes back only when the lookup throws.
     */
    public static int getResourceId(String strId, String defType)
    {
        int id = -1;

        try
        {
            id = BaseApp.getAppResources()
            
                .getIdentifier(strId, defType, appContext.getPackageName());
        }
        catch (Exception e) { }

        return id;
    }


    /**
     * -1, the value getResourceId returns when its lookup throws, maps to an empty string instead
     * of throwing.
     */
    public static String getResourceString(int resourceId)
    {
        if (resourceId == -1) return "";

        return appContext.getResources().getString(resourceId);
    }


    /**
     * A null intent is ignored, and a null ctx falls back to the application context.
     */
    public static void broadcastIntent(Context ctx, Intent intent)
    {
        if (intent == null) return;

        if (ctx == null) ctx = appContext;

        ctx.sendBroadcast(intent);

    }


    /**
     * Registers receiver on the application context and unregisters it about 35 ms later through
     * ReceiverUnregister, so it only sees broadcasts delivered in that short window. new Handler()
     * uses the calling thread's Looper, so the caller's thread needs one.
     */
    public static void registerReceiverSafe(BroadcastReceiver receiver, IntentFilter filter)
    {
        BaseApp application = (BaseApp) appContext.getApplicationContext();

        application.registerReceiver(receiver, filter);

        Handler handler = new Handler();

        int delay = 35;

        handler.postDelayed(new ReceiverUnregister(receiver), delay);
    }


    /**
     * If resolving resId throws, the toast shows the placeholder text instead.
     */
    public static void toastResource(int resId)
    {

        String message = "NULL INT";

        try
        {
            message = getResourceString(resId);
        }
        catch (Exception e) { }

        showToast(Toast.LENGTH_LONG, appContext, message);
    }


    @Override
    public void onCreate()
    {
        // appContext and prefs are set first because the rest of this method and every static
        // helper read them.
        appContext = getApplicationContext();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefsEditor = prefs.edit();
        
        Context ctx = appContext;

        AppUtils.handler = new Handler();
        
        AppUtils.mediaRecorder = null;
        
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        
        AppUtils.inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        
        AppUtils.vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        
        AppUtils.clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        
        AppUtils.connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        
        AppUtils.windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE );
        
        AppUtils.androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        if (AppUtils.androidId == null)
            AppUtils.androidId = "";
        // Keeps only the digits, e.g. "a1b2c3" becomes "123".
        AppUtils.androidId = AppUtils.androidId.replaceAll("\\D+", "");

        Display display = AppUtils.windowManager.getDefaultDisplay();
        
        Point size = new Point();
        
        display.getSize(size);
        
        AppUtils.screenWidth = size.x;
        AppUtils.screenHeight = size.y;

        IntentFilter filter = new IntentFilter(AppUtils.TOAST_ACTION);
        
        // Registered on the application for the life of the process.
        registerReceiver(new ToastReceiver(), filter);
        
        super.onCreate();
    }


    /**
     * With an Activity, finishes it and every activity below it with the same affinity, then kills
     * this process; System.exit(1) follows as a second way to end it.
     */
    public static final void exitApp(Context context)
    {
        if (context != null)
        {
            if(context instanceof Activity)
            {
                ( (Activity) context ).finishAffinity();
            }
        }

        int pid = android.os.Process.myPid();
        
        android.os.Process.killProcess(pid);
        
        int status = 1;
        
        System.exit(status);
    }


    public static void showResourceToast(int resId)
    {
        toastResource(resId);
    }


    /**
     * A null message is replaced by a placeholder; Toast.makeText needs a thread with a Looper,
     * normally the main thread.
     */
    public static void showToast(int length, Context ctx, String msg)
    {
        if (msg == null) msg = "Null Message";

        Toast toast = Toast.makeText(ctx, msg, length);

        toast.show();
    }


    public static void toast(String msg)
    {
        showToast(Toast.LENGTH_LONG, appContext, msg);
    }


    /**
     * A null key is ignored; otherwise the value is written and committed at once.
     */
    public static void saveInt(String key, int value)
    {
        if (key == null) return;

        prefsEditor.putInt(key, value);

        prefsEditor.commit();
    }


    public static void saveLong(String key, long value)
    {
        if (key == null) return;

        prefsEditor.putLong(key, value);

        prefsEditor.commit();
    }


    public static void saveString(String key, String value)
    {
        // A null value is ignored, so an existing entry cannot be cleared through this method.
        if (key == null || value == null) return;

        prefsEditor.putString(key, value);

        prefsEditor.commit();
    }

}
