package app.data;

import app.core2.BaseApp;

/**
 * Ends the app through BaseApp.exitApp with a null argument.
 */
public final class ExitAppRunnable implements Runnable {
    @Override
    public final void run() {
        BaseApp.exitApp(null);
    }
}
