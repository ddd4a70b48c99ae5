/*
 * Handles the reply to an owner's clean request. A text reply reloads the discussion list without
 * pulling, then clears the chat's local messages from the store.
 */
package app.chat;

import androidx.fragment.app.FragmentActivity;

import app.net.ResponseHandler;

public final class CleanCallback
		extends ResponseHandler
{
	public final ChatMenuListener menuListener;

	public void onBytes(byte[] data)
	{
	}

	public void onText(String data)
	{
		this.menuListener.longClickListener.fragment.reloadList(true);
		this.menuListener.longClickListener.fragment.getStore().clearChat(this.menuListener.code);
	}

	public CleanCallback(ChatMenuListener menuListener, FragmentActivity activity)
	{
		super(activity);
		this.menuListener = menuListener;
	}
}
