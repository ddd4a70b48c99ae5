package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;

import app.core.BaseApplication;
import raldalia.activities.Contacts;
import app.core2.BaseApp;
import app.data.RemoteConfigStore;
import app.game.tank.NumberGameFragment;
import app.net.FileStorage;
import app.profile.UserProfile;
import app.sync.ExtrasStorage;
import app.sync.MatchViews;
import app.sync.TelvoRixApp;
import com.adivery.sdk.Adivery;
import raldalia.SyncService;
import veldenia.CharPayeHelper;
import app.sync.ScoreSync;
import ir.apgol.charpayeriazi.R;
import standin.GamesRoutes;
import standin.StandInServer;
import veldenia.CharPayeGameRouter;
import testsupport.TestSupport;
import veldenia.GameFragment;

/** The game jobs, each from the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GamesTest.RealTabHost.class, GamesTest.RealTabSpec.class, GamesTest.HolderWithSurface.class})
public class GamesTest {
    /** Robolectric's TabHost shadow finds the tabs only through an Activity context: use the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric's surface holder has no Surface; the tank's loop asks it whether it can draw. */
    @Implements(SurfaceView.class)
    public static class HolderWithSurface extends ShadowSurfaceView {
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            final Surface surface = new Surface();

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Canvas lockCanvas() {
                return new Canvas();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    StandInServer server;
    CharPayeGameRouter router;

    @Before
    public void startMainScreen() {
        // the port may be held a while by another test run on this machine
        server = TestSupport.startStandIn(120);
        // the invites and matches of another test would reach this one's sync and stats
        GamesRoutes.proposals.clear();
        GamesRoutes.matches.clear();
        GameFragment.selectedGameName = null;
        // as the launcher does before it opens the entry activity (on this test's fresh files)
        TestSupport.freshProcess();
        TelvoRixApp.accountManager = new ExtrasStorage(BaseApplication.getInstance());
        BaseApplication.getInstance().initializeOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
    }

    ActivityController<CharPayeGameRouter> screen;

    /** Opens the main screen, which shows the game home. */
    void open() {
        screen = Robolectric.buildActivity(CharPayeGameRouter.class).setup();
        router = screen.get();
        idle(1);
    }

    /** Runs the main looper for the given seconds of app time. */
    static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Waits (bounded) for a condition that a server reply or the tank's loop makes true. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(0.05);
            Thread.sleep(20);
        }
        assertTrue("proposals " + GamesRoutes.proposals + " toast " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** A request of another player (a session of that user, on the app's API root) to the stand-in. */
    static JSONObject as(String user, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BaseApplication.baseUrl + "/" + path + "/ui:json").openConnection();
        c.setRequestProperty("Cookie", "SID=" + StandInServer.start().session(user).id);
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    void player(String code, String phone, String name) throws Exception {
        server.users.put(code, new JSONObject().put("code", code).put("phone", phone).put("name", name));
    }

    /** The view on the screen (a screen change may still be on its way). */
    View view(int id) {
        View v = router.findViewById(id);
        for (int i = 0; i < 50 && (v == null || !v.isShown()); i++) {
            idle(0.1);
            v = router.findViewById(id);
        }
        assertTrue("no view " + router.getResources().getResourceEntryName(id) + " on " + router.getCurrentFragment(),
                v != null && v.isShown());
        return v;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        assertTrue(view(id).performClick());
        idle(1);
    }

    /** Types a number on the keypad and presses enter. */
    void type(int number) {
        int[] digits = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : String.valueOf(number).toCharArray()) {
            view(digits[c - '0']).performClick();
        }
        view(R.id.button12).performClick();
        idle(0.5);
    }

    /** The answer of the question on the screen. */
    int answer() {
        int x1 = Integer.parseInt(text(R.id.textView1)), x2 = Integer.parseInt(text(R.id.textView3));
        String sign = text(R.id.textView2);
        return sign.equals("+") ? x1 + x2 : sign.equals("−") ? x1 - x2 : sign.equals("×") ? x1 * x2 : x1 / x2;
    }

    // Play from the home screen: a 3-2-1 countdown, answers typed on the keypad (one right, one
    // wrong; three questions shown), the 60 s round ends with the results dialog; the score (1 - 1/3)*10 = 10 enters the
    // local top 10 and the global records, and the wrong question is counted in the mistakes file.
    @Test
    public void numberGameRoundOnTheKeypad() throws Exception {
        open();
        click(R.id.BtnPlay);
        click(R.id.btnStartSingleGame);
        idle(3.5);
        assertEquals(View.VISIBLE, view(R.id.inc_numbers_table).getVisibility());
        // back, and the exit question dismissed: play goes on and the next back asks again
        router.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.cancel();
        idle(0.1);
        router.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();
        idle(10);
        assertEquals(49, ((ProgressBar) view(R.id.PrgGameTimer)).getProgress());
        type(answer());
        assertEquals("1", text(R.id.txt_action_progress_corrects));
        type(answer() + 1);
        assertEquals("1", text(R.id.txt_action_progress_wrongs));
        assertEquals("10", text(R.id.txt_action_progress_points));

        idle(61);
        Dialog results = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) results.findViewById(R.id.TxtActionIntelCorrect)).getText().toString());
        assertEquals("3", ((TextView) results.findViewById(R.id.TxtActionIntelCount)).getText().toString());
        assertEquals("10", ((TextView) results.findViewById(R.id.TxtActionIntelPoints)).getText().toString());

        String game = GameFragment.getSelectedGameName();
        ScoreSync.loadMyPoints(game);
        assertEquals(10, ScoreSync.myPoints.getInt("rank_1"));
        JSONObject mistakes = new JSONObject(FileStorage.readInternalText(game + "_mistakes.json"));
        String key = mistakes.keys().next();
        assertEquals(1, mistakes.length());
        assertEquals(1, mistakes.getInt(key));
        waitFor(() -> GamesRoutes.records.toString().contains("\"counter\":10"));
        assertEquals(1, BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Merit_Indicator", 0));
        // the first round's power is its own: the points 10 scaled to 120/500
        assertEquals(2, BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0));
    }

    // The tank game from the home's tank picture: the question and four targets appear; the tank is
    // dragged under the right answer and tapped, the bullet flies up, hits it and counts as correct.
    @Test
    public void tankGameShotHitsTheAnswer() throws Exception {
        open();
        click(R.id.ImgTankGame);
        click(R.id.btnStartSingleGame);
        idle(3.5);
        ViewGroup targets = (ViewGroup) ((ViewGroup) view(R.id.RelGameHolder)).findViewWithTag("Answer_Targets_List");
        View right = targets.findViewWithTag("Answer_Target");
        TextView question = (TextView) ((ViewGroup) view(R.id.RelGameHolder)).findViewWithTag("Question_Text");
        String[] q = question.getText().toString().split(" ");
        int x1 = Integer.parseInt(q[0]), x2 = Integer.parseInt(q[2]);
        int expected = q[1].equals("+") ? x1 + x2 : q[1].equals("−") ? x1 - x2 : q[1].equals("×") ? x1 * x2 : x1 / x2;
        assertEquals("" + expected, ((TextView) right.findViewById(R.id.TxtTargetText)).getText().toString());

        // back, then no: play goes on with the game loop running
        router.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0.5);
        View tank = view(R.id.imgTank), bullet = view(R.id.imgBullet);
        float move = right.getX() + right.getWidth() / 2f - (bullet.getX() + bullet.getWidth() / 2f);
        long t = SystemClock.uptimeMillis();
        tank.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        tank.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + move, 300, 0));
        idle(0.1);
        tank.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100 + move, 300, 0));
        waitFor(() -> text(R.id.txt_action_progress_corrects).equals("1"));
        assertEquals("10", text(R.id.txt_action_progress_points));
        // at the round's end the first round's power is its points 10 scaled to 120/500
        idle(61);
        assertEquals(2, BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0));
    }

    // Mistakes from earlier rounds (a stored count per question, as shown) are listed under the home's
    // Mistakes button; practice plays exactly those questions, and a right answer lowers the count.
    @Test
    public void mistakesListedAndPractised() throws Exception {
        String file = GameFragment.getSelectedGameName() + "_mistakes.json";
        FileStorage.writeInternalText(file, "{\"12_2_4\":2,\"5_3_6\":0,\"48_4_6\":1,\"3_2_4\":1}");
        open();
        click(R.id.BtnExtraOption);
        ListView list = (ListView) view(R.id.LstMyMistakes);
        assertEquals(3, list.getCount());
        assertEquals("12 − 4 = 8", list.getItemAtPosition(0));
        assertEquals("3 − 4 = -1", list.getItemAtPosition(2));
        click(R.id.btnPracticeMistakes);
        // left and back during the countdown: one countdown goes on, and one round clock
        screen.pause();
        screen.resume();
        idle(3.5);
        assertEquals("12 − 4", Integer.parseInt(text(R.id.textView1)) + " " + text(R.id.textView2) + " " + Integer.parseInt(text(R.id.textView3)));
        type(8);
        assertEquals("48 ÷ 6", Integer.parseInt(text(R.id.textView1)) + " " + text(R.id.textView2) + " " + Integer.parseInt(text(R.id.textView3)));
        type(8);
        assertEquals("2", text(R.id.txt_action_progress_corrects));
        assertEquals("{\"12_2_4\":1,\"5_3_6\":0,\"48_4_6\":0,\"3_2_4\":1}", FileStorage.readInternalText(file));
        idle(5);
        assertEquals(53, ((ProgressBar) view(R.id.PrgGameTimer)).getProgress());
    }

    // The records tabs of the game screen: the global tab lists what the server holds (another
    // player's 90); tapping that row shows the player's stats from Stats/View.
    @Test
    public void globalRecordsAndPlayerStats() throws Exception {
        player("U2", "09120000002", "Sara");
        String game = GameFragment.getSelectedGameName();
        as("U2", "Records/add", "game_score=90&game_name=" + game + "&game_mode=offline");
        open();
        click(R.id.BtnPlay);
        waitFor(() -> ((ListView) router.findViewById(R.id.Lin_GlobalPointsViewer)).getAdapter() instanceof MatchViews.UserPointsAdapter);
        ((TabHost) view(R.id.TabHostHighRecordsTabs)).getTabWidget().getChildTabViewAt(1).performClick();
        idle(0.5);
        ListView global = (ListView) view(R.id.Lin_GlobalPointsViewer);
        MatchViews.UserPoints row = (MatchViews.UserPoints) global.getItemAtPosition(0);
        assertEquals("U2", row.userId);
        assertEquals(90, row.points);
        global.performItemClick(global.getAdapter().getView(0, null, global), 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.TxtGameWins) != null);
        assertEquals("0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TxtGameWins)).getText().toString());
    }

    // A match with a stranger: the online button asks the server for a match, the versus dialog
    // shows both players, the match's questions are played and the results go to the server; the
    // history then shows the match with my counts. It costs two charges.
    @Test
    public void strangerMatchPlayedSyncedAndInHistory() throws Exception {
        player("U2", "09120000002", "Sara");
        open();
        float charges = RemoteConfigStore.getAdsRewardsAmount();
        click(R.id.BtnPlay);
        click(R.id.btnStartStrangerGame);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.inc_vs_p1) != null);
        idle(3.5);
        assertEquals(charges - 2, RemoteConfigStore.getAdsRewardsAmount(), 0);
        idle(3.5);
        type(answer());
        idle(61);
        JSONObject match = GamesRoutes.matches.get(router.matchCode);
        waitFor(() -> match.has("555555"));
        assertEquals("1", match.getJSONObject("555555").getString("correct"));
        assertTrue(router.getCurrentFragment() instanceof MatchHistoryFragment);
        waitFor(() -> TelvoRixApp.dataStore.queryRecord(match.optString("code")).has("555555"));
        // the opponent plays later; a tap on the played match's row opens its stats, kept open with the server's figures
        as(match.getString("p2"), "Matches/sync/mid:" + match.getString("code"),
                "game_results[count]=4&game_results[correct]=3&game_results[wrong]=1&game_results[points]=27");
        ((ViewGroup) view(R.id.Lin_online_games_main_view)).getChildAt(0).performClick();
        waitFor(() -> text(R.id.TxtP2_Corrects).equals("3"));
        assertEquals("1", text(R.id.TxtP1_Corrects));
        assertEquals(match.getString("p2"), view(R.id.inc_vs_p2).findViewById(R.id.ImgUserProfile).getTag());
    }

    // An invitation from a friend reaches the Invitations tab through a sync round: accepted there,
    // the server marks it accepted and executable, and the friend's match opens after the versus dialog.
    @Test
    public void invitationAcceptedOpensTheMatch() throws Exception {
        player("U3", "09120000003", "Ali");
        player("555555", "09120000000", "Guest User");
        String game = GameFragment.getSelectedGameName();
        JSONObject sent = as("U3", "Matches/Propose", "game=" + game + "&type=single&opponent=09120000000&text=Lets play");
        TestSupport.sync();
        open();
        click(R.id.BtnInviteFriends);
        ((TabHost) view(R.id.TabHostFriendlyOfferTabs)).getTabWidget().getChildTabViewAt(1).performClick();
        idle(0.5);
        ListView invites = (ListView) view(R.id.LstMyGameInvitations);
        assertEquals(1, invites.getCount());
        View row = invites.getAdapter().getView(0, null, invites);
        assertTrue(row.findViewById(R.id.BtnAccept_Resend).performClick());
        String id = sent.getJSONObject("Proposal").getString("code");
        waitFor(() -> GamesRoutes.proposals.get(id).has("accepted"));
        waitFor(() -> router.getCurrentFragment() instanceof NumberGameFragment);
        NumberGameFragment game2 = (NumberGameFragment) router.getCurrentFragment();
        assertTrue(game2.started);
        assertEquals("U3", GamesRoutes.matches.get(router.matchCode).getString("p1"));
    }

    // The home screen shows the player's wins, draws, losses and points from Stats/View.
    @Test
    public void homeShowsStatsFromTheServer() throws Exception {
        // the multiplication game, picked earlier
        BaseApp.saveInt("charPaye_selectedGame", 3);
        String game = CharPayeHelper.gameNames[3];
        GamesRoutes.matches.put("M900", new JSONObject().put("code", "M900").put("game", game).put("p1", "555555")
                .put("p2", "U2").put("winner", "555555").put("555555", new JSONObject().put("points", "30"))
                .put("U2", new JSONObject().put("points", "10")));
        open();
        waitFor(() -> Integer.parseInt(((TextView) router.findViewById(R.id.TxtGameWins)).getText().toString()) == 1);
        assertEquals(0, Integer.parseInt(text(R.id.TxtGameLoses)));
        assertTrue(text(R.id.TxtGamePoints).endsWith(": 30"));
    }

    // Charges: the first run gives 10, shown on the action bar; with none left, the charges dialog
    // offers an ad, and a rewarded ad watched to the end adds the server's android_reward_per_ads.
    @Test
    public void firstRunChargesAndRewardedAd() throws Exception {
        open();
        assertEquals(10, RemoteConfigStore.getAdsRewardsAmount(), 0);
        // the server's settings, as the background sync applies them
        SyncService.applySyncData(as("555555", "user/update/last_update:1", ""));
        UserProfile.addRewards(0);
        shadowOf(router).clickMenuItem(R.id.action_menu_charges);
        idle(0.5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        for (int i = 0; i < 100 && RemoteConfigStore.getAdsRewardsAmount() != 1; i++) {
            idle(0.1);
        }
        assertEquals("settings " + BaseApplication.remoteConfig.localState + " ads " + CharPayeHelper.shouldShowAds() + " loaded "
                + Adivery.isLoaded("YOUR_ADIVERY_PLACEMENT_ID"), 1, RemoteConfigStore.getAdsRewardsAmount(), 0);
    }

    // A friendly invite: the send button opens the contacts picker in select mode; the number
    // picked there is proposed to the server, and the offer is listed under My Offers; the friend's
    // acceptance reaches it with the next sync round.
    @Test
    public void inviteSentThroughTheContactsPicker() throws Exception {
        player("U4", "09120000004", "Reza");
        open();
        String me = TestSupport.signIn("9120000005");
        shadowOf(BaseApplication.getInstance()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        click(R.id.BtnInviteFriends);
        click(R.id.btnSendInvite);
        Intent picker = shadowOf(router).getNextStartedActivity();
        assertEquals(Contacts.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("SELECT_MODE", false));
        // the contact picked there, back on the invites screen
        screen.pause();
        Contacts.selectedNumber = "09120000004";
        screen.resume();

        waitFor(() -> ((ListView) router.findViewById(R.id.LstMyGameOffers)).getAdapter() instanceof GameInvitesFragment.InviteAdapter
                && ((ListView) router.findViewById(R.id.LstMyGameOffers)).getCount() == 1);
        JSONObject offer = (JSONObject) ((ListView) view(R.id.LstMyGameOffers)).getItemAtPosition(0);
        JSONObject sent = GamesRoutes.proposals.get(offer.getString("code"));
        assertEquals(me, sent.getString("sender"));
        assertEquals("U4", sent.getString("receiver"));
        as("U4", "Matches/Propose", "proposal_id=" + offer.getString("code") + "&proposal_state=accepted");
        TestSupport.sync();
        router.onBackPressed();
        click(R.id.BtnInviteFriends);
        assertTrue(((JSONObject) ((ListView) view(R.id.LstMyGameOffers)).getItemAtPosition(0)).has("accepted"));
    }

    // Versus stats: the picture of the friend on an invitation row shows my record against them
    // from Stats/Against (one win over the friend in an earlier match here).
    @Test
    public void versusStatsFromTheFriendsPicture() throws Exception {
        player("U5", "09120000006", "Mina");
        player("555555", "09120000000", "Guest User");
        String game = GameFragment.getSelectedGameName();
        GamesRoutes.matches.put("M901", new JSONObject().put("code", "M901").put("game", game).put("p1", "555555")
                .put("p2", "U5").put("winner", "555555").put("555555", new JSONObject().put("points", "20"))
                .put("U5", new JSONObject().put("points", "0")));
        as("U5", "Matches/Propose", "game=" + game + "&type=single&opponent=09120000000&text=Again");
        TestSupport.sync();
        open();
        click(R.id.BtnInviteFriends);
        ((TabHost) view(R.id.TabHostFriendlyOfferTabs)).getTabWidget().getChildTabViewAt(1).performClick();
        idle(0.5);
        ListView invites = (ListView) view(R.id.LstMyGameInvitations);
        View row = invites.getAdapter().getView(0, null, invites);
        assertEquals("U5", row.findViewById(R.id.ImgUserProfile).getTag());
        row.findViewById(R.id.ImgUserProfile).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.TxtMyWins) != null);
        assertEquals(1, Integer.parseInt(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TxtMyWins)).getText().toString()));
    }

    // The match history lists five matches a page, newest first; the plus at the end loads the next.
    // A stored match with no second player (H8) has no row.
    @Test
    public void matchHistoryPages() throws Exception {
        for (int i = 1; i <= 8; i++) {
            TelvoRixApp.dataStore.saveMatch("H" + i, new JSONObject().put("code", "H" + i).put("game", "g").put("user", "555555")
                    .put("p1", "555555").put("p2", i < 8 ? "U2" : null).put("mode", new JSONObject()).put("create", System.currentTimeMillis() / 1000 + 1000 + i));
        }
        open();
        click(R.id.BtnHistory);
        ViewGroup list = (ViewGroup) view(R.id.Lin_online_games_main_view);
        assertEquals(5, list.getChildCount());
        assertEquals("H7", list.getChildAt(0).getTag());
        assertEquals("more_pic", list.getChildAt(4).getTag());
        list.getChildAt(4).performClick();
        assertEquals("H3", list.getChildAt(4).getTag());
        assertEquals("H1", list.getChildAt(6).getTag());
    }

    // Invitations and expired ones list five a page; the plus under a full page adds the next. A row
    // of an invite the friend canceled, reused for another invite, shows that one's accept button.
    @Test
    public void invitationPagesAndReusedRows() throws Exception {
        player("U3", "09120000003", "Ali");
        player("555555", "09120000000", "Guest User");
        String game = GameFragment.getSelectedGameName();
        for (int i = 0; i < 12; i++) {
            String id = as("U3", "Matches/Propose", "game=" + game + "&type=single&opponent=09120000000&text=Play" + i)
                    .getJSONObject("Proposal").getString("code");
            if (i >= 6) {
                GamesRoutes.proposals.get(id).put("create", System.currentTimeMillis() / 1000 - 1000);
            } else if (i == 0) {
                as("U3", "Matches/Propose", "proposal_id=" + id + "&proposal_state=canceled");
            }
        }
        TestSupport.sync();
        open();
        click(R.id.BtnInviteFriends);
        TabHost tabs = (TabHost) view(R.id.TabHostFriendlyOfferTabs);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        ListView invites = (ListView) view(R.id.LstMyGameInvitations);
        assertEquals(5, invites.getCount());
        click(R.id.ImgLoadInvites);
        assertEquals(6, invites.getCount());
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(5, ((ListView) view(R.id.LstMyExpiredInvitations)).getCount());
        click(R.id.ImgLoadExpired);
        assertEquals(6, ((ListView) view(R.id.LstMyExpiredInvitations)).getCount());

        int canceled = 0;
        while (!((JSONObject) invites.getItemAtPosition(canceled)).has("canceled")) {
            canceled++;
        }
        View row = invites.getAdapter().getView(canceled, null, invites);
        assertEquals(View.GONE, row.findViewById(R.id.BtnAccept_Resend).getVisibility());
        int other = canceled == 0 ? 1 : 0;
        int color = ((TextView) invites.getAdapter().getView(other, null, invites).findViewById(R.id.BtnReject_Delete_Cancel)).getCurrentTextColor();
        row = invites.getAdapter().getView(other, row, invites);
        assertEquals(View.VISIBLE, row.findViewById(R.id.BtnAccept_Resend).getVisibility());
        assertEquals(color, ((TextView) row.findViewById(R.id.BtnReject_Delete_Cancel)).getCurrentTextColor());
    }
}
