/*
 * Handles a tap on one of the seven level icons in the profile-picture dialog. It re-dims the
 * strip, brightens the tapped icon, swaps both gender pictures to that level and retags them, then
 * scales the three stat bars. The gender images and bars are the same views the dialog built, so
 * every icon's listener changes one shared display.
 */
package calrizo.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core2.BaseApp;
import app.net.CommonUtils;

import ir.apgol.charpayeriazi.R;

import veldenia.CharPayeHelper;

public final class LevelClickListener implements View.OnClickListener {

	public final ImageView femaleImage, maleImage;
	public final ProgressBar progressPower, progressWins, progressMerit;
	public final TextView txtPower, txtWins, txtMerit, levelText;
	public final LinearLayout layout;

	public LevelClickListener(final LinearLayout layout, final ImageView female, final ImageView male,
				   final ProgressBar power, final ProgressBar wins, final ProgressBar merit, final TextView powerText, final TextView winsText, final TextView meritText,
				   final TextView levelText) {
		this.layout = layout;
		this.femaleImage = female;
		this.maleImage = male;

		this.progressPower = power;
		this.progressWins = wins;
		this.progressMerit = merit;

		this.txtPower = powerText;
		this.txtWins = winsText;
		this.txtMerit = meritText;
		this.levelText = levelText;
	}

	@Override
	public final void onClick(View vw) {
			int playerLevel = CharPayeHelper.getPlayerLevel();

			// Assumes the layout holds at least seven ImageView children; alpha 0.1 marks levels
			// above the player's level, 0.5 those reached.
			for(int i = 0; i <= 6; ++i) {
				ImageView item = (ImageView) layout.getChildAt(i);

				item.setBackgroundResource(android.R.color.transparent);

				if(playerLevel - 1 < i) {
					item.setAlpha(0.1F);
				} else {
					item.setAlpha(0.5F);
				}
			}

			// The loop has just reset the tapped icon, so it ends at 1.0 when reached and at 0.6
			// when locked.
			vw.setAlpha(vw.getAlpha() + 0.5F);

			femaleImage.setBackgroundResource(android.R.color.transparent);
			maleImage.setBackgroundResource(android.R.color.transparent);

			int level = CommonUtils.parseInt(vw.getTag().toString());

			femaleImage.setImageResource(CharPayeHelper.getLevelImage(level, false));
			maleImage.setImageResource(CharPayeHelper.getLevelImage(level, true));

			// The tags carry the level that FemaleClickListener and MaleClickListener compare with
			// the player level.
			femaleImage.setTag("" + level);
			maleImage.setTag("" + level);

			// value equals level, since both are parsed from the tapped icon's tag.
			int value = CommonUtils.parseInt(vw.getTag().toString());

			int meritMax;

			if(CharPayeHelper.getPlayerLevel() >= value) {
				// Clicking the image of the current gender reruns its listener, which restores the
				// green border cleared above.
				if(Profile.selectedGender == 1) maleImage.performClick();
				else femaleImage.performClick();

				progressPower.setMax(100);
				progressWins.setMax(100);
				meritMax = 120;
			} else {
				int[] levelTargets = BaseApp.getAppResources().getIntArray(R.array.array_int_power_levels);
				// For a locked level, targets come from the resource arrays at index level minus
				// one, for example level 4 reads levelTargets[3].
				progressPower.setMax(levelTargets[value - 1]);
				levelTargets = BaseApp.getAppResources().getIntArray(R.array.array_int_win_levels);
				progressWins.setMax(levelTargets[value - 1]);
				levelTargets = BaseApp.getAppResources().getIntArray(R.array.array_int_merit_levels);
				meritMax = levelTargets[value - 1];
			}

			progressMerit.setMax(meritMax);

			txtPower.setText(""+progressPower.getMax());
			txtWins.setText(""+progressWins.getMax());
			txtMerit.setText(""+progressMerit.getMax());

		// The progress values come from the same preferences whatever level was tapped; only the
		// maxima change.
		progressPower.setProgress(BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0));
		progressWins.setProgress(BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Wins_Indicator", 0));
		progressMerit.setProgress(CharPayeHelper.getMeritIndicator());

			levelText.setText(CharPayeHelper.getLevelName(value));
	}
}
