/*
 * Copies the text of the tapped text view to the clipboard, which is the affiliation coupon or "-"
 * when there is none, then toasts that it was copied.
 */
package app.commerce;

import android.view.View;
import android.widget.TextView;

import app.core2.AppUtils;
import app.core2.BaseApp;

import ir.apgol.charpayeriazi.R;

public final class CouponClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        String coupon = ((TextView) v).getText().toString();

        AppUtils.copyToClipboard("Affiliation Coupon", coupon);

        BaseApp.showResourceToast(R.string.str_code_copyed);
    }
}
