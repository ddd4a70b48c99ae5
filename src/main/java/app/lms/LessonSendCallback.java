/*
 * Handles the server reply to a new-lesson request. It reads the reply's "insert" object. If that
 * object is missing, an error toast is shown and the form stays open. Otherwise the lesson is
 * saved locally, a refresh broadcast is sent and the screen goes back.
 */
package app.lms;

import android.content.Intent;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;
import app.json.JsonUtils;

public final class LessonSendCallback extends ResponseHandler {
    private final SendClickListener listener;


    public LessonSendCallback(SendClickListener listener, androidx.fragment.app.FragmentActivity activity) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Binary replies are ignored; only text replies are handled.
     */
    @Override
    public final void onBytes(byte[] bytes) {

    }

    @Override
    public final void onText(String text) {
        JSONObject json = JsonUtils.getObject("insert", SyncController.parseJsonObject(text));
        if (json == null) {
            BaseApp.showResourceToast(R.string.lms_error_sending_lesson);
        } else {
            // The record is saved before the refresh broadcast so that refreshed views can already
            // find the new lesson.
            BaseApplication.examRecords.saveRecord(null, json);
            listener.fragment.getActivity().sendBroadcast(new Intent("ir.raldaLia.messengerFragment.refresh_current_view"));
            listener.fragment.getHostActivity().onBackPressed();
        }
    }

}
