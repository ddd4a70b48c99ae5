/*
 * Shows the locally stored cart and keeps it synced with the server. onResume registers a receiver
 * for the cart-changed broadcast and sends one at once with the noDialog flag. Each broadcast
 * starts a CartSyncTask, which may count down 3, 2, 1 in the action bar and then uploads the cart
 * items, redrawing the list from onJson. lastTick holds the start time of the newest task, and an
 * older task stops once it sees a newer value. refreshCart draws one CartItemView per stored
 * product with a positive quantity, or an empty message with purchasing disabled.
 */
package app.commerce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.core.BaseApplication;
import app.core.LayoutFragment;
import app.core.SyncController;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.DialogUtils;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public abstract class CartFragment extends LayoutFragment {
    public LinearLayout productHolder;
    public JSONObject cart;
    public Button purchaseButton;

    /**
     * It is non-null only between onResume and onPause; onResume takes null as the sign to
     * register again.
     */
    public BroadcastReceiver cartReceiver = null;
    @Override
    public final void onPause() {
        super.paused = true;
        super.onPause();
        if (cartReceiver != null) {
            // Unregistered on pause, so no sync starts while the fragment is paused.
            unregisterReceiverSafe(cartReceiver);
            cartReceiver = null;
        }
    }
    @Override
    public final void onResume() {
        if (cartReceiver == null) {
            cartReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast overwrites lastTick, which drops any earlier task that is
                    // still counting down.
                    lastTick = AppUtils.currentTimeSeconds();
                    CartSyncTask task = new CartSyncTask();
                    task.startTime = lastTick;
                    task.showDialog = !intent.hasExtra("noDialog");
                    // The current title is kept so it can be restored after the countdown
                    // overwrites it. During an earlier task's countdown the bar shows "3s" to
                    // "1s", so the title that task kept is taken over.
                    String title = getHostActivity().getActionBar().getTitle().toString();
                    task.title = lastTask != null && title.matches("[123]s") ? lastTask.title : title;
                    lastTask = task;
                    task.run();
                }
            };
            registerReceiverSafe(cartReceiver, new IntentFilter("ir.raldaLia.commerce.cart.changed"));
            // The immediate broadcast carries noDialog, so the first sync after a resume runs at
            // once, with no countdown and no dialog.
            Intent intent = new Intent("ir.raldaLia.commerce.cart.changed").putExtra("noDialog", 1);
            getHostActivity().sendBroadcast(intent);
        }
        super.onResume();
        try {
            // The list is drawn from the local cart right away, before that sync replies; an
            // IOException is rethrown unchecked.
            refreshCart();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * While counting, it reposts itself once per second; startTime ties it to the broadcast that
     * created it.
     */
    public final class CartSyncTask implements Runnable {
        public long startTime = 0;
        public boolean showDialog = true;
        public String title;
        @Override
        public final void run() {
            // For example, broadcasts at seconds 100 and 101 give tasks A and B. When A runs again
            // it sees 100 against a lastTick of 101 and stops, so only B counts down and sends.
            if (startTime != lastTick) return;

            // Elapsed whole seconds pick the step: 0 shows 3s, 1 shows 2s, 2 shows 1s, and from 3
            // on the request is sent.
            long timePassed = AppUtils.currentTimeSeconds() - startTime;

            // counts down in the action bar before the sync starts
            if (showDialog && timePassed == 0) {
                getHostActivity().getActionBar().setTitle("3s");
                AppUtils.handler.postDelayed(this, 1000L);
                return;
            } else if (showDialog && timePassed == 1) {
                getHostActivity().getActionBar().setTitle("2s");
                AppUtils.handler.postDelayed(this, 1000L);
                return;
            } else if (showDialog && timePassed == 2) {
                getHostActivity().getActionBar().setTitle("1s");
                AppUtils.handler.postDelayed(this, 1000L);
                return;
            }

            ProgressDialogBuilder dialog = new ProgressDialogBuilder(getHostActivity());
            dialog.setMessage("Syncing Cart Items");
            // Without showDialog no countdown ran, so the title was never changed; the dialog is
            // dropped and the title is left alone.
            if (!showDialog) {
                dialog = null;
            } else {
                // Restores the title that was saved before the countdown.
                getHostActivity().getActionBar().setTitle(title);
            }

            ResponseHandler callbacks = new ResponseHandler() {
                @Override
                public void onText(String response) {

                }
                // A JSON reply redraws the cart from local storage, while onText and onBytes
                // ignore the reply.
                @Override
                public void onJson(JSONObject json) throws IOException {
                    refreshCart();
                }
                @Override
                public void onBytes(byte[] data) {
                }
            };
            String url = CommerceUrls.buildSyncUrl("User/Cart/Sync");

            JSONObject cart = BaseApplication.offlineSync.getCart();
            // Only the items[] array of the stored cart is sent, and a missing cart is sent as
            // null.
            cart = cart != null ? JsonUtils.getArray(cart, "items[]") : cart;

            RequestTask task = SyncController.createJsonTask(new CartSyncHandler(callbacks));
            task.setParams(cart);
            if (dialog != null) task.dialog = dialog;
            task.execute(url);
        }
    }
    /**
     * It is -1 before any broadcast and is reset in onViewInflated, so a task started before the
     * view was rebuilt no longer matches it and stops at its next run.
     */
    public long lastTick = -1;
    /**
     * Only its saved title is used, by the next task, while the bar still shows a countdown label.
     */
    public CartSyncTask lastTask;

    public final void refreshCart() throws IOException {
        productHolder.removeAllViews();
        // Re-enabled on every redraw, and disabled again below if no row is drawn.
        purchaseButton.setEnabled(true);

        cart = BaseApplication.offlineSync.getCart();
        // Cart keys are product ids and the values are quantities.
        String[] productIds = JsonUtils.keys(cart);

        if (cart != null && productIds != null) {
            for (String id : productIds) {
                JSONObject product = id != null ? BaseApplication.offlineSync.findByKey(id) : null;
                int quantity = JsonUtils.getInt(id, cart);
                // An id with no stored product, or with a quantity of zero or less, is skipped;
                // the quantity itself is not passed to the row.
                if (id == null || product == null || quantity <= 0) continue;

                productHolder.addView(new CartItemView(getHostActivity(), product));
            }
        }

        if (productHolder.getChildCount() == 0) {
            productHolder.addView(DialogUtils.createMessageView(getHostActivity(), R.string.str_shopping_cart_empty));
            purchaseButton.setEnabled(false);
        }
    }
    @Override
    public final int getLayoutResId() {
        return R.layout.fallon_com_commerce_fragment_cart_viewer;
    }

    @Override
    public final void onViewInflated() {
        productHolder = (LinearLayout) findView(R.id.LinProductHolder);
        purchaseButton = (Button) findView(R.id.BtnGoPurchaser);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs the network; offline, the tap only toasts.
                if (!AppUtils.isNetworkConnected()) {
                    BaseApp.toastResource(R.string.str_please_turn_on_internet);
                    return;
                }

                MainActivity activity = (MainActivity) getHostActivity();

                LayoutFragment current = activity.getCurrentFragment();
                // Inside a CommerceFragment the purchaser screen opens in place; otherwise a
                // static flag is set and the home fragment is shown.
                if (current instanceof CommerceFragment) {
                    CommerceFragment root = ((CommerceFragment) current);
                    root.showRouter(root.getPurchaserRouter(), "purchaser_view");
                } else {
                    MainActivity.purchaserView = true;
                    activity.showFragment(activity.getHomeFragment());
                }
                activity.getActionBar().setTitle(R.string.str_checkout_cart);
            }
        });

        // A loading view fills the holder until refreshCart replaces it.
        View loadingView = getInflater().inflate(R.layout.fallon_view_loading, null);

        productHolder.removeAllViews();
        productHolder.addView(loadingView);

        lastTick = -1;
    }
}
