package start;

import app.sync.ExtrasStorage;
import app.sync.TelvoRixApp;

import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

/** Puts the app's process-wide state on this test's application, as a new process would have it. */
final class Fresh {
    private Fresh() {
    }

    static void app() {
        TestSupport.freshProcess();
        TelvoRixApp.accountManager = new ExtrasStorage(RuntimeEnvironment.getApplication());
    }
}
