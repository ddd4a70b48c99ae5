/*
 * Adapts the base settings screen by hiding its standard and information sections and styling the
 * action bar. It also offers static helpers for the key-direction preference
 * "nnbac_keys_mode_pref": a dialog that frames the current choice and hands clicks to
 * per-direction listeners, and a label for the stored value.
 */
package calrizo.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

import keymode.KeyDownToUpListener;
import keymode.KeyUpToDownListener;
import keymode.KeyModeCloseListener;

import app.game.tank.ModeRunnable;

public class Settings
extends raldalia.activities.Settings
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate() so the overlay field already refers to this activity
		// while the parent builds the screen.
		appSettingsOverlay = new SettingsRef(this);
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setLogo(R.drawable.icon_settings);
		actionBar.setTitle(R.string.str_settings);
		
		//Hide standard settings sections
		appSettingsSplitter.setVisibility(View.GONE);
		appSettingsSign.setVisibility(View.GONE);
		fallonInformationSplitter.setVisibility(View.GONE);
		fallonInformationSign.setVisibility(View.GONE);
		informationListHolder.setVisibility(View.GONE);
	}
	
	//Keyboard key setup dialog
	public static final int DEFAULT_MODE = 0;

	@SuppressLint("InflateParams")
	public static void showKeyModeDialog(FragmentActivity activity, final TextView summary, final ModeRunnable skipRunner)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.popupDialogTheme);

		final View dialogLayout = activity.getLayoutInflater().inflate(R.layout.app_charpaye_riazi_dialog_settings_select_key, null);
		final ImageView imageDownToUp = (ImageView) dialogLayout.findViewById(R.id.ImgKeyDownToUp);
		final ImageView imageUpToDown = (ImageView) dialogLayout.findViewById(R.id.ImgKeyUpToDown);

		// Both frames are cleared first so only one image ends up with the green border.
		imageDownToUp.setBackgroundResource(android.R.color.transparent);
		imageUpToDown.setBackgroundResource(android.R.color.transparent);

		// Unset defaults to 1, so a new user sees down-to-up framed; zero or any positive value
		// frames down-to-up, and any negative value frames up-to-down.
		if(BaseApp.prefs.getInt("nnbac_keys_mode_pref", 1) > -1)
			imageDownToUp.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
		else
			imageUpToDown.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);

		// Each listener gets the summary view, then the other image, then its own image.
		imageDownToUp.setOnClickListener(new KeyDownToUpListener(summary, imageUpToDown, imageDownToUp));
		imageUpToDown.setOnClickListener(new KeyUpToDownListener(summary, imageDownToUp, imageUpToDown));

		// create final dialog box.
		builder.setNegativeButton(R.string.str_close, new KeyModeCloseListener(skipRunner));
		builder.setView(dialogLayout);
		builder.setTitle(R.string.str_settings_key_mode_select);
		builder.setIcon(R.drawable.icon_check);
		builder.create().show();
	}
	
	public static String getKeyModeLabel()
	{
		// Only exactly -1 gives the up label; every other value, including the default 1, gives
		// the down label.
		return BaseApp.prefs.getInt("nnbac_keys_mode_pref", 1) == -1
				? BaseApp.getResourceString(R.string.str_settings_key_mode_1up)
				: BaseApp.getResourceString(R.string.str_settings_key_mode_1down);
	}
}
