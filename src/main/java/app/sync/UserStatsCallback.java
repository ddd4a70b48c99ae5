/*
 * Shows one user's game stats in an alert dialog built from the JSON reply. The user code in
 * "user" supplies the profile picture, display name and grade from remoteSync. The reply's wins,
 * draws, losts and points fill the counters. A null reply, or one without "user", shows a
 * no-server-response toast instead.
 */
package app.sync;

import lorretra.activities.Profile;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.ResponseHandler;
import app.profile.UserProfile;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

public final class UserStatsCallback extends ResponseHandler
{
	public UserStatsCallback(Context context)
	{
		super(context);
	}

	@Override
	public final void onJson(final JSONObject jsonObject)
	{
		if (jsonObject == null || !jsonObject.has("user"))
		{
			BaseApp.toastResource(R.string.str_no_server_response);
			return;
		}
		final Context context = super.context;
		final View view = View.inflate(context, R.layout.telvorix_view_gamer_stats, null);
		final String userCode = JsonUtils.getString("user", jsonObject);
		// The user object is looked up from remoteSync by the code, not read from the reply.
		final JSONObject userObject = BaseApplication.remoteSync.getUserObject(userCode);

		final int gradeIndex = Profile.getGradeIndex(userObject);
		// A grade resource of -1 from getSignNameRes shows the unknown string instead.
		final int gradeRes = TelvoRixApp.getSignNameRes(gradeIndex);
		((TextView) view.findViewById(R.id.TxtUserGrade)).setText(gradeRes == -1 ? R.string.str_unknown : gradeRes);

		final ImageView imageView = view.findViewById(R.id.ImgUserProfile);
		BaseApplication.remoteSync.loadPicture(userObject, imageView, null);

		final TextView nameText = view.findViewById(R.id.TxtUserName);
		nameText.setText(UserProfile.getDisplayName(userObject));

		final TextView pointsText = view.findViewById(R.id.TxtGamePoints);
		final TextView winsText = view.findViewById(R.id.TxtGameWins);
		final TextView drawsText = view.findViewById(R.id.TxtGameDraws);
		final TextView lossesText = view.findViewById(R.id.TxtGameLoses);
		// Counters are floored at 0, so -1 shows as "0"; the losses key is "losts".
		winsText.setText("" + Math.max(JsonUtils.getInt("wins", jsonObject), 0));
		drawsText.setText("" + Math.max(JsonUtils.getInt("draws", jsonObject), 0));
		lossesText.setText("" + Math.max(JsonUtils.getInt("losts", jsonObject), 0));

		final int max = Math.max(JsonUtils.getInt("points", jsonObject), 0);
		// Points are prefixed with the str_points label, e.g. "<label> : 12".
		pointsText.setText(BaseApp.getResourceString(R.string.str_points) + " : " + max);

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_menu_view);
		builder.setTitle(R.string.str_status);
		builder.setView(view);
		// The only button is a negative close button that dismisses the dialog.
		builder.setNegativeButton(R.string.str_close, new StatsDismissListener());
		builder.create().show();
	}

	@Override
	public final void onText(final String s) {
	}

	@Override
	public final void onBytes(final byte[] array) {
	}
}
