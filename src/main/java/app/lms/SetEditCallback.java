/*
 * Handles the server reply to a set edit. The reply's "update" object must carry a code; otherwise
 * an error toast is shown and the form stays open. On success, any ConfigStore entry under that
 * code is removed, the updated record is saved, a refresh broadcast is sent and the screen goes
 * back.
 */
package app.lms;

import android.content.Intent;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.data.ConfigStore;
import app.net.ResponseHandler;
import app.json.JsonUtils;

public final class SetEditCallback extends ResponseHandler {
    private final SetEditClickListener listener;


    public SetEditCallback(SetEditClickListener listener, androidx.fragment.app.FragmentActivity activity) {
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

        JSONObject updatedJson = JsonUtils.getObject("update", SyncController.parseJsonObject(text));
        String setId = BaseDatabase.getCode(updatedJson);
        if (updatedJson == null || setId == null) {
            BaseApp.toastResource(R.string.lms_error_editing_set);
            return;
        }

        // The ConfigStore entry is removed before the record is saved and views are refreshed.
        ConfigStore.removeRecord(setId);


        BaseApplication.examRecords.saveRecord(null, updatedJson);
        // Same refresh intent as the lesson callback, sent after the save so refreshed views read
        // the updated set.
        listener.fragment.getActivity().sendBroadcast(new Intent("ir.raldaLia.messengerFragment.refresh_current_view"));
        listener.fragment.getHostActivity().onBackPressed();


    }

}
