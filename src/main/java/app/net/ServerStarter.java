/*
 * Binds the shared ServerInstance's socket on a background thread, then hands control to the UI
 * thread. On success the UI task starts the instance on its own thread, marks it running and
 * passes the callback a URL ending in the served file's name. A bind failure is logged and ends
 * the run with no callback.
 */
package app.net;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

/**
 *Starts local server
 */
public final class ServerStarter implements Runnable {

    public final String host;
    public final Activity activity;
    public final LocalServer.UrlListener callback;

    public ServerStarter(String host, Activity activity, LocalServer.UrlListener callback) {

        this.host = host;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {

        // Reads the static instance that start set before starting this thread.
        ServerInstance server = LocalServer.currentServer;

        try {
            byte[] address = InetAddress.getByName(host).getAddress();
            // A backlog of 0 makes ServerSocket use its default queue length. A port of 0 asks the
            // system for a free one, which is why the bound port is read back below.
            server.serverSocket = new ServerSocket(server.port, 0, InetAddress.getByAddress(address));
            server.serverSocket.setSoTimeout(10000);
            server.port = server.serverSocket.getLocalPort();

            String url = "http://" + server.serverSocket.getInetAddress().getHostAddress() + ":" + server.port;
            Log.e("g3.d", "Server started at " + url);

        } catch(UnknownHostException e) {
            Log.e("g3.d", "Error UnknownHostException server", e);
            return;
        } catch(IOException e) {
            Log.e("g3.d", "Error IOException server", e);
            return;
        }

        Runnable startTask = new Runnable() {
            public void run(){

                LocalServer.currentServer.thread = new Thread(LocalServer.currentServer);
                LocalServer.currentServer.thread.start();
                LocalServer.currentServer.running = true;

                callback.onUrlReady("http://" + LocalServer.currentServer.serverSocket.getInetAddress().getHostAddress() + ":"
                        + LocalServer.currentServer.port + "/" + LocalServer.currentServer.file.getName());
            }
        };

        activity.runOnUiThread(startTask);

    }
}
