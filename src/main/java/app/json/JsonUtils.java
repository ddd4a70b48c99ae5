package app.json;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON helpers. Getters never throw: a null object or a missing key gives null, -1 or false.
 * Numeric getters also read numeric text, and getString gives numbers (and objects) as text; a
 * boolean is not text (getString gives null, so "on"/true settings can be told apart).
 */
public class JsonUtils {

	// region getters //
	public static Object get(String key, JSONObject json) {
		if (json == null || key == null || !json.has(key))
			return null;
		Object value = json.opt(key);
		return value == JSONObject.NULL ? null : value;
	}

	@SuppressWarnings("unchecked")
	public static <T> T getValue(String key, JSONObject json) {
		try {
			return (T) get(key, json);
		} catch (ClassCastException e) {
			return null;
		}
	}

	public static String getString(String key, JSONObject json) {
		Object value = get(key, json);
		if (value instanceof Boolean)
			return null;
		return value == null ? null : value.toString();
	}

	public static String getStringAt(JSONArray array, int index) {
		if (array == null || index < 0 || index >= array.length() || array.isNull(index))
			return null;
		return array.opt(index).toString();
	}

	public static double getDouble(String key, JSONObject json) {
		Object value = get(key, json);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException ignored) {
			}
		}
		return -1;
	}

	public static long getLong(String key, JSONObject json) {
		Object value = get(key, json);
		if (value instanceof Number)
			return ((Number) value).longValue();
		if (value instanceof String) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				return (long) getDouble(key, json);
			}
		}
		return -1;
	}

	public static int getInt(String key, JSONObject json) {
		return (int) getLong(key, json);
	}

	public static float getFloat(String key, JSONObject json) {
		return (float) getDouble(key, json);
	}

	public static boolean getBoolean(String key, JSONObject json) {
		Object value = get(key, json);
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		if (value instanceof String)
			return "true".equalsIgnoreCase(((String) value).trim()) || "1".equals(((String) value).trim());
		return false;
	}

	public static JSONObject getObject(String key, JSONObject json) {
		return toJsonObject(get(key, json));
	}

	public static JSONObject getObject(JSONArray array, int index) {
		if (array == null || index < 0 || index >= array.length())
			return null;
		return toJsonObject(array.opt(index));
	}

	public static JSONArray getArray(String key, JSONObject json) {
		Object value = get(key, json);
		if (value instanceof JSONArray)
			return (JSONArray) value;
		return value instanceof String ? parseJsonArray((String) value) : null;
	}

	// endregion getters //

	// region keys and values //
	public static String[] keys(JSONObject json) {
		if (json == null)
			return null;
		List<String> keys = new ArrayList<>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext())
			keys.add(iterator.next());
		return keys.toArray(new String[0]);
	}

	public static String[] values(JSONObject json) {
		String[] keys = keys(json);
		if (keys == null)
			return null;
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			values[i] = getString(keys[i], json);
		return values;
	}

	// the values that are objects, in key order
	public static JSONObject[] toArray(JSONObject json) {
		String[] keys = keys(json);
		if (keys == null)
			return null;
		List<JSONObject> items = new ArrayList<>();
		for (String key : keys) {
			JSONObject item = getObject(key, json);
			if (item != null)
				items.add(item);
		}
		return items.toArray(new JSONObject[0]);
	}

	public static String[] jsonArrayToStrings(JSONArray array) {
		if (array == null)
			return null;
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++)
			strings[i] = getStringAt(array, i);
		return strings;
	}
	// endregion keys and values //

	// region parsing //
	public static JSONObject parse(String text) {
		if (text == null)
			return null;
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject toJsonObject(Object value) {
		if (value instanceof JSONObject)
			return (JSONObject) value;
		return value instanceof String ? parse((String) value) : null;
	}

	public static JSONArray parseJsonArray(String text) {
		if (text == null)
			return null;
		try {
			return new JSONArray(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject orEmpty(JSONObject json) {
		return json == null ? new JSONObject() : json;
	}

	public static String emptyToNull(String text) {
		return text == null || text.length() == 0 ? null : text;
	}
	// endregion parsing //

	// region building //
	public static JSONObject put(JSONObject json, String key, Object value) {
		if (json == null)
			json = new JSONObject();
		try {
			json.put(key, value);
		} catch (Exception ignored) {
		}
		return json;
	}

	public static JSONObject putFloat(JSONObject json, String key, float value) {
		return put(json, key, (double) value);
	}

	// {key: value}
	public static JSONObject createObject(Object value, String key) {
		return put(null, key, value);
	}

	public static JSONObject getArray(JSONObject json, String key) {
		return createObject(json, key);
	}

	// {key: json}, or null when there is nothing to wrap
	public static JSONObject wrapAction(String key, JSONObject json) {
		return json == null ? null : createObject(json, key);
	}
	// endregion building //

	// region encryption //
	/**
	 * AES-GCM with the 32-character key; the random 12-byte nonce is put in front of the result.
	 * Null when it fails.
	 */
	public static byte[] encrypt(String key32, byte[] plain) {
		if (key32 == null || plain == null)
			return null;
		try {
			byte[] nonce = new byte[12];
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key32.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, nonce));
			byte[] sealed = cipher.doFinal(plain);
			return ByteBuffer.allocate(nonce.length + sealed.length).put(nonce).put(sealed).array();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The inverse of encrypt; null for missing data, a wrong key or changed data.
	 */
	public static byte[] decrypt(String key32, byte[] data) {
		if (key32 == null || data == null || data.length < 12 + 16)
			return null;
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key32.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, data, 0, 12));
			return cipher.doFinal(data, 12, data.length - 12);
		} catch (Exception e) {
			return null;
		}
	}
	// endregion encryption //
}
