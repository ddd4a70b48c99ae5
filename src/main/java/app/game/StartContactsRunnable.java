/*
 * Opens the Contacts activity in select mode from the listener's fragment. It uses the same intent
 * the click listener starts directly when the permission is already granted.
 */
package app.game;

import raldalia.activities.Contacts;

import android.content.Intent;

public final class StartContactsRunnable implements Runnable
{
	public final SendInviteClickListener listener;

	public StartContactsRunnable(final SendInviteClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		Intent intent = new Intent(listener.fragment.getActivity(), Contacts.class);
		intent.putExtra("SELECT_MODE", true);
		listener.fragment.getActivity().startActivity(intent);
	}
}
