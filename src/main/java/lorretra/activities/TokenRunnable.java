/*
 * Finishes the launcher with a result. It returns RESULT_OK with the parsed JSON text when the
 * reply has a "Token" key, and RESULT_CANCELED with an empty intent otherwise.
 */
package lorretra.activities;

import android.app.Activity;
import android.content.Intent;
import app.core.SyncController;
import org.json.JSONObject;

public final class TokenRunnable implements Runnable {

    public final TokenCallback tokenCallback;

    public final String text;

    public TokenRunnable(TokenCallback tokenCallback, String text)
    {
        this.tokenCallback = tokenCallback;
        this.text = text;
    }

    @Override
    public final void run()
    {
        JSONObject response = SyncController.parseJsonObject(text);
        Intent activityIntent = new Intent();

        TokenCallback callback = this.tokenCallback;
        if (response != null && response.has("Token"))
        {
            // The extra's key is the app's package name. Its value is the parsed object's text,
            // not the raw reply.
            activityIntent.putExtra(callback.launcher.getPackageName(), response.toString());
            callback.launcher.setResult(Activity.RESULT_OK, activityIntent);
        }else{
            callback.launcher.setResult(Activity.RESULT_CANCELED, activityIntent);
        }

        callback.launcher.finish();
    }
}
