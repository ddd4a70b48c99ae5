/*
 * Handles the server reply to a course edit. If the parsed reply holds an "update" object with a
 * code, that object is saved to the shared exam records. The host activity then sends a refresh
 * broadcast and closes the edit screen with a back press. Any other reply shows an editing-error
 * toast, and byte replies are ignored.
 */
package app.lms;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import ir.apgol.charpayeriazi.R;

import app.core.BaseDatabase;
import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class EditCourseCallback extends ResponseHandler {

  public final EditCourseSubmitListener listener;

  public EditCourseCallback(EditCourseSubmitListener _listener, FragmentActivity context) {
    super(context);
    listener = _listener;
  }

  @Override
  public final void onBytes(byte[] response) {

  }

  @Override
  public final void onText(String response) {
    JSONObject rootJson = SyncController.parseJsonObject(response);
    JSONObject updatedJson = JsonUtils.getObject("update", rootJson);
    String optItemId = BaseDatabase.getCode(updatedJson);

    // Both the object and its code are required; a reply missing either is treated as a failure
    // and reaches the toast.
    if (updatedJson != null && optItemId != null) {
      BaseApplication.examRecords.saveRecord(null, updatedJson);
      listener.fragment.getHostActivity().sendBroadcast(new Intent("ir.raldaLia.messengerFragment.refresh_current_view"));
      listener.fragment.getHostActivity().onBackPressed();
      return;
    }
    BaseApp.toastResource(R.string.lms_error_editing_course);
  }
}
