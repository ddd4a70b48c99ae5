package app.commerce;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.LayoutFragment;

import ir.apgol.charpayeriazi.R;

/**
 * The checkout (purchaser) page: the checkout text, and the way to the affiliations, whose
 * coupons are used at checkout.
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
