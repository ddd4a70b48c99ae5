/*
 * Stores the questions of a reply and hands them on, indexed by code. A "failed" key sends
 * JsonUtils.createObject(1, "failed") to the next handler, and a missing "questions" array sends
 * an empty object. Otherwise every non-null question that has a code is saved to the exam store's
 * "questions" table and put into the index under its code. The next handler is optional at every
 * exit.
 */
package app.lms;

import android.content.Context;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.net.ResponseHandler;
import app.json.JsonUtils;

public final class QuestionsCallback extends ResponseHandler {
    private final ResponseHandler nextCallback;

    public QuestionsCallback(Context appContext, ResponseHandler callback, String ignored) {
        super(appContext);
        this.nextCallback = callback;
    }

    @Override
    public final void onText(String responseText) throws IOException {
        JSONObject root = SyncController.parseJsonObject(responseText);
        JSONArray questions = JsonUtils.getArray("questions", root);
        ResponseHandler callback = this.nextCallback;
        if (root != null && root.has("failed")) {
            if (callback != null) {
                callback.onJson(JsonUtils.createObject(1, "failed"));
            }
            return;
        }
        if (questions == null) {
            if (callback != null) {
                callback.onJson(new JSONObject());
            }
            return;
        }
        JSONObject index = new JSONObject();
        for (int i = 0; i <= questions.length() - 1; i++) {
            JSONObject question = JsonUtils.getObject(questions, i);
            String key = BaseDatabase.getCode(question);
            // Null entries and entries without a code are neither saved nor indexed.
            if (question == null || key == null) {
                continue;
            }
            BaseApplication.examRecords.saveRecord("questions", question);
            JsonUtils.put(index, key, question);
        }
        if (callback != null) {
            callback.onJson(index);
        }
    }

    @Override
    public final void onBytes(byte[] data) {
    }
}
