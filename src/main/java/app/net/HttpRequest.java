/*
 * Builds GET or POST HttpURLConnections from the shared public fields and leaves the request
 * specifics to subclasses. Set url, method, timeout and cookie before openConnection, which
 * applies the user agent, method and timeouts, calls prepareRequest, and then adds the Cookie
 * header. Subclasses supply the user agent, prepareRequest and onResponse. toQueryString and
 * errorJson are static helpers that form-encode params and build an error JSON text.
 */
package app.net;

import android.annotation.SuppressLint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.data.StringUtils;
import app.json.JsonUtils;

/**
 * A class used for http Request
 */
@SuppressLint("DefaultLocale")
public abstract class HttpRequest {
    
    public static final JSONObject EMPTY_JSON = new JSONObject();
    /**
     * Joins non-null values, URL-encoded, as key=value pairs separated by &; null or empty params
     * give "". A key with "[]" has its value parsed as JSON and expanded. For example, "tags[]"
     * with {"a":1} gives "tags[a]=1".
     */
    public static String toQueryString(JSONObject params){

        if (params == null)
            return "";

        if (params.length() == 0)
            return "";

        String query = "";

        for (String key : JsonUtils.keys(params)) {

            Object rawValue = JsonUtils.get(key, params);

            // The "[]" must come after at least one character: "tags[]" is expanded, while "[]x"
            // falls to the plain branch and is sent as written.
            if (key.indexOf("[]") >= 1){

                JSONObject json = JsonUtils.parse(rawValue.toString());
                // A null parse result adds nothing for this key.
                if(json != null) {
                    for (String innerKey : JsonUtils.keys(json)) {

                        Object value = JsonUtils.get(innerKey, json);
                        if(value != null)
                            query = StringUtils.newBuilder(query)
                                    .append(key.replace("[]", "[" + innerKey + "]"))
                                    .append("=")
                                    .append(java.net.URLEncoder.encode(String.valueOf(value)))
                                    .append("&")
                                    .toString();
                    }
                }
            } else if (rawValue != null)
                query += key + "=" + java.net.URLEncoder.encode(String.valueOf(rawValue)) + "&";
        }

        if (query.startsWith("&"))
            query = query.substring(1);

        // Drops the separator left after the last pair, so "a=1&b=2&" becomes "a=1&b=2".
        if (query.endsWith("&"))
            query = query.substring(0, query.length() - 1);

        return query;
    }

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    public int timeout = 25000;
    public String cookie = "";
    public String url = null;
    public HttpURLConnection connection = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    public JSONObject params = null;
    public String method = "GET";
    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Initialize {@link HttpRequest} with default timeout
     */
    public HttpRequest() {
    }

    public final HttpURLConnection openConnection() {
        // Any exception is swallowed, so the result may be null or only partly configured.
        // prepareRequest runs after the base settings and before the Cookie header is added.
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();

            if (getUserAgent() != null) {

                connection.setRequestProperty("User-Agent", getUserAgent());
            }

            connection.setRequestMethod(method);
            connection.setDoInput(true);
            // Output is enabled only for POST, so a body can be written only in that mode.
            if (method.equals("POST"))
                connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            prepareRequest();
            connection.addRequestProperty("Cookie", cookie);
        } catch (Exception e) {}
        return connection;
    }
    public static String errorJson(String message, String code){

        // With a null message the given code is replaced by "404".
        if (message == null){
            message = "Unknown Error";
            code = "404";
        }
        // Double quotes become single quotes so the message cannot end the JSON string early. For
        // example, ("bad", "500") gives {"exec":false,"message":"bad","code":"500"}.
        message = message.replace("\"", "'");
        return ("{\"exec\":false,\"message\":\"" + message
                + "\",\"code\":\"" + code + "\"}");

    }
    public abstract void prepareRequest();
    public abstract void onResponse(String response);
    public abstract String getUserAgent();
    public final void setMethod(String method){
        if (method == null)
            return;
        String mode = method.toUpperCase();
        // Accepts GET or POST in any case and stores it upper-cased; null or any other method
        // leaves the current one.
        if (mode.equals("GET") || mode.equals("POST"))
            this.method = mode;
    }
}
