/*
 * Starts the Contacts activity, using the router held by the ContactsSyncTask as the Context;
 * ContactsSyncTask posts this task 500 ms after a sync begins.
 */
package veldenia;

import android.content.Intent;

import calrizo.activities.Contacts;

/**
 * Opens the Contacts activity.
 *
 * @see ContactsSyncTask#run()
 */
public final class OpenContactsTask implements Runnable {

    public final ContactsSyncTask contactsSyncTask;

    public OpenContactsTask(ContactsSyncTask contactsSyncTask) {
        this.contactsSyncTask = contactsSyncTask;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(contactsSyncTask.router, Contacts.class);
        contactsSyncTask.router.startActivity(intent);
    }

}
