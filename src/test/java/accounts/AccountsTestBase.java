package accounts;

import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AccountsRoutes;
import testsupport.TestSupport;

/** Shared set-up of the accounts tests: the server stand-in and a fresh, not started app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountsTestBase {
    static int nextPhone = 100;

    @Before
    public void freshApp() {
        // the port may be held for a while by another test run on this machine
        TestSupport.startStandIn(180);
        AccountsRoutes.updateRequired = false;
        TestSupport.freshProcess();
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
    }

    static void init() {
        BaseApplication.getInstance().initializeOnce();
    }

    /** A phone number (10 digits) no test has used. */
    static String newPhone() {
        return "9120000" + (nextPhone++);
    }

    /** Signs in through the login endpoints with the printed code, as the registration screen does; returns the user code. */
    static String signIn(String phone) throws Exception {
        String code = TestSupport.signIn(phone);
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
