package app.data;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.net.HttpRequest;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

/**
 * Runs one request of {@link #request} in the background: GET, or a form POST when params or post
 * data are given, or a multipart POST when files are given. execute(url), execute(url, postData),
 * execute(url, localPath) for a download with a saveCallback, execute(url, field, filePath) for an
 * upload. The session cookie goes through request.prepareRequest/onResponse. Mode 1 (JSON) and 2
 * (HTML) hand the reply text to handler.onText, mode 3 hands the bytes to handler.onBytes. A failed
 * request gives HttpRequest.errorJson text (modes 1, 2) or null bytes (mode 3).
 */
public class RequestTask extends AsyncTask<String, Integer, Object> {

    public HttpRequest request;
    public int mode = 1;
    public ResponseHandler handler;
    public ResponseHandler responseHandler;
    /** Mode 3 with a local path: gets the bytes after they were written there. */
    public ResponseHandler saveCallback;
    /** Broadcast with the extra "progress" (percent) while a download runs. */
    public Intent progressIntent;
    public ProgressDialogBuilder progressDialog;
    public ProgressDialogBuilder dialog;
    public ProgressDialogBuilder progressBuilder;
    public ProgressDialogBuilder dialogBuilder;
    public View progressView;
    public JSONObject params;
    public JSONObject files;
    public String url;

    public final void setParams(JSONObject params) {
        this.params = params;
    }

    /** Parts of a multipart POST: a value naming an existing file is sent as that file. */
    public final void setFiles(JSONObject files) {
        if (this.files == null) {
            this.files = files;
            return;
        }
        for (String key : JsonUtils.keys(files)) {
            this.files = JsonUtils.put(this.files, key, JsonUtils.get(key, files));
        }
    }

    public final void setProgressBar(ProgressBar bar) {
        progressView = bar;
    }

    public final void setProgressView(View view) {
        progressView = view;
    }

    public final String getUrl() {
        return url;
    }

    private ProgressDialogBuilder progress() {
        if (progressDialog != null) return progressDialog;
        if (dialog != null) return dialog;
        if (progressBuilder != null) return progressBuilder;
        return dialogBuilder;
    }

    private ResponseHandler target() {
        return handler != null ? handler : responseHandler;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialogBuilder builder = progress();
        if (builder != null && !builder.isShowing()) {
            builder.show();
        }
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(String... args) {
        url = args[0];
        String post = null, localPath = null, field = null, filePath = null;
        if (args.length >= 3) {
            field = args[1];
            filePath = args[2];
        } else if (args.length == 2) {
            if (mode == 3 && saveCallback != null) localPath = args[1];
            else post = args[1];
        }
        boolean multipart = filePath != null || (files != null && files.length() > 0);
        String body = post != null ? post : (params != null ? HttpRequest.toQueryString(params) : null);
        HttpURLConnection connection;
        try {
            // One request object serves every task, so its url and method are set and used at once.
            synchronized (request) {
                request.url = url;
                request.setMethod(multipart || body != null ? "POST" : "GET");
                connection = request.openConnection();
            }
            if (connection == null) throw new IOException("No connection: " + url);
            if (multipart) {
                writeMultipart(connection, field, filePath);
            } else if (body != null) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String cookie = connection.getHeaderField("Set-Cookie");
            request.onResponse(cookie == null ? null : cookie.split(";", 2)[0]);
            if (in == null) throw new IOException("HTTP " + code);
            int total = connection.getContentLength();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) return "cancel".getBytes();
                    data.write(buffer, 0, n);
                    if (mode == 3 && total > 0) publishProgress((int) (data.size() * 100L / total));
                }
            } finally {
                in.close();
            }
            byte[] bytes = data.toByteArray();
            if (mode != 3) return new String(bytes, StandardCharsets.UTF_8);
            if (localPath != null) FileStorage.writeBytes(localPath, bytes);
            return bytes;
        } catch (Exception e) {
            return mode == 3 ? null : HttpRequest.errorJson(e.getMessage(), "0");
        }
    }

    private void writeMultipart(HttpURLConnection connection, String field, String filePath) throws IOException {
        String boundary = "----RequestTask" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(8192);
        List<String[]> parts = new ArrayList<>();
        fields(params, parts);
        fields(files, parts);
        if (field != null) parts.add(new String[]{field, filePath});
        long total = 0, sent = 0;
        for (String[] part : parts) {
            File file = new File(part[1]);
            if (file.isFile()) total += file.length();
        }
        try (OutputStream out = connection.getOutputStream()) {
            for (String[] part : parts) {
                File file = new File(part[1]);
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(part[0]).append('"');
                if (file.isFile()) {
                    head.append("; filename=\"").append(file.getName())
                            .append("\"\r\nContent-Type: application/octet-stream");
                }
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                if (file.isFile()) {
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            publishProgress((int) (sent * 100 / total));
                        }
                    }
                } else {
                    out.write(part[1].getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Form fields as in HttpRequest.toQueryString: a "x[]" key with a JSON value gives x[a], x[b]. */
    private static void fields(JSONObject json, List<String[]> into) {
        if (json == null) return;
        for (String key : JsonUtils.keys(json)) {
            Object value = JsonUtils.get(key, json);
            JSONObject inner = key.indexOf("[]") >= 1 && value != null ? JsonUtils.parse(value.toString()) : null;
            if (inner != null) {
                for (String innerKey : JsonUtils.keys(inner)) {
                    Object innerValue = JsonUtils.get(innerKey, inner);
                    if (innerValue != null) into.add(new String[]{key.replace("[]", "[" + innerKey + "]"), innerValue.toString()});
                }
            } else if (value != null) {
                into.add(new String[]{key, value.toString()});
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int percent = values[0];
        if (progressView instanceof ProgressBar) ((ProgressBar) progressView).setProgress(percent);
        ProgressDialogBuilder builder = progress();
        if (builder != null) builder.setProgress(percent);
        if (progressIntent != null) {
            progressIntent.putExtra("progress", percent);
            BaseApp.broadcastIntent(null, progressIntent);
        }
    }

    private void finish() {
        ProgressDialogBuilder builder = progress();
        if (builder != null) builder.dismissDialogs();
        if (progressView != null) progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Object result) {
        finish();
        ResponseHandler target = target();
        if (mode == 3) {
            byte[] bytes = result instanceof byte[] ? (byte[]) result : null;
            if (saveCallback != null) saveCallback.onBytes(bytes);
            if (target != null) target.onBytes(bytes);
            return;
        }
        if (target == null) return;
        try {
            target.onText((String) result);
        } catch (IOException e) {
        }
    }

    @Override
    protected void onCancelled(Object result) {
        finish();
        ResponseHandler target = target();
        if (mode == 3 && target != null) target.onBytes("cancel".getBytes());
    }
}
