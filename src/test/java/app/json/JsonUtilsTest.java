package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    // Settings come back from the store as text, so the numeric getters must read numeric strings.
    @Test
    public void gettersReadNumericTextAndNeverThrow() {
        JSONObject o = JsonUtils.parse("{\"n\":\"42\",\"f\":\" 2.5\",\"i\":7,\"big\":\"1700000000123\",\"on\":\"true\",\"s\":\"x\",\"o\":{\"k\":1},\"t\":\"{\\\"k\\\":2}\"}");
        assertEquals(42, JsonUtils.getInt("n", o));
        assertEquals(2.5f, JsonUtils.getFloat("f", o), 0);
        assertEquals(1700000000123L, JsonUtils.getLong("big", o));
        assertEquals("7", JsonUtils.getString("i", o));
        assertTrue(JsonUtils.getBoolean("on", o));
        assertEquals(1, JsonUtils.getInt("k", JsonUtils.getObject("o", o)));
        assertEquals(2, JsonUtils.getInt("k", JsonUtils.getObject("t", o)));

        // missing key, wrong type, null object
        assertEquals(-1, JsonUtils.getInt("missing", o));
        assertEquals(-1, JsonUtils.getInt("s", o));
        assertEquals(-1L, JsonUtils.getLong("n", null));
        assertNull(JsonUtils.getString("missing", o));
        assertNull(JsonUtils.getString("s", null));
        assertNull(JsonUtils.getObject("s", o));
        assertFalse(JsonUtils.getBoolean("missing", o));
        assertNull(JsonUtils.keys(null));
        assertNull(JsonUtils.parse("not json"));
        assertNull(JsonUtils.parse(null));
        assertEquals(0, JsonUtils.keys(new JSONObject()).length);
    }
}
