/*
 * Opens the chat screen for the clicked view: the view's tag, as a string, goes into the static
 * MessengerChatActivity.selectedChatKey, and only then is RouterTempMessenger started.
 */
package lorretra.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.chat.MessengerChatActivity;

import telvorix.routers.RouterTempMessenger;

public final class ChatClickListener implements View.OnClickListener {


    @Override
    public final void onClick(View v) {

        Context context=v.getContext();
        Intent chatActivity=new Intent(context,RouterTempMessenger.class);
        String key=v.getTag().toString();

        MessengerChatActivity.selectedChatKey =key;

        context.startActivity(chatActivity);
    }
}
