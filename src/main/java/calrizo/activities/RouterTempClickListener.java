/*
 * On click, stores the clicked view's tag as the selected chat key, then opens the temporary
 * messenger router activity.
 */
package calrizo.activities;

import android.content.Intent;
import android.view.View;

import app.chat.MessengerChatActivity;

import telvorix.routers.RouterTempMessenger;

public final class RouterTempClickListener
implements View.OnClickListener
{
	@Override
	public final void onClick(View v)
	{
		Intent nextIntent = new Intent(v.getContext(), RouterTempMessenger.class);
		MessengerChatActivity.selectedChatKey = v.getTag().toString();
		v.getContext().startActivity(nextIntent);
	}
}
