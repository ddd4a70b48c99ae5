package veldenia;

/**
 * Hides the slidingMenu after the settings activity has been started.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class CloseMenuAfterSettingsTask implements Runnable {

    public final RouteClickListener listener;

    public CloseMenuAfterSettingsTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs 1000 ms after the Settings activity is started.
        listener.router.slidingMenu.toggle();
    }

}
