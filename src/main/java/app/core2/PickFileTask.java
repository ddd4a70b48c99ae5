/*
 * Deferred form of the launch in AppUtils.pickFile: after the storage permission is granted, it
 * opens a multi-select chooser for any type, and the result arrives in activity.onActivityResult
 * with requestCode.
 */
package app.core2;

import android.app.Activity;
import android.content.Intent;

public final class PickFileTask implements Runnable
{
    public final Activity activity;

    public final int requestCode;

    public final String mimeType = "*/*";

    public final String title;


    public PickFileTask(Activity activity, int requestCode, String title)
    {
        this.activity = activity;

        this.requestCode = requestCode;

        this.title = title;
    }


    @Override
    public final void run()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType(mimeType);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        intent = Intent.createChooser(intent, title);

        activity.startActivityForResult(intent, requestCode);
    }
}
