package app.net;

import android.content.Context;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Used for handling a response
 */
public abstract class ResponseHandler {

    /**
     * Stays null when the no-arg constructor is used. onJson does nothing unless overridden.
     */
    public Context context = null;
    public ResponseHandler(Context context) {
        this.context = context;
    }

    public ResponseHandler() {

    }

    /**
     * The server's response
     * @param json parsed as {@link JSONObject}
     * @throws IOException
     */
    public void onJson(JSONObject json) throws IOException {

    }

    /**
     * Server's response as text
     * @param text as string
     * @throws IOException
     */
    public abstract void onText(String text) throws IOException;

    /**
     * Server's response as binary data
     * @param bytes as byte array
     */
    public abstract void onBytes(byte[] bytes);


}
