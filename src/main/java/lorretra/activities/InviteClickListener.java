/*
 * Sends a game invite to the contact whose key is the clicked view's tag, and passes the server
 * reply to InviteResponseCallback.
 */
package lorretra.activities;

import android.content.Context;
import android.view.View;

import app.game.GameInvitesFragment;

public final class InviteClickListener implements View.OnClickListener {


    @Override
    public final void onClick(View v) {
        Context context=v.getContext();
        String key=v.getTag().toString();
        InviteResponseCallback onInvite=new InviteResponseCallback(v.getContext());
        GameInvitesFragment.shareGameInvite(context,onInvite,key);
    }
}
