/*
 * Handles the confirm click of an add-badge dialog by checking the point field, building a
 * centered one-line row that reads "point >>> title", tagging that row with a JSON object of both
 * values and appending it to the fragment's badge container. Each new row gets a
 * BadgeDeleteListener that keeps this listener as its outer, so deleting the row later reaches the
 * same fragment and container.
 */
package messenger.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

import app.json.JsonUtils;

import org.json.JSONObject;

public final class BadgeAddListener implements View.OnClickListener {
	public final BaseFragment frag;
	public final EditText badgePoint, badgeTitle;
	public final AlertDialog dialog;
	public BadgeAddListener(BaseFragment frag, EditText txt_point, EditText txt_title, AlertDialog dialog) { this.frag = frag; this.badgePoint = txt_point; this.badgeTitle = txt_title; this.dialog = dialog; }
	@Override
	public final void onClick(View v) {
		final String point = badgePoint.getText().toString();
		// An empty point stops here before anything is built, so the dialog stays open and the
		// field gets a red border; an empty title is accepted.
		if (point.length() == 0) { BaseApp.toast("Please Input The Badge Point"); badgePoint.setBackgroundResource(R.drawable.shape_round_border_red_background_transparent); return; }
		final String title = badgeTitle.getText().toString();
		LayoutInflater inflater = this.frag.getLayoutInflater(); View badge = inflater.inflate(android.R.layout.simple_list_item_1, null);
		TextView txt_badge = (TextView) badge.findViewById(android.R.id.text1);  txt_badge.setGravity(Gravity.CENTER);
		// For example, point "10" and title "Gold" display "10 >>> Gold" and tag the row with
		// {"title":"Gold","point":"10"}.
		txt_badge.setText(point + " >>> " + title); badge.setTag(JsonUtils.put(JsonUtils.put(new JSONObject(), "title", title), "point", point));
		badge.setOnClickListener(new BadgeDeleteListener(this)); this.frag.badgeContainer.addView(badge);
		// Right after addView the count is at least one, so this shows the container; the dialog
		// is dismissed only on this successful path.
		this.frag.badgeContainer.setVisibility(this.frag.badgeContainer.getChildCount() >= 1 ? View.VISIBLE : View.GONE); this.dialog.dismiss();
	}
}
