/*
 * Shows a post either as a compact list item, which only fills in its date, or in a full layout.
 * The full layout binds the title, text, author, view count, related posts and latest comments,
 * plus the comment, heart and share actions. In the full layout, onLoad first binds the details
 * cached in internal storage. pullPostDetails then fetches fresh details when forced or when the
 * last pull is over fifteen minutes old, and a response carrying "code" is passed back through
 * bindPost. bindPost can therefore run more than once on the same view, so it rebinds listeners,
 * related slots and the comments panel each time.
 */
package raldalia.com_tube;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.net.CommonUtils;
import app.net.FileStorage;
import app.net.ResponseHandler;
import app.net.SlideToggle;
import app.posts.CommentPostView;
import app.posts.ListItem;
import messenger.ui.PostView;

import tube.PostDetailsHandler;
import tube.ListPage;
import tube.RequestUrls;
import tube.TubeRouter;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import app.json.JsonUtils;

import org.json.JSONObject;

public class TubePostView extends PostView
{
    // functional fields
    public boolean fullLayout = false;

        /**
         * Zero starting value for the comment counter in bindPost, also checked afterwards to
         * detect that no comment was added.
         */
        public static final int NONE = 0

        ;

        /**
         * The value fullLayout holds when this is called decides between the full view layout and
         * the compact pattern layout.
         */
        @Override
        public int getDefaultPostLayout()
    {
        return fullLayout ? R.layout.fallon_com_tube_view_post_view : R.layout.fallon_com_tube_pattern_post_view;
    }

    public TubePostView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TubePostView(final TubeRouter activity)
    {
        super(activity);
    }

    /**
     * Replaced on every bindPost call.
     */
    public SlideToggle commentsPanel = null;

    @Override
    public final void onLoad() throws IOException
    {
        super.onLoad();
        // The compact layout only shows the date; everything else is bound in the full layout.
        if (!fullLayout)
        {
            View dateView = findViewById(R.id.TxtPostDate);
            showDate((TextView) dateView);
        } else
        {
            // Cached details are stored as "<postId>_details.xj" in internal storage. When parsing
            // gives null, the view is bound with emptyObject, so the layout still fills before any
            // network pull.
            final JSONObject postDetails = JsonUtils.parse(FileStorage.readInternalText(postId + "_details.xj"));

            bindPost(postDetails != null ? postDetails : emptyObject);
            // The cached last_pull time decides whether this unforced pull actually goes to the
            // network.
            pullPostDetails(JsonUtils.getLong("last_pull", postDetails), false);
            // Records the current time in seconds, as a string, under this post id in the router's
            // shared pullTimes map.
            JsonUtils.put(TubeRouter.pullTimes, postId, CommonUtils.currentTimeSeconds() + "");
        }
    }

    @Override
    public final void showTextMenu(final View view)
    {
        final TubeRouter router = (TubeRouter) getContainer();
        // The selected id is stored statically before the page is found. The result of findPage is
        // assigned to router.page before the ListPage test.
        TubeRouter.selectedPostId = postId;
        if ((router.page = router.findPage()) instanceof ListPage)
            router.reloadPage();
        else
            router.openPage(router.createPage());
    }

