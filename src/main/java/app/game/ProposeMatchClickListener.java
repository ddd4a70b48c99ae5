/*
 * Sends a request to Matches/Propose that marks the proposal named by the clicked view's tag as
 * "returned". A progress dialog is shown while the request runs, and InviteSyncCallback receives
 * the reply for that proposal id.
 */
package app.game;

import android.view.View;

import ir.apgol.charpayeriazi.R;

import app.core.SyncController;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.net.ProgressDialogBuilder;
import app.sync.InviteManager;
import app.sync.InviteSyncCallback;
import app.json.JsonUtils;

import org.json.JSONObject;

public final class ProposeMatchClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the proposal id; a view with no tag throws
        // NullPointerException here.
        final String proposalId = v.getTag().toString();
        final JSONObject params = JsonUtils.put(new JSONObject(), "proposal_id", proposalId);
        final JSONObject body = JsonUtils.put(params, "proposal_state", "returned");

        ProgressDialogBuilder progressBuilder = DialogUtils.showProgressDialog(R.string.str_online_games_invite_sending_request, BaseApp.appContext);

        String requestPath = "Matches/Propose";
        String uri = InviteManager.buildSyncUrl(requestPath);
        InviteSyncCallback cb = new InviteSyncCallback(BaseApp.appContext, uri, proposalId);
        RequestTask task = SyncController.createJsonTask(cb);
        // The dialog is handed to the task along with the request, so the task holds it for the
        // whole request.
        task.progressDialog = progressBuilder;
        task.setParams(body);
        task.execute(uri);
    }
}
