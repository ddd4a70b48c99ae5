/*
 * Shared base for post editor fragments: it wires the poster image and picker button, builds file
 * rows with their own delete handler, gathers publish-date rows into one JSON object, forms
 * item-scoped field keys, formats date ranges and shows the date/time dialog. Subclasses supply
 * toJson. They must assign posterImage, pickPosterButton and publishDateContainer before bindView
 * or collectPublishDates runs, because both dereference these fields directly.
 */
package messenger.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.LayoutFragment;
import app.core.UriPickerActivity;
import app.core2.BaseApp;

import data.DateAcceptListener;
import data.DeleteDate1Listener;
import data.DeleteTime1Listener;
import app.data.DialogUtils;
import app.data.DialogUtils.AttachmentDialogListener;
import datetime.DeleteDateClickListener;
import datetime.DeleteTimeClickListener;
import datetime.SelectDateClickListener;
import datetime.SelectTimeClickListener;

import ir.apgol.charpayeriazi.R;

import java.io.File;

import app.json.JsonUtils;

import org.json.JSONObject;

public abstract class PostEditorBase extends LayoutFragment {
	/**
	 * This class never assigns these fields.
	 */
	public ImageView posterImage; public Button pickPosterButton; public LinearLayout publishDateContainer;
	public abstract JSONObject toJson();

	@Override
	public void bindView() {
		// Clicking the poster image asks whether to delete it. The pick button starts image
		// selection, and PosterPickResultListener writes the result back into posterImage.
		this.posterImage.setOnClickListener(new PosterDeleteListener(this)); this.pickPosterButton.setOnClickListener(new PosterPickListener(this));
	}

	/**
	 * paid controls ImgFileStatExternal and exclusive controls ImgFileStatSecure; each is hidden
	 * with INVISIBLE, which keeps its space in the row. The type icon is chosen from the absolute
	 * path.
	 */
	public View createFileView(File file, boolean paid, boolean exclusive) {
		View fileView = this.getLayoutInflater().inflate(R.layout.fallon_messenger_view_file, null);
		fileView.setOnClickListener(new FileDeleteListener(this)); ImageView img_stat = fileView.findViewById(R.id.ImgFileStatExternal);
		if (!paid) { img_stat.setVisibility(View.INVISIBLE); } img_stat = fileView.findViewById(R.id.ImgFileStatSecure);
		if (!exclusive) { img_stat.setVisibility(View.INVISIBLE); } img_stat = fileView.findViewById(R.id.ImgFileStat);
		img_stat.setImageResource(DialogUtils.getFileIconRes(file.getAbsolutePath()));
		TextView fileName = fileView.findViewById(R.id.TxtFileName); fileName.setText(file.getName()); return fileView;
	}

	/**
	 * Returns null when the container is not visible or yields no entries, so callers must handle
	 * null rather than an empty object.
	 */
	public final JSONObject collectPublishDates() {
		JSONObject objDates = new JSONObject();
		if (this.publishDateContainer.getVisibility() == View.VISIBLE) {
			for (int i = 0; i <= this.publishDateContainer.getChildCount() - 1; i++) {
				View currentView = this.publishDateContainer.getChildAt(i); Object objData = currentView.getTag();
				JSONObject currentObj = (JSONObject) objData;
				if (currentObj != null) {
					// Keys are numbered by the entries kept so far, not by child index: children
					// tagged A, null, B give pub1=A and pub2=B, with no gap.
					objDates = JsonUtils.put(objDates, "pub" + (objDates.length() + 1), currentObj);
				}
			}
			String[] defaultDates = JsonUtils.keys(null);
			if (defaultDates != null) {
				for (String s : defaultDates) {
					if (!objDates.has(s)) {
						objDates = JsonUtils.put(objDates, s, false);
					}
				}
			}
		}
		return objDates.length() >= 1 ? objDates : null;
	}

	/**
	 * Keys built before itemKey is assigned use, and fix, the prefix "new-item"; assigning itemKey
	 * afterwards affects only keys built later.
	 */
	public String itemKey;

	/**
	 * For example, itemKey "p7" with "title" gives "p7-title".
	 */
	public final String dashKey(String keyName) {
		itemKey = itemKey == null ? "new-item" : itemKey;
		return itemKey + "-" + keyName;
	}

