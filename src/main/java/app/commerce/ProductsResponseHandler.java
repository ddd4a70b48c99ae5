/*
 * Saves each entry of a reply's "products" object as a record in the offline store, then hands the
 * unchanged text to a next handler. When no product keys come back, the text goes to a fallback
 * handler instead.
 */
package app.commerce;

import java.io.IOException;

import app.core.BaseApplication;
import app.core.SyncController;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import org.json.JSONObject;

public final class ProductsResponseHandler extends ResponseHandler {

    public final ResponseHandler fallbackHandler;
    public final ResponseHandler nextHandler;

    public ProductsResponseHandler() {
        fallbackHandler = null;
        nextHandler = null;
    }

    @Override
    public final void onText(String text) throws IOException {
        final JSONObject json = SyncController.parseJsonObject(text);
        final JSONObject productsObject = JsonUtils.getObject("products", json);
        final String[] productCodes = JsonUtils.keys(productsObject);
        // A null key array sends the original text on unchanged, with nothing saved.
        if (productCodes == null) {
            if (fallbackHandler != null) {
                fallbackHandler.onText(text);
            }
        } else {
            // Each product is saved on its own, read by its key inside products; the next handler
            // gets the raw text, not the parsed object.
            for (final String productCode : productCodes) {
                final JSONObject product = JsonUtils.getObject(productCode, productsObject);
                BaseApplication.offlineSync.saveJsonRecords(null, product);
            }
            if (nextHandler != null) {
                nextHandler.onText(text);
            }
        }
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
