/*
 * Parses a cart sync reply, saves the cart to the offline store and then passes the reply on to an
 * optional next handler. An "empty" key clears the saved cart and a "cart" key stores its string.
 * Text that is no JSON object saves nothing.
 */
package app.commerce;

import java.io.IOException;

import app.core.BaseApplication;
import app.core.SyncController;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import org.json.JSONObject;

public final class CartSyncHandler extends ResponseHandler {

    public final ResponseHandler nextHandler;

    public CartSyncHandler(ResponseHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public final void onText(String text) throws IOException {
        final JSONObject json = SyncController.parseJsonObject(text);
        if (json == null) {
            // A reply that is no JSON object still ends the load: the next handler gets null.
            if (nextHandler != null) {
                nextHandler.onJson(null);
            }
        } else {
            // The "empty" check comes first, so a reply holding both keys clears the cart instead
            // of saving it.
            if (json.has("empty")) {
                BaseApplication.offlineSync.saveCart(null, "");
            } else if (json.has("cart")) {
                final String cartJson = JsonUtils.getString("cart", json);
                BaseApplication.offlineSync.saveCart(null, cartJson);
            }
            if (nextHandler != null) {
                nextHandler.onJson(json);
            }
        }
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
