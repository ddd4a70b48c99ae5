package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import app.core.BaseApplication;
import app.net.FileStorage;
import app.ui.BaseActivity;

import calrizo.activities.Launcher;

import ir.apgol.charpayeriazi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class TokenLoginTest extends AccountsTestBase {

    // The other app (played by an intent to this launcher) hands out a token of its signed-in
    // user; this app, not signed in, lists the other app, gets the token back and logs in with it.
    @Test
    public void tokenFromAnotherAppLogsIn() throws Exception {
        init();
        signIn(newPhone());
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), Launcher.class)
                .putExtra(BaseActivity.launchExtraKey, 1).putExtra("Request_New_Login_Token", 1);
        Launcher provider = Robolectric.buildActivity(Launcher.class, ask).setup().get();
        waitFor(() -> provider.findViewById(R.id.BtnRequestLoginToken) != null);
        click(provider, R.id.BtnRequestLoginToken);
        waitFor(provider::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(provider).getResultCode());
        String given = shadowOf(provider).getResultIntent().getStringExtra(provider.getPackageName());
        assertNotNull(new org.json.JSONObject(given).getString("Token"));

        // this app: logged out, another telvorix app installed
        FileStorage.deleteFile(FileStorage.filesDir + "/log.dat");
        FileStorage.deleteFile(FileStorage.filesDir + "/" + BaseApplication.storage.usersDirName + "/" + BaseApplication.storage.pointFileName);
        BaseApplication.started = false;
        PackageInfo other = new PackageInfo();
        other.packageName = "telvorix.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = "telvorix.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        ComponentName otherLauncher = new ComponentName("telvorix.other", "telvorix.other.Launcher");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(otherLauncher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(otherLauncher, main);

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        click(launcher, R.id.BtnLogin);
        ListView apps = launcher.findViewById(R.id.LstAppsList);
        ShadowLooper.idleMainLooper();
        assertEquals(1, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(0);
        Intent started = nextStarted(launcher);
        assertEquals("telvorix.other", started.getComponent().getPackageName());
        assertNull(FileStorage.readInternalText("log.dat"));
        shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("telvorix.other", given));
        waitFor(() -> "1".equals(FileStorage.readInternalText("log.dat")));
    }
}
