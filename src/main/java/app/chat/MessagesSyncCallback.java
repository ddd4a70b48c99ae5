/*
 * Applies a messages sync reply. It saves each item through the chat store, stores profiles
 * written by their own user, and replaces the encrypted discussion list. Then it broadcasts one
 * messages-synced intent whose extras name the parts that were present. success is set only when
 * at least one part was present, so a reply with none of them broadcasts an intent without it. The
 * optional next handler then receives the whole reply.
 */
package app.chat;

import android.content.Intent;

import app.core.BaseApplication;
import app.core.SyncController;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

public final class MessagesSyncCallback extends ResponseHandler {
    public final ResponseHandler next;

    public MessagesSyncCallback(ResponseHandler listener) {
        super();
        this.next = listener;
    }

    @Override
    public final void onBytes(byte[] buf) {
    }

    @Override
    public final void onText(String resultString) throws IOException {
        final Intent intent = new Intent("ir.sample_vendor.messenger.messages.synced");
        JSONObject resultJSON = SyncController.parseJsonObject(resultString);
        JSONObject messages = JsonUtils.getObject("items", resultJSON);
        JSONObject profiles = JsonUtils.getObject("profiles", resultJSON);
        JSONObject discs = JsonUtils.getObject("discs", resultJSON);
        // A discs object replaces the stored encrypted discussion file as a whole.
        if(discs != null) {
            intent.putExtra("discs", true);
            intent.putExtra("success", true);
            BaseApplication.storage.writeEncrypted(discs.toString(), "me_discs.xml");
        }

        // Entries that are not objects are skipped. Each item is saved with no table name, the
        // same call ChatApi.changeSetting uses for settings.
        String[] records = JsonUtils.keys(messages);
        if(records != null) {
            intent.putExtra("items", true);
            intent.putExtra("success", true);
            String[] names = records;
            int count = records.length;
            for(int i = 0; i < count; ++i) {
                JSONObject item = JsonUtils.getObject(names[i], messages);
                if(item != null) {
                    BaseApplication.chatStore.saveRecord(null, item);
                }
            }
        }

        records = JsonUtils.keys(profiles);
        if(records != null) {
            intent.putExtra("profiles", true);
            intent.putExtra("success", true);
            String[] names = records;
            int count = records.length;
            for(int i = 0; i < count; ++i) {
                String code = names[i];
                JSONObject profile = JsonUtils.getObject(code, profiles);
                if(profile != null) {
                    // only a profile whose writer is its own code is stored
                    if(code != null && profile.has("writer")) {
                        try {
                            // getString throws when writer is not usable as a string; the catch
                            // drops only that profile and the loop goes on.
                            if(code.equals(profile.getString("writer"))) {
                                BaseApplication.storage.saveUserJson(code, profile.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        BaseApp.broadcastIntent(null, intent);
        ResponseHandler next = this.next;
        if(next != null) {
            // next receives the whole parsed reply, with discs, items and profiles, not only the
            // saved items.
            next.onJson(SyncController.parseJsonObject(resultString));
        }
    }
}
