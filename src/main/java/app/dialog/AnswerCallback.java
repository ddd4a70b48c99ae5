/*
 * Handles a server reply to a submitted question. It parses the JSON text and stores the reply's
 * "question" object under the reply's code in the shared BaseFragment.questions. It then refreshes
 * the owner's list and hides the editor 500 ms later.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseDatabase;
import app.core2.AppUtils;
import app.net.ResponseHandler;
import app.json.JsonUtils;

import org.json.JSONObject;

public final class AnswerCallback extends ResponseHandler {
	
	public final BaseFragment owner;
	
	public AnswerCallback(BaseFragment owner, FragmentActivity activity) {
		
		super(activity);
		this.owner = owner;
	}
	
	@Override
	public void onText(String response) {
		JSONObject result = JsonUtils.parse(response);
		final String key = BaseDatabase.getCode(result);
		result = JsonUtils.getObject("question", result);
		// A reply without a code or without a question object changes nothing and leaves the
		// editor open.
		if (key == null || result == null) {
			return;
		}
		BaseFragment.questions = JsonUtils.put(BaseFragment.questions, key, result);
		owner.refreshQuestions(null);
		AppUtils.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				owner.editorContainer.setVisibility(View.GONE);
			}
		}, 500L);
	}
	
	@Override
	public void onBytes(byte[] response) {
		
	}
	
}
