package calrizo.activities;

import app.core2.AppUtils;
import app.net.ResponseHandler;

public final class TokenRequestCallback  extends ResponseHandler
{
    final Launcher launcher;

    public TokenRequestCallback(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public void onText(String response) {
        AppUtils.handler.postDelayed(new TokenRequestRunnable(this, response), 400);
    }

    @Override
    public void onBytes(byte[] response) {

    }
}
