/*
 * Keeps encrypted extras in app-internal storage. The constructor makes sure the SCPC_Matches,
 * SCPC_Extras and SCPC_Favorites folders exist under filesDir. saveExtra writes text to
 * SCPC_Extras/<name>.json. readEncrypted reverses writeEncrypted using the same key, which
 * padKeyTo32 builds from AppUtils.androidId.
 */
package app.sync;

import android.content.Context;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.data.StringUtils;
import app.net.FileStorage;
import app.json.JsonUtils;

import java.io.File;

public final class ExtrasStorage extends FileStorage {

    public final String folder = "SCPC_Extras";

    public ExtrasStorage(Context context) {
        super(context);
        File dir = new File(filesDir + "/SCPC_Matches");
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        // mkdir fails when a parent folder is missing, so mkdirs is tried next because it also
        // creates the parents.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        dir = new File(filesDir + "/" + folder);
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        dir = new File(filesDir + "/SCPC_Favorites");
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    public boolean saveExtra(String name, String content) {
        return writeEncrypted(content, StringUtils.join(new StringBuilder(), folder, "/", name, ".json"));
    }

    public boolean writeEncrypted(String text, String name) {
        // Text is turned into bytes with the platform default charset, and readEncrypted uses the
        // same charset to rebuild it.
        return writeInternalBytes(name, JsonUtils.encrypt(BaseApplication.getInstance().padKeyTo32(AppUtils.androidId), text.getBytes()));
    }

    public String readEncrypted(String name) {
        byte[] result = JsonUtils.decrypt(BaseApplication.getInstance().padKeyTo32(AppUtils.androidId), readInternalBytes(name));
        // A null result from decrypt is passed on as null.
        return result == null ? null : new String(result);
    }

}
