/*
 * Stores a mall subjects reply as JSON text in the offline store and then broadcasts a subjects
 * update intent. Text that is no JSON object is neither saved nor broadcast.
 */
package app.commerce;

import android.content.Context;
import android.content.Intent;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import org.json.JSONObject;

public final class MallSubjectsHandler extends ResponseHandler {

    public MallSubjectsHandler(Context context) {
        super(context);
    }

    @Override
    public final void onText(String text) {
        final JSONObject subjects = SyncController.parseJsonObject(text);
        if (subjects == null) {
            final String url = CommerceUrls.getJsonPath("mall_subjects");
        } else {
            // Saving comes before the broadcast, so receivers that reload already find the new
            // subjects.
            BaseApplication.offlineSync.saveMallSubjects(subjects.toString());
            BaseApp.broadcastIntent(null, new Intent("ir.fallon.Commerce.subjectsupdate"));

        }
    }

    @Override
    public final void onBytes(byte[] bytes) {

    }
}
