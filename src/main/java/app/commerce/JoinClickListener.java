/*
 * Sends the join request for the program shown in an AffiliationsFragment. The id comes from the
 * clicked button's tag, which showAffiliation sets. The request runs with a progress dialog, and
 * its reply goes to a JoinCallback that holds this listener and, through it, the fragment.
 */
package app.commerce;

import android.view.View;

import app.core.SyncController;
import app.data.RequestTask;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

public final class JoinClickListener implements View.OnClickListener {
    public final AffiliationsFragment fragment;

    public JoinClickListener(AffiliationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final String affiliationId = v.getTag().toString();
        ResponseHandler callbacks = new JoinCallback(this, v.getContext());
        ProgressDialogBuilder dlg = new ProgressDialogBuilder(v.getContext());
        String url = CommerceUrls.buildAffiliationUrl("join/confirm_join:1/affid_join:" + affiliationId);
        RequestTask task = SyncController.createJsonTask(callbacks);
        task.dialog = dlg;
        task.execute(url);
    }
}
