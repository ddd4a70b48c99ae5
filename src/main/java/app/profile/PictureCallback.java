/*
 * Receives a profile picture as Base64 bytes, decodes it, and writes it under the images directory
 * using the picture id as the file name. It then broadcasts an image sync for the user. Text
 * replies are ignored.
 */
package app.profile;

import app.core.BaseApplication;
import app.data.AppStorage;
import app.net.FileStorage;
import app.net.ResponseHandler;

import android.content.Context;
import android.util.Base64;

public final class PictureCallback extends ResponseHandler {
    public final String pictureId;
    public final String username;

    public PictureCallback(Context context, String pictureId, String username) {
        super(context);
        this.pictureId = pictureId;
        this.username = username;
    }

    @Override
    public final void onBytes(final byte[] picture) {
        // Ids that are null, empty, "." or "..", or that contain "/" or NUL, are dropped, so the
        // write stays a single file inside the images directory.
        if (!isSingleFileName(pictureId)) {
            return;
        }
        try {
            byte[] pictureBytes = Base64.decode(picture, Base64.DEFAULT);
            String picturePath = BaseApplication.storage.imagesDirName + "/" + pictureId;
            FileStorage.writeBytes(AppStorage.getStoragePath(picturePath), pictureBytes);
            UserSync.broadcastImageSync(this.username);
        } catch (final Exception ignored) {
        }
    }

    @Override
    public final void onText(final String response) {

    }

    /**
     * For example, "a.jpg" passes, while "../x" or "a/b" fail.
     */
    private static boolean isSingleFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\0') < 0;
    }
}
