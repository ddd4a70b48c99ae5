/*
 * Handles the server reply to creating a course. An "insert" object in the parsed reply is saved
 * to the shared exam records, and the fragment's activity sends a refresh broadcast. The form is
 * then closed by a back press on the host activity. A reply without that object shows a
 * sending-error toast, and byte replies are ignored.
 */
package app.lms;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import ir.apgol.charpayeriazi.R;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.net.ResponseHandler;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class NewCourseCallback extends ResponseHandler {

  public final NewCourseSubmitListener listener;

  public NewCourseCallback(NewCourseSubmitListener _listener, FragmentActivity context) {
    super(context);
    listener = _listener;
  }

  @Override
  public final void onBytes(byte[] response) {

  }

  @Override
  public final void onText(String response) {
    JSONObject rootJson = SyncController.parseJsonObject(response);
    JSONObject insertedJson = JsonUtils.getObject("insert", rootJson);

    // Unlike the edit reply, the inserted object is accepted without checking for a code.
    if (insertedJson != null) {
      BaseApplication.examRecords.saveRecord(null, insertedJson);
      listener.fragment.getActivity().sendBroadcast(new Intent("ir.raldaLia.messengerFragment.refresh_current_view"));
      listener.fragment.getHostActivity().onBackPressed();
      return;
    }
    BaseApp.showResourceToast(R.string.lms_error_sending_course);
  }
}