    /**
     * Fills the full layout from a details object and wires its click listeners. It runs with
     * cached data and again for each successful pull, so most steps overwrite what the view shows.
     * The exception is the comments list, which keeps its old entries when last_comments is
     * absent. The "related" and "last_comments" keys are removed from the passed object.
     */
    public final void bindPost(final JSONObject post) throws IOException
    {
        final View profileHolder = findViewById(R.id.IncTmpProfileHolder);
        ((ImageView) findViewById(R.id.ImgClosePostViewer)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                getTubeRouter().closePost();
            }
        });
                {
            // The date is refreshed on every bind, not only in the compact branch of onLoad.
            final View dateView = findViewById(R.id.TxtPostDate);
            showDate((TextView) dateView);
        }
        final TextView txtViews;
        txtViews = ((TextView) findViewById(R.id.TxtPostViews));
        final int views = JsonUtils.getInt("views", post);
        // A negative count is shown as "0".
        txtViews.setText(views >= 0 ? views + "" : "0");
        final TextView txtRefresh;
        txtRefresh = ((TextView) findViewById(R.id.TxtPostRefreshIntelSign));
        // The pull time is kept as text in the tag so the refresh listener can hand it back to
        // pullPostDetails.
        txtRefresh.setTag("" + JsonUtils.getLong("last_pull", post));
        final ProgressBar prgRefresh;
        prgRefresh = (ProgressBar) findViewById(R.id.ProgPostIntelRefresh);
        txtRefresh.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                prgRefresh.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                final Object tag = v.getTag();
                // A missing tag becomes -1. Since this pull is forced, the age check passes either
                // way.
                pullPostDetails((tag == null) ? -1l : CommonUtils.parseLong(v.getTag().toString()), true);
            }
        });
        final String userId = BaseDatabase.getUserCode(post);
        final JSONObject profile = BaseApplication.remoteSync.getUserObject(userId);
        ImageView imgProfile = null;
        // A failed lookup is swallowed and leaves the view null. That null is handed on to
        // loadPicture or showName as is.
        try
        {
            imgProfile = (ImageView) profileHolder.findViewById(R.id.ImgUserProfile);
        } catch (final Exception ex)
        {
        }
        ProgressBar prgProfile = null;
        try
        {
            prgProfile = (ProgressBar) profileHolder.findViewById(View.NO_ID);
        } catch (final Exception ex)
        {
        }
        BaseApplication.remoteSync.loadPicture(profile, imgProfile, prgProfile);
        TextView txtUserName = null;
        try
        {
            txtUserName = (TextView) profileHolder.findViewById(R.id.TxtUserName);
        } catch (final Exception ex)
        {
        }
        BaseApplication.remoteSync.showName(profile, txtUserName);
        ((TextView) findViewById(R.id.TxtPostTitle)).setText(BaseDatabase.getTitle(post));
        ((TextView) findViewById(R.id.TxtPostText)).setText(BaseDatabase.getPostText(post));
        final LinearLayout relPosts = ((LinearLayout) findViewById(R.id.LinPostsList4));
        JSONObject relatedMaps = JsonUtils.getObject("related", post);
        // Removing the key mutates the caller's object, so a later bind with the same object will
        // not find related posts here.
        post.remove("related");
        if (relatedMaps == null)
        {
            relPosts.removeAllViews();
            relPosts.addView(DialogUtils.createMessageView(getActivity(), "No Related Posts", " "));
        } else
        {
            // The loading placeholder is hidden rather than removed, so it stays in the list.
            final View incLoadingView = relPosts.findViewById(R.id.IncLoadingView);
            if (incLoadingView != null)
                incLoadingView.setVisibility(View.GONE);
            String[] keys = JsonUtils.keys(relatedMaps);
            // Related posts go into the views tagged "1", "2" and "3" in key order. setCounter
            // names the next numbered slot and advances only when some view was found for the
            // post.
            int setCounter = 1;
            for (String key : keys)
            {
                JSONObject relatedPost = JsonUtils.getObject(key, relatedMaps);
                if (relatedPost != null)
                {
                    // A numbered slot gets a full bindData and then updateData. If that slot is
                    // missing, a view already tagged with the post key gets only updateData.
                    ListItem relatedItem = (TubePostView) relPosts.findViewWithTag("" + setCounter);
                    if (relatedItem != null)
                    {
                        relatedItem.bindData(relatedPost, true, false, true, false, false);
                    } else
                    {
                        relatedItem = (TubePostView) relPosts.findViewWithTag(key);
                    }

                    if (relatedItem != null)
                    {
                        relatedItem.updateData(relatedPost);
                        setCounter++;
                    }
                }
            }
            // Worked example: two related posts that both find views leave setCounter at 3, so
            // only slot "3" is removed. With none found, slots 1 to 3 are all removed.
            for (int i = setCounter; i < 4; i++)
            {
                TubePostView emptySlot = (TubePostView) relPosts.findViewWithTag("" + i);
                if (emptySlot != null)
                    relPosts.removeView(emptySlot);
            }
        }
        final LinearLayout commentsHolder = (LinearLayout) findViewById(R.id.LinCommentsViewHolder);
        final LinearLayout lastItemsHolder = (LinearLayout) commentsHolder.findViewById(R.id.LinCommentsHolder);
        // Without last_comments, the comments list keeps whatever it already shows.
        if (post.has("last_comments"))
        {
            JSONObject comments = JsonUtils.getObject("last_comments", post);
            post.remove("last_comments");
            String[] keys = JsonUtils.keys(comments);
            lastItemsHolder.removeAllViews();
            // A null key array still gets the "No Comments" message, after the list was cleared
            // above.
            if (keys != null)
            {
                int addedComments = NONE;
                for (String key : keys)
                {
                    JSONObject commentObject = JsonUtils.getObject(key, comments);
                    if (commentObject != null)
                    {
                        lastItemsHolder.addView(new CommentPostView(getActivity(), commentObject));
                        addedComments++;
                    }
                }
                // Entries that are not objects are skipped, so a map holding only such entries
                // also ends with the message.
                if (addedComments == NONE)
                {
                    lastItemsHolder.removeAllViews();
                    lastItemsHolder.addView(DialogUtils.createMessageView(getActivity(), "No Comments", " "));
                }
            } else
                lastItemsHolder.addView(DialogUtils.createMessageView(getActivity(), "No Comments", " "));
        }
        // Each bind wraps the holder in a new SlideToggle. The three listeners below read the
        // field at click time, so they act on the latest panel.
        commentsPanel = new SlideToggle(commentsHolder);
        ImageView sgnClose = ((ImageView) commentsHolder.findViewById(R.id.ImgTmpCommentsCloseSign));
        TextView txtClose = ((TextView) commentsHolder.findViewById(R.id.TxtCloseCommentsSign));
        sgnClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commentsPanel.toggle();
            }
        });
        txtClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commentsPanel.toggle();
            }
        });
        final LinearLayout linComments = (LinearLayout) findViewById(R.id.LinActionComments);
        linComments.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commentsPanel.toggle();
            }
        });
        ImageView imgCmmtSign = ((ImageView) linComments.findViewById(R.id.ImgCommentSign));
        // Any my_comment key, whatever its value, switches to the speech icon. Nothing here resets
        // the icon when the key is absent.
        if (post.has("my_comment"))
            imgCmmtSign.setImageResource(R.drawable.img_speach);
        // Negative comment counts show as 0; the heart count below follows the same rule.
        int commentsCount = JsonUtils.getInt("comments", post);
        if (commentsCount < 0)
            commentsCount = 0;
        ((TextView) linComments.findViewById(R.id.TxtCommentsCount)).setText(commentsCount + " " + BaseApp.getResourceString(R.string.str_comment));
        // --- Hearts
        final LinearLayout linHearts = (LinearLayout) findViewById(R.id.LinActionHearts);
        linHearts.setOnClickListener(new HeartClickListener());
        ImageView imgHrtSign = ((ImageView) linHearts.findViewById(R.id.ImgHeartSign));
        // A heart value other than -1 marks the post as liked with the full red heart.
        if (post.has("heart"))
            if (JsonUtils.getInt("heart", post) != -1)
                imgHrtSign.setImageResource(R.drawable.img_heart_full_red);
        int heartsCount = JsonUtils.getInt("hearts", post);
        if (heartsCount < 0)
            heartsCount = 0;
        ((TextView) linHearts.findViewById(R.id.TxtHeartsCount)).setText(heartsCount + " " + BaseApp.getResourceString(R.string.str_like));
        // ---------- SHARE -------------------
        final LinearLayout linShare = (LinearLayout) findViewById(R.id.LinActionShare);
        linShare.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The link is looked up when the share is tapped, not when the post is bound.
                AppUtils.shareLink(getTubeRouter().getPostStore().findPostLink(postId));
            }
        });
        // ---------- SHARE -------------------
    }

    /**
     * Fetches fresh details for this post and rebinds the view with them. force comes from a user
     * tap and bypasses the fifteen-minute age rule. Only forced calls warn about a missing
     * connection.
     */
    public final void pullPostDetails(long lastPullTime, boolean force)
    {
        final TextView txtRefresh = ((TextView) findViewById(R.id.TxtPostRefreshIntelSign));
        final ProgressBar prgRefresh = ((ProgressBar) findViewById(R.id.ProgPostIntelRefresh));
        if (!AppUtils.isNetworkConnected())
        {
            if (force)
                BaseApp.toastResource(R.string.str_please_turn_on_internet);
            // When offline, the refresh sign is restored and the spinner hidden so the user can
            // retry.
            txtRefresh.setVisibility(View.VISIBLE);
            prgRefresh.setVisibility(View.INVISIBLE);
            return;
        }
        // 60 × 15 = 900 seconds. A post pulled 600 s ago is skipped unless forced, while one
        // pulled 1000 s ago is fetched.
        boolean isTimePassed = (force || (CommonUtils.currentTimeSeconds() - lastPullTime) > 60l * 15);
        if (!isTimePassed)
        {
            // A skipped pull still posts a RefreshStateRunnable for both views after 500 ms.
            AppUtils.handler.postDelayed(new RefreshStateRunnable(txtRefresh, prgRefresh), 500l);
            return;
        }
        txtRefresh.setVisibility(View.INVISIBLE);
        prgRefresh.setVisibility(View.VISIBLE);
        // The id is read at call time, and both the handler and the request URL use this value.
        final String streamId = postId;
        final ResponseHandler responseHandler = new ResponseHandler()
        {
            @Override
            public void onJson(final JSONObject json) throws IOException
            {
                // Only a response with "code" is bound. Either way the spinner hides and the
                // refresh sign comes back, so the user can try again.
                if (json != null && json.has("code"))
                {
                    BaseApp.toast("Pulling Post View !");
                    bindPost(json);
                }
                txtRefresh.setVisibility(View.VISIBLE);
                prgRefresh.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onText(String text)
            {
            }

            @Override
            public void onBytes(byte[] bytes)
            {
            }
        };
        // The response handler is wrapped with the app context and post id, then run by a
        // SyncController JSON task against posts/details/pid:<id>.
        final PostDetailsHandler detailsHandler = new PostDetailsHandler(BaseApp.appContext, responseHandler, streamId);
        SyncController.createJsonTask(detailsHandler).execute(RequestUrls.buildUrl("posts/details/pid:" + streamId));
    }

    /**
     * Assumes the container is a TubeRouter; the close and share listeners call this at click
     * time.
     */
    public TubeRouter getTubeRouter()
    {
        return (TubeRouter) getContainer();
    }

}
