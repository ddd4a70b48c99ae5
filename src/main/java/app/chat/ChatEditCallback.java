/*
 * Handles the server reply to a message edit. It reads the "edit" object, passes it to the chat
 * table's saveChat, and broadcasts a message-synced intent. The intent carries the edited code and
 * a success or failed flag, which listeners use to tell the outcomes apart. An optional next
 * handler then receives the edited object.
 */
package app.chat;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

public final class ChatEditCallback extends ResponseHandler {
    public final ResponseHandler next;

    public ChatEditCallback(FragmentActivity context) {
        super(context);
        this.next = null;
    }

    @Override
    public final void onBytes(byte[] data) {
    }

    @Override
    public final void onText(String resultString) throws IOException {
        JSONObject response = SyncController.parseJsonObject(resultString);
        final Intent intent = new Intent("ir.sample_vendor.messenger.chat.message.synced");
        JSONObject edited = JsonUtils.getObject("edit", response);
        intent.putExtra("edit_message", BaseDatabase.getCode(edited));
        // Failure means there is no "edit" object, or one without "code". saveChat, the broadcast
        // and the next handler run in both cases.
        if(edited == null || !edited.has("code")) {
            ChatApi.buildSyncUrl("chat/edit");
            intent.putExtra("failed", true);
        }
        else {
            intent.putExtra("success", true);
        }

        BaseApplication.chatStore.saveChat(edited);
        BaseApp.broadcastIntent(this.context, intent);
        ResponseHandler next = this.next;
        if(next != null) {
            next.onJson(edited);
        }
    }
}
