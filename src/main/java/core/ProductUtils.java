package core;

import app.core.BaseDatabase;
import app.json.JsonUtils;

import org.json.JSONObject;

/**
 * Fields of a shop product record.
 */
public final class ProductUtils {
	private ProductUtils() {
	}

	public static String getTitle(JSONObject product) {
		return BaseDatabase.getTitle(product);
	}

	public static String getPrice(JSONObject product) {
		return JsonUtils.getString("price", product);
	}
}
