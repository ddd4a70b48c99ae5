package calrizo.activities;

import android.app.Activity;
import android.content.Intent;

import app.core.SyncController;

import org.json.JSONObject;

public final class TokenRequestRunnable implements Runnable
{
    private final String responseText;
    private final TokenRequestCallback callback;

    public TokenRequestRunnable(TokenRequestCallback callback, String responseText) {
        this.callback = callback;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        JSONObject responseJson = SyncController.parseJsonObject(responseText);
        Intent resultIntent = new Intent();
        int resultCode;
        if(responseJson == null || !responseJson .has("Token"))
            resultCode = Activity.RESULT_CANCELED;
        else {
            resultIntent
                    .putExtra(callback.launcher.getPackageName(), responseJson .toString());
            resultCode = Activity.RESULT_OK;
        }
        callback.launcher.setResult(resultCode, resultIntent);
        callback.launcher.finish();
    }
}
