package veldenia;

import app.pages.AboutFragment;

/**
 * Opens the about page layout.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class OpenAboutTask implements Runnable {

    public final RouteClickListener listener;

    public OpenAboutTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The title comes from getRouteTitle, so it matches the About_us route title.
        listener.router.showFragmentWithTitle(new AboutFragment(), listener.router.getRouteTitle("About_us"));
    }

}
