/*
 * Handles the reply to a delete request, which the menu sends as a leave. A text reply reloads the
 * discussion list without starting a pull.
 */
package app.chat;

import androidx.fragment.app.FragmentActivity;

import app.net.ResponseHandler;

public final class DeleteCallback extends ResponseHandler {
	public final ChatMenuListener menuListener;

	public void onBytes(byte[] data) {
	}

	public void onText(String data) {
		this.menuListener.longClickListener.fragment.reloadList(true);
	}

	public DeleteCallback(ChatMenuListener menuListener, FragmentActivity activity) {
		super(activity);
		this.menuListener = menuListener;
	}
}
