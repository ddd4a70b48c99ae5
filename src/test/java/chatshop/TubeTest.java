package chatshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.sync;
import static testsupport.TestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.posts.CommentPostView;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import raldalia.com_tube.TubePostView;
import standin.ShopRoutes;
import testsupport.TestSupport;
import tube.TubeRouter;

public class TubeTest extends ChatShopTestBase {

    // A tube post from the sync, opened in the full viewer: its details are pulled from the
    // server (views, related post, last comment), and a heart tap is counted.
    @Test
    public void fullPostViewShowsDetailsAndTakesAHeart() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        ShopRoutes.tubePosts.put("t1", new JSONObject().put("code", "t1").put("title", "Fractions").put("text", "Adding fractions")
                .put("create", now).put("edit", now).put("comments", 1)
                .put("last_comments", new JSONObject().put("c1", new JSONObject().put("code", "c1").put("text", "Nice").put("hearts", 2))));
        ShopRoutes.tubePosts.put("t2", new JSONObject().put("code", "t2").put("title", "Decimals").put("text", "Decimal points").put("create", now).put("edit", now));
        sync();

        TubeRouter.selectedPostId = "t1";
        TubeRouter tube = Robolectric.buildActivity(TubeRouter.class).setup().get();
        idle(600);
        LinearLayout posts = tube.findViewById(R.id.LinTubePosts);
        assertEquals(3, posts.getChildCount());
        TubePostView full = (TubePostView) posts.getChildAt(0);
        waitFor(() -> "1".equals(text(full, R.id.TxtPostViews)));
        assertEquals("Fractions", text(full, R.id.TxtPostTitle));
        assertEquals("Adding fractions", text(full, R.id.TxtPostText));

        // a long press on the text reopens the post, now from its cached details
        full.findViewById(R.id.TxtPostText).performLongClick();
        idle(600);
        TubePostView reopened = (TubePostView) ((LinearLayout) tube.findViewById(R.id.LinTubePosts)).getChildAt(0);
        TubePostView related = (TubePostView) reopened.findViewById(R.id.LinPostsList4).findViewWithTag("t2");
        assertEquals(View.VISIBLE, related.findViewById(R.id.TxtPostDate).getVisibility());
        LinearLayout comments = reopened.findViewById(R.id.LinCommentsHolder);
        assertTrue(comments.getChildAt(0) instanceof CommentPostView);
        assertTrue(text(reopened, R.id.TxtCommentsCount).startsWith("1 "));

        reopened.findViewById(R.id.LinActionHearts).performClick();
        waitFor(() -> text(reopened, R.id.TxtHeartsCount).startsWith("1 "));
    }

    // The viewer started from outside by an explicit intent into a fresh process (no stores built
    // yet), signed in: it shows the posts the last sync stored.
    @Test
    public void coldStartShowsStoredPosts() throws Exception {
        TestSupport.signIn("9120000013");
        ShopRoutes.tubePosts.clear();
        ShopRoutes.tubePosts.put("t1", new JSONObject().put("code", "t1").put("title", "Angles").put("text", "Right angles"));
        sync();
        TestSupport.freshProcess();
        BaseApplication.tubeStore = null;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TubeRouter.class);
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(start.getComponent(), 0).exported);
        TubeRouter tube = Robolectric.buildActivity(TubeRouter.class, start).setup().get();
        idle(600);
        assertEquals("Right angles", text(((LinearLayout) tube.findViewById(R.id.LinTubePosts)).getChildAt(0), R.id.TxtPostText));
    }

    // The server no longer has the post opened in the full viewer: the details pull fails, and
    // the refresh sign comes back in place of the spinner, so the user can try again.
    @Test
    public void failedDetailsPullLetsTheUserRetry() throws Exception {
        ShopRoutes.tubePosts.put("t3", new JSONObject().put("code", "t3").put("title", "Ratios").put("text", "Two to one"));
        sync();
        ShopRoutes.tubePosts.remove("t3");
        TubeRouter.selectedPostId = "t3";
        TubeRouter tube = Robolectric.buildActivity(TubeRouter.class).setup().get();
        idle(600);
        TubePostView full = (TubePostView) ((LinearLayout) tube.findViewById(R.id.LinTubePosts)).getChildAt(0);
        waitFor(() -> full.findViewById(R.id.TxtPostRefreshIntelSign).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, full.findViewById(R.id.ProgPostIntelRefresh).getVisibility());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
