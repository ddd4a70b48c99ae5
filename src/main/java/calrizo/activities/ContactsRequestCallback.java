package calrizo.activities;

import android.content.Context;
import android.view.View;

import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.ResponseHandler;
import app.ui.ShowFragmentRunnable;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ContactsRequestCallback extends ResponseHandler {
    private final ContactsLoginCallback loginCallback;
    public ContactsRequestCallback(ContactsLoginCallback loginCallback, Context context) {
        super(context);
        this.loginCallback = loginCallback;
    }

    @Override
    public void onText(String response) {
    }

    @Override
    public void onJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            // Hide the waiting layout the login callback showed
            loginCallback.contactsActivity.loadingHolder.setVisibility(View.INVISIBLE);
            BaseApp.toastResource(R.string.str_no_server_response);
        }
        else {
            // Set opponent data into the view
            Contacts.GamerVsStatsFragment.opponentData = jsonObject;
            raldalia.activities.Contacts contacts = loginCallback.contactsActivity;
            Contacts.GamerVsStatsFragment fragment = new Contacts.GamerVsStatsFragment();
            contacts.loadingHolder.setVisibility(View.VISIBLE);
            contacts.contactListScroll.setVisibility(View.INVISIBLE);
            AppUtils.handler.postDelayed(new ShowFragmentRunnable(contacts, fragment), 500L);
        }
    }

    @Override
    public void onBytes(byte[] response) {

    }
}
