/*
 * Makes the messenger's network calls for leaving a chat and for changing a chat setting, plus the
 * URL prefixing both use. Each call builds its URL through buildSyncUrl, gives a SyncController
 * JSON task a progress dialog with no counter, and runs it. The inner handler parses the reply,
 * updates the local stores on success and only then calls the caller's handler. The UrlBuilder
 * overrides return null, and getTarget names the messenger section.
 */
package app.chat;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core.UrlBuilder;
import app.core2.BaseApp;
import app.data.RequestTask;
import app.json.JsonUtils;
import app.net.ProgressDialogBuilder;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

public final class ChatApi extends UrlBuilder {
    public static final int FLAG = 0;
    @Override
    public final String resolveUrl(String paramString) {
        return null;
    }

    @Override
    public final String buildPostUrl(String paramString) {
        return null;
    }

    @Override
    public final String buildGetUrl(String paramString) {
        return null;
    }

    /**
     * Strips one leading slash so the path joins "messenger/" cleanly: "/chats/x" and "chats/x"
     * both become "messenger/chats/x" before SyncController builds the URL. A null path throws
     * NullPointerException.
     */
    public static String buildSyncUrl(String path) {
        return SyncController.buildSyncUrl(("messenger/" + (path.startsWith("/") ? path.substring(1) : path)));
    }
    /**
     * Asks the server to take the user out of chatId. The handler's context hosts the progress
     * dialog, and the handler gets "ok" only after the local state is updated.
     */
    public static void leaveChat(String chatId, ResponseHandler handler) {
        String url = buildSyncUrl("chats/leave/item:" + chatId);
        ProgressDialogBuilder dialog = new ProgressDialogBuilder(handler.context);
        dialog.showCounter = false;
        dialog.setMessageResource(R.string.str_sending_request);

        RequestTask task = SyncController.createJsonTask(new ResponseHandler() {
            @Override
            public final void onText(String resultString) throws IOException {
                JSONObject result = SyncController.parseJsonObject(resultString);
                JSONObject discs = JsonUtils.getObject("discussions", result);

                // A reply without a "discussions" object counts as failure. The raw reply is shown
                // as a toast and the caller's handler is not called.
                if (discs == null) {
                    BaseApp.toast(resultString);
                    return;
                }

                ChatTable chats = BaseApplication.chatStore;
                String discsString = discs.toString();

                // The new discussion list replaces the stored encrypted file first. Then clearChat
                // removes the chat's messages, and only after that is the caller told "ok".
                BaseApplication.storage.writeEncrypted(discsString, "me_discs.xml");
                chats.clearChat(chatId);

                handler.onText("ok");
            }

            @Override
            public final void onBytes(byte[] bytes) {

            }
        });

        // The dialog is attached before execute, so the task already has it when the request
        // starts.
        task.dialog = dialog;
        task.execute(new String[]{url});
    }

    @Override
    public final String getTarget() {
        return "messenger";
    }

    /**
     * Sends one setting change as path segments. For example, target "abc", setting "mute" and
     * value "1" give chats/settings/target:abc/set:mute/value:1.
     */
    public static void changeSetting(String target, String setting, String value, ResponseHandler caller) {
        String url = buildSyncUrl("chats/settings/target:" + target + "/set:" + setting + "/value:" + value);
        ProgressDialogBuilder dialog = new ProgressDialogBuilder(caller.context);
        dialog.showCounter = false;
        dialog.setMessageResource(R.string.str_sending_request);

        RequestTask task = SyncController.createJsonTask(new ResponseHandler() {
            @Override
            public final void onText(String resultString) throws IOException {
                JSONObject result = SyncController.parseJsonObject(resultString);
                JSONObject settings = JsonUtils.getObject("settings", result);

                // On success the returned settings object is saved through chatStore.saveRecord
                // with no table name, and its JSON text goes to caller. Otherwise a failure toast
                // is shown and caller is not called.
                if (result != null && settings != null) {
                    BaseApplication.chatStore.saveRecord(null, settings);
                    caller.onText(settings.toString());
                    return;
                }
                BaseApp.showResourceToast(R.string.str_request_faild);
            }

            @Override
            public final void onBytes(byte[] data) {

            }
        });

        task.dialog = dialog;
        task.execute(new String[]{url});
    }
}
