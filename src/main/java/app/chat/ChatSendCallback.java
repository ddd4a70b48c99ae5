/*
 * Handles the server reply to sending a message. It reads the "send" object and its Designation,
 * passes the object to the chat table's saveChat and broadcasts a message-synced intent. The
 * designation given at construction stands in when the reply lacks one, so a failed send still
 * names the outgoing message.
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

public final class ChatSendCallback extends ResponseHandler {
    public final String designation;
    public final ResponseHandler next;

    public ChatSendCallback(FragmentActivity context, String designation) {
        super(context);
        this.designation = designation;
        this.next = null;
    }

    @Override
    public final void onBytes(byte[] buf) {
    }

    @Override
    public final void onText(String resultString) throws IOException {
        final Intent intent = new Intent("ir.sample_vendor.messenger.chat.message.synced");
        JSONObject sent = JsonUtils.getObject("send", SyncController.parseJsonObject(resultString));
        String sentDesignation = JsonUtils.getString("Designation", sent);
        // A missing object or a missing Designation marks the send as failed and reports the local
        // designation. On success the server's designation and the new code are reported.
        if(sent == null || sentDesignation == null) {
            ChatApi.buildSyncUrl("chat/send");
            intent.putExtra("failed", true);
            sentDesignation = this.designation;
        }
        else {
            intent.putExtra("success", true);
            intent.putExtra("code", BaseDatabase.getCode(sent));
        }

        intent.putExtra("Designation", sentDesignation);
        BaseApplication.chatStore.saveChat(sent);
        BaseApp.broadcastIntent(this.context, intent);
        ResponseHandler next = this.next;
        if(next != null) {
            next.onJson(sent);
        }
    }
}
