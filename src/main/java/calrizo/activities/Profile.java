/*
 * Profile screen that lets the player pick either a bundled level picture or an own photo as the
 * profile picture. Tapping the profile image opens a level and gender picker when the current
 * picture is absent or a bundled drawable, and the photo options list otherwise. A picked photo is
 * copied to the icon path, then cropProfileImage squares it and compresses it when above 100 KiB
 * before ProfileUpdater runs. The static selectedGender is shared with the gender and level
 * listeners, while cropState blocks taps on the profile image during a pending crop and makes
 * onResume crop again.
 */
package calrizo.activities;

import app.data.DialogUtils;

import raldalia.activities.PhotoEditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.UriPickerActivity;

import app.core2.AppUtils;
import app.core2.BaseApp;

import app.net.ResponseHandler;
import app.net.FileStorage;
import app.net.CommonUtils;
import app.net.ProgressDialogBuilder;

import app.profile.UserProfile;
import app.profile.UserSync;

import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.json.JsonUtils;

import org.json.JSONObject;

import tasks.ProfileUpdater;
import ui.PhotoEditorBase;
import veldenia.CharPayeHelper;

public class Profile extends lorretra.activities.Profile {
	// 0 when the female picture is selected, 1 for the male one.
	public static int selectedGender = 1;
	// 1 while the profile image still has to be processed on resume, -1 otherwise.
	public static int cropState = -1;

	/**
	 * Shows the profile picture of the user with the given code in a viewer dialog whose save
	 * button copies the file path held in the image tag into the pictures folder.
	 */
	public static void showProfilePhoto(final FragmentActivity activity, final String code){
		String pictureName = UserProfile.firstPictureOf(BaseApplication.remoteSync.getUserObject(code));

		int imageResource = BaseApp.getResourceId(pictureName, "drawable");

		LayoutInflater inflater = activity.getLayoutInflater();
		final View layout =  inflater.inflate(R.layout.fallon_dialog_photo_viewer, null);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.ImgImage);

