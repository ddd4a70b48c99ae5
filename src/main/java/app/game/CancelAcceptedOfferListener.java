package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class CancelAcceptedOfferListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The tag holds the invite id. This cancels the invite rather than deleting it.
        String invite_id = view.getTag().toString();
        InviteManager.cancelInvite(invite_id);
    }
}
