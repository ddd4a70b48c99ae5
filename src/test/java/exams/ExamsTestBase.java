package exams;

import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.sync;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import app.core.BaseApplication;
import app.core.SyncController;

import ir.apgol.charpayeriazi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.TestSupport;
import veldenia.CharPayeGameRouter;

/** Shared set-up of the exams tests: the server stand-in and a fresh, initialised app. */
@RunWith(RobolectricTestRunner.class)
public abstract class ExamsTestBase {

    @Before
    public void freshApp() {
        // another test run on this machine may hold the stand-in's port for a while
        TestSupport.startStandIn(300);
        TestSupport.freshProcess();
        BaseApplication.getInstance().initializeOnce();
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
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
        String reply = TestSupport.request(SyncController.buildSyncUrl("Lms/Exams/New"), form);
        sync();
        return SyncController.parseJsonObject(reply).getString("insert");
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