		// A bundled drawable has no file of its own, so it is written as PNG to the icon path to
		// give the save button something to copy.
		if(imageResource != 0){
			Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), imageResource);

			String iconPath = BaseApplication.storage.getIconPath();

			try {
				 FileOutputStream out = new FileOutputStream(iconPath);
				 bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				 out.flush();
				 out.close();

				 imageView.setImageResource(imageResource);

				 imageView.setTag(iconPath);

			} catch (Exception e) {
				// On a write failure the method returns after the toast and no dialog is shown.
				BaseApp.toastResource(R.string.str_app_files_not_visible);
				return;
			}
		} else {
			// For an uploaded picture the tag holds its local file path while the remote sync
			// loads it into the view.
			imageView.setTag(BaseApplication.storage.resolveFilePath(pictureName, null));
			BaseApplication.remoteSync.loadOwnPicture(imageView, null/*progress*/);
		}
		layout.findViewById(R.id.LinTempFileValume).setVisibility(View.GONE);
		layout.findViewById(R.id.LinTempFileSize).setVisibility(View.GONE);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setIcon(R.drawable.icon_image);
		builder.setTitle(R.string.str_profile_viewer);
		builder.setView(layout);
		builder.setPositiveButton(R.string.str_save_photo, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int text = R.string.str_file_saved_successfully;
				File file = new File(imageView.getTag().toString());
				// A file that is missing by the time Save is pressed gives the copy-failed toast
				// instead of the success one.
				if(!file.exists()) {
					text = R.string.str_copy_failed;
				} else {
					// Names the copy after the current time in seconds, so each save in a
					// different second gets its own file name.
					String path = BaseApplication.appTag+ "/img" + CommonUtils.currentTimeSeconds() + ".png";

					BaseApplication.storage.copyToPictures(file.getAbsolutePath(), path, null);
				}
				BaseApp.toastResource(text);
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Squares the picture at the icon path by a centred crop, shrinks files above 100 KiB, then
	 * runs ProfileUpdater. cropState goes back to -1 only here on an unreadable file, in onCreate
	 * and in the broadcast receiver set in onResume.
	 */
	public final void cropProfileImage() {
		String path = BaseApplication.storage.getIconPath();

		// Now, need to verify the image is squared, if not, we must crop the image.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A copy that failed or a file that is no picture leaves nothing to crop.
		if(bitmap == null) {
			cropState = -1;
			BaseApp.toastResource(R.string.str_copy_failed);
			return;
		}

		// Calculate the target sides.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int min = Math.min(width, height);

		if(width != height) {

			// Centres the square: an 800 by 600 picture gives min 600, offsetX 100 and offsetY 0.
			int offsetX = (width - min)/2;
			int offsetY = (height - min)/2;

			Bitmap newBitmap = Bitmap.createBitmap(bitmap, offsetX, offsetY, min, min);

			try {
				FileOutputStream fout = new FileOutputStream(new File(path));

				newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.close();
			} catch(IOException fnf) {
				// The file could not be written.
				// We must crop the image.
				BaseApp.toastResource(R.string.str_must_crop_profile_image);

				// Writing the cropped file failed, so the photo editor takes over; cropState 1
				// makes onResume call this method again when the activity returns.
				cropState = 1;

				Intent intent = new Intent(this, PhotoEditor.class);
				intent.putExtra("mode_profile_editor", 1);
				intent.putExtra("photo", path);

				startActivity(intent);
				return;
			}
		}

		// Check the image size.
		if(new File(path).length() > 102400L) {
			// Compression and the pause run on a background thread, and ProfileUpdater is posted
			// back to the UI thread afterwards.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogBuilder progressDialog = new ProgressDialogBuilder(Profile.this);
					progressDialog.setMessage("Processing");

					// Compress image.
					PhotoEditorBase.compress(BaseApplication.storage.getIconPath(), 100L);

					try {
						Thread.sleep(750);
					} catch (InterruptedException e) { }

					// The progress dialog is dismissed after the compression and a 750 ms pause,
					// before the profile update is posted.
					progressDialog.dismissDialogs();

					runOnUiThread(new ProfileUpdater(Profile.this));
				}
			}).start();
		} else new ProfileUpdater(this).run();
	}

	public final void showPhotoOptions() {
		// The remote config flag profile_picture switches the whole photo menu off.
		if(!BaseApplication.remoteConfig.readBoolean("profile_picture")) {
			BaseApp.toastResource(R.string.str_profile_pictures_disabled);
			return;
		}

		final String newProfile = BaseApp.getResourceString(R.string.str_new_profile_image);
		String deleteProfile = BaseApp.getResourceString(R.string.str_delete_profile_image);

		// The order of this array fixes the which values below: 0 views, 1 picks a new image, any
		// other value deletes.
		String[] options = new String[]{BaseApp.getResourceString(R.string.str_view_image), newProfile, deleteProfile};

		AlertDialog.Builder builder = DialogUtils.createListDialog(this, options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0) {
					showProfilePhoto(Profile.this, BaseApplication.remoteSync.getCode());
				} else if(which == 1){

					// API 30 and up use the activity's pickerLauncher; older versions start the
					// image picker with request code 1.
					if(Build.VERSION.SDK_INT >= 30) {
						AppUtils.pickPicture(Profile.this, pickerLauncher);
					} else {
						AppUtils.pickImage(1, Profile.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Select A Picture");
					}

					// The picker answers later, so the listener stored in the inherited
					// resultListener field handles its result.
					resultListener = new UriPickerActivity.ResultListener() {
						@Override
						public final void onResult(int requestCode, JSONObject response) {
							// The first value in the response JSON is taken as the picked file's
							// path.
							String path = JsonUtils.values(response)[0].toString();

							String iconPath = BaseApplication.storage.getIconPath();

							// Deleting the old icon first makes dest absent, so the copy below
							// runs; if the old file survives the delete, dest exists and nothing
							// further happens.
							new File(iconPath).delete();

							// We must copy the image.
							// Obtain a new handler.
							PhotoEditorStarter editorStarter = new PhotoEditorStarter(Profile.this, iconPath);

							File src = new File(path);
							File dest = new File(iconPath);

							if(!dest.exists()) {
								try {
									dest.createNewFile();
									// The copy runs at once with editorStarter as its callback,
									// and this method returns without cropping. A failure to create
									// or open the files falls through to cropping, which reports it.
									FileStorage.copyStream(
											new FileInputStream(src),
											new FileOutputStream(dest),
											editorStarter);
									return;
								} catch (IOException iex) {
									Profile.this.cropProfileImage();
								}
							}
						}
					};
				}else {
					// Index 2, the delete entry, removes the current profile picture through
					// UserSync.
					UserSync.deletePicture(BaseApplication.remoteSync.profile);
				}
			}
		});

		builder.setIcon(android.R.drawable.ic_menu_edit);
		builder.setTitle(R.string.str_profile_picture_actions);
		builder.setNegativeButton(R.string.str_close, new DismissClickListener());
		builder.create().show();
	}

	@SuppressLint("SetTextI18n")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resets the shared static so a crop left pending by an earlier instance does not block
		// taps here.
		cropState = -1;

		profileImage = (ImageView) findViewById(R.id.ImgUserProfile);

		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View vw) {
				// Any pending crop blocks both the picker dialog and the photo menu.
				if(cropState != -1) {
					BaseApp.toastResource(R.string.str_profile_picture_syncing);
					return;
				}

				String profilePicture = BaseApplication.remoteSync.getOwnPictureName();
				int imgId = BaseApp.getResourceId(profilePicture, "drawable");

				// No picture or a bundled level drawable opens the level picker; a name with no
				// drawable id (imgId 0) goes to showPhotoOptions at the end.
				if(profilePicture == null || imgId!=0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);

					builder.setIcon(R.drawable.icon_profile);
					builder.setTitle(R.string.str_select_profile);

					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.app_charpaye_riazi_dialog_select_profile, null);

					builder.setView(layout);

					final ImageView female, male;
					final TextView name;

					female = (ImageView) layout.findViewById(R.id.ImgProfileFemale);
					male = (ImageView) layout.findViewById(R.id.ImgProfileMale);

					name = (TextView) layout.findViewById(R.id.TxtProfileName);

					female.setOnClickListener(new FemaleClickListener(female, male));
					male.setOnClickListener(new MaleClickListener(male, female));

					int levelIndex;

					if(profilePicture != null) {
						// Get the level of profile image.
						if(imgId == R.drawable.img_charpaye_vl1 || imgId == R.drawable.img_charpaye_vl1_girl) levelIndex = 1;
						else if(imgId == R.drawable.img_charpaye_vl2 || imgId == R.drawable.img_charpaye_vl2_girl) levelIndex = 2;
						else if(imgId == R.drawable.img_charpaye_vl3 || imgId == R.drawable.img_charpaye_vl3_girl) levelIndex = 3;
						else if(imgId == R.drawable.img_charpaye_vl4 || imgId == R.drawable.img_charpaye_vl4_girl) levelIndex = 4;
						else if(imgId == R.drawable.img_charpaye_vl5 || imgId == R.drawable.img_charpaye_vl5_girl) levelIndex = 5;
						else if(imgId == R.drawable.img_charpaye_vl6 || imgId == R.drawable.img_charpaye_vl6_girl) levelIndex = 6;
						else if(imgId == R.drawable.img_charpaye_vl7 || imgId == R.drawable.img_charpaye_vl7_girl) levelIndex = 7;
						else levelIndex = 1;

						// Both images carry the same level in their tags, which the gender
						// listeners and the close button read.
						female.setTag("" + levelIndex);
						male.setTag("" + levelIndex);
						name.setText(CharPayeHelper.getLevelName(levelIndex));

						// Bundled names mark the female variant with _girl, so the other gender's
						// drawable comes from removing or appending that suffix.
						if(profilePicture.contains("girl")) {
							female.setImageResource(imgId);
							male.setImageResource(BaseApp.getResourceId(profilePicture.replace("_girl", ""), "drawable"));

							female.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
							selectedGender = 0;
						}

						else {
							male.setImageResource(imgId);
							female.setImageResource(BaseApp.getResourceId(profilePicture + "_girl", "drawable"));

							male.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
							selectedGender = 1;
						}
					} else {
						// Level is one
						levelIndex = 1;

						female.setTag("" + levelIndex);
						male.setTag("" + levelIndex);
						name.setText(CharPayeHelper.getLevelName(levelIndex));

						// Without a picture both images show level 1 and the male one starts
						// selected.
						male.setImageResource(R.drawable.img_charpaye_vl1);
						female.setImageResource(R.drawable.img_charpaye_vl1_girl);

						male.setBackgroundResource(R.drawable.shape_square_border_green_background_transparent);
						selectedGender = 1;
					}

					// Set the indicator statistics.
					TextView power, wins, merit, txtPower, txtWins, txtMerit;
					ProgressBar progPower, progWins, progMerit;

					power = (TextView) layout.findViewById(R.id.TxtPowerLevel);
					wins = (TextView) layout.findViewById(R.id.TxtWinsLevel);
					merit = (TextView) layout.findViewById(R.id.TxtMeritLevel);
					power.setText(""+BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0));
					wins.setText("" + BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Wins_Indicator", 0));
					merit.setText(""+CharPayeHelper.getMeritIndicator());

					txtPower = (TextView) layout.findViewById(R.id.TxtPowerSign);
					txtWins = (TextView) layout.findViewById(R.id.TxtWinsSign);
					txtMerit = (TextView) layout.findViewById(R.id.TxtMeritSign);

					String levelSTR = BaseApp.getResourceString(R.string.str_your_level);

					// The power level comes from CharPayeHelper.getLevelForPower, while wins and
					// merit are matched against resource arrays below.
					txtPower.setText(txtPower.getText().toString() + " - " + levelSTR + " : " +
							CharPayeHelper.getLevelName(CharPayeHelper.getLevelForPower(BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0)))
					);

					int[] levelTargets = BaseApp.getAppResources().getIntArray(R.array.array_int_win_levels);

					int statValue = BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Wins_Indicator", 0); int reachedLevel = 1;
					// reachedLevel ends as 1 plus the highest i in 1..6 with statValue >= levelTargets[i]. levelTargets[0] is
					// never read, so the array needs at least 7 entries.
					for(int i = 1; i <= 6; i++) if(statValue >= levelTargets[i]) reachedLevel = i + 1;

					txtWins.setText(txtWins.getText().toString() + " - " + levelSTR + " : " +
							CharPayeHelper.getLevelName(reachedLevel)
					);

					levelTargets = BaseApp.getAppResources().getIntArray(R.array.array_int_merit_levels);

					statValue = BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Merit_Indicator", 0); reachedLevel = 1;
					// With merit targets 0, 10, 20, 30 and so on and a stat of 25, i = 2 is the
					// last match, giving level 3.
					for(int i = 1; i <= 6; i++) if(statValue >= levelTargets[i]) reachedLevel = i + 1;

					txtMerit.setText(txtMerit.getText().toString() + " - " + levelSTR + " : " +
							CharPayeHelper.getLevelName(reachedLevel)
					);

					progPower = (ProgressBar) layout.findViewById(R.id.ProgPower);
					progWins = (ProgressBar) layout.findViewById(R.id.ProgWins);
					progMerit = (ProgressBar) layout.findViewById(R.id.ProgMerit);

					// These maxima match the ones LevelClickListener sets for an unlocked level:
					// 100, 100 and 120.
					progPower.setMax(100); progPower.setProgress(BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Power_Indicator", 0));
					progWins.setMax(100); progWins.setProgress(BaseApp.prefs.getInt("CharPaye_Riazi_STAT_Wins_Indicator", 0));
					progMerit.setMax(120); progMerit.setProgress(CharPayeHelper.getMeritIndicator());

					power = (TextView) layout.findViewById(R.id.TxtPower);
					wins = (TextView) layout.findViewById(R.id.TxtWins);
					merit = (TextView) layout.findViewById(R.id.TxtMerit);
					power.setText("" + progPower.getMax()); wins.setText("" + progWins.getMax()); merit.setText("" + progMerit.getMax());

					LinearLayout linLevels = (LinearLayout) layout.findViewById(R.id.LinLevelsProfileHolder);

					int level = CharPayeHelper.getPlayerLevel();

					// Child i is level i + 1; levels above the player's are dimmed to 0.1 and
					// lower ones to 0.5.
					for(int i = 0; i <= 6; ++i) {
						ImageView item = (ImageView) linLevels.getChildAt(i);

						item.setTag("" + (i+1));

						if(level - 1 < i) {
							item.setAlpha(0.1F);
						} else if(level - 1 == i) layout.setAlpha(1.0F);
						else item.setAlpha(0.5F);

						// Every icon gets its own LevelClickListener, all sharing the dialog's
						// pictures, bars and level name.
						item.setOnClickListener(new LevelClickListener(linLevels, female, male, progPower, progWins,
								progMerit, power, wins, merit, name));
					}

					// The dialog is created here so the two button handlers below can dismiss it.
					final AlertDialog dialog = builder.create();

					Button btn = (Button) layout.findViewById(R.id.BtnFromGallery);

					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!BaseApplication.remoteConfig.readBoolean("profile_picture")) {
								BaseApp.toastResource(R.string.str_profile_pictures_disabled);
								return;
							}

							dialog.dismiss();

							// showPhotoOptions runs 300 ms after the dismissal instead of at once.
							AppUtils.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showPhotoOptions();
								}
							}, 300);
						}
					});

					btn = (Button) layout.findViewById(R.id.BtnCloseDialog);

					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean doChange = false;
							int value = CharPayeHelper.getPlayerLevel();

							// The level to save is the tag of whichever image selectedGender
							// points at; a level above the player's saves nothing but still closes
							// the dialog.
							int imgTag = CommonUtils.parseInt((selectedGender == 0 ? female.getTag() : male.getTag()).toString());

							if(imgTag <= value) {
								doChange = true;
							}

							if(doChange) {
								int pictureArrayId = 0;

								// selectedGender 1 reads the male picture array, anything else the
								// female one.
								if(selectedGender == 1) pictureArrayId = R.array.str_array_levels_pics;
								else pictureArrayId = R.array.str_array_levels_pics_girl;

								String[] pictures = BaseApp.getAppResources().getStringArray(pictureArrayId);

								// Picture arrays are indexed from 0, so level 3 picks pictures[2].
								String pictureName = pictures[imgTag - 1];

								// Save profile image.
								UserSync.uploadProfile(
										JsonUtils.createObject(pictureName, "profile_picture"),
										null/*Progressor*/,
										new ResponseHandler(Profile.this) {
											@Override
											public final void onText(String response) {
												// Once the upload answers with text, the new picture
												// is loaded into the profile image.
												BaseApplication.remoteSync.loadOwnPicture(profileImage, progressBar);
											}

											@Override
											public final void onBytes(byte[] response) {}
										});
							}

							dialog.dismiss();
						}
					});

					dialog.show();

					return;
				}

				showPhotoOptions();
			}
		});
	}

	@Override
	public final void onResume() {
		// imageReceiver is assigned before super.onResume() runs; on any broadcast it clears
		// cropState and reloads the own picture.
		imageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cropState = -1;

				BaseApplication.remoteSync.loadOwnPicture(profileImage, progressBar);
			}
		};

		super.onResume();

		// A crop that handed over to the photo editor is retried when the activity comes back.
		if(cropState == 1) {
			cropProfileImage();
		}
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.fallon_activity_profile;
	}
}
