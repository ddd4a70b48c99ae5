package calrizo.activities;

import raldalia.activities.PhotoEditor;

import android.content.Intent;

public final class PhotoEditorStarter
implements Runnable
{
	public final Profile profile;
	public final String photoPath;

	public PhotoEditorStarter(Profile profile, String photoPath)
	{
		this.profile = profile;
		this.photoPath = photoPath;
	}

	/**
	 * Sets cropState to 1, then opens the editor from the profile activity with the photo
	 * path passed unchanged.
	 */
	@Override
	public void run()
	{
		Profile.cropState = 1;
		Intent cropperIntent = new Intent(profile, PhotoEditor.class);
		cropperIntent.putExtra("mode_profile_editor", 1);
		cropperIntent.putExtra("photo", photoPath);
		profile.startActivity(cropperIntent);
	}
}
