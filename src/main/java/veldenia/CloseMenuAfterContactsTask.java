package veldenia;

/**
 * Closes the sliding menu after the Contacts activity has been started.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class CloseMenuAfterContactsTask implements Runnable {

    public final RouteClickListener listener;

    public CloseMenuAfterContactsTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs 1000 ms after Contacts is started, only when READ_CONTACTS was already held.
        listener.router.slidingMenu.toggle();
    }

}