	/**
	 * For example, itemKey "p7" with "title" gives "p7[title]", or "new-item[title]" when itemKey
	 * is unset.
	 */
	public final String bracketKey(String keyName) {
		itemKey = itemKey == null ? "new-item" : itemKey;
		return itemKey + "[" + keyName + "]";
	}

	/**
	 * Each part is appended only when present, then trimmed. For example, from_day "Mon", no
	 * from_hour, to_day "Tue" and to_hour "10:00" give "From Mon To Tue 10:00". With no from parts
	 * the result starts with " To ", and with no parts at all it is empty.
	 */
	public static String formatDateRange(JSONObject obj) {
		String fromText = "";
		String part = JsonUtils.getString("from_day", obj);
		if (part != null) { fromText += part + " "; }
		part = JsonUtils.getString("from_hour", obj);
		if (part != null) { fromText += part + " "; }
		fromText = fromText.trim();
		if (fromText.length() >= 1) { fromText = "From " + fromText; }
		String toText = "";
		part = JsonUtils.getString("to_day", obj);
		if (part != null) { toText += part + " "; }
		part = JsonUtils.getString("to_hour", obj);
		if (part != null) { toText += part + " "; }
		toText = toText.trim();
		if (toText.length() >= 1) { toText = " To " + toText; }
		return fromText + toText;
	}

	/**
	 * layoutId must contain every date/time field and button id looked up below, and the host
	 * activity must be a UriPickerActivity or the cast fails. Each select button fills its own
	 * EditText, and accepting passes the inflated view to a DateAcceptListener built around the
	 * caller's listener.
	 */
	public final void showDateTimeDialog(int layoutId, AttachmentDialogListener listener) {
		View v = this.getLayoutInflater().inflate(layoutId, null);
		UriPickerActivity a = (UriPickerActivity) getActivity();
		DateDialogCancelListener cancelL = new DateDialogCancelListener();
		AlertDialog.Builder b = new AlertDialog.Builder(a); b.setView(v);
		int dialogStyle = DialogUtils.dialogStyle; String sAccept = BaseApp.getResourceString(R.string.str_accept);
		// The first and second date/time pairs use different delete listener classes.
		ImageButton wDd1 = v.findViewById(R.id.ImgBtnDeleteDate1), wDd2 = v.findViewById(R.id.ImgBtnDeleteDate2),
				wDt1 = v.findViewById(R.id.ImgBtnDeleteTime1), wDt2 = v.findViewById(R.id.ImgBtnDeleteTime2);
		wDd1.setOnClickListener(new DeleteDate1Listener()); wDd2.setOnClickListener(new DeleteDateClickListener());
		wDt1.setOnClickListener(new DeleteTime1Listener()); wDt2.setOnClickListener(new DeleteTimeClickListener());
		EditText txtDate1 = v.findViewById(R.id.EdTxtSelectDate1), txtTime1 = v.findViewById(R.id.EdTxtSelectTime1),
				txtDate2 = v.findViewById(R.id.EdTxtSelectDate2), txtTime2 = v.findViewById(R.id.EdTxtSelectTime2);
		ImageButton btnSelect1 = v.findViewById(R.id.ImgBtnSelectDate1), btnSelect2 = v.findViewById(R.id.ImgBtnSelectDate2),
				btnSelect3 = v.findViewById(R.id.ImgBtnSelectTime1), btnSelect4 = v.findViewById(R.id.ImgBtnSelectTime2);
		btnSelect1.setOnClickListener(new SelectDateClickListener(a, sAccept, txtDate1));
		btnSelect2.setOnClickListener(new SelectDateClickListener(a, sAccept, txtDate2));
		btnSelect3.setOnClickListener(new SelectTimeClickListener(a, sAccept, txtTime1));
		btnSelect4.setOnClickListener(new SelectTimeClickListener(a, sAccept, txtTime2));
		AttachmentDialogListener okL = new DateAcceptListener(listener); okL.view = v;
		// The dialog has only an accept button plus a cancel listener, with no negative button.
		b.setPositiveButton(R.string.str_accept, okL); b.setOnCancelListener(cancelL);
		AlertDialog d = b.create(); d.show();
	}
}
