package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.net.FileStorage;
import app.sync.ScoreSync;
import ir.apgol.charpayeriazi.R;
import standin.GamesRoutes;
import standin.StandInServer;
import veldenia.CharPayeGameRouter;
import veldenia.GameFragment;

/** The game jobs, each from the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GamesTest.RealTabHost.class, GamesTest.RealTabSpec.class})
public class GamesTest {
    /** Robolectric's TabHost shadow finds the tabs only through an Activity context: use the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    StandInServer server;
    CharPayeGameRouter router;

    @Before
    public void startMainScreen() throws InterruptedException {
        // the port may be held a while by another test run on this machine
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start();
            } catch (IllegalStateException busy) {
                if (i == 120) {
                    throw busy;
                }
                Thread.sleep(1000);
            }
        }
        // as the launcher does before it opens the entry activity, the main screen
        BaseApplication.getInstance().initializeOnce();
        router = Robolectric.buildActivity(CharPayeGameRouter.class).setup().get();
        idle(1);
    }

    /** Runs the main looper for the given seconds of app time. */
    static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Waits (bounded) for a condition that a server reply makes true. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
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
        click(R.id.BtnPlay);
        click(R.id.btnStartSingleGame);
        idle(3.5);
        assertEquals(View.VISIBLE, view(R.id.inc_numbers_table).getVisibility());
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
    }
}
