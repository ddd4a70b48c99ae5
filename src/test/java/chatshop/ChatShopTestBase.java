package chatshop;

import app.chat.MessengerChatActivity;
import app.core.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MessengerRoutes;
import standin.StandInServer;
import testsupport.TestSupport;

/** Shared set-up of the messenger and shop tests: the server stand-in and a fresh, started app. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatShopTestBase {

    @Before
    public void freshApp() {
        // the port is the machine's: wait while another test run holds it
        TestSupport.startStandIn(300);
        TestSupport.freshProcess();
        BaseApplication.getInstance().initializeOnce();
        // the groups and channels a test puts on the server are its own; a new process has no chat receiver yet
        MessengerRoutes.chats.clear();
        MessengerChatActivity.syncReceiver = null;
    }

    @After
    public void endRequests() {
        TestSupport.endRequests();
    }

    /** Another user's client: a request to the server in that user's own session. */
    static JSONObject as(StandInServer.Session session, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.PORT + "/api_CharPayeRiazi_v0.8.php/" + path + "/ui:json").openConnection();
        c.setRequestProperty("Cookie", "SID=" + session.id);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }
}
