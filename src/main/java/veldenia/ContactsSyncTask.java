package veldenia;

import android.content.Context;
import android.provider.ContactsContract;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.social.ContactsManager;

/**
 * Runs once the contacts permission is granted.
 * Syncs the contacts and watches them for changes.
 * Next opens the Contacts activity after 500 millis.
 * Then closes the sliding menu after 1000 millis.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class ContactsSyncTask implements Runnable {

    public final CharPayeGameRouter router;

    public ContactsSyncTask(CharPayeGameRouter router) {
        this.router = router;
    }

    @Override
    public final void run() {
        // The router is the Context for the content resolver.
        Context context = router;
        // The sync and observer come before the delayed steps, so the Contacts screen opens after
        // syncing started.
        BaseApplication.contactsStore.contacts.checkContacts();
        context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ContactsManager.ContactsObserver());
        BaseApp.toast("Syncing Contacts , Please Wait !");
        AppUtils.handler.postDelayed(new OpenContactsTask(this), 500);
        AppUtils.handler.postDelayed(new CloseMenuAfterSyncTask(this), 1000);
    }

}
