package calrizo.activities;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.ProgressDialogBuilder;
import app.profile.UserSync;
import app.ui.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class Launcher extends BaseActivity
{
    public int animationTick;
    public MediaPlayer mediaPlayer;

    public Launcher() {
        this.animationTick = 0;
    }

    public void doRequestLoginToken(View v)
    {
        ProgressDialogBuilder initialDialog = new ProgressDialogBuilder(this, 0);
        initialDialog.setMessageText(" Requesting New Token ");
        initialDialog.setCancelable(false);
        final TokenRequestCallback callback = new TokenRequestCallback(this);
        // Initialize request worker
        RequestTask task = SyncController.createJsonTask(callback);
        task.dialog = initialDialog;
        task.execute(UserSync.loginUrl("token"));
    }

    @Override
    public void goRegisteration(View v) {
        // Check token login availability
        packageManager = getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        final ArrayAdapter<ApplicationInfo> appList = new AppListAdapter(this);
        for (ApplicationInfo installedApp : apps) {
            String packageName = installedApp.packageName;
            if(packageName == null)
                continue;
            if(packageName.equals(getPackageName()))
                continue;
            if(packageName.indexOf("telvorix.") < 0)
                continue;
            // Only an app signed like this one may hand out the login token
            if(packageManager.checkSignatures(getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH)
                continue;
            appList.add(installedApp);
        }
        if (appList.getCount() == 0) {
            super.goRegisteration(null);
            return;
        }
        // List all available applications
        selectedPackage = null;
        setContentView(R.layout.telvorix_activity_launcher_token_login);
        Button btnUseNormalLogin = (Button)findViewById(R.id.btnUseNormalLogin);
        btnUseNormalLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNormalLogin(Launcher.this);
            }
        });
        ListView lstAppList = (ListView)findViewById(R.id.LstAppsList);
        lstAppList.setAdapter(appList);
        lstAppList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                selectedPackage = view.getTag().toString();

                // Clear clipboard
                if(Build.VERSION.SDK_INT >= 28)
                    AppUtils.clipboardManager.clearPrimaryClip();
                Intent launchIntent = packageManager.getLaunchIntentForPackage(selectedPackage);
                if(launchIntent == null)
                    return;
                launchIntent.setFlags(0);
                launchIntent.putExtra(launchExtraKey, 1);
                launchIntent.putExtra(Request_New_Login_Token, 1);
                startActivityForResult(launchIntent, 55446);
            }
        });
    }

    public PackageManager packageManager;
    public String selectedPackage;
    private final static String Request_New_Login_Token = "Request_New_Login_Token";

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 55446)
        {
            String errorText;
            if (resultCode != Activity.RESULT_CANCELED
                    && data != null
                    && data.getExtras() != null) {
                String jsonInfo = data.getExtras().getString(selectedPackage);
                JSONObject jsonObject = JsonUtils.parse(jsonInfo);
                if (jsonObject != null && jsonObject.has("Token")) {
                    String token = JsonUtils.getString("Token", jsonObject);
                    if(token == null || jsonObject.has("failed"))
                    {
                        // Drop the application that failed to give a token from the list
                        ListView lstAppList = (ListView) findViewById(R.id.LstAppsList);
                        if (lstAppList != null && lstAppList.getAdapter() instanceof AppListAdapter) {
                            AppListAdapter adapter = (AppListAdapter) lstAppList.getAdapter();
                            for (int i = 0; i < adapter.getCount(); i++) {
                                ApplicationInfo app = adapter.getItem(i);
                                if (app != null && app.packageName != null && app.packageName.equals(selectedPackage)) {
                                    adapter.remove(app);
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        // Initialize request worker
                        ProgressDialogBuilder initialDialog = new ProgressDialogBuilder(this, 0);
                        initialDialog.setMessageText(" Requesting New Login ");
                        initialDialog.setCancelable(false);
                        final LoginTokenCallback loginTokenCallback = new LoginTokenCallback(this);
                        UserSync.loginWithToken(loginTokenCallback, initialDialog, token);
                    }
                    return;
                }
                errorText = "Error : Try Again Or Try Other Login Methods";
            }
            else
                errorText = "Error : Empty Data";
            BaseApp.toast(errorText);
        }
    }

    public static void openNormalLogin(Launcher launcher) {
        launcher.callSuperGoRegisteration(null);
    }

    public final class AppListAdapter extends ArrayAdapter<ApplicationInfo> {
        public AppListAdapter(Context c) {
            super(c, R.layout.telvorix_pattern_apps_view, R.id.TxtGameName);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            ApplicationInfo app = getItem(position);
            if(app == null)
                return v;
            ImageView imgIcon = (ImageView)v.findViewById(R.id.ImgGamePicView);
            TextView txtName = (TextView)v.findViewById(R.id.TxtGameName);
            imgIcon.setImageDrawable(app.loadIcon(packageManager));
            txtName.setText(app.loadLabel(packageManager));
            v.setTag(app.packageName);
            return v;
        }
    }

    @Override
    public final Runnable getSplashAnimation() {
        return new Runnable() {
            private ImageView logo;
            private TextView title;
            @Override
            public void run() {
                if(logo == null)
                    logo = (ImageView)findViewById(R.id.ImgAppLogo);
                if(title == null)
                    title = (TextView)findViewById(R.id.TxtAppTitle);

				   if(animationTick == 0) {
 				   logo.animate().rotation(360f).setDuration(2000).start();
				   }
				   animationTick+=5;
                float alpha = logo.getAlpha() + 0.0062f;
                if(alpha > 1f)
                    alpha = 1f;
                title.setAlpha(alpha);
                title.setY(title.getY() - 1f);
                logo.setAlpha(alpha);
                logo.setY(logo.getY()-2f);

			 if(animationTick == 450) {
                      showStartScreen();
              }
				  
                if(animationTick == 500)
                    return;

                AppUtils.handler.postDelayed(this, 5);
            }
        };
    }

    @Override
    public final void onStartupIdle() {

    }

    @Override
    public final void showStartScreen() {
        Intent launchingIntent = getIntent();
        if(launchingIntent == null)
            launchingIntent = new Intent();
        if(launchingIntent.hasExtra(Request_New_Login_Token)) {
            BaseApplication.getInstance().initializeOnce();
            setContentView(R.layout.telvorix_activity_launcher_token_login_request);
            return;
        }

        AppUtils.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseApplication.getInstance().initializeOnce();
                AppUtils.handler.postDelayed(new Runnable() {
                    public void run() {
                        BaseApplication.getInstance().launchEntryActivity(Launcher.this);
                    }
                }, 500);
            }
        }, 500);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		if(findViewById(R.id.ImgTarget) != null)
        {
            if(mediaPlayer == null)
                mediaPlayer = new MediaPlayer();

            AssetFileDescriptor soundFd = null;
            try {
                soundFd = getAssets().openFd("audio/" + "audio_telvorix_tank_fire1.mp3");
            } catch (Exception error) {
            }
            final ImageView tankView = (ImageView) findViewById(R.id.ImgTank);
            final ImageView targetView = (ImageView) findViewById(R.id.ImgTarget);
            final ImageView layerView = (ImageView) findViewById(R.id.imageView1);
            final TextView hintText = (TextView) findViewById(R.id.TxtPleaseEnterSign);
            final AssetFileDescriptor soundDescriptor = soundFd;
            tankView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                hintText.setVisibility(View.VISIBLE);
                                v.setAlpha(0.8f);
                                v.setScaleY(1.1f);
                                v.setScaleX(1.1f);
                                if (soundDescriptor != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer
                                            .setDataSource(
                                                    soundDescriptor
                                                            .getFileDescriptor(),
                                                    soundDescriptor
                                                            .getStartOffset(),
                                                    soundDescriptor.getLength());
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                }
                                AppUtils.handler.postDelayed(new Runnable() {
                                    public void run() {
                                        hintText.setVisibility(View.GONE);
                                        v.setAlpha(1f);
                                        v.setScaleY(1f);
                                        v.setScaleX(1f);
                                    }
                                }, 500l);
                            } catch (IOException error) {

                            }
                        }
                    });
            targetView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                hintText.setVisibility(View.VISIBLE);
                                v.setAlpha(0.8f);
                                v.setScaleY(1.1f);
                                v.setScaleX(1.1f);
                                if (soundDescriptor != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer
                                            .setDataSource(
                                                    soundDescriptor
                                                            .getFileDescriptor(),
                                                    soundDescriptor.getStartOffset(),
                                                    soundDescriptor
                                                            .getLength());
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                }
                                AppUtils.handler.postDelayed(new Runnable() {
                                    public void run() {
                                        hintText.setVisibility(View.GONE);
                                        v.setAlpha(1f);
                                        v.setScaleY(1f);
                                        v.setScaleX(1f);
                                    }
                                }, 500l);
                            } catch (IOException error) {

                            }
                        }
                    });
            layerView
                    .setOnClickListener(new SpinOnClickListener());
        }
    }

    private void callSuperGoRegisteration(View v) {
        super.goRegisteration(v);
    }
}
