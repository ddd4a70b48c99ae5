package app.data;

import app.net.FileStorage;

/**
 * The save AppStorage.saveToStorage defers until the storage permission is granted.
 */
public final class SaveToStorageRunnable implements Runnable {
    public final AppStorage storage;
    public final String path;
    public final String text;

    public SaveToStorageRunnable(AppStorage storage, String path, String text) {
        this.storage = storage;
        this.path = path;
        this.text = text;
    }

    @Override
    public final void run() {
        FileStorage.saveToDownloads(path, text);
    }
}
