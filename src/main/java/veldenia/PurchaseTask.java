package veldenia;

/**
 * Opens the purchase dialog.
 *
 * @see RouteClickListener#onItemClick(AdapterView, View, int, long)
 */
public final class PurchaseTask implements Runnable {

    public final RouteClickListener listener;

    public PurchaseTask(RouteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs 400 ms after the Purchase route tap, on the router activity.
        CharPayeHelper.showPurchaseDialog(listener.router);
    }

}
