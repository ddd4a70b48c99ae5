/*
 * Lays out the app's folders and reads and writes its private data files. The constructor creates
 * fixed folders under FileStorage.filesDir, and vendor-prefixed media folders under both
 * FileStorage.externalAppDir and FileStorage.storageDir. Private files go through writeEncrypted
 * and readDecrypted. Both build their key the same way from AppUtils.androidId, so a file is read
 * back with a key from the same ID that wrote it. Mime type strings choose both a target folder
 * (resolveFilePath) and an icon (getIconResForMime), using the same ordered substring checks.
 */
package app.data;

import android.os.Build;

import app.core.BaseApplication;
import app.core2.AppUtils;
import app.core2.BaseApp;
import app.net.FileStorage;
import app.net.PermissionUtils;
import app.net.ShowFragmentDialogRunnable;
import app.net.StorageDeniedToastRunnable;
import app.permission.PermissionCallback;
import app.json.JsonUtils;

import ir.apgol.charpayeriazi.R;

import java.io.File;

public final class AppStorage extends FileStorage {
    public final String updateXmlName;
    public final String settingsFileName;
    public final String acFileName;
    public final String usersDirName;
    public final String usersDownloadsDirName;
    public final String pointFileName;
    public final String xmuFileName;
    public final String xmupFileName;
    public final String tubeDirName;
    public final String lmsDirName;
    public final String commerceDirName;
    public final String fallonDirName;
    public final String videosDirName;
    public final String imagesDirName;
    public final String audioDirName;
    public final String appsDirName;
    public final String documentsDirName;
    public final String externalDirName;
    public final String tmpDirName;

