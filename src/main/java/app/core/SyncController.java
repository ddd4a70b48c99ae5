/*
 * Builds server URLs, starts background downloads and keeps a cookie for URLs containing
 * BaseApplication.sessionToken. startDownload checks connectivity and takes the given RequestTask,
 * or a default one. It records the task in currentTask and attaches one of four response handlers,
 * chosen by whether post data and a caller handler exist. Each handler ends with a finish or abort
 * broadcast on the download-progress action. Those broadcasts and cancelDownload clear currentTask
 * when its URL matches. As an HttpRequest, prepareRequest loads the cookie from storage before a
 * request and onResponse stores a changed cookie back.
 */
package app.core;

import android.content.Intent;
import android.os.AsyncTask;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.data.AppStorage;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.net.HttpRequest;
import app.net.ResponseHandler;
import ir.apgol.charpayeriazi.R;
import java.io.File;

public abstract class SyncController extends HttpRequest {

    @Override
    public final String getUserAgent()
    {
        return "Android Dalvik;RaldaLia Sync Agent v1.0";
    }

    /**
     * Trims one leading and one trailing slash, removes every "//" pair, and puts the rest between
     * baseUrl and "/ui:json". Example: "/news/list/" becomes baseUrl + "/news/list/ui:json", while
     * "a//b" becomes "ab". A null endpoint throws.
     */
    public static String buildSyncUrl(String endpoint)
    {
        if (endpoint.startsWith("/"))
        {
            endpoint = endpoint.substring(1);
        }

        if (endpoint.endsWith("/"))
        {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }

        endpoint = endpoint.replaceAll("//","");
        endpoint = String.format("%s/%s/ui:json", BaseApplication.baseUrl, endpoint);

        return endpoint;
    }

    /**
     * Toasted by every download handler below when the response content is null.
     */
    public static String noConnectionMessage = "No Server Connection";

    public static String noResponseMessage = "No Server Response";

    /**
     * Same trimming as buildSyncUrl, but prefixed with htmlBaseUrl and ending in "ui:minimalhtml".
     */
    public static String buildMinimalHtmlUrl(String endpoint)
    {
        if (endpoint.startsWith("/"))
        {
            endpoint = endpoint.substring(1);
        }

        if (endpoint.endsWith("/"))
        {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }

        endpoint = endpoint.replaceAll("//","");
        endpoint = String.format("%s/%s/ui:minimalhtml", BaseApplication.htmlBaseUrl, endpoint);

        return endpoint;
    }

    /**
     * Unlike buildSyncUrl, does no trimming: "/x" yields filesUrl + "//x".
     */
    public static String buildAppUrl(String endpoint)
    {
        return String.format("%s/%s", BaseApplication.filesUrl, endpoint);
    }

    /**
     * Same format and base as buildAppUrl.
     */
    public static String buildServiceUrl(String endpoint)
    {
        return String.format("%s/%s", BaseApplication.filesUrl, endpoint);
    }

    /**
     * The task most recently started by startDownload, or null when none is tracked. It is read by
     * isDownloading and cleared by cancelDownload and by finish or abort broadcasts for its URL.
     */
    public static RequestTask currentTask;

    public static boolean isDownloading()
    {
        return currentTask != null;
    }

    /**
     * Set after the first no-network toast so repeated calls stay silent until a call finds the
     * network connected again.
     */
    public static boolean internetWarned = false;

