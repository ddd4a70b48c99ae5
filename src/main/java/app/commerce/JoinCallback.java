/*
 * Handles the reply to a join request sent by JoinClickListener. A reply with success reloads the
 * detail of the selected program in the owner's fragment through loadAffiliation, so the screen is
 * drawn again from the new reply. Any other reply toasts the server's message, or a generic
 * failure when there is no message.
 */
package app.commerce;

import android.content.Context;

import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class JoinCallback extends ResponseHandler {
    public final JoinClickListener owner;
    public JoinCallback(JoinClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onText(String response) {
        JSONObject json = SyncController.parseJsonObject(response);
        boolean ok = json != null && json.has("success");

        if (ok) {
            String affiliationId = BaseDatabase.getAffiliationId(owner.fragment.selectedAffiliation);
            AffiliationsFragment.loadAffiliation(owner.fragment, context, affiliationId, owner.fragment.selectedAffiliation);
        } else {
            String message = json != null ? JsonUtils.getString("message", json) : null;
            BaseApp.toast(message != null ? message : BaseApp.getResourceString(R.string.str_request_faild));
        }
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
