/*
 * Turns a server reply into a toast: JSON with a "message" key shows that text, while null or
 * other JSON shows a failure string; text and byte replies are ignored.
 */
package calrizo.activities;

import android.content.Context;

import app.core2.BaseApp;

import app.net.ResponseHandler;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class MessageCallback
extends ResponseHandler
{
	public MessageCallback(Context context)
	{
		super(context);
	}

	@Override
	public void onText(String text)
	{
	}

	@Override
	public void onJson(JSONObject json)
	{
		if(json != null && json.has("message"))
			BaseApp.toast(JsonUtils.getString("message", json));
		else
			BaseApp.showResourceToast(R.string.str_action_faild);
	}

	@Override
	public void onBytes(byte[] bytes)
	{
	}
}
