package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.AppUtils;
import app.json.JsonUtils;
import app.net.FileStorage;
import app.net.SqliteHelper;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    // a fresh storage on this test's files folder (the static folders outlive a test)
    private static AppStorage storage() {
        FileStorage.context = null;
        FileStorage.filesDir = null;
        return BaseApplication.storage = BaseApplication.appStorage = new AppStorage();
    }

    // The rewards file is written encrypted and read back; its bytes show no plain text, and
    // another device's key or a missing file give null.
    @Test
    public void encryptedFileReadBackAndWrongKeyGivesNull() {
        AppStorage storage = storage();
        assertTrue(storage.writeEncrypted("{\"Ads_Rewards\":7.5}", storage.usersDirName + "/" + storage.xmupFileName));
        assertEquals("{\"Ads_Rewards\":7.5}", storage.readXmupXml());
        assertEquals(7.5f, RemoteConfigStore.getAdsRewardsAmount(), 0);

        byte[] raw = FileStorage.readInternalBytes("users/xmup.xml");
        assertFalse(new String(raw).contains("Ads_Rewards"));
        String otherKey = BaseApplication.getInstance().padKeyTo32(AppUtils.androidId + "1");
        assertNull(JsonUtils.decrypt(otherKey, raw));
        raw[raw.length - 1] ^= 1;
        assertNull(JsonUtils.decrypt(BaseApplication.getInstance().padKeyTo32(AppUtils.androidId), raw));
        assertNull(storage.readDecrypted("users/none.xml"));
    }

    // A sync section goes into the server-settings store: records by code, an older copy does not
    // replace a newer one, quotes survive, clear() empties the records but keeps the local state.
    @Test
    public void syncSectionRecordsAreQueriedAndLocalStateKept() throws Exception {
        storage();
        RemoteConfigStore store = new RemoteConfigStore();
        store.setup();
        store.insertAll(new JSONObject("{\"allowed_codes\":{\"c1\":1},\"items\":{"
                + "\"c1\":{\"title\":\"One\",\"category\":\"Notes\",\"user\":\"u1\",\"edit\":5},"
                + "\"c2\":{\"code\":\"c2\",\"title\":\"it's two\",\"category\":\"Notes\",\"user\":\"u2\"}}}"));
        store.insertAll(new JSONObject("{\"items\":{\"c1\":{\"title\":\"Old\",\"edit\":3}}}"));

        assertEquals("One", BaseDatabase.getTitle(store.findByKey("c1")));
        JSONObject[] notes = store.database.queryJsonRows(store.getTableName(),
                ConfigStore.categoryClause("Notes") + " AND " + ConfigStore.userClause("u2"), null);
        assertEquals(1, notes.length);
        assertEquals("it's two", BaseDatabase.getTitle(notes[0]));
        assertEquals(2, store.database.countRows(store.getTableName(), "_code", ConfigStore.categoryClause("Notes")));

        JSONObject settings = new JSONObject("{\"profile_picture\":\"on\",\"android_reward_per_ads\":3,\"extra\":\"x\"}");
        store.saveSettings(settings);
        RemoteConfigStore reopened = new RemoteConfigStore();
        assertTrue(reopened.readBoolean("profile_picture"));
        assertEquals(3, JsonUtils.getInt("android_reward_per_ads", reopened.getLocalState()));
        assertEquals("x", reopened.readString("extra"));
        assertTrue(reopened.allowedCodes.has("c1"));

        store.clear();
        assertNull(store.findByKey("c1"));
        assertEquals("x", store.readString("extra"));
    }

    // A row with a null field, a nested record and a millisecond time goes in and comes back whole.
    @Test
    public void rowWithNullNestedAndLongFieldsIsStoredWhole() throws Exception {
        storage();
        RemoteConfigStore store = new RemoteConfigStore();
        store.setup();
        store.database.insertRow(store.getTableName(), new JSONObject().put("_code", "c3").put("_parent", JSONObject.NULL)
                .put("_edit", 1700000000123L).put("_value", new JSONObject().put("title", "Three")));
        assertEquals("Three", BaseDatabase.getTitle(store.findByKey("c3")));
        assertEquals(1700000000123L, SqliteHelper.firstRowAsJson(store.database.select(store.getTableName(), "_edit",
                ConfigStore.codeClause("c3"), null)).getLong("_edit"));
    }

    // A file saved to Downloads (the file menu's Save) is copied by the time the call returns, and
    // the media scan is pointed at that file.
    @Test
    public void fileSavedToDownloadsIsCopiedThenScanned() throws Exception {
        storage();
        java.io.File source = new java.io.File(FileStorage.filesDir, "notes.txt");
        java.nio.file.Files.write(source.toPath(), "lesson notes".getBytes());
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        shadowOf(FileStorage.context.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), saved);
        assertTrue(FileStorage.copyToDownloads(source.getPath(), "notes.txt", null));
        assertEquals("lesson notes", saved.toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(new java.io.File(FileStorage.externalRoot, "Download/notes.txt")), sent.get(sent.size() - 1).getData());
    }
}
