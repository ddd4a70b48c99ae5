/*
 * Turns the reply for one program's detail into the json argument of showAffiliation. A reply with
 * coupon passes as is, one with failed becomes an empty object, and anything else becomes null. An
 * unpublished program without a coupon only gets a toast, and the screen stays unchanged.
 */
package app.commerce;

import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class AffiliationDetailCallback extends ResponseHandler {
    public final AffiliationsFragment fragment;
    public final JSONObject affiliation;

    public AffiliationDetailCallback(AffiliationsFragment fragment, JSONObject affiliation) {
        this.fragment = fragment;
        this.affiliation = affiliation;
    }

    @Override
    public final void onText(String response) {
        JSONObject json = SyncController.parseJsonObject(response);

        if (json == null || !json.has("coupon")) {

            // This is reached only when there is no coupon, so a member still sees the detail of
            // an unpublished program.
            if (!affiliation.has("published")) {
                BaseApp.showResourceToast(R.string.str_affiliation_not_published);

                return;
            }

            if (json != null && json.has("failed")) {
                json = new JSONObject();
            } else {
                json = null;
            }
        }

        fragment.showAffiliation(affiliation, json);
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
