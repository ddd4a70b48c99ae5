package app.sync;

import android.content.Context;

import app.core.SyncController;
import app.net.ResponseHandler;

import java.io.IOException;

/**
 * Reply to Stats/Against: hands the parsed reply (null when there is none) to the caller's handler.
 */
public final class GameStateNotifier extends ResponseHandler {
    public final ResponseHandler handler;
    public final String gameName, opponent, url;

    public GameStateNotifier(Context context, ResponseHandler handler, String gameName, String opponent, String url) {
        super(context);
        this.handler = handler;
        this.gameName = gameName;
        this.opponent = opponent;
        this.url = url;
    }

    @Override
    public void onText(String text) throws IOException {
        handler.onJson(SyncController.parseJsonObject(text));
    }

    @Override
    public void onBytes(byte[] bytes) {
    }
}
