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
import android.content.pm.Signature;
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
        install("telvorix.other", signedLikeThisApp());
        ComponentName otherLauncher = new ComponentName("telvorix.other", "telvorix.other.Launcher");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(otherLauncher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(otherLauncher, main);

        Launcher launcher = tapTheOneAppOffered();
        Intent started = nextStarted(launcher);
        assertEquals("telvorix.other", started.getComponent().getPackageName());
        assertNull(FileStorage.readInternalText("log.dat"));
        shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("telvorix.other", given));
        waitFor(() -> "1".equals(FileStorage.readInternalText("log.dat")));
    }

    // The other launcher, logged out, gets a token back from the other app: it logs in with it
    // and shows no error.
    @Test
    public void otherLauncherLogsInWithTheTokenGiven() throws Exception {
        init();
        signIn(newPhone());
        String given = testsupport.TestSupport.request(app.profile.UserSync.loginUrl("token"), null);
        FileStorage.deleteFile(FileStorage.filesDir + "/log.dat");
        lorretra.activities.Launcher launcher = Robolectric.buildActivity(lorretra.activities.Launcher.class).setup().get();
        launcher.onActivityResult(55446, Activity.RESULT_OK, new Intent().putExtra((String) null, given));
        waitFor(() -> "1".equals(FileStorage.readInternalText("log.dat")));
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Gives this app a signature and returns it. */
    static Signature[] signedLikeThisApp() {
        Signature[] ours = {new Signature("0a1b")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = ours;
        return ours;
    }

    /** Opens the launcher's login, checks that it offers one app, and taps it. */
    static Launcher tapTheOneAppOffered() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        click(launcher, R.id.BtnLogin);
        ListView apps = launcher.findViewById(R.id.LstAppsList);
        ShadowLooper.idleMainLooper();
        assertEquals(1, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(0);
        return launcher;
    }

    /** Installs an app of the given package name and signatures. */
    static void install(String name, Signature... signatures) {
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    // Only an app signed like this one is offered as a token provider; tapping one that has no
    // launcher activity starts nothing.
    @Test
    public void onlyAppsSignedLikeThisOneAreOffered() {
        init();
        install("telvorix.foreign", new Signature("ffff"));
        install("telvorix.nolauncher", signedLikeThisApp());
        Launcher launcher = tapTheOneAppOffered();
        assertNull(nextStarted(launcher));
    }
}
