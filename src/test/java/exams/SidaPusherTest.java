package exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;

import android.view.View;
import android.webkit.WebView;

import ir.apgol.charpayeriazi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import telvorix.activities.ActivitySidaPointsPusher;

public class SidaPusherTest extends ExamsTestBase {

    static final String SCORES = "https://sida.medu.ir/#/scoreClassTosifiForTeacher/";

    // The pusher opens the portal's login, goes on to the score page after home, and fills a row:
    // lesson and shift read from the page, a grade and book chosen, the row's rate and the label
    // of pp.json written, until no row is left.
    @Test
    public void pushesTheChosenPointIntoEachRow() {
        ActivitySidaPointsPusher pusher = Robolectric.buildActivity(ActivitySidaPointsPusher.class).setup().get();
        ShadowWebView web = shadowOf(pusher.webView);
        idle(300);
        assertEquals("https://sida.medu.ir/#/login", web.getLastLoadedUrl());

        web.getWebViewClient().onPageFinished(pusher.webView, "https://sida.medu.ir/#/home");
        idle(250);
        assertEquals(SCORES, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, pusher.findViewById(R.id.LinPusherHolder).getVisibility());

        pusher.pushButton.performClick();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"item\":\"Math\",\"shift\":\"\"}");
        assertEquals(pusher.getString(R.string.str_please_select_a_shift), ShadowToast.getTextOfLatestToast());
        pusher.pushButton.performClick();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"item\":\"Math\",\"shift\":\"Morning\"}");
        shadowOf(dialog()).clickOnItem(2);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(3, pusher.gradeIndex);

        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Sara Ahmadi\"");
        assertEquals("Sara Ahmadi-Mathematics", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(1, pusher.rowIndex);
        assertTrue(web.getLastEvaluatedJavascript().contains("nth-child( 2 )"));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(pusher.getString(R.string.str_finish), ShadowToast.getTextOfLatestToast());

        // Push all writes one rate and pp.json's label for the grade into every row
        pusher.pushAllButton.performClick();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"item\":\"Math\",\"shift\":\"Morning\"}");
        shadowOf(dialog()).clickOnItem(2);
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("Mathematics - " + pusher.getString(R.string.str_all), shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(1);
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("value='2'") && script.contains("value='Good'"));
    }
}
