/*
 * Accepts a game invite when its view is clicked. The view's tag supplies the proposal id, which
 * is posted with the state "accepted" to the Matches/Propose endpoint while a progress dialog
 * shows, and InviteAcceptCallback handles the reply.
 */
package app.game;

import android.view.View;

import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.net.ProgressDialogBuilder;
import app.sync.InviteAcceptCallback;
import app.sync.InviteManager;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class AcceptInviteListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The tag must hold the invite id; a view with no tag throws NullPointerException here.
        String invite_id = view.getTag().toString();

        int __requestCode = InviteManager.DEFAULT_FLAG;

        JSONObject __data = new JSONObject();

        __data = JsonUtils.put(__data, "proposal_id", invite_id);

        String proposal_id = GameInvitesFragment.pendingSyncId;

        __data = JsonUtils.put(__data, "proposal_state", "accepted");

        ProgressDialogBuilder __pd = DialogUtils.createProgressDialog(R.string.str_online_games_invite_sending_request, BaseApp.appContext);

        String url = InviteManager.buildSyncUrl("Matches/Propose");

        // The callback receives the same url and invite id that this request uses.
        RequestTask __task = SyncController.createJsonTask(new InviteAcceptCallback(BaseApp.appContext, url, invite_id));
        __task.progressDialog = __pd;
        __task.setParams(__data);

        __task.execute(url);
    }
}
