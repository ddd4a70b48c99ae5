package app.commerce;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.BaseDatabase;
import app.core.LayoutFragment;
import app.core2.BaseApp;
import app.json.JsonUtils;
import app.net.CommonUtils;

import ir.apgol.charpayeriazi.R;

import org.json.JSONObject;

/**
 * The checkout (purchaser) page: what is in the cart, the way on to the purchase page of each
 * item, and the way to the affiliations, whose coupons are used at checkout.
 */
public class InfoFragment extends LayoutFragment {
	public TextView infoText;

	@Override
	public int getLayoutResId() {
		return R.layout.fallon_com_commerce_fragment_info;
	}

	@Override
	public void onViewInflated() {
		infoText = (TextView) findView(R.id.TxtCommerceInfo);
		LinearLayout purchases = (LinearLayout) findView(R.id.LinCommercePurchases);
		JSONObject cart = BaseApplication.offlineSync.getCart();
		StringBuilder text = new StringBuilder();
		for (final String id : cart != null ? JsonUtils.keys(cart) : new String[0]) {
			JSONObject product = BaseApplication.offlineSync.findByKey(id);
			int quantity = JsonUtils.getInt(id, cart);
			if (product == null || quantity <= 0)
				continue;
			text.append(BaseDatabase.getTitle(product)).append(" x ").append(quantity).append('\n');
			// each item's purchase page, opened as the app opens purchase pages elsewhere
			Button purchase = new Button(getHostActivity());
			purchase.setText(BaseApp.getResourceString(R.string.str_purchase) + ": " + BaseDatabase.getTitle(product));
			purchase.setOnClickListener(v -> CommonUtils.openUrl(getHostActivity(), BaseApplication.commerceUrls.buildPostUrl(id)));
			purchases.addView(purchase);
		}
		infoText.setText(text.toString().trim());
		Button affiliations = (Button) findView(R.id.BtnCommerceAffiliations);
		affiliations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParentFragment() instanceof CommerceFragment)
					((CommerceFragment) getParentFragment()).showRouter(new AffiliationsFragment(), "affiliations_view");
			}
		});
	}
}