    /**
     * A null url does nothing. Without a network, the call returns before any task is touched.
     */
    public static void startDownload(String url, String postData,
                                      RequestTask callback, ResponseHandler handler)
    {
        if (url == null) return;

        if (!AppUtils.isNetworkConnected())
        {
        if (internetWarned) { return; } else
        {
            internetWarned = true;

            BaseApp.toastResource(R.string.str_please_turn_on_internet);
            return;
        }
        }else{
            internetWarned = false;
        }

        // A null callback is replaced by a task on BaseApplication.defaultRequest.
        if (callback == null)
        {
            callback = createDefaultTask();
        }

        String sessionToken = BaseApplication.sessionToken;

        // With no session token set, the task keeps its own request.
        if (sessionToken != null)
        {
            int pass = url.indexOf(sessionToken);

            // Requests outside the session host get a request without cookie handling
            if (pass == -1) callback.request = new HttpRequest(url) {
                @Override public final String getUserAgent() { return null; }
                @Override public final void onResponse(String string) {}
                @Override public final void prepareRequest() {}
            };
        }

        // Mode 3 is forced even on a caller-supplied task, matching createDefaultTask.
        callback.mode = 3;

        // All three extras carry the URL. The finish and abort broadcasts use the same action and
        // the same link extra.
        final Intent progressIntent = new Intent("ir.fallon.download_progress");

        progressIntent.putExtra("link", url);
        progressIntent.putExtra("download_inprogress", url);
        progressIntent.putExtra("inprogress", url);

        callback.progressIntent = progressIntent;

        // Captured for the handlers, which send it in their broadcasts and compare it with
        // currentTask's URL.
        final String link = url;

        // Recorded before execution, so isDownloading is true from here until a broadcast or
        // cancelDownload clears it.
        currentTask = callback;

        // Handlers are picked from four cases: post data with a handler (here), GET with a
        // handler, post data without a handler, and a plain GET whose body is saved as a file.
        if (postData != null && handler != null)
        {
            callback.handler = new ResponseHandler(handler.context) {

                @Override
                public final void onText(String text) {

                }

                @Override
                public final void onBytes(byte[] content)
                {
                    // A body of exactly "cancel" aborts without a toast. A null body toasts
                    // noConnectionMessage and also aborts.
                    if (content != null &&
                            !new String(content).equals("cancel"))
                    {
                        org.json.JSONObject json =
                                JsonUtils.parse(new String(content));

                        // A "message" key in the parsed body counts as a server error and aborts.
                        // Otherwise the caller's handler gets the raw bytes before the finish
                        // broadcast.
                        String error = JsonUtils.getString("message", json);

                        if (error == null)
                        {
                            handler.onBytes(content);
                            sendFinishBroadcast(link);
                        }else{
                            sendAbortBroadcast(link);
                        }
                    }else{
                        if (content == null)
                        BaseApp.toast(noConnectionMessage);

                        sendAbortBroadcast(link);
                    }
                }
            };

            // The post data goes as the second task argument.
            callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, postData);
        }else if (postData == null && handler != null)
        {
            // Same checks as the branch above, for a request without post data.
            callback.handler = new ResponseHandler(handler.context) {
                @Override
                public final void onText(String text) {}

                @Override
                public final void onBytes(byte[] content)
                {
                    if (content != null &&
                            !new String(content).equals("cancel"))
                    {
                        org.json.JSONObject json =
                                JsonUtils.parse(new String(content));

                        String error = JsonUtils.getString("message", json);

                        if (error == null)
                        {
                            handler.onBytes(content);
                            sendFinishBroadcast(link);
                        }else{
                            sendAbortBroadcast(link);
                        }
                    }else{
                        if (content == null)
                        BaseApp.toast(noConnectionMessage);

                        sendAbortBroadcast(link);
                    }
                }
            };

            callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }else if (postData != null && handler == null)
        {
            // Without a caller handler the body is only checked, and success just broadcasts
            // finish.
            callback.handler = new ResponseHandler(BaseApp.appContext) {

                @Override
                public final void onText(String text) {

                }

                @Override
                public final void onBytes(byte[] content)
                {
                    if (content != null &&
                            !new String(content).equals("cancel"))
                    {
                        org.json.JSONObject json =
                                JsonUtils.parse(new String(content));

                        String error = JsonUtils.getString("message", json);

                        if (error == null)
                        {
                            sendFinishBroadcast(link);
                        }else{
                            sendAbortBroadcast(link);
                        }
                    }else{
                        if (content == null)
                        BaseApp.toast(noConnectionMessage);

                        sendAbortBroadcast(link);
                    }
                }
            };

            callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, postData);
        }else{
            // Plain download with no post data and no handler.
            callback.handler = new ResponseHandler(BaseApp.appContext) {
                @Override
                public final void onText(String data) {

                }

                @Override
                public final void onBytes(byte[] content)
                {
                    // The download of the last opened file has ended: its next Open opens it.
                    BaseListFragment.lastOpenedId = null;
                    if (content != null &&
                            !new String(content).equals("cancel"))
                    {
                        org.json.JSONObject json =
                                JsonUtils.parse(new String(content));

                        String error = JsonUtils.getString("message", json);

                        if (error == null)
                        {
                            // The body is saved under the URL's last path segment. Example:
                            // ".../files/a.pdf" is stored as "a.pdf" in the path from
                            // resolveFilePath. The finish goes out once the file is written.
                            File localFile = new File(link);
                            String fileName = localFile.getName();
                            String localPath =
                            BaseApplication.storage.resolveFilePath(fileName, null);

                            if (FileStorage.writeBytes(localPath, content)) sendFinishBroadcast(link);
                            else sendAbortBroadcast(link);
                        }else{
                            sendAbortBroadcast(link);
                        }
                    }else{
                        if (content == null)
                        BaseApp.toast(noConnectionMessage);

                        sendAbortBroadcast(link);
                    }
                }
            };

            callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    /**
     * Cancels only when url equals the tracked task's URL. Other URLs, a null URL or no tracked
     * task leave currentTask unchanged.
     */
    public static void cancelDownload(String url)
    {
        if (url != null && currentTask != null)
        {
            String link = currentTask.getUrl();
            if (link == null) return;

            if (!link.equals(url)) return;

            // currentTask is cleared directly here instead of by a broadcast.
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * A null or empty cookie is reloaded from storage.readPointXml(). If storage returns null, the
     * field keeps its old value, so a null cookie stays null.
     */
    @Override
    public final void prepareRequest()
    {
        String value = this.cookie == null ? "" : cookie;

        if (value.equals(""))
        {
            value = BaseApplication.storage.readPointXml();
        }

        if (value != null)
        {
            this.cookie = value;
        }
    }

    /**
     * When a session token is set, only responses for URLs containing it update the cookie. Null
     * content keeps the old cookie. Example: with old cookie "a", content "b" writes "b" encrypted
     * to usersDirName/pointFileName, while content "a" or null writes nothing.
     */
    @Override
    public final void onResponse(String content) {

        String sessionToken = BaseApplication.sessionToken;
        if (sessionToken != null)
        {
            int pass = this.url.indexOf(sessionToken);

            if (pass == -1) return;
        }

        String oldCookie = this.cookie == null ? "": cookie;
        if (content != null)
        {
            this.cookie = content;
        }

        String newCookie = (this.cookie != null ? this.cookie : "");
        if (!newCookie.equals(oldCookie))
        {
            AppStorage storage = BaseApplication.storage;

        String filePath = "%s/%s";

            filePath = String.format(filePath, storage.usersDirName,
                    storage.pointFileName);

            storage.writeEncrypted(this.cookie, filePath);
        }
    }

    /**
     * Drops currentTask first if it is this link's task, so isDownloading is already false when
     * receivers get the finish.
     */
    public static void sendFinishBroadcast(String link)
    {
        // The download of link has ended: it is no longer the one in progress.
        if (currentTask != null && link.equals(currentTask.getUrl())) currentTask = null;
        Intent intent = new Intent("ir.fallon.download_progress");

        intent.putExtra("link", link);
        intent.putExtra("download_finish", true);
        intent.putExtra("finish", true);

        BaseApp.broadcastIntent(null, intent);
    }

    /**
     * Mirrors sendFinishBroadcast, with abort extras in place of finish ones.
     */
    public static void sendAbortBroadcast(String link)
    {
        if (currentTask != null && link.equals(currentTask.getUrl())) currentTask = null;
        Intent intent = new Intent("ir.fallon.download_progress");

        intent.putExtra("link", link);
        intent.putExtra("download_abort", true);
        intent.putExtra("abort", true);

        BaseApp.broadcastIntent(null, intent);
    }

    /**
     * Uses BaseApplication.defaultRequest in mode 3, the same mode startDownload forces.
     */
    public static RequestTask createDefaultTask()
    {
        RequestTask task = new RequestTask();

        task.request = BaseApplication.defaultRequest;

        task.mode = 3;

        return task;
    }

    /**
     * A mode 1 task carrying the handler. createUploadTask returns the same kind of task.
     */
    public static RequestTask createJsonTask(ResponseHandler handler)
    {
        RequestTask task = new RequestTask();

        task.request = BaseApplication.defaultRequest;

        task.mode = 1;
        task.handler = handler;

        return task;
    }

    /** A JSON task for a file upload: execute(url, field, filePath) posts the file as multipart. */
    public static RequestTask createUploadTask(ResponseHandler handler)
    {
        return createJsonTask(handler);
    }

    /**
     * Built like createJsonTask, but in mode 2.
     */
    public static RequestTask createHtmlTask(ResponseHandler handler)
    {
        RequestTask task = new RequestTask();

        task.request = BaseApplication.defaultRequest;

        task.mode = 2;
        task.handler = handler;

        return task;
    }

    /**
     * Returns null for null, empty or brace-less text, and for anything that fails to parse.
     */
    public static org.json.JSONObject parseJsonObject(String content)
    {
        if (content == null) return null;
        if (content.length() == 0) return null;

        // Keeps the text from the first "{" to the last "}". Example: "ok {"a":1} end" parses as
        // {"a":1}.
        int left = content.indexOf("{");
        int right = content.lastIndexOf("}");

        if (left < 0 || right < 0) return null;

        content = content.substring(left, right + 1);

        try {
            org.json.JSONObject json =
                    new org.json.JSONObject(content);

            // An "exec" key works as a success flag, and only Boolean true passes. Example:
            // {"exec":true} is returned, while {"exec":false} and {"exec":"yes"} give null.
            if (!json.has("exec")) return json;

            if (json.has("exec")) if (
                    !(json.get("exec") instanceof Boolean)
                            || !json.getBoolean("exec")) return null;

            return json;
        } catch (Exception e) {}

        // Parse errors end here, including the case where the last "}" comes before the first "{"
        // and the cut text is empty.
        return null;
    }
}
