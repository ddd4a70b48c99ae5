package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class DeleteCanceledInvitationListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be set and hold the invite id.
		String requestGuid = v.getTag().toString();
		InviteManager.deleteInvite(requestGuid);
	}
}
