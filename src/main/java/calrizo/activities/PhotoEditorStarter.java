package calrizo.activities;

import raldalia.activities.PhotoEditor;

import android.content.Intent;

public final class PhotoEditorStarter
implements Runnable
{
	public final Profile.PhotoCallback profileTask;
	public final String photoPath;

	public PhotoEditorStarter(Profile.PhotoCallback profileTask, String photoPath)
	{
		this.profileTask = profileTask;
		this.photoPath = photoPath;
	}

	/**
	 * Sets cropState to 1, then opens the editor from the parent's profile activity with the photo
	 * path passed unchanged.
	 */
	@Override
	public void run()
	{
		Profile.cropState = 1;
		Intent cropperIntent = new Intent(profileTask.parent.profile, PhotoEditor.class);
		cropperIntent.putExtra("mode_profile_editor", 1);
		cropperIntent.putExtra("photo", photoPath);
		profileTask.parent.profile.startActivity(cropperIntent);
	}
}
