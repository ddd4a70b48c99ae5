package veldenia;

/**
 * Opens the game fragment.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class ShowGameTask implements Runnable {

    public final RouteClickListener listener;

    public ShowGameTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Goes by route name, like the first screen in onCreate.
        listener.router.showFragmentByName("RiaziGame");
    }

}
