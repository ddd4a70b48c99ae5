/*
 * Response handler for invite actions. It toasts the message field of a JSON reply, or a generic
 * action-failed text when the reply is null or has no message. Text and byte replies are ignored.
 */
package app.game;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

import app.core2.BaseApp;
import app.net.ResponseHandler;
import app.json.JsonUtils;

public final class InviteActionCallback extends ResponseHandler
{
	@Override
	public final void onText(final String response)
	{
	}

	@Override
	public final void onJson(final JSONObject object)
	{
		if(object == null || !object.has("message"))
		{
			BaseApp.showResourceToast(R.string.str_action_faild);
		}
		else
		{
			BaseApp.toast(JsonUtils.getString("message", object));
		}
	}

	@Override
	public final void onBytes(final byte[] bytes)
	{
	}
}
