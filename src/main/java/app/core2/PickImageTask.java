/*
 * Deferred form of AppUtils.pickImage, run after the storage permission is granted: it opens an
 * image picker in a chooser, and the result comes back to activity.onActivityResult with
 * requestCode.
 */
package app.core2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PickImageTask implements Runnable
{
    public final Uri uri;

    public final String mimeType;

    public final Activity activity;

    public final String title;

    public final int requestCode;


    public PickImageTask(int requestCode,

        Activity activity, Uri uri,  String title)
    {

        this.uri = uri;

        this.mimeType = "image/*";

        this.activity = activity;

        this.title = title;

        this.requestCode = requestCode;
    }


    @Override
    public final void run()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, uri);

        intent.setType(mimeType);

        intent = Intent.createChooser(intent, title);

        activity.startActivityForResult(intent, requestCode);
    }
}
