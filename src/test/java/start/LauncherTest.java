package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.core.BaseApplication;
import app.net.FileStorage;

import calrizo.activities.Launcher;

import ir.apgol.charpayeriazi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import raldalia.activities.Registeration;
import telvorix.routers.RouterTempLMS;
import testsupport.TestSupport;
import veldenia.CharPayeGameRouter;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void fresh() {
        Fresh.app();
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
    }

    // Signed out (no log.dat): the login screen stays up, and its button opens Registeration.
    @Test
    public void signedOutShowsLoginWhoseButtonOpensRegisteration() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestSupport.idle(3000);
        assertNull(launcher.findViewById(R.id.ImgAppLogo));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        launcher.findViewById(R.id.BtnLogin).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Registeration.class.getName(), next.getComponent().getClassName());
    }

    // Signed in: the splash, titled with the app's name, runs, the app is initialised and the main
    // screen opens in its place.
    @Test
    public void signedInSplashOpensMainScreen() {
        FileStorage.writeInternalText("log.dat", "1");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.ImgAppLogo));
        assertEquals("Arithmetic Games", ((TextView) launcher.findViewById(R.id.TxtAppTitle)).getText().toString());
        TestSupport.idle(3000);
        assertTrue(BaseApplication.started);
        assertTrue(BaseApplication.ready);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CharPayeGameRouter.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    // The course screen started from outside into a fresh process, signed in: it finishes in onCreate
    // and restarts through the launcher, whose splash hands the start back to it; it ends on the course list.
    @Test
    public void coldStartOfCourseScreenEndsOnCourseList() {
        TestSupport.startStandIn(300);
        FileStorage.writeInternalText("log.dat", "1");
        RouterTempLMS first = Robolectric.buildActivity(RouterTempLMS.class, new Intent(RuntimeEnvironment.getApplication(), RouterTempLMS.class)).create().get();
        Launcher launcher = Robolectric.buildActivity(Launcher.class, shadowOf(first).getNextStartedActivity()).setup().get();
        TestSupport.idle(3000);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RouterTempLMS.class.getName(), next.getComponent().getClassName());
        RouterTempLMS lms = Robolectric.buildActivity(RouterTempLMS.class, next).setup().get();
        TestSupport.waitFor(() -> lms.getCurrentFragment() instanceof RouterTempLMS.LmsCourseFragment
                && ((RouterTempLMS.LmsCourseFragment) lms.getCurrentFragment()).listHolder != null && lms.fragmentContainer.isShown());
    }
}
