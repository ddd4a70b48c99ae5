/*
 * Receives the token reply and passes its text to TokenRunnable 400 ms later on AppUtils.handler.
 * Byte replies are ignored.
 */
package lorretra.activities;

import app.core2.AppUtils;
import app.net.ResponseHandler;

public final class TokenCallback extends ResponseHandler {

    public final Launcher launcher;

    public TokenCallback(Launcher launcher)
    {
        this.launcher = launcher;
    }

    @Override
    public final void onText(String text)
    {
        AppUtils.handler.postDelayed(new TokenRunnable(this, text), 400);
    }

    @Override
    public final void onBytes(byte[] bytes) {}
}
