package exams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.posts.CommentPostView;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;
import org.junit.Test;

import veldenia.CharPayeGameRouter;

public class CommentPostTest extends ExamsTestBase {

    // A comment of a post's list (as the tube post lists them) shows the heart, the like count and
    // hides the empty replies.
    @Test
    public void commentShowsHeartLikesAndReplies() throws Exception {
        CharPayeGameRouter router = openRoute(0);
        CommentPostView comment = new CommentPostView(router, new JSONObject().put("code", "cm1").put("user", "u1")
                .put("text", "Nice one").put("heart", 1).put("hearts", 3).put("replays", 0));
        ImageView heart = comment.findViewById(R.id.ImgLike);
        assertEquals(R.drawable.img_heart_full_red, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("3 " + router.getString(R.string.str_likes), ((TextView) comment.findViewById(R.id.TxtPostLikes)).getText().toString());
        assertEquals(View.GONE, comment.findViewById(R.id.LinReplaysLoader).getVisibility());
    }
}
