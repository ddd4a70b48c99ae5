/*
 * Hosts a file picker and turns its result into a JSON object of resolved paths, which it hands to
 * resultListener with request code 66. Callers set resultListener and start the picker through
 * pickerLauncher, which onCreate registers. The result reaches onActivityResult on every API
 * level. Below API 31 that method handles it, and from 31 on the launcher callback does, so each
 * result is reported once. Permission results go to the one-shot AppUtils.permissionRequest.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.permission.PermissionCallback;
import org.json.JSONObject;

public class PickerActivity extends FragmentActivity {

    /**
     * Receives the path map. It may stay null, and then a successful pick is dropped without
     * notice.
     */
    public UriPickerActivity.ResultListener resultListener;
    public ActivityResultLauncher<Intent>   pickerLauncher;

    /**
     * Forwards the result to the pending AppUtils.permissionRequest, then clears it so a later
     * result can't reach a stale callback.
     */
    @Override public final void onRequestPermissionsResult(int permissionRequestCode,
                                                          String[] permissions, int[] grantResults)
    {
        PermissionCallback permissionRequest = AppUtils.permissionRequest;
        if (permissionRequest != null) {
            permissionRequest.onPermissionsResult(permissionRequestCode, permissions, grantResults);
        }

        AppUtils.permissionRequest = null;

        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // From API 31 on, results are handled by the registered launcher callback, which super
        // dispatches them to
        if (Build.VERSION.SDK_INT >= 31) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == RESULT_OK)
        {
            // Example: picking two files gives {"/a":"/a","/b":"/b"}. If no path can be resolved,
            // the object is empty and the pick is reported as a cancel.
            JSONObject paths = UriPickerActivity.getUrisFromIntent(this, data);

            if (paths.length() == 0)
            {
                BaseApp.toast("Selection Canceled");
            }else{
                if (this.resultListener != null)
                {
                    this.resultListener.onResult(66, paths);
                }
            }
        }

        // Here too super passes the result to the registered launcher, and the API check in its
        // callback keeps it from being reported twice.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PickerActivity activity = this;

        // Registration happens in onCreate because registerForActivityResult must be called before
        // the activity is started.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public final void onActivityResult(ActivityResult result) {


                        // Below API 31, results are handled in onActivityResult
                        if (Build.VERSION.SDK_INT >= 31 && result.getResultCode() == RESULT_OK)
                        {
                            JSONObject paths = UriPickerActivity
                                    .getUrisFromIntent(activity, result.getData());

                            if (paths.length() == 0)
                            {
                                BaseApp.toast("Selection Canceled");
                            }else{
                                if (activity.resultListener != null)
                                {
                                    activity.resultListener.onResult(66, paths);
                                }
                            }
                        }
                    }
        };

        this.pickerLauncher = registerForActivityResult(contract, callback);
    }
}
