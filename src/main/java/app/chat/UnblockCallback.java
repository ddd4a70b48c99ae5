/*
 * Handles the reply to an unblock request. A text reply reloads the discussion list with forcePull
 * true, redrawing it from the cache without a new pull.
 */
package app.chat;

import androidx.fragment.app.FragmentActivity;

import app.net.ResponseHandler;

public final class UnblockCallback
		extends ResponseHandler
{
	public final ChatMenuListener menuListener;

	public UnblockCallback(ChatMenuListener menuListener, FragmentActivity activity) {
		super(activity);
		this.menuListener = menuListener;
	}

	public void onText(String text) {
		this.menuListener.longClickListener.fragment.reloadList(true);
	}

	public void onBytes(byte[] data)
	{
	}
}
