/*
 * Handles the reply to a destroy request. A text reply reloads the discussion list without
 * pulling, clears the chat's local messages, then stores null under the chat code.
 */
package app.chat;

import androidx.fragment.app.FragmentActivity;

import app.net.ResponseHandler;

public final class DestroyCallback extends ResponseHandler {
	public final ChatMenuListener menuListener;

	public void onBytes(byte[] data) {
	}

	public void onText(String data) {
		this.menuListener.longClickListener.fragment.reloadList(true);
		this.menuListener.longClickListener.fragment.getStore().clearChat(this.menuListener.code);
		this.menuListener.longClickListener.fragment.getStore().storeValue(this.menuListener.code, null);
	}

	public DestroyCallback(ChatMenuListener menuListener, FragmentActivity activity) {
		super(activity);
		this.menuListener = menuListener;
	}
}
