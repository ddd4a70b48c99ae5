/*
 * Rejects the invite whose id is the clicked view's tag and leaves the request to
 * InviteManager.rejectInvite.
 */
package app.game;

import android.view.View;

import app.sync.InviteManager;

public final class RejectInviteListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        String invite_id = view.getTag().toString();

        InviteManager.rejectInvite(invite_id);
    }
}
