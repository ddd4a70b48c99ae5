/*
 * Base activity that turns picker results into a JSON map of file paths and reports them to
 * resultListener under the original request code. getUrisFromIntent is static and also serves
 * PickerActivity. Permission results are forwarded to the one-shot AppUtils.permissionRequest.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.core2.AppUtils;
import app.json.JsonUtils;
import app.permission.PermissionCallback;
import app.platform.UriResolver;
import org.json.JSONObject;

public abstract class UriPickerActivity extends FragmentActivity {

    public ResultListener resultListener;

    /**
     * onResult receives only non-empty path maps from the code here.
     */
    public abstract static interface ResultListener
    {
        public abstract void onResult(int requestCode, JSONObject data);
    }

    /**
     * Never returns null. A multi-selection ClipData takes priority over getData(). Each path is
     * both key and value, so duplicates collapse. Example: clips resolving to "/x", null and "/x"
     * give {"/x":"/x"}. Exceptions, such as a null intent, are swallowed, and entries gathered
     * before them are kept.
     */
    public static JSONObject getUrisFromIntent(Context context, Intent data)
    {
        final JSONObject empty = new JSONObject();
        JSONObject dataset = new JSONObject();

        try {
            ClipData clip = data.getClipData();
            if (clip != null)
            {
                Uri[] uris = new Uri[clip.getItemCount()];

                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris[i] = clip.getItemAt(i).getUri();
                }

                for (Uri uri: uris)
                {
                    String path = UriResolver.getPath(context, uri);

                    if (path == null) continue;

                    dataset = JsonUtils.put(dataset, path, path);
                }
            }else{
                Uri uri = data.getData();
                String path = UriResolver.getPath(context, uri);

                if (path != null)
                {
                    dataset = JsonUtils.put(dataset, path, path);
                }
            }
        } catch (Exception ignored) {}

        return dataset.length() >= 1 ? dataset : empty;
    }

    /**
     * Clears AppUtils.permissionRequest after forwarding, so each request is answered at most
     * once.
     */
    @Override
    public void onRequestPermissionsResult(int permissionRequestCode,
                                              String[] permissions,
                                                  int[] grantResults)
    {
        PermissionCallback permissionRequest = AppUtils.permissionRequest;
        if (permissionRequest != null) {
            permissionRequest.onPermissionsResult(permissionRequestCode, permissions, grantResults);
        }

        AppUtils.permissionRequest = null;
    }

    @Override @SuppressLint("SuspiciousIndentation") public void
            onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or empty picks are dropped silently, with no toast.
        if (resultCode == RESULT_OK)
        {
            JSONObject paths = getUrisFromIntent(this, data);
            if (paths.length() != 0)
            {
                if (this.resultListener != null)
                {
                    this.resultListener.onResult(requestCode, paths);
                }
            }
        }
    }
}
