package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class DeleteCanceledOfferListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The clicked view's tag carries the invite id. A view without a tag throws here.
        String invite_id = view.getTag().toString();
        InviteManager.deleteInvite(invite_id);
    }
}
