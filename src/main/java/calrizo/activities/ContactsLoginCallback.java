package calrizo.activities;

import android.content.Context;
import android.view.View;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.ResponseHandler;
import app.sync.InviteManager;
import app.sync.TelvoRixApp;

import ir.apgol.charpayeriazi.R;

public final class ContactsLoginCallback extends ResponseHandler
{
    final Contacts contactsActivity;
    public ContactsLoginCallback(Contacts contactsActivity, Context context) {
        super(context);
        this.contactsActivity = contactsActivity;
    }

    @Override
    public void onText(String response) {
        Context appContext = BaseApp.appContext;
        // Check internet connection
        if(!AppUtils.isNetworkConnected()) {
            BaseApp.toastResource(R.string.str_please_turn_on_internet);
            return;
        }
        // Show waiting layout
        contactsActivity.loadingHolder.setVisibility(View.VISIBLE);

        BaseApplication.remoteSync.getUserObject(response);
        // Download information from server to us
        ContactsRequestCallback callback = new ContactsRequestCallback(this, appContext);
        InviteManager.openVsStats(response, TelvoRixApp.appTemplate.getAppCode(), callback);
    }

    @Override
    public void onBytes(byte[] response) {

    }
}
