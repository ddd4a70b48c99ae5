package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.BaseApplication;
import app.core.SyncController;
import app.net.ResponseHandler;
import standin.StandInServer;

/** The request layer against the server stand-in: RequestTask run by SyncController's tasks. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    /** Collects what a task hands its handler. */
    static final class Reply extends ResponseHandler {
        final AtomicReference<Object> got = new AtomicReference<>();

        @Override
        public void onText(String text) {
            got.set(text == null ? "<null>" : text);
        }

        @Override
        public void onBytes(byte[] bytes) {
            got.set(bytes == null ? "<null>" : bytes);
        }

        Object await() throws InterruptedException {
            for (int i = 0; i < 200 && got.get() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            return got.get();
        }

        JSONObject json() throws InterruptedException {
            return SyncController.parseJsonObject((String) await());
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // What initializeOnce builds for the request layer, on this test's application.
        testsupport.TestSupport.freshFiles();
        BaseApplication.storage = BaseApplication.appStorage = new AppStorage();
        BaseApplication.defaultRequest = new DefaultRequest();
    }

    @After
    public void endRequests() {
        testsupport.TestSupport.endRequests();
    }

    @Test
    public void syncPollRepliesAndKeepsTheSessionCookie() throws Exception {
        Reply reply = new Reply();
        SyncController.createJsonTask(reply).execute(SyncController.buildSyncUrl("user/update/last_update:1"));
        JSONObject json = reply.json();
        assertNotNull(json);
        assertTrue(json.getLong("last_update") > 1);
        assertTrue(json.getJSONObject("android_settings").has("android_sync_interval"));
        // onResponse saved the session cookie, encrypted, for the next request.
        assertTrue(BaseApplication.storage.readPointXml().startsWith("SID="));
    }

    @Test
    public void formPostIsStoredAndSentBackInTheSameSession() throws Exception {
        String url = SyncController.buildSyncUrl("standin/store");
        Reply posted = new Reply();
        RequestTask post = SyncController.createJsonTask(posted);
        post.setParams(new JSONObject().put("Note[text]", "2+3 = 5 & more")
                .put("tags[]", new JSONObject().put("a", "x").toString()));
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
        post.setProgressBar(bar);
        post.execute(url);
        JSONObject stored = posted.json().getJSONObject("stored");
        assertEquals("2+3 = 5 & more", stored.getString("Note[text]"));
        assertEquals("x", stored.getString("tags[a]"));
        assertEquals(View.GONE, bar.getVisibility());

        // A plain GET in the same session (the stored cookie) reads the fields back.
        Reply read = new Reply();
        SyncController.createJsonTask(read).execute(url);
        assertEquals("2+3 = 5 & more", read.json().getJSONObject("stored").getString("Note[text]"));
    }

    @Test
    public void uploadSendsFieldsAndFileAsMultipart() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        java.nio.file.Files.write(file.toPath(), "file body".getBytes());
        Reply reply = new Reply();
        RequestTask upload = SyncController.createJsonTask(reply);
        upload.setParams(new JSONObject().put("Lesson[title]", "first"));
        upload.execute(SyncController.buildSyncUrl("standin/store"), "Lesson[file]", file.getAbsolutePath());
        JSONObject stored = reply.json().getJSONObject("stored");
        assertEquals("first", stored.getString("Lesson[title]"));
        assertEquals("file body", stored.getString("Lesson[file]"));
    }

    @Test
    public void failuresReachTheHandlerAsErrors() throws Exception {
        // exec:false from the server: parseJsonObject gives null.
        Reply unknown = new Reply();
        SyncController.createJsonTask(unknown).execute(SyncController.buildSyncUrl("no/such/endpoint"));
        assertNull(unknown.json());

        // Server down: the handler gets HttpRequest.errorJson, a download gets null bytes.
        Reply down = new Reply();
        SyncController.createJsonTask(down).execute("http://127.0.0.1:9/x/ui:json");
        JSONObject error = new JSONObject((String) down.await());
        assertEquals(false, error.getBoolean("exec"));
        assertNull(SyncController.parseJsonObject(error.toString()));

        Reply bytes = new Reply();
        RequestTask download = SyncController.createDefaultTask();
        download.handler = bytes;
        download.execute("http://127.0.0.1:9/file.pdf");
        assertEquals("<null>", bytes.await());
    }

    // The local file server on a port another socket holds: no URL is handed on, and nothing crashes.
    @Test
    public void localServerOnABusyPortGivesNoUrl() throws Exception {
        try (java.net.ServerSocket busy = new java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
            app.net.LocalServer.currentServer = new app.net.ServerInstance(new java.io.File("notes.pdf"), null);
            app.net.LocalServer.currentServer.port = busy.getLocalPort();
            AtomicReference<String> url = new AtomicReference<>();
            new app.net.ServerStarter("127.0.0.1", org.robolectric.Robolectric.setupActivity(android.app.Activity.class), url::set).run();
            ShadowLooper.idleMainLooper();
            assertNull(url.get());
        }
    }
}
