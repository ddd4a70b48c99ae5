/*
 * Receives the head-to-head stats reply and only acts on the JSON form. A non-null reply is stored
 * in the static VsStatsFragment.opponentJson. The contact list is then hidden while the loading
 * holder stays visible, and a new VsStatsFragment is shown after a delay.
 */
package lorretra.activities;

import android.content.Context;
import android.view.View;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.ResponseHandler;
import app.ui.ShowFragmentRunnable;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ContactsResponseCallback extends ResponseHandler {

    ContactsLoadCallback loadCallback=null;
    public ContactsResponseCallback(ContactsLoadCallback loadCallback, Context responseContext) {
        super(responseContext);
        this.loadCallback=loadCallback;
    }

    @Override
    public final void onText(String text) {
        ;
    }

    @Override
    public final void onJson(final JSONObject reply) {
        // A null reply hides the waiting layout and shows a toast; no fragment is opened.
        if(reply==null){
            loadCallback.contacts.loadingHolder.setVisibility(View.INVISIBLE);
            BaseApp.toastResource(R.string.str_no_server_response);
            return;
        }
        // The fragment is built with its no-arg constructor, so this static field is the only way
        // bindStats gets the reply.
        Contacts.VsStatsFragment.opponentJson =reply;
        loadCallback.contacts.loadingHolder.setVisibility(View.VISIBLE);
        loadCallback.contacts.contactListScroll.setVisibility(View.INVISIBLE);
        // The fragment appears 500 ms later through the shared handler. Until then the list stays
        // hidden and the loading holder stays shown.
        AppUtils.handler.postDelayed(new ShowFragmentRunnable(loadCallback.contacts,new Contacts.VsStatsFragment()),500);
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }

}
