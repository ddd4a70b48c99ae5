package data;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.data.DialogUtils.AttachmentDialogListener;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import messenger.ui.PostEditorBase;

import org.json.JSONObject;

/**
 * Reads the publish-date dialog into {from_day, from_hour, to_day, to_hour} (blank fields left
 * out), tags and labels the row held by next, then hands on to next.
 */
public final class DateAcceptListener extends AttachmentDialogListener {
	public final AttachmentDialogListener next;

	public DateAcceptListener(AttachmentDialogListener next) {
		this.next = next;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		JSONObject dates = new JSONObject();
		dates = put(dates, "from_day", R.id.EdTxtSelectDate1);
		dates = put(dates, "from_hour", R.id.EdTxtSelectTime1);
		dates = put(dates, "to_day", R.id.EdTxtSelectDate2);
		dates = put(dates, "to_hour", R.id.EdTxtSelectTime2);
		if (dates.length() == 0) {
			return;
		}
		this.next.view.setTag(dates);
		if (this.next.view instanceof TextView) {
			((TextView) this.next.view).setText(PostEditorBase.formatDateRange(dates));
		}
		this.next.onClick(dialog, which);
	}

	private JSONObject put(JSONObject dates, String key, int id) {
		EditText field = (EditText) this.view.findViewById(id);
		String value = field == null ? "" : field.getText().toString().trim();
		return value.length() == 0 ? dates : JsonUtils.put(dates, key, value);
	}
}
