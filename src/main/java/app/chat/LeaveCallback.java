/*
 * Handles the reply to a leave request from the popup menu. A text reply reloads the discussion
 * list with forcePull true, so no pull starts.
 */
package app.chat;

import androidx.fragment.app.FragmentActivity;

import app.net.ResponseHandler;

public final class LeaveCallback
		extends ResponseHandler
{
	public final ChatMenuListener menuListener;

	public void onBytes(byte[] data)
	{
	}

	public void onText(String data)
	{
		this.menuListener.longClickListener.fragment.reloadList(true);
	}

	public LeaveCallback(ChatMenuListener menuListener, FragmentActivity activity)
	{
		super(activity);
		this.menuListener = menuListener;
	}
}
