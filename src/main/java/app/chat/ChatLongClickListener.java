/*
 * Opens a popup menu when a discussion row is long-pressed. The row's tag gives the chat code and
 * the stored contact info for that chat. One of six menu layouts is chosen from three things:
 * whether the chat is a user, a channel or a group, its block state, and whether the current user
 * owns it. Menu clicks go to a ChatMenuListener that carries the code and the owner flag.
 */
package app.chat;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.BaseApp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ChatLongClickListener
		implements AdapterView.OnItemLongClickListener
{
	public final DiscussionsFragment fragment;

	public ChatLongClickListener(DiscussionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		// The tag holds the chat code that DiscussionAdapter.bindItemView set on the row.
		final String code = view.getTag().toString();
		JSONObject chat = BaseApplication.chatStore.getContactInfo(code);
		// System and Admins chats get no menu, and returning true consumes the long press.
		if ((code != null) && (
				(code.equals("System")) || (code.equals("Admins")))) {
			BaseApp.toastResource(R.string.str_action_disabled);
			return true;
		}
		boolean isOwner = BaseDatabase.isOwner(null, chat);
		PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
		int menu;
		if (chat.has("isUser")) {
			// A block state of 1 or more counts as blocked, the same test reloadList uses for its
			// blocked preview.
			if (ChatTable.getBlockState(this.fragment.getStore().getSettingsFor(code)) >= 1) {
				menu = R.menu.fallon_com_messenger_discussion_popup_menu_users_blocked;
			} else {
				menu = R.menu.fallon_com_messenger_discussion_popup_menu_users;
			}
		} else if (ChatTable.isChanneled(chat)) {
			if (isOwner) {
				menu = R.menu.fallon_com_messenger_discussion_popup_menu_channels;
			} else {
				menu = R.menu.fallon_com_messenger_discussion_popup_menu_channels_others;
			}
		} else {
			if (isOwner) {
				menu = R.menu.fallon_com_messenger_discussion_popup_menu_groups;
			} else {
				menu = R.menu.fallon_com_messenger_discussion_popup_menu_groups_others;
			}
		}
		popupMenu.inflate(menu);
		popupMenu.setOnMenuItemClickListener(new ChatMenuListener(this, code, isOwner));

		popupMenu.show();
		return true;
	}
}
