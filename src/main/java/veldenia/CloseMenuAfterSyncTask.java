package veldenia;

/**
 * Hides the slidingMenu after the contacts sync.
 *
 * @see ContactsSyncTask#run()
 */
public final class CloseMenuAfterSyncTask implements Runnable {

    public final ContactsSyncTask contactsSyncTask;

    public CloseMenuAfterSyncTask(ContactsSyncTask contactsSyncTask) {
        this.contactsSyncTask = contactsSyncTask;
    }

    @Override
    public final void run() {
        // Scheduled at 1000 ms, so it runs after OpenContactsTask at 500 ms.
        contactsSyncTask.router.slidingMenu.toggle();
    }

}
