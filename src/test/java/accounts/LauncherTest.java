package accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.TestSupport.waitFor;

import app.core.BaseApplication;

import calrizo.activities.Launcher;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AccountsTestBase {

    // A signed-in user (log.dat kept from an earlier run) sees the splash, then the main screen.
    @Test
    public void signedInUserGoesFromSplashToMainScreen() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.dat"))) {
            out.write('1');
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.ImgAppLogo));
        waitFor(launcher::isFinishing);
        assertEquals(BaseApplication.fallbackActivity.getName(), nextStarted(launcher).getComponent().getClassName());
    }
}
