package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.core.BaseApplication;
import app.core2.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalia.SyncService;
import standin.CoreRoutes;
import standin.StandInServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SyncRoundTest {

    @Before
    public void fresh() {
        Fresh.app();
        StandInServer.start();
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
    }

    // The app starts SyncService; one round against the server stores the settings it sends, both
    // the android_settings and the app's own section (through handleServerResponse / onSyncData).
    @Test
    public void syncRoundStoresTheServerSettings() throws Exception {
        CoreRoutes.androidSettings.put("android_reward_per_ads", 4);
        CoreRoutes.appSettings.put("charpaye_notice", "hello");
        try {
            BaseApplication.getInstance().initializeOnce();
            TestSupport.idle(100);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(SyncService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
            for (int i = 0; i < 100 && BaseApp.prefs.getLong("last_update", 1) <= 1; i++) {
                TestSupport.idle(100);
                Thread.sleep(50);
            }
            assertTrue(BaseApp.prefs.getLong("last_update", 1) > 1);
            assertEquals("4", BaseApplication.remoteConfig.readString("android_reward_per_ads"));
            assertTrue(BaseApplication.remoteConfig.readBoolean("profile_picture"));
            assertEquals("hello", BaseApplication.remoteConfig.readString("charpaye_notice"));
        } finally {
            CoreRoutes.androidSettings.put("android_reward_per_ads", 1);
            CoreRoutes.appSettings.remove("charpaye_notice");
        }
    }

    // A sync reply the app cannot read (an empty body) is reported in a toast.
    @Test
    public void unreadableSyncReplyIsReported() {
        CoreRoutes.syncReply = "";
        try {
            BaseApplication.getInstance().initializeOnce();
            TestSupport.idle(100);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
            TestSupport.waitFor(() -> "Sync Service Error :\n\n".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            CoreRoutes.syncReply = null;
        }
    }
}
