/*
 * Handles a tap on the male picture in the profile-picture dialog, selecting it only when the
 * level in its tag is unlocked.
 */
package calrizo.activities;

import android.view.View;
import android.widget.ImageView;

import app.net.CommonUtils;

import ir.apgol.charpayeriazi.R;

import veldenia.CharPayeHelper;

public final class MaleClickListener implements View.OnClickListener {
	public final ImageView maleImage, femaleImage;

	public MaleClickListener(ImageView male, ImageView female) {
		maleImage = male;
		femaleImage = female;
	}

	@Override
	public final void onClick(View vw) {
		maleImage.setBackgroundResource(android.R.color.transparent);

		int tag = CommonUtils.parseInt(vw.getTag().toString());

		// A locked level returns here with only this image's border cleared, leaving the female
		// border and Profile.selectedGender unchanged.
		if(CharPayeHelper.getPlayerLevel() < tag) return;

		femaleImage.setBackgroundResource(android.R.color.transparent);

		maleImage.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
		Profile.selectedGender = 1;
	}
}
