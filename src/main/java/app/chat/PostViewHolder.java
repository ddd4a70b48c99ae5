/*
 * Base for chat post views. After the inherited load it keeps the content container and shows the
 * post's creation time, hiding the date field when the post has none. Subclasses supply the chat
 * type, the layout and the text menu.
 */
package app.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseDatabase;
import app.net.CommonUtils;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import messenger.ui.PostView;

import org.json.JSONObject;

public abstract class PostViewHolder extends PostView {
    public LinearLayout contentLayout;

    public PostViewHolder(FragmentActivity activity, JSONObject chatInfo) throws IOException {
        super(activity, chatInfo);
    }

    @Override
    public void onLoad() throws IOException {
        super.onLoad();
        this.contentLayout = (LinearLayout)this.findViewById(R.id.TmpLinMessengerPostViewHolder);
        TextView dateView = (TextView)this.findViewById(R.id.TxtPostDate);
        long timestamp = BaseDatabase.getCreateTime(this.postData);
        // A create time of -1 or lower means there is none. INVISIBLE, unlike GONE, keeps the date
        // field's space in the layout.
        if(timestamp <= -1L) {
            dateView.setVisibility(View.INVISIBLE);
        }
        else {
            dateView.setText(CommonUtils.formatTimeRange(timestamp));
        }
    }

    public void setDateTimeFormat(String format) {
    }
}
