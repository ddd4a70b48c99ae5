package calrizo.activities;

import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.FileStorage;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class LoginTokenRunnable implements Runnable {
    private final LoginTokenCallback callback;
    private final String responseText;

    public LoginTokenRunnable(LoginTokenCallback callback, String responseText) {
        this.callback = callback;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        JSONObject responseJson = SyncController.parseJsonObject(responseText);
        boolean login = JsonUtils.getBoolean("login", responseJson);
        if (responseJson != null && login) {
            FileStorage.writeInternalText("log.dat", "1");
            callback.launcher.recreate();
        } else {
            BaseApp.toastResource(R.string.str_action_faild);
        }
    }
}
