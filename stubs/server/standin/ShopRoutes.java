/*
 * Stand-in server routes for the shop: product records, the cart sync, the purchase and show
 * pages, the shop and mall subjects, the affiliations (list, detail, join, withdraw) and the
 * com_commerce sync section; and the tube posts (com_tube section, details, hearts). A purchase page never marks anything paid: only a test's own call
 * to markPaid does. A session that has not signed in is the app's guest user.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ShopRoutes {
	/** The catalog: product and section records by code (the shop's own data, set up by a test). */
	public static final Map<String, JSONObject> records = new ConcurrentHashMap<>();
	/** Affiliation programmes by id (set up by a test). */
	public static final Map<String, JSONObject> affiliations = new ConcurrentHashMap<>();
	/** Subjects files by name (shop_subjects, mall_subjects). */
	public static final Map<String, JSONObject> subjects = new ConcurrentHashMap<>();
	/** Tube posts by code (set up by a test); hearts {user: 1} by post. */
	public static final Map<String, JSONObject> tubePosts = new ConcurrentHashMap<>();
	static final Map<String, JSONObject> hearts = new ConcurrentHashMap<>();
	/** Carts {productId: qty} and purchases {productId: time} by user. */
	static final Map<String, JSONObject> carts = new ConcurrentHashMap<>();
	static final Map<String, JSONObject> purchased = new ConcurrentHashMap<>();
	/** Memberships {affid: {coupon, income figures}} by user. */
	static final Map<String, JSONObject> members = new ConcurrentHashMap<>();

	private ShopRoutes() {
	}

	/** The test's own call: the item counts as paid for the user from now on. */
	public static void markPaid(String user, String productId) throws Exception {
		purchased.computeIfAbsent(user, k -> new JSONObject()).put(productId, System.currentTimeMillis() / 1000);
	}

	/** The user's cart as the server last synced it. */
	public static JSONObject cartOf(String user) {
		return carts.get(user);
	}

	/** The test's own call: income earned through a member's coupon. */
	public static void addIncome(String user, String affid, long income) throws Exception {
		JSONObject m = members.get(user).getJSONObject(affid);
		m.put("purchase_count", m.getLong("purchase_count") + 1).put("purchase_income", m.getLong("purchase_income") + income)
				.put("total_income", m.getLong("total_income") + income);
	}

	static void register(StandInServer s) {
		s.syncPart("com_commerce", (r, since) -> {
			JSONObject paid = purchased.get(MessengerRoutes.me(r));
			JSONObject all = new JSONObject();
			for (JSONObject rec : records.values()) {
				all.put(rec.getString("code"), rec);
			}
			JSONObject section = new JSONObject().put("items", all);
			return paid == null ? section : section.put("purchased", new JSONObject(paid.toString()));
		});
		s.syncPart("com_tube", (r, since) -> {
			JSONObject posts = new JSONObject();
			for (JSONObject p : tubePosts.values()) {
				posts.put(p.getString("code"), p);
			}
			return new JSONObject().put("items", posts);
		});
		s.route("tube/posts/details", r -> {
			JSONObject p = tubePosts.get(String.valueOf(r.arg("pid")));
			if (p == null) {
				return StandInServer.fail("no such post");
			}
			p.put("views", p.optInt("views") + 1);
			return details(p, MessengerRoutes.me(r)).put("exec", true);
		});
		s.route("commerce/products/list", r -> {
			JSONObject products = new JSONObject();
			JSONObject p = records.get(String.valueOf(r.arg("pid")));
			if (p != null) {
				products.put(p.getString("code"), p);
			}
			return StandInServer.ok().put("products", products);
		});
		s.route("commerce/User/Cart/Sync", r -> {
			JSONObject cart = new JSONObject();
			for (Map.Entry<String, String> f : r.form.entrySet()) {
				String k = f.getKey();
				if (k.startsWith("items[") && k.endsWith("]")) {
					String id = k.substring(k.lastIndexOf('[') + 1, k.length() - 1);
					int qty = Integer.parseInt(f.getValue());
					if (records.containsKey(id) && qty > 0) {
						cart.put(id, qty);
					}
				}
			}
			carts.put(MessengerRoutes.me(r), cart);
			return cart.length() == 0 ? StandInServer.ok().put("empty", 1) : StandInServer.ok().put("cart", cart);
		});
		s.route("commerce/User/Purchase/item", r -> page("Purchase", r.path, purchased.get(MessengerRoutes.me(r))));
		s.route("commerce/Show/item", r -> page("Item", r.path, purchased.get(MessengerRoutes.me(r))));
		s.route("files/COMMERCE", r -> {
			String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
			JSONObject file = subjects.get(name);
			return file != null ? file : StandInServer.fail("no such file");
		});
		s.route("commerce/User/Affiliation/list", r -> {
			JSONObject list = new JSONObject();
			for (JSONObject a : affiliations.values()) {
				list.put(a.getString("affid"), a);
			}
			return StandInServer.ok().put("Affiliations", list);
		});
		s.route("commerce/User/Affiliation/view", r -> {
			JSONObject mine = members.get(MessengerRoutes.me(r));
			JSONObject m = mine == null ? null : mine.optJSONObject(String.valueOf(r.arg("affid")));
			return m == null ? StandInServer.ok().put("failed", 1) : new JSONObject(m.toString()).put("exec", true);
		});
		s.route("commerce/User/Affiliation/join", r -> {
			String id = r.arg("affid_join");
			if (id == null || !affiliations.containsKey(id)) {
				return StandInServer.ok().put("message", "No such affiliation");
			}
			String me = MessengerRoutes.me(r);
			members.computeIfAbsent(me, k -> new JSONObject()).put(id, StandInServer.json("coupon", "C" + id + "-" + me,
					"purchase_count", 0, "purchase_income", 0, "interactions_count", 0, "interactions_forme", 0,
					"interactions_income", 0, "total_income", 0));
			return StandInServer.ok().put("success", 1);
		});
		s.route("commerce/User/Affiliation/checkout", r -> {
			JSONObject mine = members.get(MessengerRoutes.me(r));
			JSONObject m = mine == null ? null : mine.optJSONObject(String.valueOf(r.arg("checkout_affid")));
			if (m == null || m.getLong("total_income") <= 0) {
				return StandInServer.ok().put("message", "Nothing to withdraw");
			}
			m.put("total_income", 0).put("purchase_income", 0).put("interactions_income", 0);
			return StandInServer.ok().put("success", 1);
		});
	}

	/** A heart given to (value "heart") or taken back from (value "-1") a tube post. */
	static JSONObject heart(StandInServer.Request r) throws Exception {
		JSONObject p = tubePosts.get(String.valueOf(r.arg("item")));
		if (p == null) {
			return StandInServer.fail("no such post");
		}
		String me = MessengerRoutes.me(r);
		JSONObject h = hearts.computeIfAbsent(p.getString("code"), k -> new JSONObject());
		if ("heart".equals(r.arg("value"))) {
			h.put(me, 1);
		} else {
			h.remove(me);
		}
		return StandInServer.ok().put("item", details(p, me));
	}

	/** A post with its related posts, its hearts and whether the user hearted it. */
	static JSONObject details(JSONObject p, String me) throws Exception {
		JSONObject d = new JSONObject(p.toString());
		JSONObject h = hearts.computeIfAbsent(p.getString("code"), k -> new JSONObject());
		d.put("hearts", h.length());
		if (h.has(me)) {
			d.put("heart", 1);
		}
		JSONObject related = new JSONObject();
		for (JSONObject o : tubePosts.values()) {
			if (!o.getString("code").equals(p.getString("code")) && related.length() < 3) {
				related.put(o.getString("code"), o);
			}
		}
		return d.put("related", related);
	}

	/** The purchase (or show) page of an item: it states whether the user has paid; it marks nothing. */
	static String page(String title, String path, JSONObject paid) {
		String code = path.substring(path.lastIndexOf('/') + 1);
		boolean isPaid = paid != null && paid.has(code);
		return "<html><body><h1>" + title + " " + code + "</h1><p>" + (isPaid ? "paid" : "unpaid") + "</p></body></html>";
	}
}