    public AppStorage() {
        super(BaseApp.appContext);
        // The cast truncates the ratio, so a ratio of 2.75 gives "_v2" and an updateXmlName of
        // "update_v2.xml".
        String ratioSuffix = "_v" + ((int) BaseApplication.ratio);
        this.updateXmlName = "update" + ratioSuffix + ".xml";
        this.settingsFileName = "settings.xml";
        this.acFileName = "ac.xml";
        this.usersDirName = "users";
        this.usersDownloadsDirName = "users/Downloads";
        this.pointFileName = "point.xml";
        this.xmuFileName = "xmu.xml";
        this.xmupFileName = "xmup.xml";
        this.tubeDirName = "tube";
        this.lmsDirName = "lms";
        this.commerceDirName = "commerce";
        this.fallonDirName = "fallon";
        // Each media folder name is the vendor prefix plus a fixed suffix; a prefix "X" gives
        // "X_Videos".
        this.videosDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_Videos");
        this.imagesDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_Images");
        this.audioDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_Audio");
        this.appsDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_Apps");
        this.documentsDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_Documents");
        this.externalDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_External");
        this.tmpDirName = StringUtils.concat(new StringBuilder(), BaseApplication.vendorPrefix, "_Tmp");
        // "users" comes before "users/Profiles" and "users/Downloads", so the parent already
        // exists when the nested folders are made.
        String[] internalDirs = {"app", "users", "messenger", "lms", "commerce", "blog", "fallon", "users/Profiles", "users/Downloads"};
        for (String dirName : internalDirs) {
            File dir = new File(FileStorage.filesDir + "/" + dirName);
            // mkdir makes one level; if the folder is still missing, mkdirs retries and also
            // creates any missing parents. Neither return value is checked, so a folder that
            // cannot be made is skipped silently.
            if (!dir.isDirectory()) {
                dir.mkdir();
            }
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        // Each of these names is created twice: once under externalAppDir and once under
        // storageDir, where it gets no ".nomedia" marker.
        String[] externalDirs = {this.videosDirName, this.imagesDirName, this.audioDirName, this.appsDirName, this.documentsDirName, this.externalDirName, this.tmpDirName};
        for (String dirName : externalDirs) {
            File extDir = new File(FileStorage.externalAppDir + "/" + dirName);
            if (!extDir.isDirectory()) {
                extDir.mkdir();
            }
            if (!extDir.isDirectory()) {
                extDir.mkdirs();
            }
            // A ".nomedia" file tells Android's media scanner to skip the folder. It is attempted
            // only when the folder exists, tried twice, and any exception is swallowed.
            if (extDir.isDirectory()) {
                File noMedia = new File(extDir.getAbsolutePath() + "/.nomedia");
                if (!noMedia.isFile()) {
                    try {
                        noMedia.createNewFile();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                if (!noMedia.isFile()) {
                    try {
                        noMedia.createNewFile();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            File storageSubDir = new File(FileStorage.storageDir + "/" + dirName);
            if (!storageSubDir.isDirectory()) {
                storageSubDir.mkdir();
            }
            if (!storageSubDir.isDirectory()) {
                storageSubDir.mkdirs();
            }
        }
    }

    /**
     * Returns null when decryption yields null. The text uses the platform default charset, the
     * same one getBytes uses in writeEncrypted.
     */
    public final String readDecrypted(String filePath) {
        byte[] encrypted = FileStorage.readInternalBytes(filePath);
        byte[] decrypted = JsonUtils.decrypt(BaseApplication.getInstance().padKeyTo32(AppUtils.androidId), encrypted);
        return decrypted == null ? null : new String(decrypted);
    }

    public final String readUserJson(String fileName) {
        // A name "profile" maps to "users/profile.json", the same path saveUserJson writes.
        return readDecrypted(StringUtils.joinParts(new StringBuilder(), this.usersDirName, "/", fileName, ".json"));
    }

    public final void saveDownloadJson(String fileName, String content) {
        // The write result is dropped, so callers cannot tell whether the file was saved.
        writeEncrypted(content, StringUtils.joinParts(new StringBuilder(), this.usersDownloadsDirName, "/", fileName, ".json"));
    }

    public final boolean writeEncrypted(String json, String filePath) {
        byte[] bytes = json.getBytes();
        byte[] encrypted = JsonUtils.encrypt(BaseApplication.getInstance().padKeyTo32(AppUtils.androidId), bytes);
        return FileStorage.writeInternalBytes(filePath, encrypted);
    }

    public final boolean saveUserJson(String fileName, String content) {
        return writeEncrypted(content, StringUtils.joinParts(new StringBuilder(), this.usersDirName, "/", fileName, ".json"));
    }

    public final void saveToStorage(androidx.fragment.app.FragmentActivity activity, String path, String text) {
        String vendorPrefix = BaseApplication.vendorPrefix;
        // Only one leading slash is stripped. The vendor prefix is then added unless the path
        // already starts with it: "/docs/a.txt" with prefix "X" becomes "X/docs/a.txt", while
        // "Xtra/a.txt" is left as is.
        String normalizedPath = path.startsWith("/") ? path.substring(1) : path;
        if (!normalizedPath.startsWith(vendorPrefix)) {
            normalizedPath = StringUtils.concat(vendorPrefix, "/", normalizedPath);
        }
        // From API 29 on, the save goes straight to downloads with no permission check.
        if (Build.VERSION.SDK_INT >= 29) {
            FileStorage.saveToDownloads(normalizedPath, text);
            return;
        }
        boolean hasPermission = PermissionUtils.hasWriteStoragePermission(activity);
        // Without write permission the save is deferred. SaveToStorageRunnable keeps the
        // normalized path and text, and the request uses code 127 with a toast runnable and a
        // dialog runnable.
        if (!hasPermission) {
            SaveToStorageRunnable saveRequest = new SaveToStorageRunnable(this, normalizedPath, text);
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            StorageDeniedToastRunnable deniedRunnable = new StorageDeniedToastRunnable(activity);
            ShowFragmentDialogRunnable dialogRunnable = new ShowFragmentDialogRunnable(activity);
            // This throw is reached only on the branch without permission, after the runnables
            // were built with the activity.
            if (activity == null) {
                throw new IllegalArgumentException("You must provide activity or fragment or onRequest, isPermissionGranted and canShowRationale.");
            }
            PermissionCallback callback = new PermissionCallback(
                activity,
                127,
                permissions,
                saveRequest,
                deniedRunnable,
                dialogRunnable
            );
            // The callback goes into a static field, replacing any earlier pending request, before
            // request() starts it.
            AppUtils.permissionRequest = callback;
            callback.request();
            return;
        }
        FileStorage.saveToDownloads(normalizedPath, text);
    }

    /**
     * Checks run in the order video, image, audio, pdf, document, package, and the first substring
     * hit picks the folder. "video/mp4" goes to videos, while "application/pdf" and any type
     * containing "document" go to documents. "application/vnd.android.package-archive" goes to
     * apps, and "text/plain" falls through to the root of externalAppDir.
     */
    public final String resolveFilePath(String fileName, String mimeType) {
        String mime = mimeType != null ? mimeType : FileStorage.getMimeType(fileName);
        if (mime.indexOf("video") <= -1 && !mime.equals("video")) {
            if (mime.indexOf("image") <= -1 && !mime.equals("image")) {
                if (mime.indexOf("audio") <= -1 && !mime.equals("audio")) {
                    if (mime.indexOf("pdf") <= -1 && !mime.equals("pdf")) {
                        if (mime.indexOf("document") <= -1 && !mime.equals("document")) {
                            if (mime.indexOf("application/vnd.android.package") <= -1 && !mime.equals("application/vnd.android.package")) {
                                return getStoragePath(fileName);
                            }
                            return getStoragePath(this.appsDirName + "/" + fileName);
                        }
                        return this.getDocumentPath(fileName);
                    }
                    return this.getDocumentPath(fileName);
                }
                return getStoragePath(this.audioDirName + "/" + fileName);
            }
            return this.getImagePath(fileName);
        }
        return getStoragePath(this.videosDirName + "/" + fileName);
    }

    /**
     * Strips the extension only when the name really ends with "." plus that extension. If
     * getFileExtension gives "pdf" for "report.pdf", the result is "report"; otherwise the name
     * comes back whole.
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        String extension = FileStorage.getFileExtension(name);
        return name.endsWith("." + extension) ? name.substring(0, name.length() - extension.length() - 1) : name;
    }

    public static String getIconPath() {
        return FileStorage.filesDir + "/i.png";
    }

    /**
     * The comparison ignores case, so "FALLON_EQC" also matches; a null extension gives false.
     */
    public static boolean isFallonFile(String path) {
        String extension = FileStorage.getFileExtension(path);
        if (extension == null) {
            return false;
        }
        if (extension.toLowerCase().equals("fallon_eqc")) {
            return true;
        }
        return false;
    }

    /**
     * Both branches name the same spot under externalAppDir. An existing file comes back in
     * absolute form; otherwise the joined string is returned, whether or not anything is there.
     */
    public static String getStoragePath(String fileName) {
        String prefixedPath = FileStorage.externalAppDir + "/" + fileName;
        File file = new File(prefixedPath);
        if (file.isFile()) {
            return file.getAbsolutePath();
        }
        return FileStorage.externalAppDir + "/" + fileName;
    }

    /**
     * Uses the same ordered checks as resolveFilePath, then refines document types.
     * "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" contains "document" and
     * "sheet", so it gets the Excel icon. "application/msword" has no "document" and falls through
     * to the generic icon.
     */
    public static int getIconResForMime(String fileName, String mimeType) {
        String mime = mimeType != null ? mimeType : FileStorage.getMimeType(fileName);
        if (mime.indexOf("video") <= -1 && !mime.equals("video")) {
            if (mime.indexOf("image") <= -1 && !mime.equals("image")) {
                if (mime.indexOf("audio") <= -1 && !mime.equals("audio")) {
                    if (mime.indexOf("pdf") <= -1 && !mime.equals("pdf")) {
                        if (mime.indexOf("document") <= -1 && !mime.equals("document")) {
                            if (mime.indexOf("application/vnd.android.package") <= -1 && !mime.equals("application/vnd.android.package")) {
                                return R.drawable.icon_document;
                            }
                            return R.drawable.icon_android;
                        }
                        // Word is tested first, so a type containing both "word" and "sheet" gets
                        // the Word icon.
                        if (mime.indexOf("wordprocessing") > -1 || mime.indexOf("word") > -1) {
                            return R.drawable.icon_office_word;
                        }
                        if (mime.indexOf("powerpoint") > -1 || mime.indexOf("presentation") > -1) {
                            return R.drawable.icon_office_powerpoint;
                        }
                        if (mime.indexOf("sheet") > -1 || mime.indexOf("excel") > -1) {
                            return R.drawable.icon_office_excel;
                        }
                        return R.drawable.icon_document;
                    }
                    return R.drawable.icon_pdf;
                }
                return R.drawable.icon_audio;
            }
            return R.drawable.icon_image;
        }
        return R.drawable.icon_video;
    }

    public final String readPointXml() {
        return readDecrypted(this.usersDirName + "/" + this.pointFileName);
    }

    public final String readXmupXml() {
        return readDecrypted(this.usersDirName + "/" + this.xmupFileName);
    }

    /**
     * With ac "12" the target is "fallon/12_ac.xml". The result is dropped here, unlike
     * writeFallonSettings, which returns it for "fallon/12_settings.xml".
     */
    public final void writeFallonAc(String json, String ac) {
        writeEncrypted(json, this.fallonDirName + "/" + ac + "_" + this.acFileName);
    }

    public final boolean writeFallonSettings(String json, String ac) {
        return writeEncrypted(json, this.fallonDirName + "/" + ac + "_" + this.settingsFileName);
    }

    public final void saveXmuXml(String json) {
        writeEncrypted(json, this.usersDirName + "/" + this.xmuFileName);
    }

    public final String getDocumentPath(String fileName) {
        return getStoragePath(this.documentsDirName + "/" + fileName);
    }

    public final String getExternalPath(String fileName) {
        return getStoragePath(this.externalDirName + "/" + fileName);
    }

    public final String getImagePath(String fileName) {
        return getStoragePath(this.imagesDirName + "/" + fileName);
    }
}
