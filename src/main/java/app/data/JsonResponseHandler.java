/*
 * Adapts a text response to a JSON callback: the text is parsed and its "item" object is passed to
 * the wrapped handler's onJson. Responses without "item" are dropped, and byte responses are
 * ignored.
 */
package app.data;

import app.core.SyncController;

import app.net.ResponseHandler;

import app.json.JsonUtils;

import java.io.IOException;

import org.json.JSONObject;

public final class JsonResponseHandler extends ResponseHandler {
    public final ResponseHandler handler;

    public JsonResponseHandler(String url, ResponseHandler callback) {
        this.handler = callback;
    }

    @Override
    public final void onText(String response) throws IOException {
        JSONObject json = SyncController.parseJsonObject(response);
        JSONObject item = JsonUtils.getObject("item", json);
        if (item == null) {
            return;
        }
        handler.onJson(item);
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
