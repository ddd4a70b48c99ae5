package accounts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.SyncController;
import app.net.FileStorage;
import app.net.ResponseHandler;
import app.profile.UserSync;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountsRoutes;
import standin.StandInServer;

/** Shared set-up of the accounts tests: the server stand-in and a fresh, not started app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountsTestBase {
    static int nextPhone = 100;

    @Before
    public void freshApp() {
        // the port may be held for a while by another test run on this machine
        for (int i = 0; ; i++) {
            try {
                StandInServer.start();
                break;
            } catch (IllegalStateException busy) {
                if (i == 60)
                    throw busy;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        AccountsRoutes.updateRequired = false;
        // the statics outlive a test; its files folder does not
        FileStorage.context = null;
        FileStorage.filesDir = null;
        BaseApplication.started = false;
    }

    static void init() {
        BaseApplication.getInstance().initializeOnce();
    }

    /** A phone number (10 digits) no test has used. */
    static String newPhone() {
        return "9120000" + (nextPhone++);
    }

    /** Runs the main looper, 20 ms of its clock a step, until the condition holds (the stand-in answers on real threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** Sends one request through the app's request layer and returns the reply text. */
    static String request(String url, JSONObject form) {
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
        if (form != null)
            task.setBody(form);
        task.execute(url);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Signs in through the login endpoints with the printed code, as the registration screen does; returns the user code. */
    static String signIn(String phone) throws Exception {
        request(UserSync.loginUrl("phone/phone_code/98/phone_number/" + phone + "/confirm/accept"), null);
        JSONObject reply = SyncController.parseJsonObject(request(UserSync.loginUrl("accept_code/" + AccountsRoutes.codeFor(phone)), null));
        FileStorage.writeInternalText("log.dat", "1");
        BaseApplication.remoteSync.updateFrom(reply);
        BaseApplication.remoteSync.initialize();
        String code = BaseApplication.remoteSync.getCode();
        waitFor(() -> BaseApplication.storage.readUserJson(code) != null);
        return code;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.isEnabled());
        v.performClick();
    }

    /** Presses a button of the latest dialog (its listener runs from the looper). */
    static void pressDialogButton(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }
}
