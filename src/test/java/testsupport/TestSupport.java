package testsupport;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.net.FileStorage;
import app.net.ResponseHandler;
import app.profile.UserSync;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import raldalia.SyncService;
import standin.AccountsRoutes;
import standin.StandInServer;

/** The set-up the area tests share: the server stand-in, the app's statics made fresh, the main looper run, one request sent. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in, waiting up to the given seconds while another test run on this machine holds its port. */
    public static StandInServer startStandIn(int seconds) {
        for (int i = 0; ; i++) {
            try {
                return StandInServer.start();
            } catch (IllegalStateException busy) {
                if (i >= seconds)
                    throw busy;
                sleep(1000);
            }
        }
    }

    /** The statics outlive a test; its files folder does not. */
    public static void freshFiles() {
        FileStorage.context = null;
        FileStorage.filesDir = null;
    }

    /** Waits while the test's requests run: a reply that came after the test would reach the next one. */
    public static void endRequests() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 500 && requests.getActiveCount() > 0; i++)
            sleep(10);
    }

    /** The app's process-wide state as a new process has it: fresh files, not started nor ready, no sync service running. */
    public static void freshProcess() {
        freshFiles();
        BaseApplication.started = BaseApplication.ready = false;
        SyncService.running = false;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for the given milliseconds of its clock. */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, 20 ms of its clock a step, until the condition holds (the stand-in answers on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** Sends one request through the app's request layer (a JSON task) and returns the reply text. */
    public static String request(String url, JSONObject form) {
        return send(SyncController::createJsonTask, url, form);
    }

    /** Sends one request through a task of the given kind (e.g. SyncController::createHtmlTask) and returns the reply text. */
    public static String send(Function<ResponseHandler, RequestTask> kind, String url, JSONObject form) {
        final String[] reply = new String[1];
        RequestTask task = kind.apply(new ResponseHandler() {
            @Override
            public void onText(String text) {
                reply[0] = text;
            }

            @Override
            public void onBytes(byte[] bytes) {
            }
        });
        if (form != null)
            task.setParams(form);
        task.execute(url);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** One sync round of the app, as SyncService runs it (the poll from the start, then applySyncData). */
    public static void sync() {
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
        }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, UserSync.buildSyncUrl("update/last_update:1"));
        waitFor(() -> done[0]);
    }

    /** Signs in through the login endpoints with the code the stand-in printed, as the registration screen does; returns the user code. */
    public static String signIn(String phone) {
        request(UserSync.loginUrl("phone/phone_code/98/phone_number/" + phone + "/confirm/accept"), null);
        JSONObject reply = SyncController.parseJsonObject(request(UserSync.loginUrl("accept_code/" + AccountsRoutes.codeFor(phone)), null));
        FileStorage.writeInternalText("log.dat", "1");
        BaseApplication.remoteSync.updateFrom(reply);
        BaseApplication.remoteSync.initialize();
        return BaseApplication.remoteSync.getCode();
    }
}
