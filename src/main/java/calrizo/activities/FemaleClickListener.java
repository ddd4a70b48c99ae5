/*
 * Handles a tap on the female picture in the profile-picture dialog, selecting it only when the
 * level in its tag is unlocked.
 */
package calrizo.activities;

import android.view.View;
import android.widget.ImageView;

import app.net.CommonUtils;

import ir.apgol.charpayeriazi.R;

import veldenia.CharPayeHelper;

public final class FemaleClickListener implements View.OnClickListener {
	public final ImageView femaleImage, maleImage;

	public FemaleClickListener(ImageView female, ImageView male) {
		femaleImage = female;
		maleImage = male;
	}

	@Override
	public final void onClick(View vw) {
		femaleImage.setBackgroundResource(android.R.color.transparent);

		int tag = CommonUtils.parseInt(vw.getTag().toString());

		 // A locked level returns here with only this image's border cleared, leaving the male
		 // border and Profile.selectedGender unchanged.
		 if(CharPayeHelper.getPlayerLevel() < tag) return;

		maleImage.setBackgroundResource(android.R.color.transparent);

		femaleImage.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
		Profile.selectedGender = 0;
	}
}
