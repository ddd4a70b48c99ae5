/*
 * Deferred gallery pick for AppUtils.pickPicture: the PermissionCallback runs it once image
 * permission is granted, and it launches ACTION_PICK on uri through the ActivityResultLauncher, so
 * the picture goes to that launcher's callback.
 */
package app.core2;

import android.content.Intent;
import android.net.Uri;

public final class PickImageLauncher implements Runnable
{
    public final Uri uri;

    public final String mimeType;

    public final String title;

    public final androidx.activity.result.ActivityResultLauncher<Intent> launcher;


    public PickImageLauncher(Uri uri, androidx.activity.result.ActivityResultLauncher<Intent> launcher)
    {
        this.uri = uri;

        this. mimeType = "image/*";

        this. title = "Select A Picture";

        this.launcher = launcher;
    }


    @Override
    public final void run()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, uri);

        // Uses the same image type and title as the direct launch in pickPicture.
        intent.setDataAndType(uri, mimeType);

        intent.putExtra(Intent.EXTRA_TITLE, title);

        launcher.launch(intent);
    }
}
