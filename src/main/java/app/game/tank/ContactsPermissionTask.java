package app.game.tank;

import android.provider.ContactsContract;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.social.ContactsManager;

import veldenia.CharPayeGameRouter;

public final class ContactsPermissionTask implements Runnable {
    public final CharPayeGameRouter router;

    public ContactsPermissionTask(CharPayeGameRouter router) {
        this.router = router;
    }

    @Override
    public void run() {
        BaseApplication.contactsStore.contactsSync.start();
        // Watches the contacts URI and its descendants; every run registers another observer, and
        // none is removed here.
        router.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, new ContactsManager.ContactsObserver());
        BaseApp.toast("Syncing Contacts , Please Wait !");
    }
}
