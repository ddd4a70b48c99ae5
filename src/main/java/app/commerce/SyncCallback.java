/*
 * Parses the reply text as JSON and hands it to SyncService.applySyncData; byte replies are
 * ignored.
 */
package app.commerce;

import raldalia.SyncService;

import app.json.JsonUtils;
import app.net.ResponseHandler;

public final class SyncCallback extends ResponseHandler {
    @Override
    public final void onText(String response) {
        SyncService.applySyncData(JsonUtils.toJsonObject(response));
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
