package app.core;

import android.widget.ImageView;
import android.widget.ProgressBar;

import app.commerce.CommerceUrls;
import app.commerce.MallSubjectsHandler;
import app.commerce.ShopSubjectsHandler;
import app.core2.BaseApp;
import app.json.JsonUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * The commerce store (sections, products, the cart, the subjects and the purchased items), fed by
 * the com_commerce sync section and the product downloads.
 */
public final class SectionDatabase extends BaseDatabase {
	/** {productId: purchase time in seconds}; only the server's sync may fill it. */
	public JSONObject purchasedItems;

	@Override
	public final String getPrefix() {
		return "commerce";
	}

	@Override
	public final void initialize() {
		purchasedItems = JsonUtils.parse(readString("purchased"));
	}

	/** The sync section: records, plus "cart" and "purchased" when present. */
	@Override
	public final boolean updateFrom(JSONObject section) {
		boolean changed = false;
		JSONObject purchased = JsonUtils.getObject("purchased", section);
		if (purchased != null) {
			purchasedItems = purchased;
			storeValue("purchased", purchased.toString());
			changed = true;
		}
		JSONObject cart = JsonUtils.getObject("cart", section);
		if (cart != null) {
			saveCart(null, cart.toString());
			section.remove("cart");
			changed = true;
		}
		section.remove("purchased");
		return changed;
	}

	/** Applies a commerce reply the way a sync section is applied. */
	public final boolean processResponse(JSONObject json) {
		return json != null && insertAll(json);
	}

	/** Fetches the shop and mall subjects once, when they are not stored yet. */
	public final void startSync() {
		if (readString("shop_subjects") == null)
			SyncController.createJsonTask(new ShopSubjectsHandler(BaseApp.appContext)).execute(CommerceUrls.getJsonPath("shop_subjects"));
		if (readString("mall_subjects") == null)
			SyncController.createJsonTask(new MallSubjectsHandler(BaseApp.appContext)).execute(CommerceUrls.getJsonPath("mall_subjects"));
	}

	public final boolean isPurchased(JSONObject item) {
		String code = getCode(item);
		return code != null && purchasedItems != null && purchasedItems.has(code);
	}

	/** {productId: quantity}, or null when the cart is empty. */
	public final JSONObject getCart() {
		JSONObject cart = JsonUtils.parse(readString("cart"));
		return cart == null || cart.length() == 0 ? null : cart;
	}

	/** An empty text empties the cart. key names the cart; null is the user's only cart. */
	public final void saveCart(String key, String cartJson) {
		storeValue(key != null ? key : "cart", cartJson == null ? "" : cartJson);
	}

	/** The store's int values are cart quantities: a product id and its count. */
	@Override
	public final void putInt(String productId, int quantity) {
		JSONObject cart = getCart();
		cart = JsonUtils.put(cart != null ? cart : new JSONObject(), productId, quantity);
		if (quantity <= 0)
			cart.remove(productId);
		saveCart(null, cart.toString());
	}

	public final void saveMallSubjects(String subjects) {
		storeValue("mall_subjects", subjects);
	}

	public final void saveShopSubjects(String subjects) {
		storeValue("shop_subjects", subjects);
	}

	public final void saveJsonRecords(String table, JSONObject record) {
		saveRecord(table, record);
	}

	public final void loadThumbnail(JSONObject record, ImageView view) {
		String url = getThumbPath(record, false);
		if (url != null && !url.equalsIgnoreCase("null"))
			loadImage(getThumbDir(record), getThumbName(record), view, null);
	}

	/** Shows the image name of the folder dir (a server folder), kept under the app's images. */
	public final void loadImage(String dir, String name, ImageView view, ProgressBar progress) {
		if (dir == null || name == null || view == null)
			return;
		loadImage(new File(BaseApplication.storage.getImagePath(name)), dir + "/" + name, view, progress);
	}
}
