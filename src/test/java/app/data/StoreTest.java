package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.AppUtils;
import app.json.JsonUtils;
import app.net.FileStorage;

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
}
