package messenger.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.UriPickerActivity;
import app.data.DialogUtils;
import app.data.DialogUtils.AttachmentDialogListener;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Base of the message, exam and poll tabs of the post editor: one text field, the poster, attached
 * files, publish dates and badges. Each tab sends its text under its own key.
 */
public class BaseFragment extends PostEditorBase {
	public static int requestCode = 0;

	public EditText textInput;
	public LinearLayout badgeContainer, fileHolder;
	public Button addBadgeButton, addDateButton;

	/** Form key of the tab's text. */
	public String getTextKey() {
		return "question";
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fallon_messenger_fragment_send_post_tab;
	}

	@Override
	public void bindView() {
		this.textInput = (EditText) findView(R.id.EdTxtSendPostText);
		this.posterImage = (ImageView) findView(R.id.ImgSendPostPoster);
		this.pickPosterButton = (Button) findView(R.id.BtnSendPostPickPoster);
		this.publishDateContainer = (LinearLayout) findView(R.id.LinSendPostPublishDates);
		this.badgeContainer = (LinearLayout) findView(R.id.LinSendPostBadges);
		this.addBadgeButton = (Button) findView(R.id.BtnSendPostAddBadge);
		this.addDateButton = (Button) findView(R.id.BtnSendPostAddDate);
		this.fileHolder = (LinearLayout) findView(R.id.LinSendPostFiles);
		super.bindView();
		findView(R.id.BtnSendPostPickFile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picked files (or a web link) come back as rows; a tap on a row asks to delete it.
				UriPickerActivity picker = (UriPickerActivity) getActivity();
				picker.resultListener = new UriPickerActivity.ResultListener() {
					@Override
					public void onResult(int requestCode, JSONObject picked) {
						JSONObject web = JsonUtils.getObject("web", picked);
						for (String path : web != null ? new String[]{JsonUtils.getString("name", web)} : JsonUtils.keys(picked)) {
							View row = createFileView(new File(path), web != null, false);
							row.setTag(web != null ? web : path);
							fileHolder.addView(row);
						}
						fileHolder.setVisibility(View.VISIBLE);
					}
				};
				DialogUtils.createFileDialog(picker, false).create().show();
			}
		});
		this.addDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final TextView row = new TextView(getActivity());
				AttachmentDialogListener addRow = new AttachmentDialogListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						row.setOnClickListener(new PublishDateDeleteListener(BaseFragment.this));
						publishDateContainer.addView(row);
						publishDateContainer.setVisibility(View.VISIBLE);
					}
				};
				addRow.view = row;
				showDateTimeDialog(R.layout.fallon_messenger_dialog_publish_date, addRow);
			}
		});
		this.addBadgeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View form = getLayoutInflater().inflate(R.layout.fallon_messenger_dialog_badge, null);
				EditText point = (EditText) form.findViewById(R.id.EdTxtBadgePoint);
				EditText title = (EditText) form.findViewById(R.id.EdTxtBadgeTitle);
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(form).setPositiveButton(R.string.str_accept, null).create();
				dialog.show();
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new BadgeAddListener(BaseFragment.this, point, title, dialog));
			}
		});
	}

	/** Null when the text is empty: nothing is sent then. */
	@Override
	public JSONObject toJson() {
		String text = this.textInput.getText().toString().trim();
		if (text.length() == 0) {
			return null;
		}
		JSONObject json = JsonUtils.put(new JSONObject(), bracketKey(getTextKey()), text);
		if (this.posterImage.getTag() != null) {
			json = JsonUtils.put(json, bracketKey("poster"), this.posterImage.getTag().toString());
		}
		JSONObject dates = collectPublishDates();
		if (dates != null) {
			json = JsonUtils.put(json, bracketKey("publish_dates"), dates.toString());
		}
		if (this.badgeContainer.getChildCount() >= 1) {
			JSONObject badges = new JSONObject();
			for (int i = 0; i < this.badgeContainer.getChildCount(); i++) {
				badges = JsonUtils.put(badges, "badge" + (i + 1), this.badgeContainer.getChildAt(i).getTag());
			}
			json = JsonUtils.put(json, bracketKey("badges"), badges.toString());
		}
		return DialogUtils.attachFilesToPayload(this.fileHolder, json, bracketKey("file_link"), bracketKey("files") + "[]", null, null, null);
	}
}
