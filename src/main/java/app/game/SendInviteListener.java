/*
 * Sends a game invite built from a stored chat entry whose id is the clicked view's tag. The
 * entry's text, opponent id, game and type fields go to InviteManager.sendInvite, and
 * InviteSendCallback receives the entry id.
 */
package app.game;

import android.content.Context;
import android.view.View;

import app.core.BaseApplication;
import app.core.ProposalUtils;
import app.core2.BaseApp;
import app.sync.InviteManager;
import app.sync.InviteSendCallback;
import app.json.JsonUtils;

import org.json.JSONObject;

public final class SendInviteListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        Context context = view.getContext();

        String backup_id = view.getTag().toString();

        int __requestCode = InviteManager.DEFAULT_FLAG;

        JSONObject item = BaseApplication.chatStore.getChat(backup_id);
        // An id with no stored entry ends with a toast, and nothing is sent.
        if (item == null) {
            BaseApp.toast("Invite Send Failed : Item Not Founded");
            return;
        }

        String backup = JsonUtils.getString("text", item);

        String title = ProposalUtils.getOpponentId(item);

        String gamer_id = JsonUtils.getString("game", item);

        String game_name = JsonUtils.getString("type", item);

        InviteManager.sendInvite(context, gamer_id, game_name, title, backup, new InviteSendCallback(backup_id));
    }
}
