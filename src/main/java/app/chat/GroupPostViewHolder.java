/*
 * Shows a post in a group conversation with the same popup text actions as the channel holder:
 * reply, edit, copy, share a link, and save to a file. It differs only in the chat type, the
 * groups layout and the menu resources. Those menus are the private ones, picked by whether the
 * post is the user's own. Actions read the anchor TextView's text at click time or use postCode.
 */
package app.chat;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.StringUtils;
import app.net.PermissionUtils;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import messenger.ui.SaveTextCallback;

import org.json.JSONObject;

public final class GroupPostViewHolder extends PostViewHolder {
    /**
     * Category string for group conversations; the channel holder returns "Channels" here.
     */
    public String getChatType() {
        return "Groups";
    }

    public GroupPostViewHolder(FragmentActivity activity, JSONObject chatInfo) throws IOException {
        super(activity, chatInfo);
    }

    @Override
    public int getDefaultPostLayout() {
        // Groups layout returned as the default post layout.
        return R.layout.fallon_com_messenger_pattern_chat_view_groups;
    }

    @Override
    public final void showTextMenu(final View anchor) {
        // The cast assumes the anchor is the post's TextView; any other view throws
        // ClassCastException.
        final TextView textView = (TextView)anchor;
        final PopupMenu popup = new PopupMenu(this.getContainer(), textView);
        // Because the listener keeps a reference to textView, copy and save take the text shown
        // when the item is picked.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                String content;
                if(item.getItemId() == R.id.popup_action_replay) {
                    GroupPostViewHolder.this.startReply();
                }
                else if(item.getItemId() == R.id.popup_action_edit) {
                    GroupPostViewHolder.this.startEdit();
                }
                else if(item.getItemId() == R.id.popup_action_copy) {
                    String text = textView.getText().toString();
                    AppUtils.copyToClipboard("Post Text", text);
                    textView.getContext();
                    BaseApp.toastResource(R.string.str_text_copyed);
                }
                else if(item.getItemId() == R.id.popup_action_share) {
                    // The shared content is a link the activity's URL builder makes from postCode,
                    // not the post text.
                    content = GroupPostViewHolder.this.getActivity().getUrlBuilder().buildGetUrl(GroupPostViewHolder.this.postCode);
                    AppUtils.shareText("Post WebLink", content);
                }
                else if(item.getItemId() == R.id.popup_action_save) {
                    // With write permission the text is written straight to postCode plus ".txt".
                    // Without it, a SaveTextCallback holding the text goes with a storage
                    // permission request.
                    if(PermissionUtils.hasWriteStoragePermission(GroupPostViewHolder.this.getActivity())) {
                        content = textView.getText().toString();
                        BaseApplication.storage.saveToStorage(GroupPostViewHolder.this.getActivity(), StringUtils.buildFileName(new StringBuilder(), GroupPostViewHolder.this.postCode, ".txt"), content);
                    }
                    else {
                        content = textView.getText().toString();
                        PermissionUtils.requestStorageFromFragment(GroupPostViewHolder.this.getActivity(), new SaveTextCallback(GroupPostViewHolder.this, content)).request();
                    }
                }

                // Every path ends here, including unmatched ids, so each click is reported to
                // PopupMenu as not consumed.
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        // Groups use the private post menus, not group-specific ones: the private menu for the
        // user's own posts and the private others menu for other people's posts.
        inflater.inflate((this.isMine ? R.menu.fallon_com_messenger_post_text_popup_menu_private : R.menu.fallon_com_messenger_post_text_popup_menu_private_others), popup.getMenu());
        popup.show();
    }
}
