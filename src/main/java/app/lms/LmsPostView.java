/*
 * PostView for LMS posts. The constructor works out ownership: root users own every post, and
 * other users own a post when BaseDatabase.isOwner matches their code. It passes that result to
 * initFromJson. onLoad shows the post date and hides the admin tools when the view is not secure.
 */
package app.lms;

import android.view.View;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import messenger.ui.PostView;

public final class LmsPostView extends PostView {
    public LmsPostView(androidx.fragment.app.FragmentActivity activity, JSONObject post) throws IOException {
        super(activity);
        // A null post leaves the view as the superclass built it, never initialised from JSON.
        if (post == null) {
            return;
        }
        boolean owned = false;
        if (BaseApplication.remoteSync.isRoot()) {
            owned = true;
        } else {
            String owner = BaseApplication.remoteSync.getCode();
            owned = BaseDatabase.isOwner(owner, post);
        }
        this.initFromJson(post, false, owned);
    }

    @Override
    public final void onLoad() throws IOException {
        super.onLoad();
        TextView txtPostDate = (TextView) this.findViewById(R.id.TxtPostDate);
        this.showDate(txtPostDate);
        if (!this.secure) {
            View adminToolsHolder = this.findViewById(R.id.Lin_PostAdminToolsHolder);
            if (adminToolsHolder != null) {
                adminToolsHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A holder missing from the inflated layout is skipped, so these setters do nothing on layouts
     * that lack it.
     */
    public void setIntelViewVisibility(int visibility) {
        View view = this.findViewById(R.id.Lin_PostIntelHolder);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setDataTimeVisibility(int visibility) {
        TextView view = (TextView) this.findViewById(R.id.TxtPostDate);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getDefaultPostLayout() {
        return R.layout.fallon_com_lms_pattern_post_view;
    }
}
