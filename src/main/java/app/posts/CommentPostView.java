/*
 * Builds one comment row from a post JSON object: the superclass binds the shared post content,
 * then the constructor fills in the author's name and picture, the heart state, the like and reply
 * counts, and the heart and reply tap handlers. The author is found by taking the user code from
 * the post and asking the shared remote sync for that user's object, which both the picture loader
 * and the name display read. All of this happens in the constructor, so the row shows the JSON as
 * it was when the row was created.
 */
package app.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.FragmentHostActivity;
import app.core.BaseDatabase;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.CommonUtils;
import app.profile.UserProfile;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public final class CommentPostView extends ListItem {

    public ImageView likeImageView;
    public TextView likesCountView;
    public RelativeLayout repliesLoaderLayout;
    public TextView repliesCountView;
    public TextView userNameView;
    public ImageView profileImageView;
    public ProgressBar profileProgressBar;

    public CommentPostView(FragmentHostActivity containerActivity, JSONObject postObject) throws IOException {
        super(containerActivity);
        bindData(postObject, false, false, false, true, false);

        userNameView = findViewById(R.id.TxtUserName);
        profileImageView = findViewById(R.id.ImgUserProfile);
        profileProgressBar = findViewById(R.id.PrgProfileImageDownload);

        String userKey = BaseDatabase.getUserCode(postObject);

        JSONObject userObject = BaseApplication.remoteSync.getUserObject(userKey);

        BaseApplication.remoteSync.loadPicture(userObject, profileImageView, profileProgressBar);

        UserProfile.showName(userObject, userNameView);

        likeImageView = findViewById(R.id.ImgLike);

        // Any value of one or more shows the filled red heart; zero or a negative value shows the
        // empty one.
        int isLiked = JsonUtils.getInt("heart", postObject);

        if (isLiked >= 1)
            likeImageView.setImageResource(R.drawable.img_heart_full_red);
        else
            likeImageView.setImageResource(R.drawable.img_heart_empty);

        likeImageView.setOnClickListener(new HeartCommentClickListener());

        TextView datePart = findViewById(R.id.TxtPostDate);
        datePart.setText("1h");

        likesCountView = findViewById(R.id.TxtPostLikes);

        int likesCountNum = JsonUtils.getInt("hearts", postObject);

        // With zero likes the count view is removed from the layout (GONE) rather than showing a
        // zero; for example, 3 gives "3 " followed by the likes string.
        if (likesCountNum >= 1) {

            String likesText = likesCountNum + " " + BaseApp.getResourceString(R.string.str_likes);

            likesCountView.setText(likesText);
        } else {

            likesCountView.setVisibility(View.GONE);
        }

        TextView replayClicker = findViewById(R.id.TxtPostReplay);
        replayClicker.setOnClickListener(new ReplayClickListener());

        repliesLoaderLayout = findViewById(R.id.LinReplaysLoader);

        repliesCountView = repliesLoaderLayout.findViewById(R.id.TxtReplaysCount);

        int replaysCountNum = JsonUtils.getInt("replays", postObject);

        // Same rule as likes, but a count below one hides the whole replies loader layout, not
        // just its text.
        if (replaysCountNum >= 1) {

            String replaysCountText = replaysCountNum + " " + BaseApp.getResourceString(R.string.str_replays);

            repliesCountView.setText(replaysCountText);
        } else {


            repliesLoaderLayout.setVisibility(View.GONE);
        }

        LinearLayout repliesLayout = findViewById(R.id.LinReplaysHolder);

        // The replies holder starts hidden for every comment, whatever the reply count.
        repliesLayout.setVisibility(View.GONE);

    }

    @Override
    public int getDefaultPostLayout() {
        return R.layout.fallon_messenger_pattern_comment_view;
    }

    @Override
    public View.OnLongClickListener getLongClickListener() {
        return null;
    }

    @Override
    public ListItem createPostView(FragmentHostActivity containerActivity, JSONObject postObject) {

        return null;
    }

    @Override
    public void openLink(String link) {
        // Links open through the hosting activity, not the row itself.
        CommonUtils.openUrl(getContainer(), link);
    }

    @Override
    public void onViewClicked(View clickedView) {
    }

    @Override
    public void onItemClicked(View clickedView) {
    }

    @Override
    public View.OnLongClickListener getLinkLongClicked() {
        return null;
    }
}
