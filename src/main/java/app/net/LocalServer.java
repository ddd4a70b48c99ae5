package app.net;

import android.app.Activity;

import app.data.RequestTask;

import java.io.File;

/**
 * Local server serving a single file
 */
public final class LocalServer {

    /**
     * The current {@link ServerInstance}
     */
    public static ServerInstance currentServer = null;
    
    /**
     * Callback receiving the URL of the served file
     */
    public interface UrlListener {
        public void onUrlReady(String url);
    }

    /**
     * Replaces the shared instance and returns at once, before the socket is bound. The URL
     * reaches the callback later, on the UI thread; a host or port that fails gives no call.
     */
    public static LocalServer start(final Activity activity, final String tempDirectory, RequestTask task, final String host, final UrlListener callback) {

        currentServer = new ServerInstance(new File(tempDirectory), task);

        new Thread(new ServerStarter(host, activity, callback)).start();

        return new LocalServer(currentServer);
    }
    
    /**
     * Also overwrites the static instance, so all LocalServer objects share one server.
     */
    public LocalServer(ServerInstance server) {
        currentServer = server;
    }
}
