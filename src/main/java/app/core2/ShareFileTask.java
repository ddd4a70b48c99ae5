/*
 * Shares one file with ACTION_SEND through a FileProvider content URI, granting read access, with
 * the MIME type derived from the path and title and text as extras. With a target package it first
 * checks installation through AppUtils.isAppInstalled and sends to that package directly.
 * Otherwise it starts the intent as is, wrapped in a chooser on SDK 30 and later. Once the
 * activity starts, the file name is saved as the last shared item.
 */
package app.core2;

import app.data.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.net.FileStorage;

import java.io.File;

public final class ShareFileTask implements Runnable
{
    public final Context context;

    public final File file;

    public final String title;

    public final String text;

    public final String targetPackage;


    public ShareFileTask(Context context, File file, String title, String text)
    {
        this.context = context;

        this.file = file;

        this.title = title;

        this.text = text;

        this.targetPackage = null;
    }


    @Override
    public final void run()
    {
        Context context = this.context;

        String authority = context.getApplicationContext()
        
            .getPackageName()

            + ".fileprovider";

        File file = this.file;

        // Throws IllegalArgumentException when the file lies outside the paths configured for the
        // provider.
        Uri uri = FileProvider.getUriForFile(context, authority, file);

        Intent intent = new Intent(Intent.ACTION_SEND);

        String absolutePath = file.getAbsolutePath();

        intent.setDataAndType(uri, FileStorage.getMimeType(absolutePath) );

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.putExtra(Intent.EXTRA_TITLE, title);

        intent.putExtra(Intent.EXTRA_TEXT, text);

        intent.putExtra(Intent.EXTRA_SUBJECT, "Share File");

        // Without this grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (targetPackage != null)
        {
            if ( !AppUtils.isAppInstalled(context, targetPackage) )
            {
                BaseApp.toast(
                    "Sharing Package '" + targetPackage + "' Not Installed");

                // Returns before the name is saved, so the last-shared entry stays unchanged.
                return;
            }

            intent.setPackage(targetPackage);

            context.startActivity(intent);
        }
        else
        {
            if ( AppUtils.isSdkAtLeast(30) )
            intent = Intent.createChooser(intent, "Share File");

            // No FLAG_ACTIVITY_NEW_TASK is set, so on current platform versions this start throws
            // when context is not an Activity.
            context.startActivity(intent);
        }

        String fileName = file.getName();

        String saveKey = StringUtils.concat(new StringBuilder("_"), context.getApplicationContext()
        
                .getPackageName(), "_LAST_SHARED_ITEM_");

        // saveString commits at once; the name is stored only after the activity start above
        // returned without throwing.
        BaseApp.saveString(saveKey, fileName);
    }
}
