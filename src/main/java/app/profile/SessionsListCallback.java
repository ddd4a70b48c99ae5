/*
 * Extracts the "sessions" object from a JSON reply and hands it to the wrapped handler through
 * onJson. When no sessions object is found, the wrapped handler gets an empty object instead, so a
 * non-null handler is called exactly once per reply.
 */
package app.profile;

import android.content.Context;

import app.core.SyncController;

import java.io.IOException;

import app.json.JsonUtils;

import org.json.JSONObject;

import app.net.ResponseHandler;

public final class SessionsListCallback extends ResponseHandler {
    /**
     * May be null, in which case the result is simply dropped.
     */
    public final ResponseHandler callback;

    public SessionsListCallback(Context context, ResponseHandler callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public final void onText(String response) throws IOException {
        final JSONObject data = SyncController.parseJsonObject(response);
        final JSONObject sessions = JsonUtils.getObject("sessions", data);
        if (sessions == null) {
            UserSync.sessionUrl("list");
            if (callback != null) {
                // Callers receive an empty object, never null, when the sessions are missing.
                callback.onJson(new JSONObject());
            }
            return;
        }
        if (callback != null) {
            callback.onJson(sessions);
        }
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }
}
