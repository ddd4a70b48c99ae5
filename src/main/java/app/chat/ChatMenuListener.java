/*
 * Carries out the action picked in a discussion's popup menu. Open works locally, as does clean
 * for a non-owner, which clears the messages and records the clear time in local settings. Leave,
 * delete, block, unblock, destroy and an owner's clean each send a ChatApi request. Their callback
 * reloads the list when the server answers. Every path returns false.
 */
package app.chat;

import app.core2.AppUtils;
import app.data.ConfigStore;

import android.view.MenuItem;
import android.widget.PopupMenu;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class ChatMenuListener implements PopupMenu.OnMenuItemClickListener {
	/**
	 * Gives the actions and callbacks access to the fragment whose list and store they change.
	 */
	public final ChatLongClickListener longClickListener;
	public final String code;
	public final boolean isOwner;

	public ChatMenuListener(ChatLongClickListener longClickListener, String code, boolean isOwner) {
		this.longClickListener = longClickListener;
		this.code = code;
		this.isOwner = isOwner;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The checked IOException is rethrown unchecked because this listener method cannot
		// declare it.
		if (item.getItemId() == R.id.action_menu_open) {
			try {
				this.longClickListener.fragment.openChat(this.code);
			} catch (IOException exception) {
				throw new RuntimeException(exception);
			}
		} else {
			if (item.getItemId() == R.id.action_menu_leave) {
				// For an owner the leave item does nothing.
				if (this.isOwner) {
					return false;
				}
				LeaveCallback callback = new LeaveCallback(this, this.longClickListener.fragment.getHostActivity());

				ChatApi.leaveChat(this.code, callback);
				return false;
			}
			if (item.getItemId() == R.id.action_menu_clean) {
				if (this.isOwner) {
					CleanCallback callback = new CleanCallback(this, this.longClickListener.fragment.getHostActivity());

					// An owner's clean becomes a server-side history setting holding the current
					// time in seconds. CleanCallback clears the local messages once the server
					// answers.
					ChatApi.changeSetting(this.code, "history", "" + AppUtils.currentTimeSeconds(), callback);
					return false;
				}
				this.longClickListener.fragment.getStore().clearChat(this.code);
				DiscussionsFragment fragment = this.longClickListener.fragment;
				ChatTable store = fragment.getStore();
				String clearTime = "" + AppUtils.currentTimeSeconds();
				// remember the clear time in the local chat settings
				JSONObject settings = store.loadSettings(this.code, "settings", null);
				// Without a stored settings record, a new one holding only the history time is
				// built and saved.
				store.saveRecord(null,
						settings != null ? JsonUtils.put(settings, "history", clearTime)
						: ConfigStore.buildRecord(null, this.code, "settings", JsonUtils.put(new JSONObject(), "history", clearTime).toString()));
				fragment.reloadList(true);
				return false;
			}
			if (item.getItemId() == R.id.action_menu_block) {
				BlockCallback callback = new BlockCallback(this, this.longClickListener.fragment.getHostActivity());

				// Block stores the current time as the block value, while unblock sends the string
				// false.
				ChatApi.changeSetting(this.code, "block", "" + AppUtils.currentTimeSeconds(), callback);

				return false;
			}
			if (item.getItemId() == R.id.action_menu_unblock) {
				UnblockCallback callback = new UnblockCallback(this, this.longClickListener.fragment.getHostActivity());
				ChatApi.changeSetting(this.code, "block", "false", callback);

				return false;
			}
			if (item.getItemId() == R.id.action_menu_delete) {
				// Delete sends the same leave request as leave, but with DeleteCallback. Owners
				// get nothing.
				if (this.isOwner)
					return false;
				DeleteCallback callback = new DeleteCallback(this, this.longClickListener.fragment.getHostActivity());

				ChatApi.leaveChat(this.code, callback);

				return false;
			}
			// Destroy is sent only for owners. Other users fall through to the final return.
			if ((item.getItemId() == R.id.action_menu_destroy) && (this.isOwner)) {
				DestroyCallback callback = new DestroyCallback(this, this.longClickListener.fragment.getHostActivity());

				ChatApi.changeSetting(this.code, "destroy", "" + AppUtils.currentTimeSeconds(), callback);
			}
		}
		return false;
	}
}
