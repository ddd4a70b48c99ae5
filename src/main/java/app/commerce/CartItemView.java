package app.commerce;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.posts.ListItem;

import ir.apgol.charpayeriazi.R;

import java.io.IOException;

import org.json.JSONObject;

/**
 * One product row: title, price and the quantity in the cart, with add and remove. A change is
 * stored in the cart and announced with the cart-changed broadcast the cart screen syncs on.
 */
public final class CartItemView extends ListItem {
	public TextView quantityView;

	public CartItemView(FragmentActivity activity, JSONObject product) throws IOException {
		super(activity);
		bindData(product, true, true, false, false, false);
	}

	@Override
	public int getDefaultPostLayout() {
		return R.layout.fallon_com_commerce_pattern_product;
	}

	@Override
	public void onLoad() {
		((TextView) findViewById(R.id.TxtProductTitle)).setText(BaseDatabase.getTitle(postData));
		String price = JsonUtils.getString("price", postData);
		((TextView) findViewById(R.id.TxtProductPrice)).setText((price != null ? price : "0") + " " + BaseApp.getResourceString(R.string.sign_toman));
		quantityView = (TextView) findViewById(R.id.TxtProductQuantity);
		quantityView.setText(String.valueOf(getQuantity()));
		((Button) findViewById(R.id.BtnProductAdd)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(1);
			}
		});
		((Button) findViewById(R.id.BtnProductRemove)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(-1);
			}
		});
	}

	public int getQuantity() {
		int quantity = JsonUtils.getInt(postId, BaseApplication.offlineSync.getCart());
		return quantity < 0 ? 0 : quantity;
	}

	public void changeQuantity(int delta) {
		int quantity = getQuantity() + delta;
		if (quantity < 0)
			return;
		BaseApplication.offlineSync.putInt(postId, quantity);
		quantityView.setText(String.valueOf(quantity));
		getContext().sendBroadcast(new Intent("ir.raldaLia.commerce.cart.changed"));
	}
}
