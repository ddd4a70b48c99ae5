/*
 * Refreshes the fragment after a scroll-up bounce. With no chat open it shows placeholder rows and
 * pulls the discussions, otherwise it reopens the selected chat. Either way it then resets the
 * refresh indicator.
 */
package app.chat;

import java.io.IOException;

public final class RefreshRunnable
		implements Runnable
{
	public final DiscussionsFragment fragment;

	@Override
	public void run()
	{
		String selectedChat = MessengerChatActivity.selectedChatKey;
		if (selectedChat == null) {
			this.fragment.loadDiscussions(true);
		} else {
			try {
				this.fragment.openChat(selectedChat);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		this.fragment.scrollView.resetRefreshingLayout();
	}

	public RefreshRunnable(DiscussionsFragment fragment)
	{
		this.fragment = fragment;
	}
}
