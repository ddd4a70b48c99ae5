package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class ResendOldOfferListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The tag holds the invite id. The view's own context is passed for the resend.
        String invite_id = view.getTag().toString();
        InviteManager.resendInvite(view.getContext(), invite_id);
    }
}
