/*
 * Handles a single-course reply for the course code given at construction. The raw text goes to
 * the next callback first, whatever it holds. Only when the parsed object's code equals that
 * course code is it turned into a row and saved to the exam store's database. A courseupdate
 * broadcast then carries the code as CID_UPDATE, and LmsBaseActivity compares it with the open
 * course.
 */
package app.lms;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.net.ResponseHandler;
import app.net.SqliteHelper;

public final class CourseUpdateCallback extends ResponseHandler {
    private final ResponseHandler nextCallback;
    private final String cid;

    @Override
    public final void onText(String responseText) throws IOException {
        ResponseHandler callback = this.nextCallback;
        if (callback != null) {
            callback.onText(responseText);
        }
        JSONObject json = SyncController.parseJsonObject(responseText);
        String id = this.cid;
        if (json == null) {
            return;
        }
        // A reply for another course, or one without a code, is dropped here after it has been
        // forwarded.
        if (BaseDatabase.getCode(json) == null || !BaseDatabase.getCode(json).equals(id)) {
            return;
        }
        BaseDatabase store = BaseApplication.examRecords;
        SqliteHelper db = store.database;
        if (id != null) {
            JSONObject payload = ConfigStore.toRow(json);
            if (payload != null) {
                db.save(null, payload);
            }
        }
        Intent intent = new Intent("raldalia.Lms.courseupdate");
        intent.putExtra("CID_UPDATE", id);
        BaseApp.broadcastIntent(null, intent);
    }

    public CourseUpdateCallback(Context appContext, ComponentFragment.Loader.LoadCallback callback, String cid) {
        super(appContext);
        this.nextCallback = callback;
        this.cid = cid;
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
