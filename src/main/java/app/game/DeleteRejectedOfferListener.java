package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class DeleteRejectedOfferListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		String requestGuid = v.getTag().toString();
		InviteManager.deleteInvite(requestGuid);
	}
}
