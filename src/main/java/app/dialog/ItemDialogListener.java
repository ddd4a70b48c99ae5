/*
 * Acts on the choice made in an item's dialog for one question key. Button index 2 deletes the
 * question from the shared BaseFragment.questions, index 1 opens the editor on it, and any other
 * index selects the item.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.core.BaseDatabase;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class ItemDialogListener implements DialogInterface.OnClickListener {
	
	public final BaseFragment owner; public final String key; public final View itemView;
	
	public ItemDialogListener(BaseFragment owner, String key, View itemView) {
		
		this.owner = owner; this.key = key; this.itemView = itemView;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String key = this.key;
		switch (which) {
		case 2:
			BaseFragment.questions.remove(key);
			// The list is redrawn 500 ms after the removal, on the shared handler.
			AppUtils.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					owner.refreshQuestions(null);
				}
			}, 500L);
			break;
		
		case 1: {
			JSONObject item = JsonUtils.getObject(key, BaseFragment.questions);
			if (item != null) {
				String type = JsonUtils.getString("Type", item);
				// When no key was given, the item's own code becomes the key stored on the editor.
				if (key == null) {
					key = BaseDatabase.getCode(item);
				}
				// position of the item's type among the question types, 0 if not found
				int position = 0;
				if (type != null) {
					String[] types = BaseApp.getAppResources().getStringArray(R.array.question_types);
					// Example: with types {"A","B","C"}, type "C" gives position 2, while a type
					// that is missing from the array, or null, keeps position 0.
					for (int index = 0; index <= types.length - 1; index++) {
						if (types[index].equals(type)) {
							position = index;
							break;
						}
					}
				}
				owner.editingKey = key;
				owner.editorContainer.setVisibility(View.VISIBLE);
				owner.editorContainer.setTag(key);
				// Selecting the position the spinner already shows makes no change, so in that
				// case the type is applied directly.
				if (owner.typeSpinner.getSelectedItemPosition() != position) {
					owner.typeSpinner.setSelection(position);
				} else {
					owner.applyType(type);
				}
			}
			break;
		}
		
		default:
			// Selecting an item disables send and cancel and marks the item with a green border at
			// 80% size.
			owner.selectedKey = key;
			owner.sendButton.setEnabled(false);
			owner.cancelButton.setEnabled(false);
			View view = this.itemView;
			view.setBackgroundResource(R.drawable.shape_round_border_green_background_transparent);
			view.setScaleX(0.8f); view.setScaleY(0.8f);
			break;
		}
	}
	
}
