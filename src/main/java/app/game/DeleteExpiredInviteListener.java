package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class DeleteExpiredInviteListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // As in the other delete listeners, the tag holds the id of the invite to delete.
        String invite_id = view.getTag().toString();
        InviteManager.deleteInvite(invite_id);
    }
}
