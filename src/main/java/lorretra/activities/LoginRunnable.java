/*
 * Checks the login reply. If the "login" flag is true, it writes "1" to internal file log.dat and
 * recreates the launcher; otherwise it shows the failure toast.
 */
package lorretra.activities;

import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.FileStorage;
import ir.apgol.charpayeriazi.R;
import org.json.JSONObject;

public final class LoginRunnable implements Runnable {

    public final LoginCallback callback;

    public final String text;

    public LoginRunnable(LoginCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final void run() {
        JSONObject response = SyncController.parseJsonObject(text);

        // A reply that parseJsonObject rejects is null here, so the null check sends it to the
        // failure toast.
        boolean loginViaToken = JsonUtils.getBoolean(
                "login", response);

        if (response != null && loginViaToken)
        {
            FileStorage.writeInternalText("log.dat", "1");
            callback.launcher.recreate();
        }else{
            BaseApp.toastResource(R.string.str_action_faild);
        }
    }
}
