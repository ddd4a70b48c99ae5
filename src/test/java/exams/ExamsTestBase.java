package exams;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.FileStorage;
import app.net.ResponseHandler;
import app.profile.UserSync;

import ir.apgol.charpayeriazi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import raldalia.SyncService;
import standin.StandInServer;
import veldenia.CharPayeGameRouter;

/** Shared set-up of the exams tests: the server stand-in and a fresh, initialised app. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExamsTestBase {

    @Before
    public void freshApp() {
        // another test run on this machine may hold the stand-in's port for a while
        for (int i = 0; ; i++) {
            try {
                StandInServer.start();
                break;
            } catch (IllegalStateException busy) {
                if (i == 300)
                    throw busy;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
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

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A teacher's exam on the server (as the exam creator posts it), then one sync round of the app. */
    static String serverExam(JSONObject fields, JSONObject questions) throws Exception {
        JSONObject form = new JSONObject().put("cid", "c1").put("sid", "s1").put("efc_questions", questions.toString());
        for (java.util.Iterator<String> k = fields.keys(); k.hasNext(); ) {
            String key = k.next();
            form.put("new-exam[" + key + "]", fields.get(key));
        }
        final String[] reply = new String[1];
        app.data.RequestTask task = SyncController.createJsonTask(new ResponseHandler() {
            @Override
            public void onText(String text) {
                reply[0] = text;
            }

            @Override
            public void onBytes(byte[] bytes) {
            }
        });
        task.setParams(form);
        task.execute(SyncController.buildSyncUrl("Lms/Exams/New"));
        waitFor(() -> reply[0] != null);
        sync();
        return SyncController.parseJsonObject(reply[0]).getString("insert");
    }

    /** One sync round of the app, as SyncService runs it (its reply applied by applySyncData). */
    static void sync() {
        final boolean[] done = new boolean[1];
        app.data.RequestTask task = SyncController.createJsonTask(new ResponseHandler(BaseApp.appContext) {
            @Override
            public void onText(String text) {
                SyncService.applySyncData(SyncController.parseJsonObject(text));
                done[0] = true;
            }

            @Override
            public void onBytes(byte[] bytes) {
            }
        });
        task.execute(UserSync.buildSyncUrl("update/last_update:1"));
        waitFor(() -> done[0]);
    }

    /** The main screen, its sliding menu's route (e.g. 1 = MyExams) tapped. */
    static CharPayeGameRouter openRoute(int route) {
        CharPayeGameRouter router = Robolectric.buildActivity(CharPayeGameRouter.class).setup().get();
        idle(2000);
        ListView routes = router.findViewById(R.id.LstRoutes);
        routes.performItemClick(routes.getAdapter().getView(route, null, routes), route, route);
        idle(1500);
        return router;
    }

    static JSONObject question(String code, String type, String text, Object... kv) throws Exception {
        JSONObject q = new JSONObject().put("code", code).put("Type", type).put("text", text);
        for (int i = 0; i < kv.length; i += 2)
            q.put((String) kv[i], kv[i + 1]);
        return q;
    }
}
