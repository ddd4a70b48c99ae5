/*
 * Runnable that shows a non-cancelable versus dialog with both players' names and pictures, then
 * opens the match 3000 ms later on AppUtils.handler. With 4, 8 or 10 player entries no dialog is
 * built and only the delayed start runs. The constructor keeps the host, players, match and
 * reverse flag for that delayed call.
 */
package app.game;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.apgol.charpayeriazi.R;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.profile.UserProfile;
import app.json.JsonUtils;

import org.json.JSONObject;

public final class ShowVersusDialogTask implements Runnable{

	public final GameHost activity;

	public final JSONObject playersJson;

	public final JSONObject matchJson;

	public final boolean reverse;
	public ShowVersusDialogTask(GameHost host, String matchCode, JSONObject players, JSONObject match, boolean reverse) {

		this.activity = host;
		this.playersJson = players;
		this.matchJson = match;
		this.reverse = reverse;
	}

	@Override
	public void run() {
		final AlertDialog dialog;
		final GameHost host = this.activity;
		final String[] names = JsonUtils.keys(playersJson);

		// Any other player count needs at least two keys, since names[0] and names[1] are read;
		// the first two keys in JsonUtils.keys order are taken as player one and player two.
		if(playersJson.length() == 4 || playersJson.length() == 8
				|| playersJson.length() == 10){
			dialog = null;
		}else{
			final String p1Code = names[0];
			final String p2Code = names[1];
			final AlertDialog.Builder builder = new AlertDialog.Builder(host);
			// The dialog cannot be cancelled, so it stays up until the delayed task dismisses it
			// right before the match opens.
			builder.setCancelable(false);
			final View dialogLayout = host.getLayoutInflater().inflate(R.layout.telvorix_dialog_games_vs_mode_single, null);

			View p1View = dialogLayout.findViewById(R.id.inc_vs_p1);
			View p2View = dialogLayout.findViewById(R.id.inc_vs_p2);

			final UserProfile profile = BaseApplication.remoteSync;
			final String player1Name = profile.getNameOf(p1Code);
			final String player2Name = profile.getNameOf(p2Code);

			((TextView) p1View.findViewById(R.id.TxtUserName)).setText(player1Name);
			// Each player's picture is loaded through UserProfile into that player's image view,
			// with the matching progress bar passed along.
			profile.loadPictureFor(p1Code, ((ImageView) p1View
					.findViewById(R.id.ImgUserProfile)), ((ProgressBar) p1View
							.findViewById(R.id.PrgProfileImageDownload)));

			((TextView) p2View.findViewById(R.id.TxtUserName)).setText(player2Name);
			profile.loadPictureFor(p2Code, ((ImageView) p2View
					.findViewById(R.id.ImgUserProfile)), ((ProgressBar) p2View
							.findViewById(R.id.PrgProfileImageDownload)));

			builder.setView(dialogLayout);
			dialog = builder.create();
		}

		// With no versus dialog (4, 8 or 10 entries) the match still starts after 3000 ms.
		if (dialog != null) dialog.show();
		AppUtils.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) dialog.dismiss();
				// The match opens with false as its second argument and with the reverse flag
				// given to the constructor.
				activity.openMatch(matchJson, false, reverse);
			}
		}, 3000);
	}

}
