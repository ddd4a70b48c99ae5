package ui;

import android.content.Context;
import android.content.Intent;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import raldalia.activities.Registeration;

/**
 * Handles the reply to the one-time code sent from the registration screen. A reply with
 * login:true marks the user as logged in, stores the account and profile it carries, loads them
 * (fetching a missing profile) and restarts the app through the launcher; any other reply shows its message and lets the user send again.
 */
public final class OtpCodeHandler extends ResponseHandler {
    public final Registeration activity;

    public OtpCodeHandler(Registeration activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onText(String text) {
        JSONObject json = SyncController.parseJsonObject(text);
        if (json != null && JsonUtils.getBoolean("login", json)) {
            FileStorage.writeInternalText("log.dat", "1");
            BaseApp.saveLong(activity.otpRequestKey, 0L);
            BaseApplication.remoteSync.updateFrom(json);
            BaseApplication.remoteSync.initialize();
            Intent intent = new Intent(activity, BaseApplication.splashActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        String message = JsonUtils.getString("message", json);
        if (message != null) BaseApp.toast(message);
        else BaseApp.toastResource(R.string.str_action_faild);
        activity.sendOtpButton.setEnabled(true);
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
