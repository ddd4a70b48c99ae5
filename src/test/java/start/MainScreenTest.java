package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import app.core.BaseApplication;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.data.RemoteConfigStore;
import app.pages.AboutFragment;
import app.pages.ExamSession;

import calrizo.activities.Contacts;
import calrizo.activities.Profile;
import calrizo.activities.Settings;

import ir.apgol.charpayeriazi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import telvorix.routers.RouterTempMessenger;
import testsupport.TestSupport;
import veldenia.CharPayeGameRouter;
import veldenia.GameFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<CharPayeGameRouter> main;
    private CharPayeGameRouter router;

    @Before
    public void open() {
        Fresh.app();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BaseApplication.getInstance().initializeOnce();
        main = Robolectric.buildActivity(CharPayeGameRouter.class).setup();
        router = main.get();
        TestSupport.idle(2000);
        ShadowAlertDialog.reset();
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
    }

    private LayoutFragment tap(int route) {
        ListView routes = router.findViewById(R.id.LstRoutes);
        routes.performItemClick(routes.getAdapter().getView(route, null, routes), route, route);
        TestSupport.idle(1500);
        return router.getCurrentFragment();
    }

    private String started() {
        Intent next = shadowOf(router).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    // Each route of the sliding menu goes where the menu says (Exit, which ends the process, aside).
    @Test
    public void routesOfTheSlidingMenu() {
        assertTrue(router.getCurrentFragment() instanceof GameFragment);
        assertEquals(10, ((ListView) router.findViewById(R.id.LstRoutes)).getCount());
        // the first run's free charges
        assertEquals(10f, RemoteConfigStore.getAdsRewardsAmount(), 0);

        assertTrue(tap(7) instanceof AboutFragment);
        assertTrue(tap(0) instanceof GameFragment);
        assertTrue(tap(1) instanceof ExamSession);
        tap(2);
        assertEquals(RouterTempMessenger.class.getName(), started());
        tap(3);
        assertEquals(Contacts.class.getName(), started());
        tap(4);
        Intent share = shadowOf(router).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("\n" + BaseApplication.downloadUrl));
        tap(5);
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        tap(6);
        Intent store = shadowOf(router).getNextStartedActivity();
        assertEquals("https://cafebazaar.ir/app/" + router.getPackageName(), store.getDataString());
        tap(8);
        assertEquals(Settings.class.getName(), started());
    }

    // The options menu toggles the sliding menu, shows the charges and picks a game; the menu's
    // avatar opens the profile.
    @Test
    public void optionsMenuAndAvatar() {
        assertFalse(router.slidingMenu.isMenuShowing());
        shadowOf(router).clickMenuItem(R.id.action_menu_slider);
        assertTrue(router.slidingMenu.isMenuShowing());
        shadowOf(router).clickMenuItem(R.id.action_menu_slider);
        assertFalse(router.slidingMenu.isMenuShowing());

        shadowOf(router).clickMenuItem(R.id.action_menu_charges);
        AlertDialog charges = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(router.getString(R.string.str_count_charges), shadowOf(charges).getTitle().toString());
        charges.dismiss();

        shadowOf(router).clickMenuItem(R.id.action_menu_select_game);
        AlertDialog games = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, games.getListView().getAdapter().getCount());
        shadowOf(games).clickOnItem(2);
        assertEquals(2, BaseApp.prefs.getInt("charPaye_selectedGame", 0));

        router.slidingMenu.findViewById(R.id.ImgUserProfile).performClick();
        assertEquals(Profile.class.getName(), started());
    }

    // Back from the chats, the main screen is again the app's current screen, the one its
    // dialogs and shares open on.
    @Test
    public void backFromChats() {
        tap(2);
        main.pause();
        ActivityController<RouterTempMessenger> chats = Robolectric.buildActivity(RouterTempMessenger.class, shadowOf(router).getNextStartedActivity()).setup();
        main.stop();
        chats.get().onBackPressed();
        assertTrue(chats.get().isFinishing());
        chats.pause();
        main.restart().resume();
        chats.stop().destroy();
        assertSame(router, BaseApp.appContext);
    }
}
