package app.sync;

import app.core.BaseApplication;
import app.core.ProposalUtils;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import org.json.JSONObject;

/**
 * Reply to a resent invite: the old local entry goes once the server gives the new proposal an id.
 */
public final class InviteSendCallback extends ResponseHandler {
    public final String backupId;

    public InviteSendCallback(String backupId) {
        this.backupId = backupId;
    }

    @Override
    public void onJson(JSONObject json) {
        if (ProposalUtils.getProposalId(json) != null) {
            BaseApplication.chatStore.deleteChat(backupId);
        } else {
            BaseApp.toast("Invite Send Failed : Server Response Not Good");
        }
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
