/*
 * Shows head-to-head stats against the gamer whose id is the clicked view's tag. After a network
 * check it asks remoteSync for that user's object and has InviteManager.openVsStats fetch the
 * stats from the app template's API base. InviteResponseCallback turns the JSON reply into a
 * dialog built from the vs-stats layout, and ignores text and byte replies.
 */
package app.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import lorretra.activities.Contacts;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.ResponseHandler;
import app.sync.InviteManager;
import app.sync.TelvoRixApp;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ChallengeListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Context appContext = BaseApp.appContext;

        // With no connection only a toast is shown and no request is made.
        if (!(AppUtils.isNetworkConnected())) {
            BaseApp.toastResource(R.string.str_please_turn_on_internet);
            return;
        }

        BaseApplication.remoteSync.getUserObject(view.getTag().toString());

        // The callback gets the clicked view's context rather than the app context, because it
        // inflates a view and builds a dialog with it.
        InviteResponseCallback callback = new InviteResponseCallback(view.getContext());

        InviteManager.openVsStats(view.getTag().toString(), TelvoRixApp.appTemplate.getApiBase(), callback);
    }

    public static final class InviteResponseCallback extends ResponseHandler {
        public InviteResponseCallback(Context context) {
            super(context);
        }

        @Override
        public void onJson(JSONObject data) {
            // A null reply shows a toast in place of the dialog.
            if (data == null) {
                BaseApp.toastResource(R.string.str_no_server_response);
                return;
            }

            Contacts.VsStatsFragment fragment = new Contacts.VsStatsFragment(data);

            View view = View.inflate(context, R.layout.telvorix_view_gamer_vs_stats, null);

            // bindStats fills the inflated view from the reply before the view goes into the
            // dialog.
            fragment.bindStats(view);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setIcon(android.R.drawable.ic_menu_view);
            dialogBuilder.setTitle(R.string.str_status);
            dialogBuilder.setView(view);
            // The close button only dismisses the dialog; no other action follows.
            dialogBuilder.setNegativeButton(R.string.str_close, new DismissDialogListener());

            Dialog dialog = dialogBuilder.create();
            dialog.show();
        }

        @Override
        public void onText(String data) {
        }

        @Override
        public void onBytes(byte[] data) {
        }

        public static final class DismissDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }
}
