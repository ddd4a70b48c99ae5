package app.commerce;

import android.view.View;
import android.widget.TextView;

import app.core.BaseApplication;
import app.core.LayoutFragment;

import ir.apgol.charpayeriazi.R;

/**
 * The shop and mall subjects, as downloaded into the commerce store.
 */
public class SubjectsFragment extends LayoutFragment {
	public View subjectsLayout;

	@Override
	public int getLayoutResId() {
		return R.layout.fallon_com_commerce_fragment_subjects;
	}

	@Override
	public void onViewInflated() {
		subjectsLayout = findView(R.id.LinCommerceSubjects);
		String shop = BaseApplication.offlineSync.readString("shop_subjects");
		String mall = BaseApplication.offlineSync.readString("mall_subjects");
		((TextView) findView(R.id.TxtCommerceSubjects)).setText((shop != null ? shop : "") + "\n" + (mall != null ? mall : ""));
	}
}
