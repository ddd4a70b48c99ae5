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
    /**
     * A null post leaves the view uninitialised. The last initFromJson argument is true for root
     * users, and otherwise true only for posts owned by the current user's code.
     */
    public LmsPostView(androidx.fragment.app.FragmentActivity activity, JSONObject post) throws IOException {
        super(activity);
        if (post == null) {
            return;
        }
        boolean isRoot = false;
        if (BaseApplication.remoteSync.isRoot()) {
            isRoot = true;
        } else {
            String owner = BaseApplication.remoteSync.getCode();
            isRoot = BaseDatabase.isOwner(owner, post);
        }
        this.initFromJson(post, false, isRoot);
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
     * Does nothing when the layout lacks this view.
     */
    public void setIntelViewVisibility(int v) {
        View v2 = this.findViewById(R.id.Lin_PostIntelHolder);
        if (v2 != null) {
            v2.setVisibility(v);
        }
    }

    /**
     * Does nothing when the layout lacks this view.
     */
    public void setDataTimeVisibility(int v) {
        TextView v2 = (TextView) this.findViewById(R.id.TxtPostDate);
        if (v2 != null) {
            v2.setVisibility(v);
        }
    }

    public int getDefaultPostLayout() {
        return R.layout.fallon_com_lms_pattern_post_view;
    }
}
