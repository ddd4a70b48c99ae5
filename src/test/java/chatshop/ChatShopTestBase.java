package chatshop;

import static org.junit.Assert.assertTrue;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.FileStorage;
import app.net.ResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import raldalia.SyncService;
import standin.StandInServer;

/** Shared set-up of the messenger and shop tests: the server stand-in and a fresh, started app. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatShopTestBase {

    @Before
    public void freshApp() throws InterruptedException {
        // the port is the machine's: wait while another test run holds it
        for (int i = 0; ; i++) {
            try {
                StandInServer.start();
                break;
            } catch (IllegalStateException busy) {
                if (i >= 100)
                    throw busy;
                Thread.sleep(3000);
            }
        }
        // the statics outlive a test; its files folder does not
        FileStorage.context = null;
        FileStorage.filesDir = null;
        BaseApplication.started = BaseApplication.ready = false;
        SyncService.running = false;
        BaseApplication.getInstance().initializeOnce();
    }

    /** Runs the main looper, 20 ms of its clock a step, until the condition holds (the stand-in answers on real threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** One sync round of the app, as SyncService runs it (the poll from the start, then applySyncData). */
    static void sync() {
        final boolean[] done = new boolean[1];
        SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public void onText(String text) {
                SyncService.applySyncData(SyncController.parseJsonObject(text));
                done[0] = true;
            }

            @Override
            public void onBytes(byte[] bytes) {
            }
        }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, app.profile.UserSync.buildSyncUrl("update/last_update:1"));
        waitFor(() -> done[0]);
    }

    /** Another user's client: a request to the server in that user's own session. */
    static JSONObject as(StandInServer.Session session, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/api_CharPayeRiazi_v0.8.php/" + path + "/ui:json").openConnection();
        c.setRequestProperty("Cookie", "SID=" + session.id);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }
}
