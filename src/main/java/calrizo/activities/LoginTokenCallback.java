package calrizo.activities;

import app.core2.AppUtils;
import app.net.ResponseHandler;

public final class LoginTokenCallback extends ResponseHandler {

    final Launcher launcher;

    public LoginTokenCallback(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public void onText(String response) {
        AppUtils.handler.postDelayed(new LoginTokenRunnable(this, response), 400);
    }

    @Override
    public void onBytes(byte[] response) {

    }
}
