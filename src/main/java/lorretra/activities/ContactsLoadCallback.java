/*
 * Handles a contact being picked, where the text it receives is the contact's key. When there is
 * no network it shows a toast and stops. Otherwise it shows the screen's loading holder, looks up
 * the user object, and requests the head-to-head stats with the app key. The reply goes to a new
 * ContactsResponseCallback that points back to this handler.
 */
package lorretra.activities;

import android.content.Context;
import android.view.View;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.core.BaseApplication;
import app.net.ResponseHandler;
import app.sync.InviteManager;
import app.sync.TelvoRixApp;

import ir.apgol.charpayeriazi.R;

public final class ContactsLoadCallback extends ResponseHandler {

    /**
     * This is the screen whose loadingHolder and contactListScroll both callbacks toggle.
     */
    Contacts contacts=null;
    public ContactsLoadCallback(Contacts contacts, Context responseContext) {
        super(responseContext);
        this.contacts=contacts;
    }

    @Override
    public final void onText(String key) {
        if(!AppUtils.isNetworkConnected()){
            BaseApp.toastResource(R.string.str_please_turn_on_internet);
            return;
        }
        contacts.loadingHolder.setVisibility(View.VISIBLE);
        BaseApplication.remoteSync.getUserObject(key);
        ContactsResponseCallback responseCallback=new ContactsResponseCallback(this,this.context);
        InviteManager.openVsStats(key,TelvoRixApp.settings.getAppKey(),responseCallback);
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }

}
