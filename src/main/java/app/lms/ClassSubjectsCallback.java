/*
 * Handles the class-subjects download. A reply that parses as a JSON object is written encrypted
 * to classes_subjects.xml in the LMS directory, the store reads it back, and a subjectsupdate
 * broadcast tells open LMS screens to refresh. Byte replies are ignored.
 */
package app.lms;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

public final class ClassSubjectsCallback extends ResponseHandler {
    public ClassSubjectsCallback(Context appContext) {
        super(appContext);
    }

    @Override
    public final void onText(String responseText) {
        JSONObject json = SyncController.parseJsonObject(responseText);
        if (json == null) {
            return;
        }
        LmsSyncStore store = BaseApplication.examRecords;
        String text = json.toString();
        String path = BaseApplication.storage.lmsDirName + "/classes_subjects.xml";
        // The file is written before loadClassSubjects runs, so that call finds it instead of
        // requesting it again.
        BaseApplication.storage.writeEncrypted(text, path);
        store.loadClassSubjects();
        Intent intent = new Intent("raldalia.Lms.subjectsupdate");
        BaseApp.broadcastIntent(null, intent);
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
