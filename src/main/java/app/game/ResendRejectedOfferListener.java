package app.game;

import android.view.View;

import app.sync.InviteManager;

/**
 * The tag holds the invite id set in bindInviteRow; this listener is used for rejected offers.
 */
public final class ResendRejectedOfferListener implements View.OnClickListener
{
	@Override
	public final void onClick(final View v)
	{
		InviteManager.resendInvite(v.getContext(), v.getTag().toString());
	}
}
