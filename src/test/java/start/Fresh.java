package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.BaseApplication;
import app.net.FileStorage;
import app.sync.ExtrasStorage;
import app.sync.TelvoRixApp;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import raldalia.SyncService;

/** Puts the app's process-wide state on this test's application, as a new process would have it. */
final class Fresh {
    private Fresh() {
    }

    static void app() {
        FileStorage.context = null;
        FileStorage.filesDir = null;
        TelvoRixApp.accountManager = new ExtrasStorage(RuntimeEnvironment.getApplication());
        BaseApplication.started = BaseApplication.ready = false;
        SyncService.running = false;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
