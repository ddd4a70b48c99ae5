package veldenia;

/**
 * Closes the sliding menu after the chats activity has been started.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class CloseMenuAfterChatsTask implements Runnable {

    public final RouteClickListener listener;

    public CloseMenuAfterChatsTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs 500 ms after RouterTempMessenger is started from the Chats route.
        listener.router.slidingMenu.toggle();
    }

}
