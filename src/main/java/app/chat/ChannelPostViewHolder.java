/*
 * Shows a post in a channel conversation and gives its text a popup menu of actions. The holder
 * keeps PostViewHolder's loading and supplies only the chat type, the channel layout and the menu.
 * The menu resource depends on isMine, so the poster and other readers get different item sets.
 * Each action works on the anchor TextView's current text or on postCode. Reply and edit go to the
 * inherited startReply and startEdit, copy goes to the clipboard, share sends a link built from
 * postCode, and save writes a text file or first asks for storage permission.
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

public final class ChannelPostViewHolder extends PostViewHolder {
    /**
     * Category string for this kind of conversation, the same value ChatTable.isChanneled tests
     * for.
     */
    public String getChatType() {
        return "Channels";
    }

    public ChannelPostViewHolder(FragmentActivity activity, JSONObject chatInfo) throws IOException {
        super(activity, chatInfo);
    }

    @Override
    public int getDefaultPostLayout() {
        // Channel layout returned as the default post layout; GroupPostViewHolder returns its
        // groups layout here instead.
        return R.layout.fallon_com_messenger_pattern_chat_view_channels;
    }

    @Override
    public final void showTextMenu(final View anchor) {
        // The anchor must be the post's TextView; any other view makes this cast throw
        // ClassCastException.
        final TextView textView = (TextView)anchor;
        final PopupMenu popup = new PopupMenu(this.getContainer(), textView);
        // The listener closes over textView, so copy and save read the text as it is when the item
        // is picked, not when the menu was built.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                String content;
                if(item.getItemId() == R.id.popup_action_replay) {
                    ChannelPostViewHolder.this.startReply();
                }
                else if(item.getItemId() == R.id.popup_action_edit) {
                    ChannelPostViewHolder.this.startEdit();
                }
                else if(item.getItemId() == R.id.popup_action_copy) {
                    String text = textView.getText().toString();
                    AppUtils.copyToClipboard("Post Text", text);
                    textView.getContext();
                    BaseApp.toastResource(R.string.str_text_copyed);
                }
                else if(item.getItemId() == R.id.popup_action_share) {
                    // Share sends a web link for the post, not its text, built by the activity's
                    // URL builder from postCode.
                    content = ChannelPostViewHolder.this.getActivity().getUrlBuilder().buildGetUrl(ChannelPostViewHolder.this.postCode);
                    AppUtils.shareText("Post WebLink", content);
                }
                else if(item.getItemId() == R.id.popup_action_save) {
                    // With write permission the text is saved at once to a file named from
                    // postCode plus ".txt". Without it, the text is handed to a SaveTextCallback
                    // and a storage permission request is started.
                    if(PermissionUtils.hasWriteStoragePermission(ChannelPostViewHolder.this.getActivity())) {
                        content = textView.getText().toString();
                        BaseApplication.storage.saveToStorage(ChannelPostViewHolder.this.getActivity(), StringUtils.buildFileName(new StringBuilder(), ChannelPostViewHolder.this.postCode, ".txt"), content);
                    }
                    else {
                        content = textView.getText().toString();
                        PermissionUtils.requestStorageFromFragment(ChannelPostViewHolder.this.getActivity(), new SaveTextCallback(ChannelPostViewHolder.this, content)).request();
                    }
                }

                // Every branch ends here, including item ids that match none of the cases, so
                // every click is reported to PopupMenu as not consumed.
                return false;
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        // Own posts get the channel menu and other people's posts the channel others menu; an id
        // left out of a menu never reaches the listener above.
        inflater.inflate(this.isMine ? R.menu.fallon_com_messenger_post_text_popup_menu_channels : R.menu.fallon_com_messenger_post_text_popup_menu_channels_others, popup.getMenu());
        popup.show();
    }
}
