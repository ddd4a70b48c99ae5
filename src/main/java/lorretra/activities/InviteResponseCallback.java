/*
 * Turns the reply to a game invite into a toast, and ignores text and byte replies.
 */
package lorretra.activities;

import android.content.Context;

import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class InviteResponseCallback extends ResponseHandler {

    public InviteResponseCallback(Context context) {
        super(context);
    }

    @Override
    public final void onText(String text) {
        ;
    }

    @Override
    public final void onJson(final JSONObject reply) {
        // Any "message" the server sends is shown as is. A null reply, or one without that field,
        // gets the generic failure toast.
        if(reply!=null && reply.has("message")){
        BaseApp.toast(JsonUtils.getString("message",reply));
        }
        else{
            BaseApp.showResourceToast(R.string.str_action_faild);
        }
    }

    @Override
    public final void onBytes(byte[] bytes) {
    }

}
